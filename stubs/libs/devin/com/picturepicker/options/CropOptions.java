// Stand-in for the picture picker's CropOptions (devin.com.picturepicker, not served here): the
// focus frame of the crop screen and the size of the picture it writes.
package devin.com.picturepicker.options;

import java.io.Serializable;

import devin.com.picturepicker.view.CropImageView;

public class CropOptions implements Serializable {
    public int outPutX;
    public int outPutY;
    public CropImageView.Style style = CropImageView.Style.RECTANGLE;
    public int focusWidth;
    public int focusHeight;
    /** true: the output keeps the frame's aspect ratio (height from outPutX); false: outPutX x outPutY. */
    public boolean saveRectangle;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setOutPutX(int outPutX) {
            options.outPutX = outPutX;
            return this;
        }

        public Builder setOutPutY(int outPutY) {
            options.outPutY = outPutY;
            return this;
        }

        public Builder setStyle(CropImageView.Style style) {
            options.style = style;
            return this;
        }

        public Builder setFocusWidth(int focusWidth) {
            options.focusWidth = focusWidth;
            return this;
        }

        public Builder setFocusHeight(int focusHeight) {
            options.focusHeight = focusHeight;
            return this;
        }

        public Builder setSaveRectangle(boolean saveRectangle) {
            options.saveRectangle = saveRectangle;
            return this;
        }

        public CropOptions build() {
            return options;
        }
    }
}
