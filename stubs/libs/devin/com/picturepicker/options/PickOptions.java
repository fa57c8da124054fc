// Stand-in for the picture picker's PickOptions (devin.com.picturepicker, not served here): how
// the picker screen behaves. canPreviewImg is kept as set; the picker has no preview screen.
package devin.com.picturepicker.options;

import java.io.Serializable;

public class PickOptions implements Serializable {
    public boolean justTakePhoto;
    public boolean multiMode;
    public int pickMaxCount = 1;
    public boolean canPreviewImg;
    public boolean showCamera;
    public boolean selectGif;

    public static class Builder {
        private final PickOptions options = new PickOptions();

        /** true: open the camera at once and return its photo. */
        public Builder setJustTakePhoto(boolean justTakePhoto) {
            options.justTakePhoto = justTakePhoto;
            return this;
        }

        public Builder setMultiMode(boolean multiMode) {
            options.multiMode = multiMode;
            return this;
        }

        public Builder setPickMaxCount(int pickMaxCount) {
            options.pickMaxCount = pickMaxCount;
            return this;
        }

        public Builder setCanPreviewImg(boolean canPreviewImg) {
            options.canPreviewImg = canPreviewImg;
            return this;
        }

        /** true: the first cell of the grid opens the camera. */
        public Builder setShowCamera(boolean showCamera) {
            options.showCamera = showCamera;
            return this;
        }

        public Builder setSelectGif(boolean selectGif) {
            options.selectGif = selectGif;
            return this;
        }

        public PickOptions build() {
            return options;
        }
    }
}
