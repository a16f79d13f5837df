package com.alteren.blockchain.ui.web;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter over fragments that a subclass creates by position (createFragment). Subclasses
 * give each page an id of its own (getItemId), so a page keeps its fragment when pages before it
 * are added or removed.
 */
public abstract class WebFragmentPagerAdapter extends FragmentPagerAdapter {

    public WebFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
}
