package com.alteren.blockchain.view;

import android.content.Context;

/**
 * The list divider of {@link DividerItemDecoration} under the name this screen uses.
 */
public class ListDivider extends DividerItemDecoration {

    public ListDivider(Context context, int orientation, int size, int color) {
        super(context, orientation, size, color);
    }
}
