package com.alteren.blockchain.ui.circle;

import android.os.Bundle;

import java.util.Map;

/**
 * The circle's "latest" tab: the newest posts, from the same square list as the hot tab but
 * without the "hot" type, with the same row actions.
 */
public class RecommendFragment extends HotCircleFragment {

    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void putType(Map<String, Object> params) {
    }
}
