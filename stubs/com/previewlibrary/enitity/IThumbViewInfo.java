// Stand-in for ZoomPreviewPicture's com.previewlibrary.enitity.IThumbViewInfo (library not served):
// one image handed to the preview: its URL and the on-screen bounds of its thumbnail.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();
}
