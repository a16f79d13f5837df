/*
 * Shows a news feed from followed users next to a panel of recommended users, and lets the user
 * follow or unfollow those users. When the view is created two requests start. loadFollowList
 * fills the avatar pile and hands one recommendation list to both the selector grid and the
 * horizontal follow strip. loadNews pages news into NewsAdapter and, on page 1, inserts a row with
 * cate_id 333 that shows the follow strip inside the feed. The page field is shared by refresh,
 * load-more and the response callbacks, and each response is dropped if page has changed since its
 * request. The fragment is passed to CircleRequester as its callback, and succ flips
 * currentFollow, so currentFollow must be set before each followMember call.
 */
package com.alteren.blockchain.ui.mainfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Attention_info_Bean;
import com.alteren.blockchain.bean.Follow_news_Bean;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.ResultInfo;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.search.SearchAttentionActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.PileAvertView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Attention_Info_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CircleRequester.CircleCallback {
    private SwipeRefreshLayout newsRefreshLayout;
    private SwipeRefreshLayout followRefreshLayout;
    private Activity activity;
    private NewsAdapter newsAdapter;
    private SelectorAdapter selectorAdapter;
    private FollowAdapter followAdapter;
    /**
     * Current 1-based news page. Load-more raises it before the request, a failed later page
     * lowers it again, and refresh, batch follow and IntHolder events reset it to 1.
     */
    private int page = 1;
    private PileAvertView avatarPile;
    /**
     * Read from UserPreferences in onCreate, onResume and onEvent. When it is empty, follow
     * actions open the login screen instead of sending a request, and not-like reports are
     * skipped.
     */
    private String token;
    /**
     * One list from the latest follow response, handed to both selectorAdapter and followAdapter,
     * so both adapters show the same recommended users.
     */
    private List<Attention_info_Bean.DataBean.FollowRecListBean> recommendList;
    private LinearLayout noAttentionLayout;
    private CircleRequester presenter;
    /**
     * The recommendation row whose follow button was tapped last. succ reads its is_follow flag to
     * choose the toast and then writes the new value back.
     */
    private Attention_info_Bean.DataBean.FollowRecListBean currentFollow;

    /**
     * Sets an empty argument bundle. Nothing in this class reads the arguments.
     */
    public static Attention_Info_Fragment newInstance() {
        Bundle args = new Bundle();
        Attention_Info_Fragment fragment = new Attention_Info_Fragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is not attached, onCreate returns here. activity, presenter and token
        // stay null and the EventBus registration is skipped, which is why onDestroy checks
        // isRegistered.
        if (getActivity() == null) {
            return;
        }
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        activity = (MainActivity) getActivity();
        presenter = new CircleRequester(this);
        token = UserPreferences.getToken(activity);

        // Registration is needed for onEvent to receive IntHolder posts. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. All wiring happens in
        // onViewCreated through initViews.
        return inflater.inflate(R.layout.fragment_attention_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        LinearLayout linnearChange = (LinearLayout) view.findViewById(R.id.linnear_change);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        // These clicks, and the header clicks below, go to onClick, which dispatches on the view
        // id.
        linnearChange.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        LinearLayout linnearGoSearchAttention = (LinearLayout) view.findViewById(R.id.linnear_go_search_attention);
        linnearGoSearchAttention.setOnClickListener(this);

        newsRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        newsRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        // The fragment itself is the news refresh listener, so a pull here resets page to 1 and
        // reloads only the news.
        newsRefreshLayout.setOnRefreshListener(this);

        followRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout2);
        followRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        // A pull on the follow panel reloads the recommendation list and then runs the same news
        // refresh as the news panel.
        followRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFollowList(token);
                Attention_Info_Fragment.this.onRefresh();
            }
        });

        // The adapter starts with no data. The header holds the avatar pile and the add-follow
        // entry, and both open the search screen through onClick.
        newsAdapter = new NewsAdapter(null);
        View headView = View.inflate(activity, R.layout.head_attention_info, null);

        avatarPile = (PileAvertView) headView.findViewById(R.id.pileAverView);//头像堆砌控件
        avatarPile.setOnClickListener(this);
        LinearLayout linnearGotoAdd = (LinearLayout) headView.findViewById(R.id.linnear_goto_add);
        linnearGotoAdd.setOnClickListener(this);
        newsAdapter.addHeaderView(headView);

        selectorAdapter = new SelectorAdapter(R.layout.item_attention_selecter, null);//推荐关注
        RecyclerView gzRecycle = (RecyclerView) view.findViewById(R.id.recyclerView_gz_tj);
        gzRecycle.setLayoutManager(new GridLayoutManager(activity, 3));
        gzRecycle.setAdapter(selectorAdapter);
        // A tap only flips the row's selector flag between 0 and 1 on the client. batchFollow
        // later collects the rows with 1, and notifyDataSetChanged redraws the check icon.
        selectorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Attention_info_Bean.DataBean.FollowRecListBean follow_rec_listBean = (Attention_info_Bean.DataBean.FollowRecListBean) adapter.getData().get(position);
                if (follow_rec_listBean.getSelector() == 0) {
                    follow_rec_listBean.setSelector(1);
                } else {
                    follow_rec_listBean.setSelector(0);
                }
                adapter.getData().set(position, follow_rec_listBean);
                adapter.notifyDataSetChanged();
            }
        });


        followAdapter = new FollowAdapter(R.layout.item_attention_info, null);
        // Both branches send the same followMember call. Already-followed users first get a
        // confirmation dialog, and succ decides from is_follow whether the result was a follow or
        // an unfollow.
        followAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.text_gz:
                        //关注取消关注
                        if (StringUtils.isEmpty(token)) {
                            startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));

                        } else {
                            // Stored in the field rather than a local, because the dialog callback
                            // and succ both run later and need this row.
                            currentFollow = (Attention_info_Bean.DataBean.FollowRecListBean) adapter.getData().get(position);
                            if (currentFollow.getIs_follow() == 1) {//已关注
                                AttentionDialog dialog = new AttentionDialog(activity);
                                dialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                                    @Override
                                    public void click(Dialog dialog) {
                                        presenter.followMember(currentFollow.getMember_id(), token);//取消关注
                                    }
                                });
                                dialog.show();
                            } else {
                                presenter.followMember(currentFollow.getMember_id(), token);//关注
                            }
                        }
                        break;
                }
            }
        });

        // Tapping a recommended user opens that user's profile, with the member id passed as
        // "uid".
        followAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Attention_info_Bean.DataBean.FollowRecListBean follow_rec_listBean = (Attention_info_Bean.DataBean.FollowRecListBean) adapter.getData().get(position);
                int member_id = follow_rec_listBean.getMember_id();
                startActivity(new Intent(activity, PersonalDataActivity.class).putExtra("uid", member_id));
            }
        });


        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(newsAdapter);

        //加载更多
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request. loadNews lowers it again if this page fails,
                // so the next load-more retries the same page number.
                page++;
                loadNews();
            }
        }, recyclerView);

        //列表点击进入详情
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Follow_news_Bean.DataBean bean = (Follow_news_Bean.DataBean) adapter.getData().get(position);
                // cate_id 333 marks the inserted follow-strip row, so tapping it does nothing.
                // Cate 7 opens the video detail screen, and every other category opens the article
                // detail screen, both keyed by the item id.
                if (bean.getCate_id() == 333) {//判断类型
                    return;
                }
                if (bean.getCate_id() == 7) {
                    Intent intent = new Intent(activity, VideoDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    startActivity(intent);

                } else {//除了视频  其他都一样
                    Intent intent = new Intent(activity, ArticleDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    startActivity(intent);
                }
            }
        });

        newsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // position is captured as final, so the popup handlers below remove the index the
                // row had when the popup was opened.
                final Follow_news_Bean.DataBean item = (Follow_news_Bean.DataBean) adapter.getData().get(position);

                switch (view.getId()) {
                    // A title tap does the same video/article split as a row tap. Only news rows
                    // register this child click in convert.
                    case R.id.tv_title:
                        if (item.getCate_id() == 7) {
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, ArticleDetailActivity.class);
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                        }
                        break;

                    case R.id.img_cancle:

                        // view is the clicked child itself, so findViewById returns that same
                        // close icon.
                        ImageView imgCancle = (ImageView) view.findViewById(R.id.img_cancle);
                        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_chat_layout, null);

                        // Being focusable, together with a non-null background and outside touch,
                        // lets a tap outside the popup dismiss it. The fixed 130 height is then
                        // replaced by WRAP_CONTENT.
                        final PopupWindow pop = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, 130, true);
                        pop.setBackgroundDrawable(new BitmapDrawable());
                        pop.setOutsideTouchable(true);
                        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop.setContentView(mView);
                        // The content is measured before it is shown, so its size is known when
                        // the position is computed below.
                        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        int popHeight = mView.getMeasuredHeight();
                        int popWidth = mView.getMeasuredWidth();
                        int[] location = new int[2];
                        imgCancle.getLocationOnScreen(location);
                        // The popup's right edge is pulled 65 px past the icon's centre, and its
                        // bottom overlaps the icon by 20 px. Example: icon at x=900 with width 40
                        // and a popup 300 wide gives x = 900 + 20 - 300 + 65 = 685.
                        pop.showAtLocation(imgCancle, Gravity.NO_GRAVITY, location[0] + imgCancle.getWidth() / 2 - popWidth + 65, location[1] - popHeight + 20);
                        TextView ltNotLike = (TextView) mView.findViewById(R.id.text_not_like);//不喜欢
                        TextView ltFeedback = (TextView) mView.findViewById(R.id.text_feedback);//反馈
                        TextView ltCutBack = (TextView) mView.findViewById(R.id.text_cut_back);

                        // The row is removed from the list at once. The server is told only when a
                        // token exists, and the result of that request is ignored.
                        ltNotLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pop.dismiss();
                                newsAdapter.remove(position);
                                newsAdapter.notifyDataSetChanged();
                                if (!StringUtils.isEmpty(token)) {
                                    sendNotLike(item.getId(), item.getMember_id(), item.getCate_id());
                                }
                            }
                        });

                        ltFeedback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only dismisses the popup and opens the feedback screen. The row
                                // stays in the list.
                                pop.dismiss();                                // 跳转反馈页面
                                startActivity(new Intent(getActivity(), FeedBackActivity.class));

                            }
                        });

                        // Does exactly what the not-like option does: removes the row and, when a
                        // token exists, sends the same report.
                        ltCutBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pop.dismiss();
                                newsAdapter.remove(position);
                                newsAdapter.notifyDataSetChanged();
                                if (!StringUtils.isEmpty(token)) {
                                    sendNotLike(item.getId(), item.getMember_id(), item.getCate_id());
                                }
                            }
                        });
                        break;
                }

            }
        });

        // loadFollowList shows this layout instead of the news list when the user follows nobody.
        noAttentionLayout = (LinearLayout) view.findViewById(R.id.linnear_no_attention);

        // Both loads run every time the view is created, which fills the panels on first display.
        loadFollowList(token);
        loadNews();


    }

    @Override
    public void onRefresh() {
        // Without a network the refresh only stops the spinner: the page is not reset and no
        // request is sent.
        if (NetUtils.isNetworkAvailable(activity)) {
            // Also reached from the follow panel's refresh listener, so both pulls restart the
            // news at page 1.
            page = 1;
            loadNews();
        } else {
            newsRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Batch follow needs a login. Without a token the login screen opens with exit set
                // to 1.
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));

                } else {
                    //批量关注
                    batchFollow();
                }

                break;
            case R.id.linnear_go_search_attention://跳转搜索关注
            case R.id.linnear_goto_add:
                startActivity(new Intent(activity, SearchAttentionActivity.class));
                break;
            // The change-batch button asks the server for the follow data again, which replaces
            // the recommended users in both adapters.
            case R.id.linnear_change://换一换
                loadFollowList(token);
                break;
        }
    }

    @Override
    public void succ(int type, Object obj) {
        // Guards against a response arriving after the fragment is detached, since the toasts
        // below need an activity.
        if (getActivity() == null) {
            return;
        }
        // The toast and the new state are chosen from currentFollow's value before the request, so
        // currentFollow must be set to the clicked row before followMember is called.
        if (currentFollow.getIs_follow() == 0) {//关注 执行关注操作
            currentFollow.setIs_follow(1);
            ToastUtils.showToast(getActivity(), "关注成功");
        } else {//取消关注
            ToastUtils.showToast(getActivity(), "取消关注");
            currentFollow.setIs_follow(0);//取消
        }
        // Only the follow strip is redrawn. The header avatar pile is not reloaded here.
        followAdapter.notifyDataSetChanged();

    }

    @Override
    public void fail(String msg) {
        // The message from CircleRequester is shown as a custom toast. currentFollow is left
        // unchanged.
        ToastUtils.showCustomToast(activity, msg);
    }

    //新闻适配器
    public class NewsAdapter extends BaseMultiItemQuickAdapter<Follow_news_Bean.DataBean, BaseViewHolder> {
        private RequestOptions placeholderOptions;


        public NewsAdapter(@Nullable List<Follow_news_Bean.DataBean> data) {
            super(data);
            addItemType(1, R.layout.item_banner_news);
            addItemType(3, R.layout.item_banner_news2);
            addItemType(7, R.layout.item_banner_news3);
            addItemType(333, R.layout.item_attention_list);//列表item
            // One set of options is shared by every thumbnail load. The same loading image is used
            // for both placeholder and error, and animation is turned off.
            placeholderOptions = new RequestOptions()
                    .placeholder(R.drawable.home_loading_img)
                    .error(R.drawable.home_loading_img)
                    .dontAnimate();
        }

        @Override
        protected void convert(BaseViewHolder helper, Follow_news_Bean.DataBean item) {
            int itemType = item.getItemType();
            // The 333 row hosts the fragment's own followAdapter in a horizontal list, so follow
            // state changes made through that adapter show inside the feed.
            if (itemType == 333) {
                RecyclerView recycleItem = (RecyclerView) helper.getView(R.id.item_attention_recycle);
                recycleItem.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recycleItem.setAdapter(followAdapter);
            } else {
                TextView textNum = (TextView) helper.getView(R.id.text_num);//评论数
                int comment_num = item.getComment_num();
                // The comment count is hidden when it is zero or below. For example, 12 shows as
                // "12评论".
                if (comment_num > 0) {
                    textNum.setVisibility(View.VISIBLE);
                    textNum.setText(comment_num + "评论");
                } else {
                    textNum.setVisibility(View.GONE);
                }
                // Registering tv_title and img_cancle here is what routes their taps to the news
                // onItemChildClick listener.
                helper.addOnClickListener(R.id.tv_title);
                CircleImageView headImage = (CircleImageView) helper.getView(R.id.iv_from);
                helper.addOnClickListener(R.id.img_cancle);
                helper.setText(R.id.tv_title, item.getTitle())//标题
                        .setText(R.id.tv_from, item.getSource())//来源
                        .setText(R.id.tv_time, item.getFormat_time());//时间

                String source_logo = item.getSource_logo();// 头像
                Glide.with(mContext)
                        .load(source_logo)
                        .apply(ImageOptions.circleHeadNotRequestOptions())
                        .into(headImage);
                // Type 1 shows one thumbnail only when there are one or two. With zero, or with
                // three or more, the card is hidden.
                if (item.getItemType() == 1) {
                    CardView cardView = (CardView) helper.getView(R.id.cardView);
                    ImageView main = (ImageView) helper.getView(R.id.iv_main);
                    if (item.getThumb().size() == 0 || item.getThumb().size() > 2) {//大于2张图不显示
                        main.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                    } else {
                        main.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(item.getThumb().get(0))
                                .apply(placeholderOptions)
                                .into(main);
                    }
                } else if (item.getItemType() == 3) {//三张图
                    LinearLayout images = (LinearLayout) helper.getView(R.id.ll_images);
                    List<String> thumb = item.getThumb();
                    // Type 3 shows at most the first three thumbnails.
                    thumb = thumb.subList(0, 3);
                    //获取当前屏幕宽高
                    int[] screenSize = DensityUtils.getScreenSize(mContext);
                    // Holders are recycled, so old image views are cleared before the thumbnails
                    // are added again. Without this, rebinding would pile up duplicate images.
                    images.removeAllViews();
                    // Example: a 1080 px wide screen where 60 dp is 180 px gives width (1080 -
                    // 180) / 3 = 300 and height 210, because height is 0.7 of width.
                    int width = (screenSize[0] - DensityUtils.dp2px(60.0F)) / 3;
                    int height = (int) (width * 0.7);
                    for (int i = 0; i < thumb.size(); i++) {
                        //加载图片
                        View view = LayoutInflater.from(mContext).inflate(R.layout.card_image, null, false);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_card);
                        CardView cardView = (CardView) view.findViewById(R.id.cardView);
                        cardView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        imageView.setLayoutParams(params);
                        Glide.with(mContext)
                                .load(thumb.get(i))
                                .apply(placeholderOptions)
                                .into(imageView);
                        images.addView(view);
                        images.requestLayout();
                    }


                } else {
                    // Every other news type, including 7, loads the first thumbnail into iv_main.
                    ImageView main = (ImageView) helper.getView(R.id.iv_main);

                    Glide.with(mContext)
                            .load(item.getThumb().get(0))
                            .apply(placeholderOptions)
                            .into(main);
                }
            }
        }
    }

    //推荐关注适配器
    private class SelectorAdapter extends BaseQuickAdapter<Attention_info_Bean.DataBean.FollowRecListBean, BaseViewHolder> {
        /**
         * Avatars use the plain loading image and no animation.
         */
        RequestOptions placeholderOptions = new RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();

        public SelectorAdapter(int layoutResId, @Nullable List<Attention_info_Bean.DataBean.FollowRecListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Attention_info_Bean.DataBean.FollowRecListBean item) {
            // selector 0 draws the grey follow icon and any other value draws the selected icon,
            // matching the toggle in the grid click handler.
            int selector = item.getSelector();
            ImageView imageSwitch = (ImageView) helper.getView(R.id.image_switch);
            helper.setText(R.id.text_name, item.getNickname());
            helper.setText(R.id.text_fans, item.getFans_num() + "粉丝");
            CircleImageView head = (CircleImageView) helper.getView(R.id.iv_head);
            String avatar = item.getAvatar();
            Glide.with(mContext)
                    .load(avatar)
                    .apply(placeholderOptions)
                    .into(head);
            if (selector == 0) {
                imageSwitch.setImageResource(R.drawable.home_follow_gray);
            } else {
                imageSwitch.setImageResource(R.drawable.home_follow_select);
            }

        }
    }

    //关注适配器
    private class FollowAdapter extends BaseQuickAdapter<Attention_info_Bean.DataBean.FollowRecListBean, BaseViewHolder> {
        RequestOptions placeholderOptions = new RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();

        public FollowAdapter(int layoutResId, @Nullable List<Attention_info_Bean.DataBean.FollowRecListBean> data) {
            super(layoutResId, data);
        }

        /**
         * The follow button's style and text come from is_follow: 1 shows the followed style, and
         * any other value shows the "+关注" action. The button is registered for child clicks, so
         * taps reach the listener set in initViews.
         */
        @Override
        protected void convert(BaseViewHolder helper, Attention_info_Bean.DataBean.FollowRecListBean item) {
            ImageView headView = (ImageView) helper.getView(R.id.head_view);
            TextView textGz = (TextView) helper.getView(R.id.text_gz);
            String avatar = item.getAvatar();
            Glide.with(mContext)
                    .load(avatar)
                    .apply(placeholderOptions)
                    .into(headView);
            helper.addOnClickListener(R.id.text_gz);
            helper.setText(R.id.text_name, item.getNickname());
            helper.setText(R.id.text_fans, item.getFans_num() + "粉丝");
            if (item.getIs_follow() == 1) {//已关注
                textGz.setBackground(getResources().getDrawable(R.drawable.shape_yellow_light));
                textGz.setTextColor(getResources().getColor(R.color.text_color_botton));
                textGz.setText("已关注");
            } else {
                textGz.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
                textGz.setTextColor(getResources().getColor(R.color.white));
                textGz.setText("+关注");
            }
        }
    }

    //获取关注列表和推荐
    private void loadFollowList(String token) {
        // Runs the recommendation request. A response with data replaces the avatar pile and both
        // recommendation adapters, and chooses between the news list and the no-attention layout.
        followRefreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getHome_follow(params).enqueue(new Callback<Attention_info_Bean>() {

            @Override
            public void onResponse(Call<Attention_info_Bean> call, Response<Attention_info_Bean> response) {
                try {
                    followRefreshLayout.setRefreshing(false);
                    Attention_info_Bean body = response.body();

                    if (body == null) {
                        return;
                    }
                    List<Attention_info_Bean.DataBean.FollowListBean> followList = body.getData().getFollow_list();
                    recommendList = body.getData().getFollow_rec_list();
                    // A non-empty follow list supplies the avatar URLs for the pile and shows the
                    // news. An empty one hides the news list and shows the no-attention layout.
                    if (followList.size() > 0) {
                        List<String> avaters = new ArrayList<>();
                        for (int i = 0; i < followList.size(); i++) {
                            avaters.add(followList.get(i).getAvatar());
                        }
                        avatarPile.setAvertImages(avaters);
                        noAttentionLayout.setVisibility(View.GONE);
                        newsRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        noAttentionLayout.setVisibility(View.VISIBLE);
                        newsRefreshLayout.setVisibility(View.GONE);
                    }

                    // Both adapters get the same recommendation list, so the grid selection and
                    // the follow strip show the same users.
                    selectorAdapter.setNewData(recommendList);
                    followAdapter.setNewData(recommendList);

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Attention_info_Bean> call, Throwable t) {
                // A failed request only stops the spinner. The previous recommendations stay on
                // screen.
                followRefreshLayout.setRefreshing(false);
            }
        });
    }

    //获取资讯列表
    private void loadNews() {
        newsRefreshLayout.setRefreshing(true);
        Map params = new HashMap<>();
        params.put("token", token);
        params.put("page", page);
        // The page number is kept with the request so the callbacks can tell whether a newer
        // refresh or load-more has replaced it.
        final int requestPage = page;
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getFollow_news(params).enqueue(new Callback<Follow_news_Bean>() {

            @Override
            public void onResponse(Call<Follow_news_Bean> call, Response<Follow_news_Bean> response) {

                // A stale response is ignored. Example: page 3 is requested, then a pull resets
                // page to 1. The page-3 reply sees 3 != 1 and returns, so it neither appends to
                // the refreshed list nor stops the newer spinner.
                if (requestPage != page) return;
                newsRefreshLayout.setRefreshing(false);
                Follow_news_Bean body = response.body();
                // A null body for a later page rolls page back and marks load-more as failed. A
                // null body for page 1 only stops the spinner.
                if (body == null && page > 1) {
                    page--;
                    newsAdapter.loadMoreFail();
                }
                if (body != null) {

                    if (body.getData().size() > 0) {
                        // Page 1 replaces all data and inserts the follow-strip row at index
                        // min(2, size). With 5 items it lands after the second item, and with 1
                        // item it goes at the end.
                        if (page == 1) {//重新刷新
                            newsAdapter.setNewData(body.getData());
                            Follow_news_Bean.DataBean dataBean = new Follow_news_Bean.DataBean();
                            dataBean.setCate_id(333);
                            newsAdapter.addData(Math.min(2, body.getData().size()), dataBean);
                        } else {//加载更多
                            newsAdapter.addData(body.getData());
                            // A full page of 10 means more pages may exist. Any shorter page, such
                            // as 7 items, ends load-more.
                            if (body.getData().size() == 10) {
                                newsAdapter.loadMoreComplete();
                            } else {
                                newsAdapter.loadMoreEnd();
                            }
                        }
                    } else {//没有网络数据  跳转关注
                        // An empty first page reloads the follow data, which shows the
                        // no-attention layout when the user follows nobody. An empty later page
                        // ends paging.
                        if (page == 1) {
                            loadFollowList(token);
                        } else {
                            newsAdapter.loadMoreEnd();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<Follow_news_Bean> call, Throwable t) {
                // Same stale-response check and rollback as a null body, so the next load-more
                // asks for the failed page again.
                if (requestPage != page) return;
                newsRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                    newsAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Reports a dismissed news item by id, author and category. All three callbacks are empty, so
     * neither success nor failure has any visible effect.
     */
    private void sendNotLike(String news_id, int to_member_id, int cate_id) {
        Map params = new HashMap<>();
        params.put("token", token);
        params.put("news_id", news_id);
        params.put("to_member_id", to_member_id);
        params.put("cate_id", cate_id);
        HttpHelper.getInstance().getApi().News_not_like(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {

            }

            @Override
            public void onFail(int errNo, String msg) {

            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * 批量关注
     */

    private void batchFollow() {
        // Builds a JSON array of one {"to_member_id": id} object per selected recommendation. For
        // example, selected ids 5 and 9 give [{"to_member_id":5},{"to_member_id":9}]. When nothing
        // is selected, a toast is shown and no request is sent.
        List<Attention_info_Bean.DataBean.FollowRecListBean> adapterAllData = selectorAdapter.getData();
        List<Map<String, Object>> selectorList = new ArrayList<>();

        for (int i = 0; i < adapterAllData.size(); i++) {
            if (adapterAllData.get(i).getSelector() == 1) {
                Map<String, Object> selectMap = new HashMap<>();
                selectMap.put("to_member_id", adapterAllData.get(i).getMember_id());
                selectorList.add(selectMap);
            }
        }
        if (selectorList.size() <= 0) {
            ToastUtils.showToast(activity, "请选择关注人");
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(selectorList);
        Map<String, String> params = new HashMap<>();
        params.put("follow_data", json);
        params.put("token", token);
        if (getActivity() == null) {
            return;
        }
        // The cast through the raw Callback type lets BaseNoValueCallback be passed where a
        // Callback<ResultInfo> is expected. The check is unchecked.
        HttpHelper.getInstance(getActivity()).getApi().Batch_follow(params).enqueue((Callback<ResultInfo>) (Callback) new BaseNoValueCallback() {

            @Override
            public void completed() {

            }

            @Override
            public void onSucc(String response) {
                // After a successful batch follow both lists are reloaded from the first page, so the
                // no-attention layout gives way to the news list.
                page = 1;
                loadFollowList(token);
                loadNews();
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure is only logged. The user's selection stays as it was, so the batch can
                // be sent again.
                Log.i("tag", msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check is needed because onCreate skips registration when it runs while detached.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder integerHolder) {
        // Only values 1 and 2 trigger a reload. The token is read again, the feed is cleared, and
        // both lists load from page 1.
        if (integerHolder.getValue() == 1 || integerHolder.getValue() == 2) {
            token = UserPreferences.getToken(activity);
            page = 1;
            newsAdapter.setNewData(null);
            newsAdapter.notifyDataSetChanged();
            loadFollowList(token);
            loadNews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the token again so a login made on another screen is used for the next tap. It
        // does not reload either list.
        token = UserPreferences.getToken(activity);
    }
}
