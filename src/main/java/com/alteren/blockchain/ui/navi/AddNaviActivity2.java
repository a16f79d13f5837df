/*
 * Shows site categories as swipeable tabs, each backed by a NavChildFragment built in "add" mode
 * so its sites carry an add/remove toggle. onCreate inflates the layout and wires the back and
 * search buttons, then requests the categories with type "no_all". The response callback builds
 * one tab, one fragment and one title per category, in the same order, and hands the fragments and
 * titles to a TabPagerAdapter. Until that response arrives, or if it holds no categories, the
 * pager has no pages.
 */
package com.alteren.blockchain.ui.navi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Nav_all_cate;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.view.TabPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNaviActivity2 extends AppActivity implements View.OnClickListener {
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled in the response callback, parallel to tabTitles: slot i of both belongs to category i
     * of the response.
     */
    private NavChildFragment[] tabNavs;
    private List<String> tabTitles = new ArrayList<>(); ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navhome_page);
        initViews();
        loadNavCategories();
    }

    private void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("添加网址");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        // The shared layout carries edit buttons, and this screen hides both of them.
        findViewById(R.id.img_edit).setVisibility(View.GONE);
        findViewById(R.id.img_edit_label).setVisibility(View.GONE);
    }

    private void loadNavCategories() {
        Map<String, String> map=new HashMap<>();
        map.put("type","no_all");
        HttpHelper.getInstance().getApi().Get_nav_all_cate(map)
                .enqueue(new Callback<Nav_all_cate>() {
                    @Override
                    public void onResponse(Call<Nav_all_cate> call, Response<Nav_all_cate> response) {
                        // Any exception while building the tabs, including one from a missing
                        // body, is logged here and leaves the pager empty.
                        try {
                            List<Nav_all_cate.DataBean> list=response.body().getData();
                            if(list!=null&&list.size()>0){
                                // Sized to the category count so each index matches the tab added
                                // in the same loop pass.
                                tabNavs =new NavChildFragment[list.size()];
                                for (int i = 0; i <list.size(); i++) {
                                    tabLayout.addTab(tabLayout.newTab().setText(list.get(i).getName()));
                                    // Passing "add" sets the fragment's add flag, which makes each
                                    // site row show the 添加/已添加 toggle.
                                    tabNavs[i]=NavChildFragment.newInstanceWithFlag(list.get(i),"add");
                                    tabTitles.add(list.get(i).getName());
                                }

                                // The array is sized to the category count, so three categories
                                // give exactly three titles, in tab order.
                                String[] titles=tabTitles.toArray(new String[list.size()]);
                                TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabNavs, titles);
                                viewPager.setAdapter(adapter);
                                // Links the tab strip to the pager so that tapping a tab and
                                // swiping between pages stay in step.
                                tabLayout.setupWithViewPager(viewPager);
                            }
                        } catch (Exception ex) {
                            Log.e("AddNaviActivity2", "Failed to build navigation tabs", ex);
                            ToastUtils.showCustomToast(AddNaviActivity2.this, "请求失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<Nav_all_cate> call, Throwable ex) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the back and search buttons are registered with this listener, so other ids fall
        // through.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                intent=new Intent(this,SearchNaviActivity.class);
                startActivity(intent);
                break;
        }
    }

}
