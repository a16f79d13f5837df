/*
 * Shows the signed-in user's subscribed platforms in a paged, swipe-to-delete list, with a short
 * list of recommended platforms that can be subscribed one at a time or all at once. Every
 * subscribe and unsubscribe goes through a SubscribeRepository, and its success callback reads
 * actionType to choose the local update: flip the tapped recommended item, reload the
 * recommendations, or remove the deleted row. The subscribed list is fetched page by page. The
 * page field plus a per-request snapshot of it decides whether a response replaces the list, is
 * appended to it or is dropped. afterDeleteFlag decides which layout appears when page one comes
 * back empty. onResume re-reads the token and fetches both lists again each time the screen
 * returns to the foreground.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.bean.MySubscribeBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.dialog.SubscriptionDialog;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.recyclerview.SlideRecyclerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MysubscriptionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SubscribeRepository.SubscribeListener{


    /**
     * Same object as this, kept as a Context for intents, dialogs and layout managers created
     * inside listeners.
     */
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecommendAdapter recommendAdapter;
    private SubscribedAdapter subscribedAdapter;

    private SlideRecyclerView recyclerView;

    /**
     * 1-based page of the subscribed list. Load-more increments it, onRefresh and onResume reset
     * it to 1, and a failed later page decrements it again.
     */
    private int page=1;
    /**
     * Read in initView and again in onResume. An empty token makes initView show the empty layout
     * instead of the subscribed list.
     */
    private String token;

    /**
     * Results of its calls arrive in success(String) and fail on this activity, which is passed as
     * the listener.
     */
    private SubscribeRepository subscribePresenter;

    //0:订阅推荐点击订阅    1：已订阅选项操作删除             3.一键订阅

    private int actionType;

    /**
     * Only the recommended list's button sets this. When actionType is 0, success changes this
     * object in place.
     */
    private MySubscribeBean.DataBean selectedItem;//点击的item
    /**
     * Adapter position of the row whose deletion was confirmed. success removes that index when
     * actionType is neither 0 nor 3.
     */
    private int selectedPosition;

    /**
     * addLayout holds the subscribed list and emptyLayout replaces it. The code switches between
     * them, and hides both when gotoDlLayout is shown.
     */
    private RelativeLayout addLayout;
    private LinearLayout emptyLayout;
    private LinearLayout gotoDlLayout;

    //0:正常刷新标志   1：点击删除后标志
    private int afterDeleteFlag=0;

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_subscription;
    }

    /**
     * Only acts on API 23 and later, where the light status bar flag exists: content is drawn
     * under a transparent bar with dark icons. Older devices keep the default bar.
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
        // Created before the listeners below, which capture it when they run.
        subscribePresenter=new SubscribeRepository(this);
        activity=this;
        token= UserPreferences.getToken(MysubscriptionActivity.this);

        setStatusBarTransparent();
        setPageName("MysubscriptionActivity");
        setTitle("我的订阅");

        setLeftListener(R.drawable.ic_black_arrow,this);
        setRightListener("", R.drawable.search_black,this);

        findViewById(R.id.linnear_change).setOnClickListener(this);
        findViewById(R.id.img_delete).setOnClickListener(this);

        findViewById(R.id.tv_all_dl).setOnClickListener(this);
        findViewById(R.id.linnera_selector).setOnClickListener(this);

        gotoDlLayout=(LinearLayout) findViewById(R.id.linnear_goto_dl);

        findViewById(R.id.goto_invitation).setOnClickListener(this);

        refreshLayout=findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView_tj=findViewById(R.id.recyclerView_tj);
        recyclerView_tj.setLayoutManager(new LinearLayoutManager(activity));
        // Starts with no data. loadRecommendList fills it, first from onResume.
        recommendAdapter=new RecommendAdapter(R.layout.item_tj_subscription,null);


        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a recommended row opens that platform's page, keyed by nav_id.
                MySubscribeBean.DataBean dataBean=(MySubscribeBean.DataBean)adapter.getData().get(position);
                startActivity(new Intent(activity, NoticeplatformActivity.class)
                        .putExtra("nav_id",dataBean.getNav_id()));
            }
        });

        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the subscribe button acts. iv_head is registered as a child click in
                // convert but is ignored here.
                if(view.getId()==R.id.tv_invitation){
                    selectedItem=(MySubscribeBean.DataBean)adapter.getData().get(position);
                    // actionType 0 makes success flip selectedItem's subscribe flag locally
                    // instead of refetching.
                    actionType=0;
                    //订阅
                    if(selectedItem.getSubscribe()==0){
                        // Sends one nav_id as a string through the same call the bulk button uses
                        // with a comma-joined list.
                        subscribePresenter.subscribeAll(String.valueOf(selectedItem.getNav_id()),token);
                    }else{
                        //取消订阅
                        SubscriptionDialog subscriptionDialog=new SubscriptionDialog(activity);
                        subscriptionDialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                            @Override
                            public void click(Dialog dialog) {
                                // Reads the selectedItem field when the user confirms, not when
                                // the dialog is built.
                                subscribePresenter.unsubscribe(selectedItem.getNav_id(), token);
                            }
                        });
                        subscriptionDialog.show();
                    }
                }
            }
        });
        recyclerView_tj.setAdapter(recommendAdapter);


        recyclerView =findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        subscribedAdapter=new SubscribedAdapter(R.layout.item_tj_subscription,null);
        recyclerView.setAdapter(subscribedAdapter);

        // Rows of the subscribed list also open the platform page by nav_id.
        subscribedAdapter.setOnItemClickListener((adapter, view, position) -> {
                //点击条目进入平台具体首页
                MySubscribeBean.DataBean dataBean=(MySubscribeBean.DataBean)adapter.getData().get(position);
                startActivity(new Intent(activity, NoticeplatformActivity.class)
                        .putExtra("nav_id",dataBean.getNav_id()));
        });

        // Advances page before loading. Both failure paths in loadSubscribedList step it back, so
        // a retry asks for the same page.
        subscribedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadSubscribedList();
            }
        },recyclerView);

        subscribedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId()==R.id.linnear_deleate){
                //点击删除隐藏侧滑菜单
                recyclerView.closeMenu();

                // Captured as final so the confirm button unsubscribes the row that was tapped.
                final MySubscribeBean.DataBean item=(MySubscribeBean.DataBean)adapter.getData().get(position);

                //点击删除弹出提示框
                SubscriptionDialog subscriptionDialog=new SubscriptionDialog(activity);
                subscriptionDialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                    @Override
                    public void click(Dialog dialog) {
                        // actionType and selectedPosition are set only on confirm, so cancelling
                        // the dialog leaves the previous action state as it was.
                        actionType=1;
                        selectedPosition=position;
                        subscribePresenter.unsubscribe(item.getNav_id(), token);
                    }
                });
                subscriptionDialog.show();
            }
        });

        addLayout=(RelativeLayout) findViewById(R.id.real_add_dl);
        emptyLayout=(LinearLayout) findViewById(R.id.linnear_dl);

        // Initial layout choice from the token alone. The page-one response from onResume can
        // override it.
        if(StringUtils.isEmpty(token)){
            addLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            addLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /*********************推荐列表****************/
    private class RecommendAdapter extends BaseQuickAdapter<MySubscribeBean.DataBean, BaseViewHolder> {

        public RecommendAdapter(int layoutResId, @Nullable List<MySubscribeBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MySubscribeBean.DataBean item) {

            final CircleImageView imageView=helper.getView(R.id.iv_head);

            // Registering child clicks is what routes taps on these views to the activity's
            // onItemChildClick listener.
            helper.addOnClickListener(R.id.iv_head)
                    .addOnClickListener(R.id.tv_invitation);

            Glide.with(mContext)
                    .load(item.getLogo())
                    .apply(ImageOptions.loadingRequestOptions())
                    .into(imageView);
            helper.setText(R.id.tv_title,item.getName());
            helper.setText(R.id.tv_content,item.getRemark());


            TextView textView= helper.getView(R.id.tv_invitation);
            // A subscribe value of 1 shows the light 'subscribed' style. Any other value shows the
            // yellow subscribe button.
            if(item.getSubscribe()==1){
                textView.setText("已订阅");
                textView.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                textView.setTextColor(getResources().getColor(R.color.text_yellow_gary));
            }else{
                textView.setText("订阅");
                textView.setBackground(getResources().getDrawable(R.drawable.button_yellow));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }
    /**************************已订阅列表*********************/
    private class SubscribedAdapter extends BaseQuickAdapter<MySubscribeBean.DataBean, BaseViewHolder> {

        public SubscribedAdapter(int layoutResId, @Nullable List<MySubscribeBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MySubscribeBean.DataBean item) {

            final CircleImageView imageView=helper.getView(R.id.iv_head);

            // linnear_deleate is the delete button in the slide menu that the activity's
            // child-click listener handles.
            helper.addOnClickListener(R.id.iv_head)
                    .addOnClickListener(R.id.linnear_deleate);

            Glide.with(mContext)
                    .load(item.getLogo())
                    .apply(ImageOptions.loadingRequestOptions())
                    .into(imageView);
            helper.setText(R.id.tv_title,item.getName());
            helper.setText(R.id.tv_content,item.getRemark());

            TextView textView= helper.getView(R.id.tv_invitation);
            // Hides the subscribe button shared with the recommended row layout. Rows here are
            // removed through the slide menu instead.
            textView.setVisibility(View.GONE);
        }
    }


    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_tbr_left:
                finish();
                break;
            case R.id.ll_tbr_right:
            // The toolbar's right button and the search bar both open the announcement search
            // screen.
            case R.id.linnera_selector://搜索公告
                startActivity(new Intent(activity,SearchNoticeActivity.class));
                break;
            case R.id.linnear_change:
                // Fetches a new set of up to six recommendations and replaces the current ones.
                loadRecommendList();
                break;
            case R.id.img_delete:
                // The flag is set before refreshing, so an empty page one shows gotoDlLayout
                // instead of emptyLayout.
                afterDeleteFlag=1;
                onRefresh();
                break;
            case R.id.goto_invitation:
                // Switches layouts only; no request is made.
                addLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_all_dl:
                List<MySubscribeBean.DataBean> dataBeens=recommendAdapter.getData();

                String nav_ids="";

                // actionType 3 makes success reload the recommendations rather than patch single
                // rows.
                actionType=3;

                // Collects nav_ids of rows whose subscribe is not 1. For example, rows with nav_id
                // 4 (0), 7 (1) and 9 (0) give "4,9". When every row is subscribed, an empty string
                // is passed.
                for (int i = 0; i <dataBeens.size() ; i++) {
                    if(dataBeens.get(i).getSubscribe()!=1){
                        // A comma goes in only between ids, never before the first.
                        if(StringUtils.isEmpty(nav_ids)){
                            nav_ids+=dataBeens.get(i).getNav_id();
                        }else{
                            nav_ids+=","+dataBeens.get(i).getNav_id();
                        }
                    }
                }
                subscribePresenter.subscribeAll(nav_ids, token);

                break;
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the response replace the list rather than append to it.
        page=1;
        loadSubscribedList();
    }

    private void loadSubscribedList(){
        // The snapshot lets both callbacks drop a response whose page no longer matches. For
        // example, a page 3 load-more that answers after a pull refresh has reset page to 1 is
        // ignored.
        final int requestPage=page;
        Map<String, Object> params=new HashMap<>();
        params.put("page",page);
        params.put("token",token);
        HttpHelper.getInstance()
                .getApi()
                .GetMySubscribe(params)
                .enqueue(new Callback<MySubscribeBean>() {
                    @Override
                    public void onResponse(Call<MySubscribeBean> call, Response<MySubscribeBean> response) {
                        // A dropped response leaves the spinner alone; the newer request's
                        // callback stops it.
                        if (requestPage!=page) return;
                        try {
                            // Stops the spinner before the body is read, so it stops even when the
                            // body or data is null and the catch below takes over.
                            refreshLayout.setRefreshing(false);
                            List<MySubscribeBean.DataBean> dataBeens=response.body().getData();

                            // Page one replaces the list and picks the layout. Later pages are
                            // appended.
                            if (page==1){
                                //如果第一页没有数据显示为空
                                if(dataBeens.size()>0){
                                    // The flag is cleared only when page one has rows, so it stays
                                    // set across refreshes that keep coming back empty.
                                    afterDeleteFlag=0;
                                    addLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                }else{
                                    //判断是否是点击删除之后刷新的数据
                                    if(afterDeleteFlag==1){
                                        gotoDlLayout.setVisibility(View.VISIBLE);
                                        addLayout.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.GONE);
                                    }else{
                                        addLayout.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                subscribedAdapter.setNewData(dataBeens);
                            }else{
                                subscribedAdapter.addData(dataBeens);
                            }

                            // A full page is 10 rows. Exactly 10 allows another load-more, and
                            // fewer ends paging. For 23 items, pages of 10, 10 and 3 rows end on
                            // the third.
                            if(dataBeens.size()==10){
                                subscribedAdapter.loadMoreComplete();
                            }else{
                                subscribedAdapter.loadMoreEnd();
                            }
                        }catch (Exception ex){
                            // A null body or null data lands in this catch too. Only later pages
                            // are rolled back; a failed page one leaves the list as it was.
                            if(page>1){
                                page--;
                                subscribedAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MySubscribeBean> call, Throwable t) {
                        if (requestPage!=page) return;
                        refreshLayout.setRefreshing(false);
                        if(page>1){
                            page--;
                            subscribedAdapter.loadMoreFail();
                        }
                    }
                });
    }


    /**
     * Not paged. Every response replaces the recommended list, and limit caps it at six.
     */
    private void loadRecommendList(){
        Map<String, Object> params=new HashMap<>();
        params.put("limit",6);
        params.put("token",token);
        HttpHelper.getInstance()
                .getApi()
                .Subscribe_wantNew(params)
                .enqueue(new Callback<MySubscribeBean>() {
                    @Override
                    public void onResponse(Call<MySubscribeBean> call, Response<MySubscribeBean> response) {
                        try {
                            List<MySubscribeBean.DataBean> dataBeens=response.body().getData();
                            recommendAdapter.setNewData(dataBeens);

                            // An empty recommendation list sets afterDeleteFlag and refreshes the
                            // subscribed list, so an empty page one then shows gotoDlLayout.
                            if(dataBeens.size()<=0){
                                afterDeleteFlag=1;
                                onRefresh();
                            }
                        }catch (Exception ex){
                        }
                    }

                    @Override
                    public void onFailure(Call<MySubscribeBean> call, Throwable t) {
                        // A failed request only stops the spinner; the recommended list is
                        // unchanged.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void success(int code, Object data) {

    }

    /**
     * Chooses the local update from actionType. 0 flips the tapped recommended item, 3 reloads the
     * recommendations, and any other value (1 from the delete dialog) removes selectedPosition.
     */
    @Override
    public void success(String msg) {
        if(actionType==0){
            // Mirrors the change the server just accepted without refetching the list.
            if(selectedItem.getSubscribe()==1){
                selectedItem.setSubscribe(0);
            }else{
                selectedItem.setSubscribe(1);
            }
            recommendAdapter.notifyDataSetChanged();
        }else if(actionType==3){
            //加载推荐订阅列表
            loadRecommendList();
        }else{
            // Removes by stored position, then redraws every row.
            subscribedAdapter.remove(selectedPosition);
            subscribedAdapter.notifyDataSetChanged();
            // When the last subscribed row is removed, recommendations are reloaded and the empty
            // layout is shown.
            if(subscribedAdapter.getData().size()<=0){
                //加载推荐订阅列表
                loadRecommendList();
                addLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Errors change nothing on screen, and actionType keeps its value.
     */
    @Override
    public void fail(String msg) {
    }

    @Override
    protected void onResume() {
        // Each return to the foreground re-reads the token, fetches page one and reloads the
        // recommendations.
        super.onResume();
        //初始化登录的用户token
        token= UserPreferences.getToken(MysubscriptionActivity.this);
        page=1;
        loadSubscribedList();
        //加载推荐订阅列表
        loadRecommendList();
    }
}
