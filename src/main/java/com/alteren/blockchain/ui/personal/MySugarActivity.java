/*
 * Shows the sugar count passed in by the caller, with a tab strip over a pager. Three tab titles
 * are added by hand, but the pager adapter holds only the rules fragment. While the screen exists
 * it is registered on the default EventBus. An IntHolder event with a non-zero value reloads the
 * stored token, and onDestroy unregisters the screen.
 */
package com.alteren.blockchain.ui.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.view.TabPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 糖果界面
 */
public class MySugarActivity extends AppActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private RuleWebFragment ruleFragment;
    private Fragment[] fragments;
    private int sugarNum;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sugar);
        setPageName("BCT_center");
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The count comes only from the sugarNum extra, 0 when absent, and is shown as plain text.
        // Nothing on this screen refreshes it.
        sugarNum = getIntent().getIntExtra("sugarNum", 0);
        TextView num = (TextView) findViewById(R.id.tv_sugar_num);
        num.setText(sugarNum
                + "");


        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        ruleFragment = RuleWebFragment.newInstance();

        fragments = new Fragment[]{ruleFragment};
        String[] titles = new String[]{"获取记录", "成功邀请人数", "规则说明"};

        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));

        // The one page is the rules page, so it takes the rules title.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, new String[]{titles[2]});
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // This registration pairs with the unregister in onDestroy, and events are delivered on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder holder) {
        // A zero value is ignored; any other value re-reads the token from UserPreferences into
        // the field.
        if (holder.getValue() != 0) {
            token = UserPreferences.getToken(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check makes the unregister call run only while this screen is still
        // registered.
        if (EventBus.getDefault().isRegistered(MySugarActivity.this)) {
            EventBus.getDefault().unregister(MySugarActivity.this);
        }
    }
}
