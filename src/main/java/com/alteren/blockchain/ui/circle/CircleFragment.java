/*
 * Hosts a three-tab pager of circle feeds and a publish button. initViews builds the child
 * fragments, pairs them with the titles by array index and hands both to a TabPagerAdapter on the
 * child fragment manager. The publish button sends users with no stored token to login and
 * everyone else to PublishCircleActivity. Returning from that screen, or an IntHolder event of 1
 * or 2 on the EventBus, reruns refreshAll. The fragment registers with the EventBus after its view
 * is built and unregisters in onDestroy.
 */
package com.alteren.blockchain.ui.circle;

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
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.TabPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * show circle
 */
public class CircleFragment extends Fragment {
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private RecommendFragment recommendFragment;
    private HotCircleFragment hotFragment;
    private FollowedFragment followedFragment;
    /**
     * Host activity cast in onCreate and used as the Context for the token lookup and the intents
     * of the publish button; it stays null if the fragment had no activity at onCreate.
     */
    private MainActivity activity;

    /**
     * return instance
     *
     * @return CircleFragment
     */
    public static CircleFragment newInstance() {
        Bundle args = new Bundle();
        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The cast assumes the host is a MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        EventBus.getDefault().register(this);
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        String[] titles = new String[]{"热门", "最新","关注"};
        viewPager = view.findViewById(R.id.viewPager);
        recommendFragment = RecommendFragment.newInstance();
        hotFragment = HotCircleFragment.newInstance();
        followedFragment = FollowedFragment.newInstance();

        // This order sets the tab order and must match titles by index: 0 is hotFragment, 1 is
        // recommendFragment, 2 is followedFragment.
        Fragment[] fragments = new Fragment[]{hotFragment,recommendFragment,followedFragment};
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(0);
        // Linking runs after setAdapter so the tab strip is built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        view.findViewById(R.id.iv_publish).setOnClickListener(v -> {
            String token = UserPreferences.getToken(activity);
            // An empty token means not logged in, so the login screen opens with an exit extra of
            // 1 and the publish screen is not reached.
            if (StringUtils.isEmpty(token)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("exit", 1);
                startActivity(intent);
                return;
            } else {
                Intent intent = new Intent(activity, PublishCircleActivity.class);
                intent.putExtra("circle_type", 1);
                intent.putExtra("forward_type", 1);
                intent.putExtra("forward_id", "");
                intent.putExtra("to_member_id", 0);
                // 1212 is the request code that onActivityResult matches to refresh after
                // publishing.
                startActivityForResult(intent, 1212);
            }
        });
    }

    /**
     * Refreshes the followed and recommend tabs and leaves the hot tab alone. The null checks
     * cover calls made before initViews has built the fragments.
     */
    public void refreshAll(){
        if(null != followedFragment){
            followedFragment.onRefresh();
        }
        if(null != recommendFragment){
            recommendFragment.onRefresh();
        }
    }

    public void refreshFollowed(){
        if(null != followedFragment){
            followedFragment.onRefresh();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so coming back from the publish screen refreshes even when
        // nothing was posted.
        if (requestCode == 1212){
            refreshAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder evt){
        // Only values 1 and 2 trigger a refresh, and other IntHolder values are ignored. MAIN
        // thread mode keeps the child refreshes on the UI thread.
        if(evt.getValue() == 1 || evt.getValue() == 2){
            refreshAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check skips unregistering when onViewCreated never ran, for example
        // when no view was created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
