/*
 * Shows one platform's announcements as a paged list, with a header giving the platform's name,
 * logo, HTML remark and a subscribe toggle. loadData posts page, token and nav_id to the
 * Get_subscribe_terrace API. Page 1 replaces the list and fills the header, and later pages are
 * appended. pull-to-refresh bumps refreshCount, and each callback drops its response if that
 * counter has moved since the request, so old replies never mix into a new list. The subscribe
 * button calls SubscribeRepository with this activity as listener, and success(String) flips the
 * local subscribed flag and restyles the button.
 */
package com.alteren.blockchain.ui.announcement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.bean.Subscribe_terrace_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.dialog.SubscriptionDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeplatformActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SubscribeRepository.SubscribeListener {

    private Activity activity;
    private NoticeAdapter adapter;
    private SubscribeRepository subscribePresenter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One-based page of the latest request. It goes up on load-more, resets to 1 on refresh, and
     * steps back when a later page fails.
     */
    private int page = 1;
    /**
     * Counts pull-to-refresh gestures and serves as the generation number for in-flight requests.
     */
    private int refreshCount;
    /**
     * Read from the "nav_id" extra, defaulting to 0. It is sent with every list load and subscribe
     * call.
     */
    private int navId;
    private String token;
    private TextView nameText;
    private CircleImageView logoImage;
    private TextView remarkText;
    private TextView subscribeButton;
    private View emptyView;
    /**
     * Set from the server on each page-1 load and flipped locally by success(String).
     */
    private int subscribed = 0;//是否已订阅 0未订阅 1已订阅

    /**
     * The light-status-bar flag needs API 23 (M), so older devices keep the default bar.
     * LAYOUT_FULLSCREEN lets the header draw beneath the status bar.
     */
    void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void initView() {
        activity = this;
        // Passing this as listener routes subscribe and unsubscribe results back to fail/success
        // below.
        subscribePresenter=new SubscribeRepository(this);
        navId=getIntent().getIntExtra("nav_id",0);
        // The token is read here and read again on each subscribe click, so a login made
        // elsewhere is picked up there.
        token= UserPreferences.getToken(this);
        setStatusBarTransparent();
        setPageName("NoticeHomepageActivity");
        setTitle("平台公告");
        setLeftListener(R.drawable.ic_black_arrow,this);
        refreshLayout =findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NoticeAdapter(R.layout.item_notice_platform, null);
        emptyView = View.inflate(activity, R.layout.empty_view2, null);
        // Kept as a hidden footer and shown only once a response leaves the list with no items.
        adapter.addFooterView(emptyView);
        emptyView.setVisibility(View.GONE);
        View view = View.inflate(activity, R.layout.head_notice_platform, null);
        nameText = view.findViewById(R.id.text_name);
        logoImage = view.findViewById(R.id.img_head);
        remarkText = view.findViewById(R.id.text_content);
        remarkText.setOnClickListener(this);
        subscribeButton = view.findViewById(R.id.text_dl);
        subscribeButton.setOnClickListener(this);
        // The header's views are stored in fields so page-1 responses can fill them.
        adapter.addHeaderView(view);
        recyclerView.setAdapter(adapter);
        // page is advanced before the request, and the response callbacks roll it back if that
        // page fails.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Subscribe_terrace_Bean.DataBean.EsBean item = (Subscribe_terrace_Bean.DataBean.EsBean) adapter.getData().get(position);
                // Opens the detail screen with the tapped item's id as the "id" extra.
                startActivity(new Intent(activity,AnnouncementdetailsActivity.class).putExtra("id",item.getId()));
            }
        });
        loadData();
    }
    @Override
    public void onRefresh() {
        refreshCount++;
        page = 1;
        loadData();
    }

    private void loadData() {
        // Captured now because page and refreshCount can change before the reply arrives. Example:
        // page 3 is loading, then the user refreshes, so refreshCount goes 0→1. The page-3 reply
        // carries 0, fails the check below, and is not appended to the new page-1 list.
        final int requestPage = page;
        final int requestRefresh = refreshCount;
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("token",token);
        params.put("nav_id",navId);
        HttpHelper.getInstance().getApi().Get_subscribe_terrace(params).enqueue(new Callback<Subscribe_terrace_Bean>() {
            @Override
            public void onResponse(Call<Subscribe_terrace_Bean> call, Response<Subscribe_terrace_Bean> response) {
                // A stale reply returns without stopping the spinner, which the newer request's
                // callback will do.
                if (requestRefresh != refreshCount) {
                    return;
                }
                // A null body or missing data field throws here and lands in the catch. The
                // spinner was already stopped by the first statement.
                try {
                    refreshLayout.setRefreshing(false);
                    Subscribe_terrace_Bean resp = response.body();
                    List<Subscribe_terrace_Bean.DataBean.EsBean> list = resp.getData().getEs();
                    Subscribe_terrace_Bean.DataBean.NavBean bean = resp.getData().getNav();
                    // Only page 1 carries header and subscription state into the UI. Later pages
                    // just add rows.
                    if (requestPage == 1) {
                        adapter.setNewData(list);
                        nameText.setText(bean.getName());
                        Glide.with(activity).load(bean.getLogo()).apply(ImageOptions.loadingRequestOptions()).into(logoImage);
                        // The remark is parsed as HTML and starts collapsed to three lines.
                        // Tapping it toggles the length in onClick.
                        remarkText.setText(Html.fromHtml(bean.getRemark()));
                        remarkText.setMaxLines(3);
                        subscribed=bean.getSubscribe();
                        if (subscribed==1){
                            subscribeButton.setText("已订阅");
                            subscribeButton.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                            subscribeButton.setTextColor(getResources().getColor(R.color.text_yellow_gary));
                        }else {
                            subscribeButton.setText("订阅");
                            subscribeButton.setBackground(getResources().getDrawable(R.drawable.button_yellow));
                            subscribeButton.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        adapter.addData(list);
                    }
                    // a full page of 10 means more pages may follow
                    if (list.size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                    // The check uses the adapter's total data, so an empty later page does not
                    // show the empty view over earlier rows.
                    if (adapter.getData().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A malformed later page is rolled back and marked failed so a retry asks for
                    // the same page. A malformed page 1 leaves the current list untouched.
                    if (requestPage > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<Subscribe_terrace_Bean> call, Throwable t) {
                // On failure the spinner stops and whatever is already shown stays. A failed later
                // page is marked failed so it can be requested again.
                refreshLayout.setRefreshing(false);
                // The generation check also guards the rollback. Example: after a refresh page is
                // 1, and a stale page-3 failure must not decrement it to 0.
                if (requestRefresh == refreshCount && requestPage > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_recyclerfresh;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tbr_left:
                finish();
                break;
            case R.id.text_content:
                // 100 lines serves as the expanded state, and any other value collapses back to
                // three.
                if (remarkText.getMaxLines()==3){
                    remarkText.setMaxLines(100);
                }else {
                    remarkText.setMaxLines(3);
                }
                break;
            case R.id.text_dl:
                token= UserPreferences.getToken(activity);
                // Without a token the user is sent to LoginActivity with "exit" set to 1, and no
                // subscription request is made.
                if (StringUtils.isEmpty(token)){
                    startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));
                }else{
                    // Subscribing happens immediately. Unsubscribing first needs confirmation
                    // through the dialog's left button.
                    if (subscribed==0){
                        subscribePresenter.subscribeAll(String.valueOf(navId),token);
                    }else {
                        SubscriptionDialog dialog=new SubscriptionDialog(activity);
                        dialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                            @Override
                            public void click(Dialog dialog) {
                                subscribePresenter.unsubscribe(navId,token);
                            }
                        });
                        dialog.show();
                    }
                }
                break;
        }
    }

    @Override
    public void fail(String error) {

    }

    @Override
    public void success(int type, Object response) {

    }

    @Override
    public void success(String msg) {
        if (subscribed==0){
            subscribed=1;
            subscribeButton.setText("已订阅");
            subscribeButton.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
            subscribeButton.setTextColor(getResources().getColor(R.color.text_yellow_gary));
        }else {
            subscribed=0;
            subscribeButton.setText("订阅");
            subscribeButton.setBackground(getResources().getDrawable(R.drawable.button_yellow));
            subscribeButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Each row shows only the item's title and created time.
     */
    private class NoticeAdapter extends BaseQuickAdapter<Subscribe_terrace_Bean.DataBean.EsBean, BaseViewHolder> {

        public NoticeAdapter(int layoutResId, @Nullable List<Subscribe_terrace_Bean.DataBean.EsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Subscribe_terrace_Bean.DataBean.EsBean item) {
            helper.setText(R.id.text_title,item.getTitle());
            helper.setText(R.id.text_time,item.getCreated());
        }
    }
}
