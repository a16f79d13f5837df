/*
 * Shows a paged list of the likes a member has received and opens the liked item when a row is
 * tapped. onCreate wires up the adapter, pull-to-refresh and load-more, then calls onRefresh to
 * fetch page 1. The page field is shared across these paths: onRefresh sets it to 1, load-more
 * raises it by one, and a failed load-more lowers it again. loadPraises sends the page with the
 * member id and token, then either replaces or extends the adapter's data. PraiseAdapter turns
 * each entry's scene into an action phrase and picks the row image.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.MyLaudBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.view.DividerItemDecoration;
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

/**
 * 我的获赞
 */
public class MyPraiseActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener {

    private PraiseAdapter praiseAdapter;
    private SwipeRefreshLayout refreshLayout;
    private String token;
    private TextView titleView;

    /**
     * Next page to request, starting at 1. onRefresh resets it, and the load-more listener
     * increments it before each request.
     */
    private int page = 1;
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * Member whose likes are listed, read from the to_member_id extra, or 0 when the extra is
     * absent. It is sent unchanged with every page request.
     */
    private int toMemberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_praise);
        activity = this;
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        token = UserPreferences.getToken(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        toMemberId = getIntent().getIntExtra("to_member_id", 0);
        titleView.setText("我的获赞");
        praiseAdapter = new PraiseAdapter(R.layout.item_my_praise, null);
        // Picks the detail screen from the entry's cate_id. Any cate_id other than 1, 5, 14 or 7
        // builds the intent but starts nothing, so the tap has no effect.
        praiseAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            Intent intent = new Intent();
            MyLaudBean.DataBean dataBean = (MyLaudBean.DataBean) adapter.getData().get(position);
            switch (dataBean.getCate_id()) {
                case 1:
                    intent.setClass(activity, NewsDetailActivity.class);
                    intent.putExtra("id", dataBean.getId());
                    startActivity(intent);
                    break;
                case 5:
                    intent.setClass(activity, ArticleDetailActivity.class);
                    intent.putExtra("name", "");
                    intent.putExtra("head", "");
                    intent.putExtra("title", dataBean.getTitle());
                    intent.putExtra("id", dataBean.getId());
                    intent.putExtra("thumb", dataBean.getThumb());
                    intent.putExtra("source_url", dataBean.getSource_url());
                    startActivity(intent);
                    break;
                case 14:
                    intent.setClass(activity, CircleDetailActivity.class);
                    // Only this branch converts the id to a String before putting it in the
                    // intent.
                    intent.putExtra("id", String.valueOf(dataBean.getId()));
                    startActivity(intent);
                    break;
                case 7:
                    intent.setClass(activity, VideoDetailActivity.class);
                    intent.putExtra("url", dataBean.getVideo_url()).putExtra("id", dataBean.getId());
                    startActivity(intent);
                    break;
            }
        });
        // Load-more raises page before the request. If that request fails, the callback moves page
        // back so the same page is asked for again.
        praiseAdapter.setOnLoadMoreListener(() -> {
            page++;
            loadPraises(page, toMemberId,token);
        }, (RecyclerView) findViewById(R.id.recyclerView));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Draws a divider 1dp thick, converted to pixels, in the gray background colour.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.grayBackground)));
        recyclerView.setAdapter(praiseAdapter);
        // Starts the first load; the list stays empty until page 1 arrives.
        onRefresh();
    }

    /**
     * The page parameter shadows the field, so the callback below reads the page this request was
     * sent for, not whatever the field holds when the reply arrives. The field itself is written
     * back through MyPraiseActivity.this.page.
     */
    private void loadPraises(int page, int toMemberId, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("to_member_id", toMemberId);
        params.put("token", token);
        HttpHelper.getInstance(activity).getApi().get_land(params).enqueue(new Callback<MyLaudBean>() {
            @Override
            public void onResponse(Call<MyLaudBean> call, Response<MyLaudBean> response) {
                // The spinner is stopped first so it ends even if reading the body throws. Any
                // exception, such as a null body, leaves the list unchanged and fails a load-more.
                try {
                    refreshLayout.setRefreshing(false);
                    List<MyLaudBean.DataBean> list = response.body().getData();
                    if (list != null) {
                        // Page 1 replaces the adapter data, so a refresh drops all earlier pages;
                        // later pages are appended.
                        if (page == 1) {
                            praiseAdapter.setNewData(list);
                        } else {
                            praiseAdapter.addData(list);
                        }
                        // A full page of 10 entries keeps load-more active, and anything fewer
                        // ends it. For example, a page of 7 entries calls loadMoreEnd, and no
                        // further page is requested.
                        if (list.size() == 10) {
                            praiseAdapter.loadMoreComplete();
                        } else {
                            praiseAdapter.loadMoreEnd();
                        }
                    }

                    // The empty view is set after every parsed reply, so a list with no rows shows
                    // it instead.
                    View emptyView = View.inflate(activity, R.layout.empty_view2, null);
                    praiseAdapter.setEmptyView(emptyView);
                } catch (Exception e) {
                    // Only a failed load-more rolls the field back. For example, if page 3 fails
                    // the field becomes 2, so the next load-more asks for 3 again. A failed page 1
                    // leaves it at 1.
                    if (page > 1) {
                        MyPraiseActivity.this.page = page - 1;
                        praiseAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<MyLaudBean> call, Throwable t) {
                // A network failure follows the same rule as a parse error above: stop the spinner
                // and undo only a load-more increment.
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    MyPraiseActivity.this.page = page - 1;
                    praiseAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadPraises(page, toMemberId,token);
    }

    /**
     * Binds one like entry: the time, the liker's nickname and avatar, and an image and phrase
     * that depend on the scene.
     */
    private class PraiseAdapter extends BaseQuickAdapter<MyLaudBean.DataBean, BaseViewHolder> {
        /**
         * Both the placeholder and the error image show the loading drawable, with no crossfade.
         * These options are used only for the thumb in the default scene.
         */
        RequestOptions options = new RequestOptions().placeholder(R.drawable.loading_img).error(R.drawable.loading_img).dontAnimate();

        public PraiseAdapter(int layoutResId, @Nullable List<MyLaudBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyLaudBean.DataBean item) {
            ImageView mainImage = (ImageView) helper.getView(R.id.iv_main);
            ImageView headImage = (ImageView) helper.getView(R.id.iv_head);

            TextView name = (TextView) helper.getView(R.id.tv_title);

            String nickname = item.getLaud_nickname();
            helper.setText(R.id.text_time, item.getFormat_time());
            String actionText = "";
            // Scenes 1 and 6 load a fixed drawable. Scenes 4 and 5 set only the text and clear
            // mainImage. Any other scene shows the thumb with no action text.
            switch (item.getScene()) {
                case 1:
                    Glide.with(recyclerView).load(R.drawable.circle_circle_dt).into(mainImage);
                    actionText = "赞了你的动态";
                    break;
                case 4:
                    Glide.with(recyclerView).clear(mainImage);
                    actionText = "赞了你的视频";
                    break;
                case 5:
                    Glide.with(recyclerView).clear(mainImage);
                    actionText = "喜欢了你的资讯";
                    break;
                case 6:
                    Glide.with(recyclerView).load(R.drawable.circle_circle_bulletin).into(mainImage);
                    actionText = "赞了你的快讯";
                    break;
                default:
                    Glide.with(recyclerView).load(item.getThumb()).apply(options).into(mainImage);
                    break;
            }
            // The nickname is HTML-escaped before being wrapped in markup, so its characters show
            // literally, and a null nickname becomes the text null through String.valueOf. The
            // action phrase follows after two spaces, in gray.
            name.setText(Html.fromHtml(Html.escapeHtml(String.valueOf(nickname)) + "  <font color= \"#B8B8B8\">" + actionText + "</font>"));

            String avatar = item.getLaud_avatar();
            // The avatar is loaded with the shared circular head options.
            Glide.with(recyclerView).load(avatar).apply(ImageOptions.circleHeadRequestOptions()).into(headImage);
        }
    }
}
