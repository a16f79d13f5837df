package com.alteren.blockchain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.utils.ImageOptions;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A row of round avatars that overlap like a pile (each 28dp, a third under the one before it).
 */
public class PileAvertView extends LinearLayout {

    private static final int SIZE_DP = 28;

    public PileAvertView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PileAvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows one avatar for each URL, in order, replacing the ones shown before. */
    public void setAvertImages(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        int size = DensityUtils.dp2px(SIZE_DP);
        for (int i = 0; i < urls.size(); i++) {
            CircleImageView avatar = new CircleImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = -size / 3;
            }
            addView(avatar, params);
            Glide.with(getContext()).load(urls.get(i)).apply(ImageOptions.circleHeadRequestOptions()).into(avatar);
        }
    }
}
