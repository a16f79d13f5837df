// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject (SDK not served): a shared
// picture, kept as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public final void setImageObject(Bitmap bitmap) {
        imageData = jpeg(bitmap, 85);
    }
}
