/*
 * A fragment that shows a paged news feed in a pull-to-refresh list, with a header row that opens
 * the flash-news screen. initView builds the adapter, header and listeners, then loads page 1.
 * Scrolling to the end raises the page field and fetches the next page. loadNewsList replaces the
 * list for page 1 and, for later pages, appends only items not already loaded; a failed later page
 * puts the page number back. Tapping an item opens a video screen when cate_id is 7 and an article
 * screen otherwise, and a per-item dismiss popup removes the row and, when a token is present,
 * reports the dislike to the server.
 */
package com.alteren.blockchain.ui.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.FindNewsInfo;
import com.alteren.blockchain.bean.NewsBean;
import com.alteren.blockchain.event.SwitchEvent;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.news.NewsActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.search.MainFragment;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.utils.SwitchController;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.tencent.connect.common.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门资讯
 */
public class Recommend_Info_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchRepository.SearchCallback, SwitchController.SwitchCallback {

    /**
     * Set in onCreate from the host and used as the Context for views, intents, preferences and
     * analytics; it stays null if onCreate found no host.
     */
    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read in onCreate, again in initView and on every onResume; an empty value means the dislike
     * report is skipped while rows are still removed locally.
     */
    private String token;
    /**
     * One-based number of the last page requested. Load-more raises it before the request, a
     * refresh resets it to 1, and a failed load-more lowers it again.
     */
    private int page = 1;
    private ShareAuthManager shareHelper;
    private NewsListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Starts from the host intent's "switch_news" extra (default 1) and is toggled in success.
     */
    private int newsType;
    private RelativeLayout fastestNewsLayout;
    /**
     * Arguments are an empty Bundle; the fragment reads its settings from the host activity's
     * intent instead.
     */
    public static Recommend_Info_Fragment newInstance() {
        Bundle args = new Bundle();
        Recommend_Info_Fragment fragment = new Recommend_Info_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_popular_info, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Order matters: the adapter and swipeRefreshLayout must exist before loadNewsList runs,
     * because its callbacks use both.
     */
    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        swipeRefreshLayout.setOnRefreshListener(this);
        token = UserPreferences.getToken(activity);
        shareHelper = new ShareAuthManager(activity);
        newsType=  activity.getIntent().getIntExtra("switch_news", 1);
        adapter = new NewsListAdapter(null);
        View headerView = View.inflate(activity, R.layout.head_newsletter, null);
        fastestNewsLayout =  (RelativeLayout) headerView.findViewById(R.id.ll_fastest_news);
        fastestNewsLayout.setOnClickListener(this);
        // The header scrolls with the list as its first row; its flash-news area is handled by
        // this fragment's onClick.
        adapter.addHeaderView(headerView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The page is raised before the request; if it fails, onFail lowers it so the next scroll
        // asks for the same page again. Example: page 1 loaded, scroll makes page 2, request
        // fails, page returns to 1.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page = page + 1;
                loadNewsList(token, page, "");
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // position indexes the adapter's data list and is captured here, so the popup
                // actions below remove the row that was tapped.
                final NewsBean newsPojo = (NewsBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.img_cancle:
                        ImageView imgCancle = (ImageView) view.findViewById(R.id.img_cancle);
                        View pop = LayoutInflater.from(getActivity()).inflate(R.layout.popup_chat_layout, null);
                        // Focusable popup; the fixed height of 130 is replaced by WRAP_CONTENT a
                        // few lines later.
                        final PopupWindow popChatView = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, 130, true);
                        // A background drawable together with outside-touchable lets a touch
                        // outside the popup close it.
                        popChatView.setBackgroundDrawable(new BitmapDrawable());
                        popChatView.setOutsideTouchable(true);
                        popChatView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popChatView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popChatView.setContentView(pop);

                        // UNSPECIFIED yields the popup's natural size before it is shown; the
                        // placement below needs that size.
                        pop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        int popHeight = pop.getMeasuredHeight();
                        int popWidth = pop.getMeasuredWidth();

                        int[] location = new int[2];
                        imgCancle.getLocationOnScreen(location);
                        // The popup's right edge sits 65px right of the icon's centre and its
                        // bottom 20px below the icon's top. Example: icon at (900, 500) and 60px
                        // wide, popup 300x150, gives x = 900 + 30 - 300 + 65 = 695 and y = 500 -
                        // 150 + 20 = 370.
                        popChatView.showAtLocation(imgCancle, Gravity.NO_GRAVITY, location[0] + imgCancle.getWidth() / 2 - popWidth + 65, location[1] - popHeight + 20);

                        final TextView like = (TextView) pop.findViewById(R.id.text_not_like);
                        final TextView feedBack = (TextView) pop.findViewById(R.id.text_feedback);
                        final TextView cutback = (TextView) pop.findViewById(R.id.text_cut_back);

                        like.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popChatView.dismiss();
                                // The row is removed before any network call, so it disappears
                                // even when no token is present or the report fails.
                                Recommend_Info_Fragment.this.adapter.remove(position);
                                Recommend_Info_Fragment.this.adapter.notifyDataSetChanged();
                                if (!StringUtils.isEmpty(token)) {

                                    // The server report uses the item's id, author member id and
                                    // category.
                                    sendNotLike(newsPojo.getId(), newsPojo.getMember_id(), newsPojo.getCate_id());

                                }


                            }
                        });

                        // Feedback only closes the popup and opens the feedback screen; the row
                        // stays.
                        feedBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popChatView.dismiss();
                                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                            }
                        });

                        // Behaves the same as the not-like action: remove the row, then report it
                        // when a token is present.
                        cutback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popChatView.dismiss();
                                Recommend_Info_Fragment.this.adapter.remove(position);
                                Recommend_Info_Fragment.this.adapter.notifyDataSetChanged();
                                if (!StringUtils.isEmpty(token)) {
                                    sendNotLike(newsPojo.getId(), newsPojo.getMember_id(), newsPojo.getCate_id());

                                }

                            }
                        });

                        break;
                    case R.id.tv_title:
                        // Category 7 goes to the video detail screen; every other category goes to
                        // the article screen. The whole-row click below uses the same rule.
                        if (newsPojo.getCate_id() == 7) {
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            intent.putExtra("id", newsPojo.getId());
                            startActivity(intent);
                        } else {
                            Intent i = new Intent(activity, ArticleDetailActivity.class);
                            i.putExtra("id", newsPojo.getId());
                            startActivity(i);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsBean newsPojo = (com.alteren.blockchain.bean.NewsBean) adapter.getData().get(position);
                 if (newsPojo.getCate_id()==7){
                     Intent intent = new Intent(activity, VideoDetailActivity.class);
                     intent.putExtra("id", newsPojo.getId());
                     startActivity(intent);
                 }else {
                     Intent i = new Intent(activity, ArticleDetailActivity.class);
                     i.putExtra("id", newsPojo.getId());
                     startActivity(i);
                 }
            }
        });
        // First load with an empty keyword; page is already 1 from its initial value.
        loadNewsList(token, 1, "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fastest_news:
                // Passes the current static switch value from MainFragment to the flash-news
                // screen.
                startActivity(new Intent(activity, NewsActivity.class).putExtra("switch_news_flash", MainFragment.fastestNewsSwitch));
                break;


        }
    }

    @Override
    public void success(int value, Object data) {
        // Toggles between 0 and 1: 1 becomes 0 and 0 becomes 1; a starting value of 2 would become
        // 1.
        newsType = Math.abs(newsType - 1);
        // Broadcasts the new value on the default EventBus tagged "news", then shows the message
        // carried by data.
        org.greenrobot.eventbus.EventBus.getDefault().post(new SwitchEvent(newsType, "news"));
        ToastUtils.showCustomToast(activity, data.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the token here lets a login or logout made in another screen apply to the
        // next request.
        token = UserPreferences.getToken(activity);
        // Page tracking is named "BannerNewsActivity" and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("BannerNewsActivity");
        MobclickAgent.onResume(activity);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BannerNewsActivity");
        MobclickAgent.onPause(activity);

    }


    /**
     * The page parameter is final so the callback can see the page this request was for; it
     * shadows the page field, which onFail updates explicitly.
     */
    private void loadNewsList(String token, final int page, String keyword) {
        Map<String, Object> mapList = new HashMap<>();
        mapList.put("token", token);
        mapList.put("page", page);
        mapList.put("keyword", keyword);
        // The request is skipped when the fragment is detached, so no callback then reaches the
        // adapter.
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getNew_rec_index(mapList).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object result) {
                FindNewsInfo news = (FindNewsInfo) result;
                handleNewsInfo(news);
            }

            public void handleNewsInfo(FindNewsInfo news) {
                if (news != null && news.getList() != null) {
                    // Page 1, from the first load or a refresh, replaces the whole list instead of
                    // appending.
                    if (page == 1) {
                        adapter.setNewData(news.getList());
                    } else {
                        try {
                            // Items the server returns again on a later page are dropped so rows
                            // are not shown twice.
                            List<NewsBean> newList = filterNewNews(adapter.getData(), news.getList());
                            adapter.addData(newList);
                            // The test uses the size the server returned, not the filtered size.
                            // Example: 10 returned with 3 already loaded adds 7 and keeps
                            // load-more open; 6 returned ends loading.
                            if (news.getList().size() == 10) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("tag", msg);
                // A failed first page leaves page at 1 and the list unchanged.
                if (page > 1) {
                    Recommend_Info_Fragment.this.page = page - 1;
                    adapter.loadMoreFail();
                }

            }

            @Override
            public void completed() {
                // Turns the pull-to-refresh spinner off each time completed is called.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

    }

    /**
     * The reply is not used: all three callbacks are empty. The token comes from the field, not a
     * parameter.
     */
    private void sendNotLike(String news_id, int to_member_id, int cate_id) {
        Map<String, Object> noLike = new HashMap<>();
        noLike.put("token", token);
        noLike.put("news_id", news_id);
        noLike.put("to_member_id", to_member_id);
        noLike.put("cate_id", cate_id);
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().News_not_like(noLike).enqueue(new BaseNoValueCallback() {
            @Override
            public void completed() {

            }

            @Override
            public void onSucc(String result) {

            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Returns the items of fetched that are not already in loaded, matched by equals. Both lists
     * are copied, so neither input changes. When either list is null or empty, fetched comes back
     * as it is, which may be null. Example: loaded [A, B, C] and fetched [C, D] overlap in [C], so
     * the result is [D].
     */
    public List<NewsBean> filterNewNews(List<NewsBean> loaded, List<NewsBean> fetched) throws Exception {
        if (loaded != null && fetched != null && loaded.size() != 0 && fetched.size() != 0) {
            List<NewsBean> overlap = new ArrayList<>(loaded);
            List<NewsBean> newItems = new ArrayList<>(fetched);
            // 取交集
            overlap.retainAll(newItems);
            // With no overlap, newItems is already the full answer, so the removal is skipped.
            if (overlap.size() != 0) {
                // 取差集
                newItems.removeAll(overlap);
            }
            return newItems;
        }
        return fetched;
    }

    @Override
    public void onRefresh() {
        // With no network the spinner is turned off at once and no request is made, so the page
        // number stays as it was.
        swipeRefreshLayout.setRefreshing(true);
        if (NetUtils.isNetworkAvailable(activity)) {
            // Resetting the field before loading means the next load-more asks for page 2.
            page = 1;
            loadNewsList(token, 1, "");
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSucc(int count, Object data) {
        // Shows whatever message data carries as a toast.
        ToastUtils.showCustomToast(activity, data.toString());
    }

    @Override
    public void onFail(String msg) {
        // Empty messages are not shown.
        if (!StringUtils.isEmpty(msg))
            ToastUtils.showCustomToast(activity, msg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the QQ share request code is forwarded to the Tencent SDK, using the share
        // manager's listener.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            //如果没有这一步回调获取不到值
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.shareListener);
        }
    }


    @Override
    public void fail(String msg) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * A multi-layout adapter: each NewsBean's item type picks its row layout, 1 for a single
     * thumbnail, 3 for a row of three images and 7 for a large image.
     */
    public class NewsListAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {

        private com.bumptech.glide.request.RequestOptions requestOptions;

        public NewsListAdapter(@Nullable List<NewsBean> data) {
            super(data);
            //Type数据 必须和实体类中重写getItemType()得到的类型一致，数据类型为int型
            addItemType(1, R.layout.item_banner_news);
            addItemType(3, R.layout.item_banner_news2);
            addItemType(7, R.layout.item_banner_news3);


            // One shared set of image options: the loading picture doubles as placeholder and
            // error image, and no fade is played.
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.home_loading_img)
                    .error(R.drawable.home_loading_img)
                    .dontAnimate();

        }

        @Override
        protected void convert(final BaseViewHolder helper, NewsBean itemData) {

            // The comment count shows only when it is positive, so a recycled row does not keep an
            // old number.
            TextView comment_num = helper.getView(R.id.text_num);
            int num = itemData.getComment_num();
            if (num > 0) {
                comment_num.setVisibility(View.VISIBLE);
                comment_num.setText(num + "评论");
            } else {
                comment_num.setVisibility(View.GONE);
            }

            final CircleImageView iv_from = (CircleImageView) helper.getView(R.id.iv_from);
            // These two child clicks are passed to the fragment's onItemChildClick.
            helper.addOnClickListener(R.id.img_cancle);
            helper.addOnClickListener(R.id.tv_title);
            helper.setText(R.id.tv_title, itemData.getTitle())
                    .setText(R.id.tv_from, itemData.getSource())
                    .setText(R.id.tv_time, itemData.getFormat_time());

            Glide.with(mContext).load(itemData.getSource_logo()).apply(ImageOptions.circleHeadNotRequestOptions()).into(iv_from);

            TextView top = helper.getView(R.id.text_zd);
            final ImageView img_cancle = (ImageView) helper.getView(R.id.img_cancle);
            try {
                // A pinned item (is_top 1) hides the dismiss button and its label and shows the
                // top tag. Any exception here is ignored, so the row keeps its earlier visibility.
                if (itemData.getIs_top()==1){
                    img_cancle.setVisibility(View.GONE);
                    helper.getView(R.id.img_cancle_label).setVisibility(View.GONE);
                    top.setVisibility(View.VISIBLE);
                }else {
                    img_cancle.setVisibility(View.VISIBLE);
                    helper.getView(R.id.img_cancle_label).setVisibility(View.VISIBLE);
                    top.setVisibility(View.GONE);
                }
            }catch (Exception e){

            }
            switch (itemData.getItemType()) { // 根据传入的参数获得布局ID，从而获得相应的View
                case 1:
                    CardView cv = helper.getView(R.id.cardView);
                    ImageView iv = helper.getView(R.id.iv_main);
                    // Only one or two thumbnails show the single image, using the first one; none
                    // or more than two hide the image and its card.
                    if (itemData.getThumb().size() == 0 || itemData.getThumb().size() > 2) {
                        iv.setVisibility(View.GONE);
                        cv.setVisibility(View.GONE);
                    } else {
                        iv.setVisibility(View.VISIBLE);
                        cv.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(itemData.getThumb().get(0)).apply(requestOptions).into(iv);
                    }
                    break;
                case 3:
                    LinearLayout ll = helper.getView(R.id.ll_images);
                    List<String> mList = itemData.getThumb();
                    // subList(0, 3) needs at least three thumbnails; a shorter list throws
                    // IndexOutOfBoundsException.
                    mList = mList.subList(0, 3);
                    //图片宽度
                    int[] wh = DensityUtils.getScreenSize(mContext);
                    // Clearing first stops a recycled row from piling up images from earlier
                    // items.
                    ll.removeAllViews();
                    // The screen width less 40dp is split in three, and height is 0.7 of the
                    // width. Example: a 1080px screen with dp2px(40) = 120 gives width 320 and
                    // height 224.
                    int width = (wh[0] - DensityUtils.dp2px(40)) / 3;
                    for (int i = 0; i < mList.size(); i++) {
                        // Inflated with no parent, so the card and image sizes are set in code.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.card_image, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_card);
                        CardView cardView = (CardView) view.findViewById(R.id.cardView);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, (int) (width * 0.7));
                        cardView.setLayoutParams(llp);
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = (int) (width * 0.7);
                        imageView.setLayoutParams(layoutParams);
                        Glide.with(mContext).load(mList.get(i)).apply(requestOptions).into(imageView);
                        ll.addView(view);
                        ll.requestLayout();
                    }
                    break;

                // Covers type 7 and any other type: loads the first thumbnail, so the list must
                // not be empty.
                default:
                    //两者都不是时做点什么
                    ImageView iv_main = helper.getView(R.id.iv_main);
                    Glide.with(mContext).load(itemData.getThumb().get(0)).apply(requestOptions).into(iv_main);
                    break;
            }

        }
    }


}
