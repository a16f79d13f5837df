/*
 * Shows a paged, searchable list of short news items with a header that cycles through hot-news
 * titles, and lets the user expand text, open details, share, and vote good or bad on each item.
 * initViews builds the list and header, then calls onRefresh, which resets page to 1 and starts
 * two requests: loadFlashNews for the list and loadHotNews for the header titles. Paging, voting
 * and the header ticker share the page, keyword, currentBean and hotNews fields, and every network
 * result comes back through an enqueued callback that updates the adapter. When a keyword search
 * leaves the list empty, loadUnfilteredNews refills it with the same page fetched without the
 * keyword.
 */
package com.alteren.blockchain.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Del_news_flash_Bean;
import com.alteren.blockchain.bean.FlashNewsBean;
import com.alteren.blockchain.bean.UserViewInfo;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.view.LoadMoreView;
import com.alteren.blockchain.view.PhotoPreviewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.previewlibrary.GPreviewBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 快讯 新闻列表Fragment
 */

public class TopNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private FlashNewsAdapter newsAdapter;
    private int page = 1;
    private String token;
    private FlashNewsBean currentBean;
    private int badNum, goodNum;
    private String keyword = "";
    private TextSwitcher titleSwitcher;
    private boolean hotLoopStarted = false;
    /**
     * Being static, these two counters are shared by every instance of this fragment. tickCount
     * counts ticks since the last hot-list load, and hotIndex is that count modulo the list size.
     */
    private static int hotIndex, tickCount;
    private List<FlashNewsBean> hotNews = new ArrayList<>();
    /**
     * Each message shows the next hot title. With 5 hot items, tick 7 shows item 7 % 5 = 2. The
     * early return on an empty list keeps the modulo from dividing by zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (hotNews.isEmpty()) {
                return;
            }
            hotIndex = tickCount % hotNews.size();
            titleSwitcher.setText(hotNews.get(hotIndex).getTitle());
            tickCount++;
        }
    };

    /**
     * The argument Bundle is empty; the search term arrives later through setKeyword.
     */
    public static TopNewsFragment newInstance() {
        Bundle bundle = new Bundle();
        TopNewsFragment fragment = new TopNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment is not attached yet, activity and token stay null.
        if (getActivity() == null) {
            return;
        }
        activity = getActivity();
        // onRefresh reads the token again, so a login made while this fragment lives is picked up
        // on the next refresh.
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_recyclerfresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Runs once the view is inflated and ends with onRefresh, so the first load starts as soon as
     * the list exists.
     */
    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0,
                DensityUtils.dp2px(0),
                getResources().getColor(R.color.grayBackground)));
        recyclerView.setHasFixedSize(true);
        // The adapter starts with no data; the first page fills it through setNewData in
        // loadFlashNews.
        newsAdapter = new FlashNewsAdapter(R.layout.item_fast_news, null);
        newsAdapter.setLoadMoreView(new LoadMoreView());

        // page is raised before the request. If the request fails, onFail in loadFlashNews lowers
        // it again, so a retry asks for the same page.
        newsAdapter.setOnLoadMoreListener(() -> {
            page = page + 1;
            loadFlashNews(page, token);
        }, recyclerView);

        newsAdapter.setOnItemClickListener((adapter1, view1, position) -> {
            FlashNewsBean bean = (FlashNewsBean) adapter1.getData().get(position);
            String id = bean.getId();
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        });

        newsAdapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            // The tapped item is kept in a field. Each vote request captures that item when it is
            // sent, so its server counts land on the same item even after another tap.
            currentBean = ((FlashNewsBean) adapter1.getData().get(position));
            String id = currentBean.getId();
            int assertion_status = currentBean.getAssertion_status();
            int memberId = currentBean.getMember_id();
            TextView content = (TextView) view1.findViewById(R.id.tv_content);
            Intent intent = null;
            switch (view1.getId()) {
                case R.id.tv_content:
                    // Tapping the content switches between the 4-line form and a 100-line limit.
                    // convert sets 4 again whenever the row is rebound, so the expanded form lasts
                    // only until the row is redrawn.
                    if (content.getMaxLines() == 4) {
                        content.setMaxLines(100);
                    } else {
                        content.setMaxLines(4);
                    }

                    break;
                case R.id.text_xq:
                case R.id.ll_comment:
                    intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    break;
                case R.id.ll_share:
                    intent = new Intent(activity, ShareNewsActivity.class);
                    intent.putExtra("id", id);
                    // The member id is passed as an int extra, unlike cancelAssertion, which sends
                    // it to the server as a string.
                    intent.putExtra("to_member_id",memberId);
                    startActivity(intent);
                    break;
                // assertion_status 1 means this user already voted good. Tapping again goes to
                // cancelAssertion, while any other status casts a new good vote. The local status
                // changes at once, before the server answers. ass_type is 1 for good and 2 for
                // bad, but the status uses 1 and -1.
                case R.id.ll_good:
                    if (assertion_status == 1) {
                        cancelAssertion(id, 1,memberId);
                        currentBean.setAssertion_status(0);
                    } else {
                        postGoodOrBad(id, 1, token,memberId);
                        currentBean.setAssertion_status(1);
                    }
                    break;
                // This mirrors the good case. A status of -1 means already voted bad, and it is
                // cleared back to 0 through cancelAssertion with type 2.
                case R.id.ll_bad:
                    if (assertion_status == -1) {
                        cancelAssertion(id, 2,memberId);
                        currentBean.setAssertion_status(0);
                    } else {
                        postGoodOrBad(id, 2, token,memberId);
                        currentBean.setAssertion_status(-1);
                    }
                    break;

                default:
                    break;
            }

        });
        // The header is inflated without a parent and holds the hot-title switcher. A tap anywhere
        // on it opens HotNewsActivity.
        View header = View.inflate(activity, R.layout.head_top_news, null);
        titleSwitcher = (TextSwitcher) header.findViewById(R.id.tv_switcher);
        // setFactory builds the switcher's child TextViews, and it must run before the ticker's
        // first setText reaches titleSwitcher.
        titleSwitcher.setFactory(new switcher());
        titleSwitcher.setInAnimation(activity, R.anim.slide_in);
        titleSwitcher.setOutAnimation(activity, R.anim.slide_out);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, HotNewsActivity.class));
            }
        });

        // The header takes adapter position 0, so the first news item sits at position 1. convert
        // relies on this to hide the top divider of that first item.
        newsAdapter.addHeaderView(header);
        recyclerView.setAdapter(newsAdapter);
        onRefresh();
    }

    /**
     * Page 1 is requested with a freshly read token. Only the list request's completed callback
     * stops the spinner; the hot-list request never touches it.
     */
    @Override
    public void onRefresh() {
        page = 1;
        token = UserPreferences.getToken(activity);
        loadFlashNews(page, token);
        loadHotNews();
    }

    /**
     * Sends the undo of an existing vote with the token field. The click handler calls this before
     * it writes status 0, so previousStatus below still holds the old value.
     */
    private void cancelAssertion(String id, int ass_type,int toMemberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id);
        params.put("ass_type", ass_type);
        params.put("to_member_id",String.valueOf(toMemberId));
        final FlashNewsBean target = currentBean;
        // Example: tapping good when the status is 1 captures previousStatus 1. The handler then
        // sets 0, and a failed response restores 1.
        final int previousStatus = target.getAssertion_status();
        HttpHelper.getInstance().getApi().Del_news_flash_assertion(params).enqueue(new Callback<Del_news_flash_Bean>() {
            @Override
            public void onResponse(Call<Del_news_flash_Bean> call, Response<Del_news_flash_Bean> response) {
                // A null body or null data throws inside this try. The local assertion_status
                // change made by the click is then undone.
                try {
                    Del_news_flash_Bean bean = response.body();
                    Del_news_flash_Bean.DataBean data = bean.getData();
                    // 刷新RecycleView中的赞和踩
                    newsAdapter.notifyDataSetChanged();
                    // goodNum and badNum keep the totals from the latest vote response. They are
                    // copied onto the captured item, not onto whatever row is tapped next.
                    goodNum = data.getGood_num();
                    badNum = data.getBad_num();
                    target.setGood_num(goodNum);
                    target.setBad_num(badNum);
                } catch (Exception e) {
                    target.setAssertion_status(previousStatus);
                    newsAdapter.notifyDataSetChanged();
                    ToastUtils.showCustomToast(activity, "请求失败");
                }
            }

            @Override
            public void onFailure(Call<Del_news_flash_Bean> call, Throwable t) {
                ToastUtils.showCustomToast(activity, "aaaa");
            }
        });
    }


    /**
     * Sends a new vote, ass_type 1 for good or 2 for bad. The response body is a FlashNewsBean
     * whose good and bad totals replace the item's counts.
     */
    private void postGoodOrBad(String id, int ass_type, String token,int toMemberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("ass_type", ass_type);
        params.put("token", token);
        params.put("to_member_id", toMemberId);
        final FlashNewsBean target = currentBean;
        // Example: tapping bad on a neutral item captures previousStatus 0 before the handler sets
        // -1.
        final int previousStatus = target.getAssertion_status();
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().setGoodOrBad(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object object) {
                FlashNewsBean data = ((FlashNewsBean) object);
                updateCounts(data);
            }

            public void updateCounts(FlashNewsBean data) {
                newsAdapter.notifyDataSetChanged();
                goodNum = data.getGood_num();
                badNum = data.getBad_num();
                target.setGood_num(goodNum);
                target.setBad_num(badNum);
            }

            // Any failed vote, whatever the code, puts the captured status back, redraws, and
            // opens LoginActivity with exit set to 1.
            @Override
            public void onFail(int code, String msg) {
                target.setAssertion_status(previousStatus);
                newsAdapter.notifyDataSetChanged();
                Intent intent2 = new Intent(activity, LoginActivity.class);
                intent2.putExtra("exit", 1);
                startActivity(intent2);
            }

            @Override
            public void completed() {
            }
        });
    }

    /**
     * 快讯搜索
     */
    public void setKeyword(String key) {
        this.keyword = key;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);

    }


    /**
     * The page parameter shadows the field. The callbacks compare the page captured at send time,
     * while onFail writes its rollback to the field. The keyword is read when the request is
     * built.
     */
    private void loadFlashNews(int page, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("token", token);
        params.put("keyword", keyword);
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getFlashNews(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object object) {
                List<FlashNewsBean> list = (List<FlashNewsBean>) object;
                handleList(list);
            }

            public void handleList(List<FlashNewsBean> list) {
                // An empty later page ends loading more; an empty page 1 empties the adapter.
                if (list.size() != 0) {
                    if (page == 1) {
                        newsAdapter.setNewData(list);
                    } else {
                        newsAdapter.addData(list);
                    }
                    // A full page of 10 items means more may follow. Example: 10 items call
                    // loadMoreComplete, and 7 items call loadMoreEnd.
                    if (list.size() == 10) {
                        newsAdapter.loadMoreComplete();
                    } else {
                        newsAdapter.loadMoreEnd();
                    }
                } else if (page == 1) newsAdapter.setNewData(list);
                else newsAdapter.loadMoreEnd();
                // 搜索无结果时加载不带关键字的列表
                if (newsAdapter.getData().size() <= 0) {
                    loadUnfilteredNews(page, token);
                }
            }


            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(activity, msg);
                // Only a failed later page is rolled back. A failed page 1 leaves the current
                // items and page 1 as they are.
                if (page > 1) {
                    TopNewsFragment.this.page = page - 1;
                    newsAdapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {
                // Clears the pull-to-refresh spinner after first-page and later-page loads alike.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends the same list request with an empty keyword. An empty result changes nothing, and a
     * failure shows a toast but does not roll page back. The keyword field keeps the search term,
     * so convert still highlights it in these unfiltered rows.
     */
    private void loadUnfilteredNews(int page, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("token", token);
        params.put("keyword", "");
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getFlashNews(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object object) {
                List<FlashNewsBean> list = (List<FlashNewsBean>) object;
                handleList(list);
            }

            public void handleList(List<FlashNewsBean> list) {

                if (list.size() != 0) {
                    if (page == 1) {
                        newsAdapter.setNewData(list);
                    } else {
                        newsAdapter.addData(list);
                    }
                    if (list.size() == 10) {
                        newsAdapter.loadMoreComplete();
                    } else {
                        newsAdapter.loadMoreEnd();
                    }
                }

            }


            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(activity, msg);
            }

            @Override
            public void completed() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Only iv_news is handled, and it opens the hot-news screen; other ids do nothing.
            case R.id.iv_news:

                startActivity(new Intent(activity, HotNewsActivity.class));
                break;
        }

    }

    /**
     * Binds one FlashNewsBean to an item_fast_news row. Child views registered here with
     * addOnClickListener are handled by the fragment's child-click listener in initViews.
     */
    private class FlashNewsAdapter extends BaseQuickAdapter<FlashNewsBean, BaseViewHolder> {

        /**
         * One RequestOptions instance is shared, so every row gets the same placeholder and error
         * image.
         */
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.home_loading_img)
                .error(R.drawable.home_loading_img);

        public FlashNewsAdapter(int layoutResId, @Nullable List<FlashNewsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlashNewsBean item) {
            // Only the first image is shown. With no images the view is GONE, so its click
            // listener cannot fire.
            List<String> images = item.getImages();
            ImageView imageView = (ImageView) helper.getView(R.id.img_content);
            if (images.size() > 0) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(images.get(0))
                        .apply(requestOptions)
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Opens the preview screen for that single image and passes the thumbnail's on-screen
            // bounds with it.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<UserViewInfo> mUserlist = new ArrayList<>();
                    UserViewInfo viewInfo = new UserViewInfo(images.get(0));
                    mUserlist.add(viewInfo);
                    Rect bounds = new Rect();
                    imageView.getGlobalVisibleRect(bounds);
                    mUserlist.get(0).setBounds(bounds);
                    GPreviewBuilder.from(((Activity) mContext))
                            .to(PhotoPreviewActivity.class)
                            .setData(mUserlist)
                            .setDrag(false, 0.2f)
                            .setCurrentIndex(0)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();
                }
            });

            String time = DateUtils.formatTimeOfDay(item.getCreated());
            View view = helper.getView(R.id.view);
            TextView tv_content = (TextView) helper.getView(R.id.tv_content);
            // A recycled row may still carry the expanded limit from a content tap, so each bind
            // starts collapsed.
            tv_content.setMaxLines(4);
            // Position 1 is the first news item, because the header holds position 0.
            if (helper.getAdapterPosition() == 1) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            SpannableString highlightedTitle = TextHelper.highlightRegex(getResources().getColor(R.color.text_color_botton),
                    item.getTitle(), keyword);
            SpannableString highlightedContent = TextHelper.highlightRegex(getResources().getColor(R.color.text_color_botton),
                    item.getContent(), keyword);
            TextView title = (TextView) helper.getView(R.id.tv_title);
            String commentNum = "评论";
            // Example: 3 comments show "评论 3", and 0 shows the bare label.
            if (!(item.getComment_num() == 0)) {
                commentNum = "评论 " + item.getComment_num();
            }
            helper.setText(R.id.tv_time, time)
                    .setText(R.id.text_name, item.getSource())
                    .setText(R.id.tv_good, "利好 " + item.getGood_num())
                    .setText(R.id.tv_bad, "利空 " + item.getBad_num())
                    .setText(R.id.tv_comment, commentNum)
                    .addOnClickListener(R.id.ll_share)
                    .addOnClickListener(R.id.ll_good)
                    .addOnClickListener(R.id.ll_bad)
                    .addOnClickListener(R.id.ll_comment)
                    .addOnClickListener(R.id.tv_content)
                    .addOnClickListener(R.id.text_xq)
                    .setText(R.id.tv_content, highlightedContent);
            // An is_important value of 1 paints title and content red; any other value uses the
            // normal colours.
            if (item.getIs_important() == 1) {
                helper.setTextColor(R.id.tv_content, getResources().getColor(R.color.red))
                        .setTextColor(R.id.tv_title, getResources().getColor(R.color.red));
            } else {
                helper.setTextColor(R.id.tv_content, getResources().getColor(R.color.textcolor2))
                        .setTextColor(R.id.tv_title, getResources().getColor(R.color.textcolor1));
            }
            // The bracket characters are plain text. append keeps the highlight spans of the title
            // placed between them.
            title.setText("【");
            title.append(highlightedTitle);
            title.append("】");
            //ass_type Integer 我对这个快讯title的评价，1-利好 -1-利空，0-无
            if (item.getAssertion_status() == 1) {
                helper.setImageResource(R.id.iv_good, R.drawable.ic_gooded)
                        .setTextColor(R.id.tv_good, getResources().getColor(R.color.badcolor))
                        .setImageResource(R.id.iv_bad, R.drawable.ic_bad)
                        .setTextColor(R.id.tv_bad, getResources().getColor(R.color.textcolor4));
            } else if (item.getAssertion_status() == -1) {
                helper.setImageResource(R.id.iv_good, R.drawable.ic_good)
                        .setTextColor(R.id.tv_good, getResources().getColor(R.color.textcolor4))
                        .setImageResource(R.id.iv_bad, R.drawable.ic_baded)
                        .setTextColor(R.id.tv_bad, getResources().getColor(R.color.goodcolor));
            } else {
                helper.setImageResource(R.id.iv_good, R.drawable.ic_good)
                        .setTextColor(R.id.tv_good, getResources().getColor(R.color.textcolor4))
                        .setImageResource(R.id.iv_bad, R.drawable.ic_bad)
                        .setTextColor(R.id.tv_bad, getResources().getColor(R.color.textcolor4));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages stops the self-reposting ticker runnable, which
        // would otherwise keep posting after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is "FastFragment", paired with the same name in onPause.
        MobclickAgent.onPageStart("FastFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FastFragment");
    }

    /**
     * Fetches page 1 of the hot list. onFail and completed are empty, so after a failure the
     * header keeps the titles it already had.
     */
    private void loadHotNews() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("token", token);

        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getHotList(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object object) {
                List<FlashNewsBean> list = (List<FlashNewsBean>) object;
                handleHotList(list);
            }

            @Override
            public void completed() {

            }

            @Override
            public void onFail(int code, String msg) {

            }

            public void handleHotList(List<FlashNewsBean> list) {
                // The list is refilled in place, so handleMessage always reads the current data.
                // Resetting tickCount makes the next tick show item 0 of the new list.
                hotNews.clear();
                hotNews.addAll(list);
                tickCount = 0;
                // The loop re-posts itself every 3000 ms until the fragment is destroyed. The
                // flag keeps later refreshes from starting a second loop beside it.
                if (!hotLoopStarted) {
                    // The first run happens at once. Each run sends one message, whose what value
                    // handleMessage ignores, and then re-posts itself 3000 ms later.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hotLoopStarted = true;
                            handler.sendEmptyMessage(0x123);
                            handler.postDelayed(this, 3000);
                        }
                    });
                }

            }
        });
    }


    /**
     * Builds each TextView the switcher alternates between: 16sp text, at most three lines, cut
     * with an ellipsis at the end.
     */
    class switcher implements ViewSwitcher.ViewFactory {
        @Override
        public View makeView() {
            TextView textView = new TextView(activity);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setMaxLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(getResources().getColor(R.color.textcolor1));
            return textView;
        }
    }
}
