package com.jph.takephoto.compress;

import java.io.Serializable;

/**
 * Stand-in for TakePhoto's CompressConfig (the library is not served by any registry): pixel
 * compression scales the longer side down to maxPixel; quality compression lowers the JPEG quality
 * until the file is at most maxSize bytes. reserveRaw is accepted but not acted on: this stand-in
 * never deletes the source file. Everything is off by default; a maxSize or maxPixel of 0 or less
 * means no limit.
 */
public class CompressConfig implements Serializable {
    private final boolean qualityCompress;
    private final boolean pixelCompress;
    private final boolean reserveRaw;
    private final int maxSize;
    private final int maxPixel;

    private CompressConfig(Builder b) {
        this.qualityCompress = b.qualityCompress;
        this.pixelCompress = b.pixelCompress;
        this.reserveRaw = b.reserveRaw;
        this.maxSize = b.maxSize;
        this.maxPixel = b.maxPixel;
    }

    public boolean isEnableQualityCompress() {
        return qualityCompress;
    }

    public boolean isEnablePixelCompress() {
        return pixelCompress;
    }

    /** Largest file size in bytes that quality compression aims for. */
    public int getMaxSize() {
        return maxSize;
    }

    /** Largest length in pixels of the longer side after pixel compression. */
    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private boolean qualityCompress;
        private boolean pixelCompress;
        private boolean reserveRaw;
        private int maxSize;
        private int maxPixel;

        public Builder enableQualityCompress(boolean enable) {
            this.qualityCompress = enable;
            return this;
        }

        public Builder enablePixelCompress(boolean enable) {
            this.pixelCompress = enable;
            return this;
        }

        public Builder enableReserveRaw(boolean enable) {
            this.reserveRaw = enable;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(this);
        }
    }
}
