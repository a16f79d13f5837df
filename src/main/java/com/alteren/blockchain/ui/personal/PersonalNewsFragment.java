/*
 * Lists one member's news posts inside PersonalDataActivity, paged by the server, with
 * pull-to-refresh, load-more and per-item good or bad rating. The center_type and uid arguments
 * given to newInstance are read in onCreate and sent with the token on every page request.
 * onRefresh resets to page 1 and replaces the list, load-more increments the page before
 * requesting, and a failed load-more steps it back. A rating marks the tapped item at once and
 * sends it with rateNews; a failure restores the old mark and opens login, and a success copies
 * the server's counts onto the item.
 */
package com.alteren.blockchain.ui.personal;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.bean.FlashNewsBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.news.ShareNewsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The host must be PersonalDataActivity, since onCreate casts to it.
     */
    private PersonalDataActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private FlashNewsAdapter newsAdapter;

    private String token;
    /**
     * One-based number of the last page requested; load-more raises it before the request.
     */
    private int page = 1;
    /**
     * Good and bad counts from the latest rating response, also copied onto the rated item.
     */
    private int goodNum;
    private int badNum;

    private int centerType;
    private int uid;
    /**
     * The item whose child view was tapped last; rateNews reads it to capture the item and its
     * previous status.
     */
    private FlashNewsBean currentNews;

    /**
     * Both values go into the arguments bundle so they survive recreation; onCreate reads them
     * back.
     */
    public static PersonalNewsFragment newInstance(int centerType, int uid) {
        Bundle args = new Bundle();
        args.putInt("center_type", centerType);
        args.putInt("uid", uid);
        PersonalNewsFragment fragment = new PersonalNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PersonalDataActivity) getActivity();
        // getArguments() is null unless the fragment was built through newInstance, which would
        // throw here.
        centerType = getArguments().getInt("center_type");
        uid = getArguments().getInt("uid");
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sample_recyclerfresh, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        listView = view.findViewById(R.id.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts empty; the first page arrives from the onRefresh call at the end of
        // initViews.
        newsAdapter = new FlashNewsAdapter(R.layout.item_fast_news, null);
        // The page is raised before requesting so onFail can compare it with the failed request's
        // page.
        newsAdapter.setOnLoadMoreListener(() -> {
            page = page + 1;
            loadNews(centerType, uid, page, token);
        }, listView);
        newsAdapter.setOnItemClickListener((adapter, view1, position) -> {
            List<FlashNewsBean> data = adapter.getData();
            String id = data.get(position).getId();
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });
        newsAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            List<FlashNewsBean> data = adapter.getData();
            currentNews = data.get(position);
            String id = currentNews.getId();
            int memberId = currentNews.getMember_id();
            // findViewById returns the view itself when its id matches, so for a tv_content tap
            // this is the tapped text view.
            TextView textContent = childView.findViewById(R.id.tv_content);
            switch (childView.getId()) {
                case R.id.ll_good:
                    // rateNews reads the old status before the next line changes it, so a failed
                    // request restores the pre-tap mark. Good sends ass_type 1 and marks status 1.
                    rateNews(id, 1, token, memberId);
                    currentNews.setAssertion_status(1);
                    break;
                case R.id.ll_bad:
                    // Bad sends ass_type 2 and marks status -1.
                    rateNews(id, 2, token, memberId);
                    currentNews.setAssertion_status(-1);
                    break;
                case R.id.ll_comment:
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    break;
                case R.id.ll_share:
                    Intent intentShare = new Intent(activity, ShareNewsActivity.class);
                    intentShare.putExtra("id", id);
                    intentShare.putExtra("to_member_id", memberId);
                    startActivity(intentShare);
                    break;
                case R.id.tv_content:
                    // Switches between 4 and 100 lines; convert resets rows to 4 whenever they are
                    // rebound.
                    if (textContent.getMaxLines() == 4) {
                        textContent.setMaxLines(100);
                    } else {
                        textContent.setMaxLines(4);
                    }
                    break;
            }
        });
        listView.setAdapter(newsAdapter);

        // Starts the first load on page 1 once the adapter is attached.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page, and bindNews replaces the list for
        // page 1.
        page = 1;
        loadNews(centerType, uid, page, token);
    }

    private void loadNews(int centerType, int uid, int page, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("center_type", centerType);
        map.put("to_member_id", uid);
        map.put("page", page);
        map.put("token", token);
        // No request is sent once the fragment is detached from its activity.
        if (getActivity() == null) return;
        HttpHelper.getInstance(getActivity())
                .getApi()
                .getPersonNews(map)
                .enqueue(new BaseResultCallback<DataBean>() {
                    @Override
                    public void onSucc(DataBean result) {
                        bindNews(result);
                    }
                    @Override
                    public void onFail(int state, String msg) {
                        // Only a failed load-more is rolled back, and only when no newer request
                        // has moved the page. For example, page 3 fails while the field is still
                        // 3, so it drops to 2 and the adapter shows a load-more failure; a failed
                        // page 1 only stops the spinner.
                        if (page > 1 && PersonalNewsFragment.this.page == page) {
                            PersonalNewsFragment.this.page = page - 1;
                            newsAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void completed() {
                        // Stops the pull-to-refresh spinner after either outcome.
                        refreshLayout.setRefreshing(false);
                    }

                    public void bindNews(DataBean newsDataBean) {
                        if (newsDataBean.getList() != null) {
                            // page here is the request's own parameter, not the field, so a page-1
                            // response replaces the data and later pages append.
                            if (page == 1) {
                                newsAdapter.setNewData(newsDataBean.getList());
                            } else {
                                newsAdapter.addData(newsDataBean.getList());
                            }
                            // A full page holds 10 items; fewer ends load-more, e.g. a page of 7
                            // items calls loadMoreEnd.
                            if (newsDataBean.getList().size() == 10) {
                                newsAdapter.loadMoreComplete();
                            } else {
                                newsAdapter.loadMoreEnd();
                            }
                        }
                        // Set after each success so an empty result shows the empty layout.
                        newsAdapter.setEmptyView(R.layout.empty_view2, listView);
                    }
                });
    }

    private class FlashNewsAdapter extends BaseQuickAdapter<FlashNewsBean, BaseViewHolder> {

        /**
         * Shared by every row: home_loading_img is shown while loading and on error.
         */
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.home_loading_img)
                .error(R.drawable.home_loading_img);

        public FlashNewsAdapter(int layoutResId, @Nullable List<FlashNewsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlashNewsBean item) {
            // Only the first image is shown; an empty list hides the image view.
            List<String> images = item.getImages();
            ImageView imgContent = helper.getView(R.id.img_content);
            helper.setText(R.id.text_name, item.getSource());
            if (images.size() > 0) {
                imgContent.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(images.get(0))
                        .apply(requestOptions)
                        .into(imgContent);
            } else {
                imgContent.setVisibility(View.GONE);
            }
            String formateTime = DateUtils.formatTimeOfDay(item.getCreated());
            // The divider view is invisible on the first row and visible on all later ones.
            View view = helper.getView(R.id.view);
            TextView txtContent = helper.getView(R.id.tv_content);
            txtContent.setMaxLines(4);
            if (helper.getAdapterPosition() == 0) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            TextView txtTitle = helper.getView(R.id.tv_title);

            // A comment count of 0 shows only the label; e.g. 5 shows the label followed by " 5".
            String commentNum = item.getComment_num() == 0
                    ? "评论"
                    : ("评论 " + item.getComment_num());
            helper
                    .setText(R.id.tv_time, formateTime)
                    .setText(R.id.tv_good, "利好 " + item.getGood_num())
                    .setText(R.id.tv_bad, "利空 " + item.getBad_num())
                    .setText(R.id.tv_comment, commentNum)
                    .addOnClickListener(R.id.ll_share)
                    .addOnClickListener(R.id.ll_good)
                    .addOnClickListener(R.id.ll_bad)
                    .addOnClickListener(R.id.ll_comment)
                    .addOnClickListener(R.id.tv_content)
                    .setText(R.id.tv_content, item.getContent());
            // Items with is_important equal to 1 get red content and title; all others use the
            // normal text colours.
            if (item.getIs_important() == 1) {
                helper.setTextColor(R.id.tv_content, getResources().getColor(R.color.red))
                        .setTextColor(R.id.tv_title, getResources().getColor(R.color.red));
            } else {
                helper.setTextColor(R.id.tv_content, getResources().getColor(R.color.textcolor2))
                        .setTextColor(R.id.tv_title, getResources().getColor(R.color.textcolor1));
            }
            // The title is wrapped in brackets by appending to the bracket already set.
            txtTitle.setText("【");
            txtTitle.append(item.getTitle());
            txtTitle.append("】");
            // Status 1 highlights the good icon and count, -1 the bad ones, and any other value
            // leaves both plain.
            if (item.getAssertion_status() == 1) {/*利好*/
                helper
                        .setImageResource(R.id.iv_good, R.drawable.ic_gooded)
                        .setTextColor(R.id.tv_good, getResources().getColor(R.color.goodcolor))
                        .setImageResource(R.id.iv_bad, R.drawable.ic_bad)
                        .setTextColor(R.id.tv_bad, getResources().getColor(R.color.textcolor4));
            } else if (item.getAssertion_status() == -1) {/*利空*/
                helper
                        .setImageResource(R.id.iv_good, R.drawable.ic_good)
                        .setTextColor(R.id.tv_good, getResources().getColor(R.color.textcolor4))
                        .setImageResource(R.id.iv_bad, R.drawable.ic_baded)
                        .setTextColor(R.id.tv_bad, getResources().getColor(R.color.badcolor));
            } else {
                helper
                        .setImageResource(R.id.iv_good, R.drawable.ic_good)
                        .setTextColor(R.id.tv_good, getResources().getColor(R.color.textcolor4))
                        .setImageResource(R.id.iv_bad, R.drawable.ic_bad)
                        .setTextColor(R.id.tv_bad, getResources().getColor(R.color.textcolor4));
            }
        }
    }

    /**
     * assType is 1 for good and 2 for bad, as sent by the child-click handler.
     */
    private void rateNews(String id, int assType, String token, int memberId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("ass_type", assType);
        map.put("token", token);
        map.put("to_member_id", memberId);
        if (getActivity() == null) return;
        // The item and its status are captured now, before the response, because currentNews
        // changes with the next tap.
        final FlashNewsBean news = currentNews;
        final int oldStatus = news.getAssertion_status();
        HttpHelper.getInstance(getActivity())
                .getApi()
                .setGoodOrBad(map)
                .enqueue(new BaseResultCallback<FlashNewsBean>() {
                    @Override
                    public void onSucc(FlashNewsBean result) {
                        bindRating(result);
                    }

                    @Override
                    public void onFail(int state, String msg) {
                        // Any failure is treated as an expired login: the old mark is restored,
                        // the list redrawn, and LoginActivity opened with exit=1 and a toast.
                        news.setAssertion_status(oldStatus);
                        newsAdapter.notifyDataSetChanged();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("exit", 1);
                        startActivity(intent);
                        ToastUtils.showCustomToast(activity, "登陆过期");
                    }

                    @Override
                    public void completed() {

                    }

                    // The server's good and bad counts replace those on the rated item.
                    public void bindRating(FlashNewsBean bean) {
                        newsAdapter.notifyDataSetChanged();
                        goodNum = bean.getGood_num();
                        badNum = bean.getBad_num();
                        news.setGood_num(goodNum);
                        news.setBad_num(badNum);
                    }
                });
    }


}
