// Stand-in for the picture picker's PictureItem (devin.com.picturepicker, not served here): one
// picked picture, handed back in the picker's result Intent.
package devin.com.picturepicker.javabean;

import java.io.Serializable;

public class PictureItem implements Serializable {
    public String pictureAbsPath;

    public PictureItem(String pictureAbsPath) {
        this.pictureAbsPath = pictureAbsPath;
    }
}
