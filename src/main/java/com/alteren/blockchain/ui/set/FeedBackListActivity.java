/*
 * Lists the signed-in user's submitted feedback fifteen entries at a time, with pull-to-refresh
 * and load-more. onRefresh resets page to 1 and calls loadFeedbackList, while the adapter's
 * load-more listener advances page before fetching. Each response replaces the rows for page 1 and
 * appends them for later pages. Each request remembers the page it asked for, and its reply is
 * ignored once page has moved on. Tapping a row opens FeedBackDetailsActivity with that entry's
 * id.
 */
package com.alteren.blockchain.ui.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.bean.FeedbacklistBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Activity activity;
    private FeedBackListAdapter adapter;
    /**
     * Holds the 1-based page last requested. It is raised before a load-more request and lowered
     * again if that request fails, so the next load-more retries the same page.
     */
    private int page = 1;
    private String token;

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    public void initView() {
        activity = this;
        token = UserPreferences.getToken(this);
        setPageName("FeedBackListActivity");
        setTitle("我的反馈");
        setLeftListener(R.drawable.ic_black_arrow, this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedBackListAdapter(R.layout.item_feedback_list, null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised first, so by the time loadFeedbackList reads it, it already names
                // the page being fetched.
                page++;
                loadFeedbackList();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked entry's id is passed as the "id" extra that the detail screen reads.
                FeedbacklistBean.DataBean dataBean = (FeedbacklistBean.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(FeedBackListActivity.this, FeedBackDetailsActivity.class);
                intent.putExtra("id", dataBean.getId());
                startActivity(intent);
            }
        });
        // The first page is fetched once here; this screen does not reload in onResume.
        onRefresh();
        setStatusBarTransparent();
    }

    // Transparent status bar with dark status bar icons
    void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    private void loadFeedbackList() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("token", token);
        map.put("limit", 15);
        // Captured so the callback can tell whether page changed while this request was in flight.
        final int requestPage = page;
        HttpHelper.getInstance().getApi().FEEDBACK_Member(map).enqueue(new Callback<FeedbacklistBean>() {
            @Override
            public void onResponse(Call<FeedbacklistBean> call, Response<FeedbacklistBean> response) {
                // Drops stale replies. If a refresh resets page to 1 while page 3 is loading, the
                // page-3 reply arrives with requestPage 3 and page 1, so it is ignored instead of
                // being appended to the fresh list.
                if (requestPage != page) return;
                try {
                    refreshLayout.setRefreshing(false);
                    FeedbacklistBean feedbacklistBean = response.body();
                    List<FeedbacklistBean.DataBean> data = feedbacklistBean.getData();
                    // Page 1 replaces all rows. Later pages are appended and then either reopen
                    // load-more or end it.
                    if (page == 1) {
                        adapter.setNewData(data);
                    } else {
                        adapter.addData(data);
                        // A full page of 15 means more may follow, so load-more stays open; a
                        // short page, for example 7 entries, marks the end. This 15 must match the
                        // limit sent with the request.
                        if (data.size() == 15) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                    // An empty result installs the empty-state layout and sets its message text.
                    if (data.size() <= 0) {
                        adapter.setEmptyView(R.layout.empty_view2, recyclerView);
                        View inflate = adapter.getEmptyView();
                        ((TextView) inflate.findViewById(R.id.text)).setText("您还没有提交过任何反馈");
                    }
                } catch (Exception e) {
                    // If page 2 or a later page fails to bind, the increment is undone and the
                    // load-more is marked failed. A failed first page leaves the existing rows as
                    // they were.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }

            }

            @Override
            public void onFailure(Call<FeedbacklistBean> call, Throwable t) {
                if (requestPage != page) return;
                refreshLayout.setRefreshing(false);
                // Uses the same rollback as the bind-failure path: page is lowered and load-more
                // is marked failed so the user can retry that page.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                Log.i("tag", "aa");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tbr_left:
                finish();
                break;

        }

    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Resetting page also makes any load-more request still in flight fail the requestPage
        // check when its reply arrives.
        page = 1;
        loadFeedbackList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_recyclerfresh;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    /**
     * Binds one feedback entry: its pictures in a row, its time and text, and a status badge.
     */
    private class FeedBackListAdapter extends BaseQuickAdapter<FeedbacklistBean.DataBean, BaseViewHolder> {

        private RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.home_loading_img)
                .error(R.drawable.home_loading_img)
                .dontAnimate();

        public FeedBackListAdapter(int layoutResId, @Nullable List<FeedbacklistBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FeedbacklistBean.DataBean item) {
            LinearLayout linearLayout = helper.getView(R.id.ll_images);
            TextView text_type = helper.getView(R.id.text_type);
            List<String> images = item.getImages();
            // Each picture becomes a card of side (screen width - 60dp) / 5. The row is emptied
            // first because a recycled row may hold cards from its previous item.
            if (images.size() > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                int[] screenSize = DensityUtils.getScreenSize(mContext);
                linearLayout.removeAllViews();
                int size = (screenSize[0] - DensityUtils.dp2px(60.0F)) / 5;
                for (int i = 0; i < images.size(); i++) {

                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.card_image, null);
                    ImageView iv_card = inflate.findViewById(R.id.iv_card);
                    CardView cardView = inflate.findViewById(R.id.cardView);
                    // The card and the image inside it are both set to size by size, so every cell
                    // is square.
                    cardView.setLayoutParams(new LinearLayout.LayoutParams(size, size * 1));
                    ViewGroup.LayoutParams layoutParams = iv_card.getLayoutParams();
                    layoutParams.width = size;
                    layoutParams.height = size;
                    iv_card.setLayoutParams(layoutParams);
                    Glide.with(mContext).load(images.get(i)).apply(requestOptions).into(iv_card);
                    linearLayout.addView(inflate);
                    linearLayout.requestLayout();
                }

            } else {
                // With no pictures, the whole picture row is hidden.
                linearLayout.setVisibility(View.GONE);
            }

            helper.setText(R.id.text_time, item.getCreated());
            helper.setText(R.id.text_content, item.getContent());
            int is_adopt = item.getIs_adopt();
            int is_reply = item.getIs_reply();
            // Adopted takes priority: an entry with both is_adopt and is_reply equal to 1 shows
            // "已采纳". An entry that is only replied shows "已回复", and anything else shows "待回复".
            // Every branch sets background, colour and text, so recycled rows keep no badge from
            // an earlier item.
            if (is_adopt == 1) {
                text_type.setBackground(getResources().getDrawable(R.drawable.shape_blue_light));
                text_type.setTextColor(getResources().getColor(R.color.text_blue_light));
                text_type.setText("已采纳");
            } else if (is_reply == 1) {
                text_type.setBackground(getResources().getDrawable(R.drawable.shape_green_light));
                text_type.setTextColor(getResources().getColor(R.color.text_green_light));
                text_type.setText("已回复");
            } else {
                text_type.setBackground(getResources().getDrawable(R.drawable.shape_yellow_light_22));
                text_type.setTextColor(getResources().getColor(R.color.text_color_botton));
                text_type.setText("待回复");
            }

        }
    }

}
