/*
 * Lists hot flash news in pages, with pull-to-refresh, load-more, voting on each item, and links
 * to detail and share screens. page holds the page last requested: onRefresh resets it to 1,
 * load-more increments it, and a failed later page steps it back. A vote changes the tapped item's
 * assertion status at once and sends the request. Success copies the returned good and bad counts
 * onto that same item; failure restores the previous status. FlashNewsAdapter draws each row from
 * these item fields.
 */
package com.alteren.blockchain.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.FlashNewsBean;
import com.alteren.blockchain.bean.UserViewInfo;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.view.PhotoPreviewActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotNewsActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    private FlashNewsAdapter newsAdapter;

    /**
     * Item whose child view was tapped last. voteNews reads it, so it must be set before voteNews
     * is called.
     */
    private FlashNewsBean selectedNews;

    /**
     * Counts from the latest successful vote response; the adapter shows the copies stored on the
     * item.
     */
    private int goodNum;
    private int badNum;

    private int page = 1;

    /**
     * Read once in onCreate and sent with every list and vote request.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_news);

        token = UserPreferences.getToken(this);

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        swipeRefresh = findViewById(R.id.refreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        newsAdapter = new FlashNewsAdapter(R.layout.item_fast_news, null);
        // Asks for the next page. onFail steps page back, so a retry asks for the same page again;
        // for example, a failure on page 3 leaves page at 2 and the retry requests 3.
        newsAdapter.setOnLoadMoreListener(() -> {
            page++;
            loadHotList(page, token);
        }, recyclerView);
        newsAdapter.setOnItemClickListener((adapter, view, position) -> {
            FlashNewsBean item = (FlashNewsBean) adapter.getData().get(position);
            Intent intent = new Intent(HotNewsActivity.this, NewsDetailActivity.class);
            intent.putExtra("id", item.getId());
            startActivity(intent);
        });

        // item 子view点击事件
        newsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            selectedNews = (FlashNewsBean) adapter.getData().get(position);
            String id = selectedNews.getId();
            int to_member_id = selectedNews.getMember_id();
            // Looked up inside the clicked child view. For the tv_content case the clicked view is
            // tv_content itself, which findViewById returns when the id matches.
            TextView tv_content = view.findViewById(R.id.tv_content);
            switch (view.getId()) {
                case R.id.ll_good:
                    // voteNews runs before the status changes, so it captures the old status for
                    // rollback. Swapping these lines would make a failure restore the new status.
                    voteNews(id, 1, token, to_member_id); // 1代表利好
                    selectedNews.setAssertion_status(1);
                    break;
                case R.id.ll_bad:
                    voteNews(id, 2, token, to_member_id); // 2代表利空
                    // A bad vote is sent as type 2 but stored as status -1, the value convert
                    // checks.
                    selectedNews.setAssertion_status(-1);
                    break;
                case R.id.ll_comment:
                    Intent intent = new Intent(HotNewsActivity.this, NewsDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    break;
                case R.id.ll_share:
                    Intent shareIntent = new Intent(HotNewsActivity.this, ShareNewsActivity.class);
                    shareIntent.putExtra("id", id);
                    shareIntent.putExtra("to_member_id", to_member_id);
                    startActivity(shareIntent);
                    break;
                case R.id.tv_content:
                    // Toggles between 4 and 100 lines. convert resets the row to 4 on every bind,
                    // so the expansion is lost when the row is rebound or recycled.
                    if (tv_content.getMaxLines() == 4) {
                        tv_content.setMaxLines(100);
                    } else {
                        tv_content.setMaxLines(4);
                    }
                    break;
            }
        });
        recyclerView.setAdapter(newsAdapter);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadHotList(page, token);
    }

    /**
     * Requests one page. pageNum is captured so the callback knows whether to replace or append,
     * and which page to roll back to.
     */
    private void loadHotList(final int pageNum, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", pageNum);
        map.put("token", token);
        HttpHelper.getInstance(HotNewsActivity.this).getApi()
                .getHotList(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object obj) {
                List<FlashNewsBean> beans = (List<FlashNewsBean>) obj;
                showNews(beans);
            }

            @Override
            public void onFail(int code, String msg) {
                // Only later pages roll back. A failed page 1 leaves the current list in place.
                if (pageNum > 1) {
                    page = pageNum - 1;
                    newsAdapter.loadMoreFail();
                }
            }

            private void showNews(List<FlashNewsBean> beans) {
                // Page 1 and later pages go through different methods.
                if (pageNum == 1) {
                    newsAdapter.setNewData(beans);
                } else {
                    newsAdapter.addData(beans);
                }
                // Exactly 10 items keeps load-more open. Any other size, for example 6, ends it.
                if (beans.size() == 10) {
                    newsAdapter.loadMoreComplete();
                } else {
                    newsAdapter.loadMoreEnd();
                }
            }

            @Override
            public void completed() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Copies selectedNews into votedNews at call time, so the callback updates the voted item even
     * if another item is tapped before the response. oldStatus is read before the caller changes
     * the status.
     */
    private void voteNews(String id, int assertionType, String token, int to_member_id) {
        final FlashNewsBean votedNews = selectedNews;
        final int oldStatus = votedNews.getAssertion_status();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("ass_type", assertionType);
        map.put("token", token);
        map.put("to_member_id", to_member_id);
        HttpHelper.getInstance(HotNewsActivity.this).getApi()
                .setGoodOrBad(map).enqueue(new BaseResultCallback() {

            @Override
            public void onSucc(Object obj) {
                FlashNewsBean bean = (FlashNewsBean) obj;
                handleVote(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                // Only the status is restored, because the counts were never changed locally.
                votedNews.setAssertion_status(oldStatus);
            }

            @Override
            public void completed() {

            }

            private void handleVote(FlashNewsBean bean) {
                // The only redraw after a vote. The new status icons and counts show once the
                // server answers.
                newsAdapter.notifyDataSetChanged();
                goodNum = bean.getGood_num();
                badNum = bean.getBad_num();
                votedNews.setGood_num(goodNum);
                votedNews.setBad_num(badNum);
            }
        });
    }

    private class FlashNewsAdapter extends BaseQuickAdapter<FlashNewsBean, BaseViewHolder> {
        /**
         * Placeholder shown while loading and on error, shared by every row's image.
         */
        com.bumptech.glide.request.RequestOptions imageOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.home_loading_img)
                .error(R.drawable.home_loading_img);

        public FlashNewsAdapter(int layoutResId, @Nullable List<FlashNewsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlashNewsBean item) {

            List<String> images = item.getImages();
            ImageView imageView = helper.getView(R.id.img_content);
            helper.addOnClickListener(R.id.img_content);
            // images must not be null. An empty list hides the image; otherwise only the first
            // image is shown.
            if (images.size() > 0) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(images.get(0))
                        .apply(imageOptions)
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Opens a one-image preview of images.get(0). The thumbnail's on-screen bounds are
            // passed to the preview through UserViewInfo.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<UserViewInfo> infoList = new ArrayList<>();
                    UserViewInfo userViewInfo = new UserViewInfo(images.get(0));
                    infoList.add(userViewInfo);
                    Rect bounds = new Rect();
                    imageView.getGlobalVisibleRect(bounds);
                    infoList.get(0).setBounds(bounds);
                    com.previewlibrary.GPreviewBuilder.from((Activity) mContext)
                            .to(PhotoPreviewActivity.class)
                            .setData(infoList)
                            .setDrag(false, 0.2f)
                            .setCurrentIndex(0)
                            .setType(com.previewlibrary.GPreviewBuilder.IndicatorType.Dot)
                            .start();
                }
            });

            helper.setText(R.id.text_name, item.getNickname());
            String time = DateUtils.formatTimeOfDay(item.getCreated());
            View view = helper.getView(R.id.view);
            TextView tv_content = helper.getView(R.id.tv_content);
            // Reset on every bind because rows are recycled. The activity's expand toggle treats
            // exactly 4 as the collapsed value.
            tv_content.setMaxLines(4);
            // The separator above the first row is INVISIBLE, so it keeps its space; every other
            // row shows it.
            if (helper.getAdapterPosition() == 0) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            TextView tv_title = helper.getView(R.id.tv_title);
            helper.setText(R.id.tv_time, time)
                    .setText(R.id.tv_good, "利好 " + item.getGood_num()) // 利好
                    .setText(R.id.tv_bad, "利空 " + item.getBad_num()) //利空
                    .setText(R.id.tv_comment, "评论 " + item.getComment_num()) // 评论
                    .addOnClickListener(R.id.ll_share) // 分享
                    .addOnClickListener(R.id.ll_good) // 点赞
                    .addOnClickListener(R.id.ll_bad) // 点差
                    .addOnClickListener(R.id.ll_comment)
                    .addOnClickListener(R.id.tv_content) // 设置内容监听
                    .setText(R.id.tv_content, item.getContent())
                    .setTextColor(R.id.tv_content, getResources().getColor(R.color.textcolor2))
                    .setTextColor(R.id.tv_title, getResources().getColor(R.color.textcolor1));
            // Wraps the title in 【 】 by appending; for example, a title "abc" shows as 【abc】.
            tv_title.setText("【");
            tv_title.append(item.getTitle());
            tv_title.append("】");
            // Status 1 highlights good and -1 highlights bad. Any other value, such as 0, shows
            // both sides neutral.
            if (item.getAssertion_status() == 1) {
                helper.setImageResource(R.id.iv_good, R.drawable.ic_gooded)
                        .setTextColor(R.id.tv_good, getResources().getColor(R.color.goodcolor))
                        .setImageResource(R.id.iv_bad, R.drawable.ic_bad)
                        .setTextColor(R.id.tv_bad, getResources().getColor(R.color.textcolor4));
            } else if (item.getAssertion_status() == -1) {
                helper.setImageResource(R.id.iv_good, R.drawable.ic_good)
                        .setTextColor(R.id.tv_good, getResources().getColor(R.color.textcolor4))
                        .setImageResource(R.id.iv_bad, R.drawable.ic_baded)
                        .setTextColor(R.id.tv_bad, getResources().getColor(R.color.badcolor));
            } else {
                helper.setImageResource(R.id.iv_good, R.drawable.ic_good)
                        .setTextColor(R.id.tv_good, getResources().getColor(R.color.textcolor4))
                        .setImageResource(R.id.iv_bad, R.drawable.ic_bad)
                        .setTextColor(R.id.tv_bad, getResources().getColor(R.color.textcolor4));
            }
        }
    }
}
