/*
 * Shows news results for one keyword as a paged list with load-more, fetched through getBannerNews
 * with the user's token. loadNews requests the current page. Page 1 replaces the rows, later pages
 * append, and a page of exactly 10 items leaves load-more open. Tapping a row or its title opens
 * the video screen for category 7 and the article screen otherwise. Tapping a row's close icon
 * shows a popup whose choices either drop that row or open the feedback screen.
 */
package com.alteren.blockchain.ui.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.FindNewsInfo;
import com.alteren.blockchain.bean.NewsBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketNewsFragment extends Fragment {
    private int page = 1;
    private NewsAdapter adapter;
    /**
     * Saved in onCreate and used as the context for the detail-screen intents.
     */
    private Activity activity;
    /**
     * Read from preferences once in onCreate, so a later change to the stored token is only seen
     * after the fragment is recreated.
     */
    private String token;
    private String keyword;

    public static MarketNewsFragment newInstance(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);

        MarketNewsFragment fragment = new MarketNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity, activity, token and keyword all stay null.
        if (getActivity() == null) {
            return;
        }
        activity = getActivity();
        token = UserPreferences.getToken(activity);
        keyword = getArguments().getString("keyword");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        loadNews();
    }

    private void loadNews() {
        Map<String, Object> indexMap = new HashMap<String, Object>();
        // The query carries token, keyword and the current page field, which a load-more has
        // already advanced.
        indexMap.put("token", token);
        indexMap.put("page", page);
        indexMap.put("keyword", keyword);
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getBannerNews(indexMap).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object o) {
                FindNewsInfo newsInfo = (FindNewsInfo) o;

                // A null response or null list adds no rows and ends paging on later pages, and
                // the no-data view is still passed below.
                if (newsInfo != null && newsInfo.getList() != null) {
                    if (page == 1) {
                        adapter.setNewData(newsInfo.getList());
                    } else {
                        adapter.addData(newsInfo.getList());
                        // Ten items are taken as a full page: 10 leaves load-more open, while 7 or
                        // 0 marks the end of the list.
                        if (newsInfo.getList().size() == 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else if (page > 1) {
                    adapter.loadMoreEnd();
                }
                // The empty view is set on every successful reply; a failure to inflate it is
                // ignored.
                try {
                    View notDataView1 = View.inflate(getActivity(), R.layout.layout_no_tata_k, null);
                    adapter.setEmptyView(notDataView1);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load-more lowers the page again so the next load-more retries it. A
                // failure on page 3 sets page to 2, and the retry asks for 3 again.
                if (page > 1) {
                    page -= 1;
                    adapter.loadMoreFail();
                }
                try {
                    View notDataView1 = View.inflate(getActivity(), R.layout.layout_no_tata_k, null);
                    adapter.setEmptyView(notDataView1);
                    Log.i("tag", msg);
                } catch (Exception e) {
                }
            }

            @Override
            public void completed() {

            }
        });
    }

    private void initViews(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; the first loadNews reply fills it.
        adapter = new NewsAdapter(R.layout.item_banner_news, null);

        // load more 上拉加载
        adapter.setOnLoadMoreListener(() -> {
            page += 1;
            loadNews();
        }, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the adapter index at tap time; the popup choices below reuse it
                // later.
                NewsBean item = (NewsBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.img_cancle:
                        ImageView img_cancle = (ImageView) view.findViewById(R.id.img_cancle);
                        View localView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_chat_layout, null);
                        // Focusable, with a background drawable and outside touches enabled, so a
                        // tap outside or Back closes it. The width and height given here are
                        // replaced by WRAP_CONTENT just below.
                        final PopupWindow popupWindow = new PopupWindow(localView, FrameLayout.LayoutParams.WRAP_CONTENT, 130, true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
                        popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
                        popupWindow.setContentView(localView);
                        // Measured before showing because the popup view is not laid out yet, and
                        // the offsets below need its width and height.
                        localView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        int popupHeight = localView.getMeasuredHeight();
                        int popupWidth = localView.getMeasuredWidth();
                        int[] location = new int[2];
                        img_cancle.getLocationOnScreen(location);
                        // Places the popup above the icon, with its right edge near the icon's
                        // centre, shifted by fixed pixel offsets. An icon with left 900, width 40
                        // and top 500, and a popup of 300 by 120, give x = 900 + 20 - 300 + 65 =
                        // 685 and y = 500 - 120 + 20 = 400.
                        popupWindow.showAtLocation(img_cancle, Gravity.NO_GRAVITY, location[0] + img_cancle.getWidth() / 2 - popupWidth + 65,
                                location[1] - popupHeight + 20);
                        TextView text_not_like = localView.findViewById(R.id.text_not_like);
                        TextView text_feedback = localView.findViewById(R.id.text_feedback);
                        TextView text_cut_back = localView.findViewById(R.id.text_cut_back);
                        text_not_like.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                                // Removes the row at the position captured when the popup opened.
                                MarketNewsFragment.this.adapter.remove(position);
                                MarketNewsFragment.this.adapter.notifyDataSetChanged();
                                StringUtils.isEmpty(token);
                            }
                        });
                        text_feedback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                            }
                        });
                        text_cut_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                                MarketNewsFragment.this.adapter.remove(position);
                                MarketNewsFragment.this.adapter.notifyDataSetChanged();
                                StringUtils.isEmpty(token);
                            }
                        });
                        break;
                    case R.id.tv_title:
                        // Category 7 rows open the video screen. The break inside this branch
                        // keeps the article intent below from also starting.
                        if (item.getCate_id() == 7) {
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                            break;
                        }
                        Intent intent = new Intent(activity, ArticleDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                        break;
                }
            }
        }); //条目有多个触发事件的时候使用
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsBean item = (NewsBean) adapter.getData().get(position);
                if (item.getCate_id() == 7) {
                    Intent intent = new Intent(activity, VideoDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(activity, ArticleDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private class NewsAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {
        private com.bumptech.glide.request.RequestOptions imageOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading_img).error(R.drawable.loading_img).dontAnimate();

        public NewsAdapter(int layoutResId, @Nullable List<NewsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsBean item) {
            TextView text_num = helper.getView(R.id.text_num);
            int comment_num = item.getComment_num();
            // The comment count is shown only when it is above zero; otherwise the view is removed
            // from the layout.
            if (comment_num > 0) {
                text_num.setVisibility(View.VISIBLE);
                text_num.setText(comment_num + "评论");
            } else {
                text_num.setVisibility(View.GONE);
            }
            View viewById = helper.getView(R.id.line_bottom);
            // Hides the divider under the last row. It compares against the fragment's adapter
            // field, which holds this adapter.
            if (helper.getAdapterPosition() == adapter.getData().size() - 1) {
                viewById.setVisibility(View.GONE);
            } else {
                viewById.setVisibility(View.VISIBLE);
            }
            CircleImageView iv_from = helper.getView(R.id.iv_from);
            ImageView img_cancle = helper.getView(R.id.img_cancle);
            // The close icon and its label are hidden on every row.
            img_cancle.setVisibility(View.GONE);
            helper.getView(R.id.img_cancle_label).setVisibility(View.GONE);
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_from, item.getSource())
                    .setText(R.id.tv_time, item.getFormat_time());
            Glide.with(mContext).load(item.getSource_logo()).apply(imageOptions).into(iv_from);

            CardView cardView = helper.getView(R.id.cardView);
            ImageView thumb = helper.getView(R.id.iv_main);
            // Only the first thumbnail is loaded, and an empty list hides both the image and its
            // card.
            if (item.getThumb().size() == 0) {
                thumb.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
            } else {
                thumb.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.getThumb().get(0)).into(thumb);
            }
        }
    }
}
