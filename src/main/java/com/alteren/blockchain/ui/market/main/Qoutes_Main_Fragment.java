/*
 * Shows three market pages in a swipeable pager with matching tabs, plus two header icons: one
 * opens a right-side drawer and the other launches the search activity. initView builds the child
 * fragments and the adapter once the view exists, and starts on the page given by the hosting
 * activity's "pos" intent extra. selectPage lets a caller jump to a page and to a tab inside the
 * leaderboard page, so it only works after onViewCreated has run and set the fields.
 */
package com.alteren.blockchain.ui.market.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.market.Market_Selector_SearchActivity;
import com.alteren.blockchain.view.TabPagerAdapter;

public class Qoutes_Main_Fragment extends Fragment implements View.OnClickListener {

    private DrawerLayout drawerLayout;

    private ViewPager viewPager;
    public XTabLayout tabLayout;
    private Market_Optional_Fragment optionalFragment;
    private Leaderboard_Fragment leaderboardFragment;
    private Market_Main_Fragment marketFragment;


    /**
     * The arguments bundle stays empty; the start page comes from the activity's intent, not from
     * here.
     */
    public static Qoutes_Main_Fragment newInstance() {
        Bundle args = new Bundle();
        Qoutes_Main_Fragment fragment = new Qoutes_Main_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_market_main,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        view.findViewById(R.id.img_setting).setOnClickListener(this);
        view.findViewById(R.id.img_search).setOnClickListener(this);
        drawerLayout=view.findViewById(R.id.dl);

        tabLayout=view.findViewById(R.id.tabLayout);
        viewPager=view.findViewById(R.id.viewPager);
        // Titles pair by index with the fragments array below, so reordering one means reordering
        // the other.
        String[] titles = {"自选","排行榜","市场"};
        optionalFragment=Market_Optional_Fragment.newInstance();
        leaderboardFragment=Leaderboard_Fragment.newInstance();
        marketFragment=Market_Main_Fragment.newInstance();
        Fragment[] fragments={optionalFragment,leaderboardFragment,marketFragment};
        // The child fragment manager ties the three pages to this fragment rather than to the
        // activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        // A missing extra gives page 0. ViewPager clamps out-of-range values, so a value of 5
        // lands on the last page, index 2.
        int pos = getActivity().getIntent().getIntExtra("pos",0);
        viewPager.setCurrentItem(pos);
        // The tab layout is bound after the pager already points at pos.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 打开右侧抽屉
            case R.id.img_setting:
                // The drawer is opened only when it is not already open, so repeated taps do
                // nothing extra.
                if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
            //跳转到搜索界面
            case R.id.img_search:
                startActivity(new Intent(getActivity(), Market_Selector_SearchActivity.class));
                break;
        }
    }
    /**
     * parent is a pager index from 0 to 2 and must have a tab, or getTabAt returns null and
     * select() throws. child is passed to the leaderboard page's selectTab whatever parent is.
     */
    public void selectPage(int parent, int child) {
        viewPager.setCurrentItem(parent);
        tabLayout.getTabAt(parent).select();
        leaderboardFragment.selectTab(child);
    }



}
