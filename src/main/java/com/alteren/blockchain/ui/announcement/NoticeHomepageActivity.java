/*
 * Shows a paged feed of platform announcements. Each row carries a subscribe toggle for its
 * platform and leads to the announcement details or the platform page, and the toolbar opens the
 * subscription screen. Subscribe and unsubscribe calls go through SubscribeRepository. The
 * platform in flight is kept in pendingNavId so that success can flip the flag of every loaded row
 * from that platform. IntHolder events from EventBus carry a nav id and flip rows the same way;
 * the screen registers in initView and unregisters in onDestroy. Paging keeps page plus a
 * per-request snapshot, so a late response for a page that has since changed is dropped.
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
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.bean.Subscribe_index_Bean;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.dialog.SubscriptionDialog;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公告首页
 */

public class NoticeHomepageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,SubscribeRepository.SubscribeListener{


    /**
     * Same object as this, used as a Context inside listeners.
     */
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private HomepageAdapter homepageAdapter;
    /**
     * 1-based feed page. Load-more increments it, onRefresh resets it, and a failed later page
     * decrements it.
     */
    private int page=1;
    /**
     * Read in initView and again on each subscribe-button tap. loadList sends whatever value the
     * field holds when it is called.
     */
    private String token;

    //点击的条目
    private Subscribe_index_Bean.DataBean selectedItem;

    //正在订阅或取消订阅的平台
    private int pendingNavId;

    /**
     * Its results come back through success(String) and fail on this activity.
     */
    private SubscribeRepository subscribePresenter;

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_recyclerfresh;
    }

    /**
     * Only acts on API 23 and later: the window draws under a transparent status bar with dark
     * icons.
     */
    void setStatusBarTransparent() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void initView() {
        // Registration is undone in onDestroy, which checks isRegistered first.
        EventBus.getDefault().register(this);
        activity=this;
        subscribePresenter = new SubscribeRepository(this);
        token= UserPreferences.getToken(NoticeHomepageActivity.this);
        setStatusBarTransparent();
        setPageName("NoticeHomepageActivity");
        setTitle("平台公告");

        setLeftListener(R.drawable.ic_black_arrow,this);
        // The text button on the right opens MysubscriptionActivity through onClick.
        setRightListener("我的订阅",0,this);

        refreshLayout=findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        homepageAdapter=new HomepageAdapter(R.layout.item_notice_homepage,null);
        recyclerView.setAdapter(homepageAdapter);

        //load more
        homepageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances before loading. loadList's failure paths step it back so a retry asks
                // for the same page.
                page++;
                loadList();

            }
        },recyclerView);

        homepageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Kept in a field for the click handling below.
                selectedItem=(Subscribe_index_Bean.DataBean)adapter.getData().get(position);
                // Captured as final so a confirmed unsubscribe targets this row's platform even if
                // selectedItem is replaced before confirmation.
                final int nav_id=selectedItem.getNav_id();
                switch (view.getId()){
                    case R.id.img_head:
                        //跳转平台公告首页
                        startActivity(new Intent(activity, NoticeplatformActivity.class)
                                    .putExtra("nav_id",nav_id));
                        break;
                    case R.id.text_dl:
                        // Re-read on every tap, so a sign-in made after the screen opened is used.
                        token= UserPreferences.getToken(activity);
                        //订阅
                        if(selectedItem.getSubscribe()==0){
                            // Set before the call so success knows which platform's rows to flip.
                            pendingNavId=nav_id;
                            subscribePresenter.subscribeAll(String.valueOf(nav_id),token);
                        }else{
                            //取消订阅
                            SubscriptionDialog subscriptionDialog=new SubscriptionDialog(activity);
                            subscriptionDialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                                @Override
                                public void click(Dialog dialog) {
                                    // Set only on confirm. Cancelling the dialog leaves
                                    // pendingNavId as it was.
                                    pendingNavId=nav_id;
                                    subscribePresenter.unsubscribe(nav_id,token);
                                }
                            });
                            subscriptionDialog.show();
                        }
                        break;
                }
            }
        });

        // A tap on the row body opens the announcement itself by id, while a tap on the logo opens
        // the platform by nav_id.
        homepageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转公告详情
                final Subscribe_index_Bean.DataBean dataBean=(Subscribe_index_Bean.DataBean) adapter.getData().get(position);
                startActivity(new Intent(activity, AnnouncementdetailsActivity.class)
                        .putExtra("id",dataBean.getId()));
            }
        });

        // First page loaded once at start. Later reloads come from pull-to-refresh and load-more
        // only.
        loadList();
    }

    private class HomepageAdapter extends BaseQuickAdapter<Subscribe_index_Bean.DataBean, BaseViewHolder> {

        public HomepageAdapter(int layoutResId, @Nullable List<Subscribe_index_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Subscribe_index_Bean.DataBean item) {

            final CircleImageView imageView=helper.getView(R.id.img_head);

            helper.addOnClickListener(R.id.img_head)
                    .addOnClickListener(R.id.text_dl);

            Glide.with(mContext)
                    .load(item.getLogo())
                    .apply(ImageOptions.loadingRequestOptions())
                    .into(imageView);
            helper.setText(R.id.text_name,item.getName());
            helper.setText(R.id.text_title,item.getTitle());
            // The created value is shown exactly as it is received.
            helper.setText(R.id.text_time,item.getCreated());

            int isSubscribed=item.getSubscribe();

            TextView textView = helper.getView(R.id.text_dl);

            // A subscribe value of 1 shows the light 'subscribed' style. Any other value shows the
            // yellow subscribe button.
            if (isSubscribed==1){
                textView.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                textView.setTextColor(getResources().getColor(R.color.text_color_botton));
                textView.setText("已订阅");
            }else{
                textView.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText("订阅");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_tbr_left:
                finish();
                break;
            case R.id.ll_tbr_right:
                startActivity(new Intent(activity, MysubscriptionActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the response replace the feed.
        page=1;
        loadList();
    }

    /**
     * 首页数据
     */
    private void loadList(){
        // Lets the callbacks ignore a response whose page no longer matches. For example, a
        // load-more for page 2 answering after a refresh has set page back to 1 is dropped.
        final int requestPage=page;
        Map<String, Object> params=new HashMap<>();
        params.put("page",page);
        params.put("token",token);
        HttpHelper.getInstance()
                .getApi()
                .Get_subscribe_index(params)
                .enqueue(new Callback<Subscribe_index_Bean>() {
                    @Override
                    public void onResponse(Call<Subscribe_index_Bean> call, Response<Subscribe_index_Bean> response) {
                        if (requestPage!=page) return;
                        try {
                            // Stops the spinner before the body is read, so a null body still ends
                            // the refresh before the catch below fails the load.
                            refreshLayout.setRefreshing(false);

                            List<Subscribe_index_Bean.DataBean> dataBeens=response.body().getData();
                             // Page one replaces the feed, and later pages are appended.
                             if (page==1){
                                  homepageAdapter.setNewData(dataBeens);
                              }else{
                                homepageAdapter.addData(dataBeens);
                             }

                            // A full page is 10 rows. Exactly 10 allows another load-more, and
                            // fewer ends paging.
                            if(dataBeens.size()==10){
                                homepageAdapter.loadMoreComplete();
                            }else{
                                homepageAdapter.loadMoreEnd();
                            }

                            //设置系统默认显示的数据
                            View view = View.inflate(activity, R.layout.no_network_view, null);
                            // The empty view is attached only after a response arrives, so it does
                            // not show while the first page is still loading.
                            homepageAdapter.setEmptyView(view);
                        }catch (Exception ex){
                            // A null body or null data also lands here. Only later pages are
                            // rolled back; page one keeps what it showed.
                            if (page>1){
                                page--;
                                homepageAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Subscribe_index_Bean> call, Throwable t) {
                        if (requestPage!=page) return;
                        // A network failure stops the spinner. On a later page it also restores
                        // page and marks load-more failed so it can be retried.
                        refreshLayout.setRefreshing(false);
                        if (page>1){
                            page--;
                            homepageAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void success(int code, Object data) {

    }

    /**
     * Flips every loaded row whose nav_id equals pendingNavId, because the feed can hold several
     * announcements from one platform. For example, three rows from nav_id 5 all change together.
     * The adapter is redrawn once per row, and not at all when the feed is empty.
     */
    @Override
    public void success(String msg) {
        //刷新当前数据
        for (Subscribe_index_Bean.DataBean dataBean:homepageAdapter.getData()) {
            if(dataBean.getNav_id()==pendingNavId){
                if(dataBean.getSubscribe()==0){
                    dataBean.setSubscribe(1);
                }else{
                    dataBean.setSubscribe(0);
                }
            }
            homepageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fail(String msg) {

    }


    /**
     * Receives nav ids from other screens on the main thread and flips matching rows the same way
     * as success. Any exception is swallowed, leaving the feed as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder intHolder) {
        try {
            //刷新当前数据
            for (Subscribe_index_Bean.DataBean dataBean:homepageAdapter.getData()) {
                if(dataBean.getNav_id()==intHolder.getValue()){
                    if(dataBean.getSubscribe()==0){
                        dataBean.setSubscribe(1);
                    }else{
                        dataBean.setSubscribe(0);
                    }
                }
                homepageAdapter.notifyDataSetChanged();
            }
        }catch (Exception ex){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for an object that is not
        // registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected boolean enableRightSliding(){
        return true;
    }
}
