// Stand-in for ZoomPreviewPicture's com.previewlibrary.loader.IZoomMediaLoader (library not
// served): the image loader the preview screen uses to show a picture by its path or URL.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

public interface IZoomMediaLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
