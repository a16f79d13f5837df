// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureConfig (library not
// served): the intent extras a picker request and its result carry.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Result: ArrayList<LocalMedia>, the picked media. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    /** Request: ArrayList<LocalMedia>, the media already selected. */
    public static final String EXTRA_SELECT_LIST = "selectList";
    /** Preview: the index of the media shown first. */
    public static final String EXTRA_POSITION = "position";
    /** Preview: ArrayList<LocalMedia>, the media to page through. */
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
}
