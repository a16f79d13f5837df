/*
 * Shows the library's book categories as tabs, each paired with a CommonLibraryFragment built from
 * that category's cate_id. onCreate inflates the layout, wires the back and search icons, then
 * requests the category list asynchronously. When a non-empty list arrives, the callback fills the
 * tabs, the fragments array and titles in the same order, hands fragments and titles to a
 * TabPagerAdapter and links the tab strip to the pager. A missing body, an empty list or a failed
 * request leaves both views empty.
 */
package com.alteren.blockchain.ui.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Library_cate_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.view.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MoreBooksActivity extends AppActivity implements View.OnClickListener {


    /**
     * Same object as this; onClick uses it as the Context for the search Intent.
     */
    private Activity activity;
    /**
     * Null until the category callback runs; after it, entry i belongs to tab i and title i.
     */
    private CommonLibraryFragment[] fragments;

    private XTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Filled by the category callback in category order and converted to the adapter's title
     * array.
     */
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_all);

        activity = this;

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back2);
        ImageView iv_search = (ImageView) findViewById(R.id.iv_search2);
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Asynchronous, so tabs and pager stay empty until the response arrives.
        loadCategories();
    }

    private void loadCategories() {
        HttpHelper.getInstance().getApi().Get_library_cate().enqueue(new retrofit2.Callback<Library_cate_Bean>() {
            @Override
            public void onResponse(Call<Library_cate_Bean> call, Response<Library_cate_Bean> response) {
                // A null body becomes a null list, which the check below treats like an empty one.
                List<Library_cate_Bean.DataBean> values =
                        response.body() != null ? response.body().getData() : null;
                if (values != null && values.size() > 0) {
                    fragments = new CommonLibraryFragment[values.size()];
                    for (int i = 0; i < values.size(); i++) {
                        // For categories [A, B], tabs A and B are added, fragments[0] and
                        // fragments[1] are built from their cate_ids, and titles becomes [A, B].
                        tabLayout.addTab(tabLayout.newTab().setText(values.get(i).getName()));
                        fragments[i] = CommonLibraryFragment.newInstance(values.get(i).getCate_id());
                        titles.add(values.get(i).getName());
                    }
                    // The new array is sized to the category count, so toArray fills it in place
                    // when titles holds exactly one entry per category.
                    String[] titleArray = titles.toArray(new String[values.size()]);

                    TabPagerAdapter tabPagerAdapter =
                            new TabPagerAdapter(getSupportFragmentManager(),
                                    fragments, titleArray);
                    viewPager.setAdapter(tabPagerAdapter);

                    // Runs after setAdapter, so the pager already holds its pages when the tabs
                    // are linked to it.
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onFailure(Call<Library_cate_Bean> call, Throwable t) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Back closes this screen; search opens SearchLibraryActivity on top of it.
        int id = v.getId();
        switch (id) {
            case R.id.iv_back2:
                finish();
                break;
            case R.id.iv_search2:
                startActivity(new Intent(activity, SearchLibraryActivity.class));
                break;
        }
    }
}
