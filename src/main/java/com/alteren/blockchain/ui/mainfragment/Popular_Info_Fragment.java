/*
 * Shows a paged feed of news and video items from the server, with pull-to-refresh, load-more,
 * tap-to-open and a "not interested" popup per item. After the view is created, initView wires the
 * refresh layout, the adapter and its listeners, then requests page 1 through loadHotNews.
 * Load-more raises page and requests the next page, refresh resets it to 1, and a failed later
 * page rolls it back through failLoadMore. Page 1 replaces the list, while later pages are
 * deduplicated against loaded items and appended. The token field is shared state, re-read in
 * onCreate, initView and onResume and sent with every request.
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
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Hot_news_Bean;
import com.alteren.blockchain.event.SwitchEvent;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.utils.SwitchController;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.tencent.connect.common.Constants;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the callback for the search and switch helpers, which only show toasts or toggle
 * the news type.
 */
public class Popular_Info_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, SearchRepository.SearchCallback, SwitchController.SwitchCallback {
    /**
     * Assigned in initView and stopped by both network callbacks, so initView must run before any
     * request.
     */
    private SwipeRefreshLayout refreshLayout;
    private PopularNewsAdapter adapter;
    /**
     * Last page requested: load-more raises it before the request, failLoadMore lowers it again on
     * failure, and refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Read from the host intent extra "switch_news" (default 1) and toggled by success.
     */
    private int newsType;
    /**
     * Its shareListener receives QQ share results forwarded from onActivityResult.
     */
    private ShareAuthManager shareHelper;
    /**
     * Empty when logged out; postNotLike is only called when this is non-empty.
     */
    private String token;
    /**
     * Stays null if onCreate found no host; the cast requires the host to be MainActivity.
     */
    private Activity activity;


    /**
     * The argument bundle is empty, so every instance starts the same way.
     */
    public static Popular_Info_Fragment newInstance() {
        Bundle bundle = new Bundle();
        Popular_Info_Fragment fragment = new Popular_Info_Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves activity and token null, and initView would then fail on them.
        if (getActivity() == null) {
            return;
        }
        activity = (MainActivity) getActivity();
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_popular_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * Order matters: the adapter and listeners must exist before the first loadHotNews call at the
     * end, since its callback writes into the adapter.
     */
    private void initView(View view) {
        ///刷新控件
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ///设置刷新进度条颜色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        //对SwipeRefreshLayout设置监听事件
        refreshLayout.setOnRefreshListener(this);
        token = UserPreferences.getToken(activity);
        shareHelper = new ShareAuthManager(activity);
        // newsType comes from the host intent, so it follows whatever the activity was started
        // with.
        newsType = activity.getIntent().getIntExtra("switch_news",1);
        // Starts without data; the first successful page-1 response fills it.
        adapter = new PopularNewsAdapter(null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        //上拉加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request so a failure can roll it back; for example page 2
                // failing returns it to 1, and the next scroll asks for 2 again.
                page++;
                loadHotNews(token, page,"");

            }
        }, recyclerView);
        //条目点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any error from the position lookup or the cast is swallowed, so a bad tap simply
                // does nothing.
                try {
                    //根据cate_id做跳转  7为视频
                    Hot_news_Bean.DataBean dataBean = ((Hot_news_Bean.DataBean) adapter.getData().get(position));
                    // Category 7 opens the video screen and every other category opens the article
                    // screen; both get the item id under "id".
                    if (dataBean.getCate_id() == 7) {
                        Intent videoIntent = new Intent(activity, VideoDetailActivity.class);
                        videoIntent.putExtra("id", dataBean.getId());
                        startActivity(videoIntent);

                    } else {
                        Intent hotIntent = new Intent(activity, ArticleDetailActivity.class);
                        hotIntent.putExtra("id", dataBean.getId());
                        startActivity(hotIntent);
                    }
                } catch (Exception e) {

                }
            }
        });
        //点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View childView, int position) {
                // Captured before the popup opens, so its listeners still send the right item
                // after it is removed from the list.
                Hot_news_Bean.DataBean dataBean =
                        ((Hot_news_Bean.DataBean) (adapter.getData().get(position)));
                switch (childView.getId()) {
                    case R.id.img_cancle: //不喜欢
                        ImageView imageView = childView.findViewById(R.id.img_cancle);
                        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_chat_layout, null);
                        // Built with a fixed height of 130, but both dimensions are reset to
                        // WRAP_CONTENT just below.
                        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, 130, true);
                        // A background drawable together with outside touch lets a touch outside
                        // the popup dismiss it.
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setWidth(ViewGroup
                                .LayoutParams.WRAP_CONTENT);
                        popupWindow.setHeight(ViewGroup
                                .LayoutParams.WRAP_CONTENT);
                        popupWindow.setContentView(contentView);
                        //获取自身的长宽高
                        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec
                                .UNSPECIFIED);
                        int popupHeight = contentView.getMeasuredHeight();
                        int popupWidth = contentView.getMeasuredWidth();
                        int[] pop_location = new int[2];
                        imageView.getLocationOnScreen(pop_location);
                        //弹窗显示在按钮上方
                        popupWindow.showAtLocation(imageView, Gravity.NO_GRAVITY, pop_location[0] + imageView.getWidth() / 2 - popupWidth + 65, pop_location[1] - popupHeight + 20);

                        TextView notLikeText = contentView.findViewById(R.id.text_not_like);
                        TextView feedbackText = contentView.findViewById(R.id.text_feedback);
                        TextView cutBackText = contentView.findViewById(R.id.text_cut_back);
                        notLikeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // Removes by the position captured at click time, then redraws the
                                // whole list.
                                adapter.remove(position);
                                adapter.notifyDataSetChanged();
                                //请求网络
                                if (!StringUtils.isEmpty(token)){
                                    postNotLike(dataBean.getId(), dataBean.getMember_id(), dataBean.getCate_id());
                                }
                            }
                        });
                        // Feedback only dismisses the popup and opens the feedback screen; the
                        // item stays.
                        feedbackText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                            }
                        });
                        // Behaves exactly like "not interested": removes the item and reports it
                        // when a token exists.
                        cutBackText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //移除资讯
                                popupWindow.dismiss();
                                adapter.remove(position);
                                adapter.notifyDataSetChanged();
                                //请求网络
                                if (!StringUtils.isEmpty(token)) {
                                    postNotLike(dataBean.getId(), dataBean.getMember_id(), dataBean.getCate_id());
                                }
                            }
                        });
                        break;
                    // The title has its own child listener and follows the same category 7 rule as
                    // a whole-item tap.
                    case R.id.tv_title:
                        if (dataBean.getCate_id() == 7) {
                            Intent videoIntent = new Intent(activity, VideoDetailActivity.class);
                            videoIntent.putExtra("id", dataBean.getId());
                            startActivity(videoIntent);

                        } else {
                            Intent hotIntent = new Intent(activity, ArticleDetailActivity.class);
                            hotIntent.putExtra("id", dataBean.getId());
                            startActivity(hotIntent);
                        }
                        break;
                }
            }
        });
        //加载资讯数据
        loadHotNews(token, 1,"");
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void success(int value, Object data) {
        // abs(n - 1) flips 1 to 0 and 0 to 1; the new value is broadcast as a SwitchEvent tagged
        // "news".
        newsType = Math.abs(newsType - 1);
        EventBus.getDefault().post(new SwitchEvent(newsType, "news"));
        ToastUtils.showCustomToast(activity, data.toString());
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped at once and page is left unchanged.
        refreshLayout.setRefreshing(true);
        if (NetUtils.isNetworkAvailable(activity)) {
            // Reset before reloading so the next load-more asks for page 2.
            page = 1;
            loadHotNews(token, 1,"");
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a login or logout on another screen applies to later
        // requests.
        token = UserPreferences.getToken(activity);
        // Analytics page tracking; onPause must end the same page name so the start and end pair
        // up.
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
     * Fire-and-forget report of a disliked item: success only logs the server message and failure
     * is ignored.
     */
    private void postNotLike(String id, int to_member_id, int cate_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("news_id", id);
        map.put("to_member_id", to_member_id);
        map.put("cate_id", cate_id);
        HttpHelper.getInstance().getApi().News_not_like(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                Log.i("tag",msg);
            }

            @Override
            public void onFail(int status, String msg) {

            }

            @Override
            public void completed() {

            }
        });

    }


    /**
     * page is final because the callback uses it to tell page 1 from later pages and to roll back
     * through failLoadMore.
     */
    private void loadHotNews(String token, final int page,@NonNull String kw) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("page", page);
        map.put("keyword", kw);
        // Returning here sends no request and leaves any running refresh spinner spinning.
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().Home_Hot_news_videos(map).enqueue(new Callback<Hot_news_Bean>() {
            @Override
            public void onResponse(Call<Hot_news_Bean> call, Response<Hot_news_Bean> response) {
                refreshLayout.setRefreshing(false);
                Hot_news_Bean hotNewsBean = response.body();
                // For later pages a missing body or data list counts as a failed load-more; for
                // page 1 the current list is simply kept.
                if (page != 1 && (hotNewsBean == null || hotNewsBean.getData() == null)) {
                    failLoadMore(page);
                }
                if (hotNewsBean != null) {
                    List<Hot_news_Bean.DataBean> list = hotNewsBean.getData();
                    if (hotNewsBean.getData() != null) {
                        if (page == 1) {
                            //动态刷新数据
                            adapter.setNewData(list);
                        } else {
                            //资讯去重
                            List<Hot_news_Bean.DataBean> dataBeen;
                            try {
                                dataBeen = excludeDuplicates(adapter.getData(),list);
                                adapter.addData(dataBeen);
                                // Checks the size of the fetched list before deduplication: a full
                                // page of 10 keeps load-more on even if, say, 3 were duplicates
                                // and only 7 were added; fewer than 10 ends it.
                                if (hotNewsBean.getData().size() == 10) {
                                    adapter.loadMoreComplete();
                                } else {
                                    adapter.loadMoreEnd();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


            @Override
            public void onFailure(Call<Hot_news_Bean> call, Throwable t) {
                // On network failure the spinner stops, a later page is rolled back, and a
                // no-network view with a retry button that calls onRefresh becomes the adapter's
                // empty view.
                try {
                    refreshLayout.setRefreshing(false);
                    if (page != 1) {
                        failLoadMore(page);
                    }
                            View view = View.inflate(activity, R.layout.no_network_view, null);
                            TextView textView = view.findViewById(R.id.tv_refresh);
                            textView.setOnClickListener(v -> {
                                //刷新界面数据
                                onRefresh();
                            });
                            adapter.setEmptyView(view);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Rolls back only if no newer request has moved page since: if page 3 fails while page is
     * still 3, it becomes 2, but if a refresh already reset it to 1, it is left alone.
     */
    private void failLoadMore(int failedPage) {
        if (page == failedPage) {
            page = failedPage - 1;
        }
        adapter.loadMoreFail();
    }

    /**
     * This returns the new batch without the items equal to ones already loaded. Matching uses
     * DataBean.equals, and neither input list is modified. Example: loaded [A, B, C] and new
     * [C, D] give [D]. If either list is null or empty, fetched is returned as it is, which may be
     * null.
     */
    public List<Hot_news_Bean.DataBean> excludeDuplicates(List<Hot_news_Bean.DataBean> loaded,List<Hot_news_Bean.DataBean> fetched) throws Exception {
        if (loaded == null || fetched == null || loaded.size() == 0 || fetched.size() == 0) {
            return fetched;
        }
        List<Hot_news_Bean.DataBean> overlap = new ArrayList<>(loaded);
        List<Hot_news_Bean.DataBean> newItems = new ArrayList<>(fetched);
        // retainAll leaves the loaded items that also appear in the new batch, and removeAll then
        // drops exactly those from the copy.
        overlap.retainAll(newItems);  //交集
        if(overlap.size()!=0){
            newItems.removeAll(overlap);
        }
        return newItems;

    }

    @Override
    public void fail(String msg) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSucc(int type, Object data) {
        // Shows the result object's text as a toast.
        ToastUtils.showCustomToast(activity, data.toString());
    }

    @Override
    public void onFail(String msg) {
        // Empty messages are ignored rather than shown as a blank toast.
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showCustomToast(activity, msg);
    }

    /**
     * Chooses a row layout from each item's type: 1 is a single image, 3 is three images in a row,
     * and 7 is a large image.
     */
    public class PopularNewsAdapter extends BaseMultiItemQuickAdapter<Hot_news_Bean.DataBean, BaseViewHolder> {
        /**
         * Shared by every image load, with the same placeholder for loading and error states.
         */
        private RequestOptions requestOptions;
        public PopularNewsAdapter(@Nullable List<Hot_news_Bean.DataBean> data) {
            super(data);
            addItemType(1, R.layout.item_banner_news);
            addItemType(3, R.layout.item_banner_news2);
            addItemType(7, R.layout.item_banner_news3);
            //图片请求配置
            requestOptions = new RequestOptions()
                    .placeholder(R.drawable.home_loading_img)
                    .error(R.drawable.home_loading_img)
                    .dontAnimate();
        }
        @Override
        protected void convert(BaseViewHolder helper, Hot_news_Bean.DataBean item) {
            TextView viewById = helper.getView(R.id.text_num);
            int comment_num = item.getComment_num();
            // The comment count, followed by its label, is shown only when it is above zero, so
            // rows without comments hide the field.
            if (comment_num>0){
                viewById.setVisibility(View.VISIBLE);
                viewById.setText(comment_num+"评论");
            }else{
                viewById.setVisibility(View.GONE);
            }
            //多布局中添加子控件监听器
            helper.addOnClickListener(R.id.img_cancle);
            helper.addOnClickListener(R.id.tv_title);
            //  图标
            CircleImageView circleImageView = helper.getView(R.id.iv_from);
            //赋值
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_from, item.getSource())
                    .setText(R.id.tv_time, item.getFormat_time());
            /*加载图片*/
            Glide.with(mContext)
                    .load(item.getSource_logo())
                    .apply(ImageOptions.logoRequestOptions())
                    .into(circleImageView);
            if (item.getItemType() == 1) {
                CardView viewById1 = helper.getView(R.id.cardView);
                ImageView imageView1 = helper.getView(R.id.iv_main);
                // A type-1 row shows its first thumbnail only when it has 1 or 2 images; with 0 or
                // more than 2 the image and its card are hidden.
                if (item.getThumb().size() == 0) {
                    imageView1.setVisibility(View.GONE);
                    viewById1.setVisibility(View.GONE);
                } else if (item.getThumb().size() > 2) {
                    imageView1.setVisibility(View.GONE);
                    viewById1.setVisibility(View.GONE);
                } else {
                    imageView1.setVisibility(View.VISIBLE);
                    viewById1.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(item.getThumb().get(0))
                            .apply(requestOptions)
                            .into(imageView1);
                }


            } else if (item.getItemType() == 3) {
                //多图
                LinearLayout linearLayout2 = helper.getView(R.id.ll_images);
                // Takes the first three thumbnails; the container is cleared first because
                // recycled rows still hold the images of an earlier item.
                List<String> imagePaths = item.getThumb().subList(0, 3);
                int[] screenSize = DensityUtils.getScreenSize(mContext);
                linearLayout2.removeAllViews();
                // Each image is a third of the screen width minus 60 dp, at 0.7 of that in height;
                // e.g. 1080 px at density 3 gives (1080 - 180) / 3 = 300 by 210.
                int w = (screenSize[0] - DensityUtils.dp2px(60.0F)) / 3;
                for (int i = 0; i < imagePaths.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.card_image, null);
                    ImageView ivCard = view.findViewById(R.id.iv_card);
                    CardView cardView = view.findViewById(R.id.cardView);
                    LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(w, (int) (w * 0.7));
                    cardView.setLayoutParams(cardParams);
                    ViewGroup.LayoutParams imageParams = ivCard.getLayoutParams();
                    imageParams.width = w;
                    imageParams.height = (int) (w * 0.7);
                    ivCard.setLayoutParams(imageParams);

                    Glide.with(mContext)
                            .load(imagePaths.get(i))
                            .apply(requestOptions)
                            .into(ivCard);
                    linearLayout2.addView(view);
                    linearLayout2.requestLayout();
                }
            } else {
                // Type 7 and any other type load the first thumbnail into the main image.
                ImageView imageView3 = helper.getView(R.id.iv_main);
                Glide.with(mContext)
                        .load(item.getThumb().get(0))
                        .apply(requestOptions)
                        .into(imageView3);
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only QQ share results are forwarded to the Tencent SDK, which reports them to the share
        // helper's listener.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.shareListener);
        }
    }
}
