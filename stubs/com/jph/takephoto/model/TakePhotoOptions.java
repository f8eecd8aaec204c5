package com.jph.takephoto.model;

import java.io.Serializable;

/** Stand-in for TakePhoto's TakePhotoOptions (the library is not served by any registry): whether the image orientation is corrected from its EXIF data while it is compressed. */
public class TakePhotoOptions implements Serializable {
    private final boolean correctImage;

    private TakePhotoOptions(boolean correctImage) {
        this.correctImage = correctImage;
    }

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private boolean correctImage;

        public Builder setCorrectImage(boolean correctImage) {
            this.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(correctImage);
        }
    }
}
