package com.jph.takephoto.model;

/** Stand-in for TakePhoto's TResult (the library is not served by any registry): the outcome of one capture or gallery pick. */
public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
