package com.alteren.blockchain.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alteren.blockchain.tools.DensityUtils;

/**
 * Sizes the cards of a banner: each card is as wide as the banner less PEEK_DP on both sides, so
 * the neighbours show at the edges; the first and the last card get PEEK_DP of margin on their
 * outer side, so every card can be centred.
 */
public class ItemHelper {

    static final int PEEK_DP = 40;

    /** Called when a card's view is made: sets its width from the banner's width. */
    public void setup(ViewGroup parent, View itemView) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.width = parent.getWidth() - 2 * DensityUtils.dp2px(PEEK_DP);
        itemView.setLayoutParams(params);
    }

    /** Called when a card is bound: the outer margin of the first and the last card. */
    public void bind(View itemView, int position, int itemCount) {
        int peek = DensityUtils.dp2px(PEEK_DP);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.leftMargin = position == 0 ? peek : 0;
        params.rightMargin = position == itemCount - 1 ? peek : 0;
        itemView.setLayoutParams(params);
    }
}
