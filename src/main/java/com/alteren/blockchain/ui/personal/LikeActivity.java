/*
 * Shows the signed-in user's liked items as a paged, pull-to-refresh list and lets the user select
 * likes and remove them. onCreate wires the adapter, click handlers and views, then calls
 * onRefresh, which resets page to 1 and calls loadData. Scrolling to the end raises page and calls
 * loadData again. loadData posts page and token, replaces or appends the adapter data, and copies
 * the current editMode and selectAllState onto each new item. editMode, selectAllState and each
 * item's show and selector flags are shared by the click handlers, the adapter's convert and
 * del_my_like, which sends the selected items to the server and then refreshes.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Member_MyLikeInfo;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.ResultInfo;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的点赞
 * */
public class LikeActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page number sent to the server, starting at 1. Load-more raises it and onRefresh resets it.
     * A failed later page steps it back by one, so the next load-more asks for the same page
     * again.
     */
    private int page = 1;
    private String token;
    private Activity activity;
    /**
     * 0 while browsing and 1 while editing. While browsing, a tap opens the item; while editing, a
     * tap toggles the item's selector. Items from loadData take this value as their show flag.
     */
    private int editMode = 0;
    private TextView editText;
    private LinearLayout bottomLayout;
    private LikeAdapter adapter;
    /**
     * Holds only the latest page returned by loadData; the full list shown is adapter.getData().
     */
    private List<Member_MyLikeInfo.DataBean> dataList = new ArrayList<>();
    private ImageView selectAllImage;
    /**
     * Kept in step with the items: loadData marks new items selected when it is 1, and each tap in
     * edit mode recomputes it from every selector.
     */
    private int selectAllState = 0;//全选状态0未全选，1已全选

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        setPageName("LikeActivity");
        activity = this;
        // Read once here and reused by every loadData and del_my_like call.
        token = UserPreferences.getToken(this);
        // Starts with no data; the first page arrives through the onRefresh call at the end of
        // onCreate.
        adapter = new LikeAdapter(R.layout.item_like, null);
        BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before loading, so this request carries the next page
                // number.
                page++;
                loadData();
            }
        };
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Member_MyLikeInfo.DataBean bean = (Member_MyLikeInfo.DataBean) adapter.getData().get(position);
                int selector = bean.getSelector();
                if (editMode == 0) {//没点编辑之前
                    // Only the three listed values start an activity, because startActivity is
                    // called inside each case; any other cate_id does nothing.
                    int cate_id = bean.getCate_id();//类型（1=快讯,5=资讯,7=视频）
                    Intent intent = new Intent();
                    switch (cate_id) {
                        case 1://快讯
                            intent.setClass(activity, NewsDetailActivity.class);
                            intent.putExtra("id", bean.getId());
                            startActivity(intent);
                            break;
                        case 5://资讯
                            intent.setClass(activity, ArticleDetailActivity.class);
                            intent.putExtra("name", bean.getSource());
                            intent.putExtra("head", bean.getSource_logo());
                            intent.putExtra("title", bean.getTitle());
                            intent.putExtra("id", bean.getId());
                            intent.putExtra("thumb", bean.getThumb());
                            intent.putExtra("source_url", bean.getSource_url());
                            startActivity(intent);
                            break;
                        case 7://视频
                            intent.setClass(activity, VideoDetailActivity.class);
                            intent.putExtra("url", bean.getVideo_url())
                                    .putExtra("bean", bean)
                                    .putExtra("id", bean.getId());
                            startActivity(intent);
                            break;
                    }
                }else {
                    // Flips between 0 and 1 on each tap, then rebinds every row so the check image
                    // follows.
                    if(selector == 0){//没有选中
                        bean.setSelector(1);
                    }else {
                        bean.setSelector(0);
                    }
                    adapter.getData().set(position,bean);
                    adapter.notifyDataSetChanged();
                    // selectAllState is recomputed from all items: a single 0 selector means not
                    // all are selected. For example, selectors [1, 0, 1] give the gray icon and
                    // state 0, and [1, 1, 1] give the selected icon and state 1.
                    List<Member_MyLikeInfo.DataBean> dataList = adapter.getData();
                    List<Integer> selectorList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        selectorList.add(dataList.get(i).getSelector());
                    }
                    if(selectorList.contains(0)){//未全选
                        selectAllImage.setImageResource(R.drawable.home_follow_gray);
                        selectAllState = 0;
                    }else {//全选
                        selectAllImage.setImageResource(R.drawable.home_follow_select);
                        selectAllState = 1;
                    }
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_all_selector).setOnClickListener(this);
        findViewById(R.id.text_deleate).setOnClickListener(this);
        editText = findViewById(R.id.text_bj);
        editText.setOnClickListener(this);
        bottomLayout = findViewById(R.id.ll_botton);
        selectAllImage = findViewById(R.id.img_all_selector);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.grayBackground)));
        recyclerView.setAdapter(adapter);
        // Loads page 1 as soon as the views are ready.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Turning the spinner on here makes the call from onCreate and the call after a delete
        // show it too, not only a pull.
        refreshLayout.setRefreshing(true);
        page = 1;
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_bj://编辑（取消）
                // Entering edit mode sets show to 1 on every item, so convert shows each row's
                // check image. Leaving clears it again.
                if (editMode == 0) {//编辑
                    editMode = 1;
                    for (Member_MyLikeInfo.DataBean datum : adapter.getData()) {
                        datum.setShow(1);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    editText.setText("完成");
                    editText.setTextColor(getResources().getColor(R.color.text_color_botton));
                } else {//完成
                    editMode = 0;
                    for (Member_MyLikeInfo.DataBean datum : adapter.getData()) {
                        datum.setShow(0);
                    }
                    bottomLayout.setVisibility(View.GONE);
                    editText.setText("编辑");
                    editText.setTextColor(getResources().getColor(R.color.black));
                }
                // Rebinds every row, because each item's show flag has changed.
                adapter.notifyDataSetChanged();
                break;
            case R.id.text_deleate:
                List<Member_MyLikeInfo.DataBean> dataList = adapter.getData();
                // Edit mode ends and show flags are cleared before the dialog opens. Selectors are
                // left as they are, so del_my_like still sees which items were chosen.
                editMode = 0;
                for (Member_MyLikeInfo.DataBean datum : adapter.getData()) {
                    datum.setShow(0);
                }
                // The dialog opens only when the list has items. The left button restores the
                // browsing bar and label. The right button sends the deletion.
                if (dataList.size() > 0) {
                    SimpleDialog simpleDialog = new SimpleDialog(activity);
                    simpleDialog.setTitle("确定取消已选喜欢吗？");
                    simpleDialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                        @Override
                        public void click(Dialog mDialog) {
                            bottomLayout.setVisibility(View.GONE);
                            editText.setText("编辑");
                            editText.setTextColor(getResources().getColor(R.color.black));
                            adapter.notifyDataSetChanged();
                        }
                    });
                    simpleDialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog mDialog) {
                            del_my_like();
                        }
                    });
                    simpleDialog.show();
                }
                break;
            case R.id.ll_all_selector:
                // Toggles between selecting every item and clearing every item. The icon and all
                // selectors change together, so the state matches the rows.
                switch (selectAllState) {
                    case 0://未全选
                        selectAllState = 1;//全选
                        selectAllImage.setImageResource(R.drawable.home_follow_select);
                        for (Member_MyLikeInfo.DataBean datum : adapter.getData()) {
                            datum.setSelector(1);
                        }
                        break;
                    case 1://已全选
                        selectAllState = 0;//未全选
                        selectAllImage.setImageResource(R.drawable.home_follow_gray);
                        for (Member_MyLikeInfo.DataBean datum : adapter.getData()) {
                            datum.setSelector(0);
                        }
                        break;
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void loadData() {//我的喜欢
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("token", token);
        // Snapshot of the page this request is for, compared in both callbacks.
        final int requestPage = page;
        HttpHelper.getInstance(this).getApi().getMember_my_like(map)
                .enqueue(new Callback<Member_MyLikeInfo>() {
                    @Override
                    public void onResponse(Call<Member_MyLikeInfo> call, Response<Member_MyLikeInfo> response) {
                        // Drops a reply whose page no longer matches, such as a page 3 reply
                        // arriving after a refresh has reset page to 1, so old data is not
                        // appended to the new list.
                        if (requestPage != page) return;
                        try {
                            // Stopped first so the spinner clears on every response, including
                            // one without a usable body.
                            refreshLayout.setRefreshing(false);
                            Member_MyLikeInfo resultInfo = response.body();
                            if (resultInfo == null || resultInfo.getData() == null) {
                                // With no usable data, only a later page is rolled back and marked
                                // failed. A page 1 failure just stops the spinner and keeps the
                                // current list.
                                if (page > 1) {
                                    page--;
                                    adapter.loadMoreFail();
                                }
                                return;
                            }
                            dataList = resultInfo.getData();
                            // New items take the current edit and select-all state, so rows
                            // appended while editing show the check image, and rows appended
                            // during select-all show as selected.
                            for (Member_MyLikeInfo.DataBean bean : dataList) {
                                bean.setShow(editMode);
                                if (selectAllState == 1) {
                                    bean.setSelector(1);
                                } else {
                                    bean.setSelector(0);
                                }
                            }
                            if (dataList != null) {
                                // Page 1 comes from a refresh and later pages from load-more, so
                                // the two calls use different methods.
                                if (page == 1) {
                                    adapter.setNewData(dataList);
                                } else {
                                    adapter.addData(dataList);
                                }
                                // A page of exactly 10 items is taken as a full page, so more may
                                // follow. For example, 10 items keep load-more open, while 7 items
                                // end it.
                                if (dataList.size() == 10) {
                                    adapter.loadMoreComplete();
                                } else {
                                    adapter.loadMoreEnd();
                                }
                            }
                            // Set after each usable response. The adapter shows this view whenever
                            // it has no items.
                            View view = View.inflate(LikeActivity.this, R.layout.empty_view2, null);
                            adapter.setEmptyView(view);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<Member_MyLikeInfo> call, Throwable t) {
                        if (requestPage != page) return;
                        refreshLayout.setRefreshing(false);
                        // Same rollback as a missing body: a failed later page lowers page again
                        // so the next load-more retries it.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Binds one liked item per row, using the item's show and selector flags for the check image
     * and its cate_id for the type label.
     */
    private class LikeAdapter extends BaseQuickAdapter<Member_MyLikeInfo.DataBean, BaseViewHolder> {

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_head).error(R.drawable.ic_head).dontAnimate();

        public LikeAdapter(int layoutResId, @Nullable List<Member_MyLikeInfo.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Member_MyLikeInfo.DataBean item) {
            int show = item.getShow();
            int selector = item.getSelector();
            ImageView selectorImage = helper.getView(R.id.image_switch);
            LinearLayout length_ll = helper.getView(R.id.ll_video_time);
            TextView length = helper.getView(R.id.text_video_time);
            // show 0 hides the check image. show 1 displays it gray or selected according to
            // selector.
            if (show == 0) {
                selectorImage.setVisibility(View.GONE);
            } else {
                selectorImage.setVisibility(View.VISIBLE);
                if (selector == 0) {//没有选中
                    selectorImage.setImageResource(R.drawable.home_follow_gray);
                } else {
                    selectorImage.setImageResource(R.drawable.home_follow_select);
                }
            }
            helper.setText(R.id.tv_title, item.getTitle());
            ImageView ivMain = helper.getView(R.id.iv_main);
            // thumb may hold several comma-separated URLs, and only the first is loaded:
            // "a.jpg,b.jpg" gives "a.jpg". With no comma, indexOf returns -1, substring throws,
            // and the catch falls back to the whole string.
            String thumb = item.getThumb();
            String strThumb = "";
            try {
                strThumb = thumb.substring(0, thumb.indexOf(","));
            } catch (Exception e) {
                strThumb = thumb;
            }
            // An empty thumb shows a fixed drawable instead of loading a URL.
            if (StringUtils.isEmpty(thumb)) {
                Glide.with(mContext).load(R.drawable.circle_circle_bulletin).into(ivMain);
            } else {
                Glide.with(mContext).load(strThumb).into(ivMain);
            }
            int cate_id = item.getCate_id();
            // Sets the type label for each category. Only videos show the duration bar; the other
            // two hide it, so a reused row never keeps a video length.
            switch (cate_id) {
                case 1://新闻
                    helper.setText(R.id.text_type, "快讯");
                    length_ll.setVisibility(View.GONE);
                    break;
                case 5://文章
                    helper.setText(R.id.text_type, "资讯");
                    length_ll.setVisibility(View.GONE);
                    break;
                case 7://视频
                    helper.setText(R.id.text_type, "视频");
                    length_ll.setVisibility(View.VISIBLE);
                    length.setText(item.getVideo_length());
                    break;
            }
            helper.setText(R.id.text_name, item.getSource());
        }
    }

    //取消喜欢
    public void del_my_like() {
        // Sends every item whose selector is 1 as a JSON array in like_data. Each element has the
        // keys id, cate_id and to_member_id, with the last two as strings. When nothing is
        // selected, the array is empty.
        Map<String, String> map = new HashMap<>();
        List<Member_MyLikeInfo.DataBean> dataList = adapter.getData();
        List<Map<String, Object>> listMap = new ArrayList<>();
        Map<String, Object> originMap = null;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getSelector() == 1) {
                originMap = new HashMap<>();
                originMap.put("id", dataList.get(i).getId());
                originMap.put("cate_id", String.valueOf(dataList.get(i).getCate_id()));
                originMap.put("to_member_id", String.valueOf(dataList.get(i).getMember_id()));
                listMap.add(originMap);
            }
        }
        Gson gson = new Gson();
        String like_data = gson.toJson(listMap);
        map.put("like_data", like_data);
        map.put("token", token);
        HttpHelper.getInstance(this).getApi().del_my_like(map).enqueue((Callback<ResultInfo>) (Callback) new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                Log.i("tag", msg);
                // After a successful delete, page 1 is reloaded so the removed items leave the
                // list.
                onRefresh();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("tag", msg);
            }

            @Override
            public void completed() {
                // Puts the bottom bar and edit label back into browsing state; editMode itself was
                // already reset when delete was pressed.
                bottomLayout.setVisibility(View.GONE);
                editText.setText("编辑");
                editText.setTextColor(getResources().getColor(R.color.black));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
