/*
 * Pages through the WebFragments held in WebFragmentRegistry.webFragments, indexed by position.
 */
package com.alteren.blockchain.ui.web;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * webfragment分页适配器
 */
public class WebPagerAdapter extends WebFragmentPagerAdapter {
    @Override
    public Fragment createFragment(int position) {
        return getFragment(position);
    }

    public WebPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }


    public WebFragment getFragment(int position) {
        return WebFragmentRegistry.webFragments.get(position);

    }


    /**
     * Ids come from the fragment instance, not its position, so a fragment keeps its id when the
     * list is reordered.
     */
    @Override
    public long getItemId(int position) {
        WebFragment fragment = WebFragmentRegistry.webFragments.get(position);
        return fragment.hashCode();
    }

    @Override
    public int getCount() {
        return WebFragmentRegistry.webFragments.size();
    }

    /**
     * Every item is reported as moved whenever the data set changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
