// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureMimeType (library not
// served): the media kinds a picker is opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
