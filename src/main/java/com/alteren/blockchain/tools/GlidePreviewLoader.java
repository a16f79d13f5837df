/*
 * Lets the zoom-preview library show its pictures through Glide, loading each path or URL it asks
 * for into the given ImageView.
 */
package com.alteren.blockchain.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * 大图预览用 Glide 加载图片
 */
public class GlidePreviewLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
