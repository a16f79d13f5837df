/*
 * Shows a paged, pull-to-refresh feed of news items and opens a web page or a share screen from
 * it. onRefresh resets to page 1, and loadNews requests a page with the stored token. renderNews
 * then replaces or appends rows and tells the adapter whether more pages may follow. Scrolling to
 * the end raises page before loading, and a failed later page lowers it again, so a retry asks for
 * the same page. The token is read once in onCreate and reused for every request.
 */
package com.alteren.blockchain.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class WeiboFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Host activity captured in onCreate; it is the context for views, intents and toasts, and
     * stays null if the fragment had none then.
     */
    private Activity activity;
    private String token;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FlashNewsAdapter adapter;

    /**
     * Last page requested: 1 after a refresh, raised by load-more and lowered again when a later
     * page fails.
     */
    private int page = 1;
    /**
     * Sent with every request as the keyword parameter.
     */
    private String keyword = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity, both activity and token stay null, and later requests send a null
        // token.
        if (getActivity() == null) return;
        this.activity = getActivity();
        this.token = UserPreferences.getToken(activity);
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

    /**
     * The refresh listener, adapter and click listeners are all set before the final onRefresh,
     * which starts the first load.
     */
    private void initViews(View view) {

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0,
                DensityUtils.dp2px(5.0F), getResources().getColor(R.color.grayBackground)));
        // The adapter starts with no data; renderNews fills it.
        adapter = new FlashNewsAdapter(R.layout.item_twitter, null);

        // Load-more raises page before the request; onFail lowers it back if that page fails.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadNews(page, token);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the item's source_url in MultipleWebActivity, passed under the extra name
                // keyword.
                FlashNewsBean flashNewsBean = (FlashNewsBean) adapter.getData().get(position);
                String url = flashNewsBean.getSource_url();
                startActivity(new Intent(activity, MultipleWebActivity.class).putExtra("keyword", url));
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // iv_share is the only child view the adapter registers for clicks, so it is the
                // only case here.
                switch (view.getId()) {
                    case R.id.iv_share:
                        FlashNewsBean flashNewsBean = (FlashNewsBean) adapter.getData().get(position);
                        // The share screen gets the author, the relative time computed here, the
                        // avatar, the raw content, the member id and a type of gone.
                        Intent intent = new Intent(activity, ShareNewsActivity.class);
                        String smartTime = DateUtils.formatSmartTime(flashNewsBean.getCreated());
                        intent.putExtra("name", flashNewsBean.getAuthor());
                        intent.putExtra("time", smartTime);
                        intent.putExtra("head_img", flashNewsBean.getAvatar());
                        intent.putExtra("content", flashNewsBean.getContent());
                        intent.putExtra("type", "gone");
                        intent.putExtra("to_member_id", flashNewsBean.getMember_id());
                        startActivity(intent);
                        break;
                }

            }
        });

        recyclerView.setAdapter(adapter);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadNews(page, token);
    }

    /**
     * The page parameter shadows the field and is captured by the callback; the field itself is
     * reached as WeiboFragment.this.page.
     */
    private void loadNews(final int page, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("token", token);
        // cate_id is fixed at 3 for this feed.
        params.put("cate_id", 3);
        params.put("keyword", keyword);

        // Returns before the request when detached, since HttpHelper is built from the activity.
        if (getActivity() == null) return;
        HttpHelper.getInstance(getActivity()).getApi()
                .getDynamicNews(params)
                .enqueue(new BaseResultCallback() {
                    @Override
                    public void onSucc(Object obj) {
                        // The response is cast to a list of FlashNewsBean; renderNews chooses
                        // between replace and append by the page number.
                        renderNews((List<FlashNewsBean>) obj, page);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showCustomToast(activity, msg);
                        // Only later pages roll back. If page 3 fails, the field goes back to 2,
                        // so the next load-more asks for 3 again; a failed page 1 leaves the
                        // current rows as they are.
                        if (page > 1) {
                            WeiboFragment.this.page = page - 1;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void completed() {
                        // Stops the pull-to-refresh spinner when the call completes.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * The first page replaces the list, later pages are appended.
     */
    private void renderNews(List<FlashNewsBean> list, int page) {
        if (list != null && list.size() > 0) {
            if (page == 1) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            // Exactly 10 items calls loadMoreComplete() and any other count calls loadMoreEnd().
            // For example, 10 items leads to loadMoreComplete() and 7 items to loadMoreEnd().
            if (list.size() == 10) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            // A null or empty result ends load-more without touching the current rows.
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("DynamicNewsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DynamicNewsFragment");
    }
}
