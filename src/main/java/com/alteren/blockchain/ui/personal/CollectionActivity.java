/*
 * Hosts two collection lists in a swipeable pager with matching tabs and drives one edit toggle
 * shared by both. onCreate builds the web and reading collection fragments, hands them with their
 * titles to a TabPagerAdapter, and ties the tab bar to the pager. Tapping the edit label flips
 * editMode between 0 and 1, swaps the label text and colour, and pushes the new mode into both
 * fragments. The fragments reach back through the public fields to reset the label and each other.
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

public class CollectionActivity extends AppActivity implements View.OnClickListener {

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Public so the fragments can reach each other's setEditMode and this label after a delete;
     * both fragments are set in onCreate before any click can arrive.
     */
    public URL_collection_Fragment url_collection_fragment;
    public CollectionFragment collectionFragment;
    private int editMode=0;//默认非编辑模式，1，编辑模式
    public TextView text_bj;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        findViewById(R.id.iv_back).setOnClickListener(this);
        text_bj = (TextView) findViewById(R.id.text_bj);
        text_bj.setOnClickListener(this);
        url_collection_fragment = URL_collection_Fragment.newInstance();
        collectionFragment=CollectionFragment.newInstance();
        Fragment[] fragments = {
                url_collection_fragment,
                collectionFragment
        };
        String[] titles = {
                "网址收藏",
                "阅读收藏",
        };
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("网址收藏"));
        tabLayout.addTab(tabLayout.newTab().setText("阅读收藏"));
        viewPager = findViewById(R.id.viewPager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.text_bj:
                // After a delete the fragments put the label back to "编辑" but not this flag.
                if(editMode==0 || "编辑".equals(text_bj.getText().toString())){
                    editMode=1;
                    text_bj.setText("完成");
                    text_bj.setTextColor(getResources().getColor(R.color.text_color_botton));
                }else{
                    editMode=0;
                    text_bj.setText("编辑");
                    text_bj.setTextColor(getResources().getColor(R.color.black));
                }
                // The same mode goes to both fragments so the two tabs stay in step;
                // CollectionFragment.setEditMode shows or hides its row checkboxes and bottom bar
                // from it.
                url_collection_fragment.setEditMode(editMode);
                collectionFragment.setEditMode(editMode);
                break;

            default:
                break;
        }
    }
}
