/*
 * Shows a paged, searchable list of posts with author, avatar, time and content. Tapping a row
 * opens its source URL in a web screen, and the share icon passes the post's fields to the share
 * screen. initViews sets up the list and calls onRefresh, which resets page to 1 and fetches
 * through loadDynamicNews; load-more raises page and calls the same method. setKeyword stores the
 * search term and refreshes 100 ms later.
 */
package com.alteren.blockchain.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.FlashNewsBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快讯 推特新闻列表Fragment
 */

public class TwitterFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private int page = 1;
    private FlashNewsAdapter adapter;
    private String token;
    private String keyword="";

    public static TwitterFragment newInstance() {
        Bundle bundle = new Bundle();
        TwitterFragment fragment = new TwitterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        activity = getActivity();
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_recyclerfresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The divider passes 5 dp to DividerItemDecoration, where the news list passes 0.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0,
                DensityUtils.dp2px(5),
                getResources().getColor(R.color.grayBackground)));
        adapter = new FlashNewsAdapter(R.layout.item_twitter, null);

        // page is raised before the request, and onFail lowers it again if that page fails.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page = page + 1;
                loadDynamicNews(page, token);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The web screen receives the source URL under the extra key "keyword".
                String url = ((FlashNewsBean) adapter.getData().get(position)).getSource_url();
                startActivity(new Intent(activity, MultipleWebActivity.class).putExtra("keyword", url));
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FlashNewsBean bean = (FlashNewsBean) adapter.getData().get(position);
                // Only iv_share is handled. It sends the display fields themselves, with time
                // formatted by formatSmartTime, plus type "gone" and the member id as an int.
                if (view.getId() == R.id.iv_share) {
                    Intent intent = new Intent(activity, ShareNewsActivity.class);
                    String time = DateUtils.formatSmartTime(bean.getCreated());
                    intent.putExtra("name", bean.getAuthor());
                    intent.putExtra("time", time);
                    intent.putExtra("head_img", bean.getAvatar());
                    intent.putExtra("content", bean.getContent());
                    intent.putExtra("type", "gone");
                    intent.putExtra("to_member_id",bean.getMember_id());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Unlike the news list, the token is not read again here; it keeps the value read in
        // onCreate.
        page = 1;
        loadDynamicNews(page, token);
    }

    /**
     * Uses the same paging rule as the news list: exactly 10 items allow another load-more, and
     * fewer end it.
     */
    private void loadDynamicNews(int page, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("token", token);
        params.put("keyword", keyword);
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getDynamicNews(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object object) {
                List<FlashNewsBean> list = (List<FlashNewsBean>) object;
                handleList(list);
            }

            public void handleList(List<FlashNewsBean> list) {
                // A null or empty first page clears the list; a later one leaves the items as they
                // are. No unfiltered reload follows.
                if (list != null && list.size() > 0) {
                    if (page == 1) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                    if (list.size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    if (page == 1) {
                        // A null or empty first page empties the list, and loadMoreEnd then stops
                        // further paging.
                        adapter.setNewData(null);
                    }
                    adapter.loadMoreEnd();
                }
            }


            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(activity, msg);
                // Only a failed later page lowers page again; a failed page 1 leaves the list
                // untouched.
                if (page > 1) {
                    TwitterFragment.this.page = page - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {
                // Any exception from stopping the spinner is swallowed, so completed never throws.
                try {
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The switch handles no ids, so every click reaching this method is ignored.
        switch (v.getId()) {


        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is "DynamicNewsFragment", paired with the same name in onPause.
        MobclickAgent.onPageStart("DynamicNewsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DynamicNewsFragment");
    }

    /**
     * The term goes into the next request's keyword parameter, and onRefresh runs 100 ms later on
     * a Handler bound to the calling thread's looper.
     */
    public void setKeyword(String key) {
        this.keyword=key;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        },100);
    }
}
