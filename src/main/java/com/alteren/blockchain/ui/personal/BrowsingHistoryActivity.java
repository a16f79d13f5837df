/*
 * Hosts two history lists as tabs in a ViewPager, with one edit button that switches both lists
 * into or out of edit mode. onCreate builds the two fragments, adds the tabs and links the tab bar
 * to the pager. onClick handles the back button and the edit toggle.
 */
package com.alteren.blockchain.ui.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.view.TabPagerAdapter;

public class BrowsingHistoryActivity extends AppActivity implements View.OnClickListener {
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * 0 when not editing, 1 while editing; passed unchanged to both fragments.
     */
    private int editMode = 0;
    /**
     * Kept as fields so onClick can push the edit mode to the same instances the pager shows.
     */
    public URL_histroy_Fragment urlHistoryFragment;
    public Read_histroy_Fragment readHistoryFragment;


    /**
     * Edit button label; the toggle in onClick reads its text as well as editMode.
     */
    public TextView text_bj;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        findViewById(R.id.iv_back).setOnClickListener(this);
        text_bj = findViewById(R.id.text_bj);
        text_bj.setOnClickListener(this);
        urlHistoryFragment = URL_histroy_Fragment.newInstance();
        readHistoryFragment = Read_histroy_Fragment.newInstance();

        // Index 0 is urlHistoryFragment and index 1 is readHistoryFragment, in the same order as
        // titleArray and the tabs added below.
        Fragment[] fragments = new Fragment[]{urlHistoryFragment, readHistoryFragment};
        String[] titleArray = new String[]{"网址浏览", "阅读浏览"};
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("网址浏览"));
        tabLayout.addTab(tabLayout.newTab().setText("阅读浏览"));
        viewPager = findViewById(R.id.viewPager);
        TabPagerAdapter tabPagerAdapter =
                new TabPagerAdapter(getSupportFragmentManager(), fragments, titleArray);
        viewPager.setAdapter(tabPagerAdapter);
        // Linking the tab bar to the pager makes tab taps switch pages and page swipes move the
        // tab selection.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_bj:
                // Both fragments get the same mode on every tap, so they stay in step with the
                // button ("完成" while editing, "编辑" otherwise).
                // After a delete the fragments put the label back to "编辑" but not this flag.
                if (editMode == 0 || "编辑".equals(text_bj.getText().toString())) {
                    editMode = 1;
                    text_bj.setText("完成");
                    text_bj.setTextColor(getResources().getColor(R.color.text_color_botton));
                    urlHistoryFragment.setEditMode(editMode);
                    readHistoryFragment.setEditMode(editMode);
                } else {
                    editMode = 0;
                    text_bj.setText("编辑");
                    text_bj.setTextColor(getResources().getColor(R.color.black));
                    urlHistoryFragment.setEditMode(editMode);
                    readHistoryFragment.setEditMode(editMode);
                }
                break;
        }
    }

}
