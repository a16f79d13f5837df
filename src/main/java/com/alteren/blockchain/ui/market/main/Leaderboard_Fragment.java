/*
 * Hosts three child list fragments in a swipeable pager with a linked tab strip, in the order hot
 * search, market value, exchange. The pager and tabs are built only once the view exists, in
 * onViewCreated. The starting page comes from the host activity's intent. Other code can switch
 * pages later through selectTab, which needs the views to be bound first.
 */
package com.alteren.blockchain.ui.market.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.market.fragment.Market_ExchangeFragment;
import com.alteren.blockchain.ui.market.fragment.Market_HotsearchFragment;
import com.alteren.blockchain.ui.market.fragment.Market_value_Fragment;
import com.alteren.blockchain.view.TabPagerAdapter;

public class Leaderboard_Fragment extends Fragment {

    /**
     * Public so code outside the fragment can reach the tab strip; it stays null until bindViews
     * runs.
     */
    public XTabLayout tabLayout;
    private ViewPager viewPager;

    private Market_value_Fragment valueFragment;

    private Market_HotsearchFragment hotsearchFragment;

    private Market_ExchangeFragment exchangeFragment;

    public static Leaderboard_Fragment newInstance(){
        Bundle args = new Bundle();
        Leaderboard_Fragment fragment = new Leaderboard_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        // Titles line up by index with the fragments array below, so reordering one means
        // reordering the other.
        String[] titles = new String[]{"热搜榜","市值榜","交易所"};

        valueFragment = Market_value_Fragment.newInstance();

        hotsearchFragment = Market_HotsearchFragment.newInstance();

        exchangeFragment = Market_ExchangeFragment.newInstance();

        Fragment[] fragments = new Fragment[]{hotsearchFragment,valueFragment,exchangeFragment};

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(),fragments, titles);
        viewPager.setAdapter(tabPagerAdapter);

        // Reads the starting page from the activity intent extra "pos2", defaulting to 0 when
        // absent; getActivity is used directly, so the fragment must be attached here.
        int pos = getActivity().getIntent().getIntExtra("pos2",0);
        viewPager.setCurrentItem(pos);

        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Moves the pager and the tab strip to the same index; pos should be one of the three tab
     * positions, and bindViews must already have run.
     */
    public void selectTab(int pos){
        viewPager.setCurrentItem(pos);
        XTabLayout.Tab tab = tabLayout.getTabAt(pos);
        tab.select();
    }
}
