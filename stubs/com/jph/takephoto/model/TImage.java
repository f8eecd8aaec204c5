package com.jph.takephoto.model;

/** Stand-in for TakePhoto's TImage (the library is not served by any registry): the path of the picked or captured file and the path of its compressed copy. */
public class TImage {
    private final String originalPath;
    private final String compressPath;

    private TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /** Either path may be null when the take failed before it was known. */
    public static TImage of(String originalPath, String compressPath) {
        return new TImage(originalPath, compressPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** Equal to the original path when compression is off. */
    public String getCompressPath() {
        return compressPath;
    }
}
