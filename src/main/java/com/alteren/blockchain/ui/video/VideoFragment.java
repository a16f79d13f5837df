/*
 * Builds the video section's category tabs from the server's video type list. Each category
 * becomes a CommonVideoFragment keyed by its cate_id, held in a child-fragment pager linked to the
 * tab layout. initViews wires the search icon and calls refresh, which is also public for
 * reloading the categories. onResume and onPause mark this page's start and end for MobclickAgent
 * analytics.
 */
package com.alteren.blockchain.ui.video;

import android.content.Intent;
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
import com.alteren.blockchain.bean.FlashNewsBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.view.TabPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment {
    private CommonVideoFragment[] mFragments;
    private List<String> mTypeTitle = new ArrayList<>();
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private MainActivity callbackActivity;

    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity, otherwise the cast throws; it serves as the Context for
        // the search intent.
        callbackActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        tabLayout = (XTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        view.findViewById(R.id.iv_search).setOnClickListener(view1 -> startActivity(new Intent(callbackActivity, VideoSearchActivity.class).putExtra("TYPE", 5)));
        // Categories load only after the views are bound, because the callback writes into
        // tabLayout and viewPager.
        refresh();
    }

    /**
     * 加载视频分类
     */
    private void loadVideoTypes() {
        HttpHelper.getInstance().getApi().getVideoType().enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                handleTypes((List<FlashNewsBean>) data);
            }

            @Override
            public void completed() {

            }

            @Override
            public void onFail(int code, String errorMsg) {

            }

            private void handleTypes(List<FlashNewsBean> list) {
                // Any exception while building the pager is swallowed, leaving whatever tabs were
                // already added.
                try {
                    // A null or empty list leaves the pager unchanged.
                    if (list != null && list.size() > 0) {
                        mFragments = new CommonVideoFragment[list.size()];
                        mTypeTitle.clear();
                        // Tabs, fragments and titles are filled in the same index order: with
                        // categories A, B and C, page 1 is B's cate_id fragment under the title B.
                        for (int i = 0; i < list.size(); i++) {
                            tabLayout.addTab(tabLayout.newTab().setText(list.get(i).getName()));
                            mFragments[i] = CommonVideoFragment.newInstance(list.get(i).getCate_id());
                            mTypeTitle.add(list.get(i).getName());
                        }
                        String[] titles = mTypeTitle.toArray(new String[list.size()]);
                        // Uses the child fragment manager, so the category pages belong to this
                        // fragment rather than to the host activity.
                        TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, titles);
                        viewPager.setAdapter(mPagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("VideoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoFragment");
    }

    public void refresh() {
        loadVideoTypes();
    }
}
