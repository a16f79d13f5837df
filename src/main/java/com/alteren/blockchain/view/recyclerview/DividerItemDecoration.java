package com.alteren.blockchain.view.recyclerview;

import android.content.Context;

/**
 * The list divider of {@link com.alteren.blockchain.view.DividerItemDecoration} in this package.
 */
public class DividerItemDecoration extends com.alteren.blockchain.view.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        super(context, orientation, size, color);
    }
}
