package com.alteren.blockchain.view;

import com.alteren.blockchain.R;

/**
 * The last row of the app's load-more lists: a spinner while loading, a "tap to retry" text after
 * a failed load and a "no more" text at the end (layout R.layout.view_load_more).
 */
public class CustomLoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
