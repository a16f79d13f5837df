/*
 * Hosts two tabs, messages and notices, each a fragment inside a ViewPager. initViews builds both
 * fragments, gives them with their titles to TabPagerAdapter, selects the first page and links the
 * tab bar to the pager.
 */
package com.alteren.blockchain.ui.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.view.TabPagerAdapter;

/**
 * 消息界面
 * */
public class MessageActivity2 extends AppActivity {

    public XTabLayout tabLayout;
    private ViewPager viewPager;
    private MessageFragment messageFragment;//消息
    private NoticeFragment noticeFragment;//通知

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message2);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity2.this.finish();
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        String[] titles = {"消息", "通知"};
        messageFragment = MessageFragment.newInstance();
        noticeFragment = NoticeFragment.newInstance();
        // Fragments and titles are paired by index, so both arrays must keep the same order and
        // length.
        Fragment[] fragments = {messageFragment, noticeFragment};
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Called after the adapter is set, so the tabs can take the adapter's titles and follow
        // swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

}
