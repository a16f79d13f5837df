/*
 * Shows one category of videos as a paged, swipe-to-refresh list and handles each card's actions:
 * open, praise, collect, comment, author profile and a share dialog. Swipe or resume calls
 * onRefresh, which resets to page 1; scrolling to the end raises page and calls loadVideos, whose
 * callback replaces or appends adapter data. A child-view tap records the tapped item in
 * currentVideo and its link in currentUrl. The share dialog, the SearchRepository success callback
 * onSucc and the background thumbnail thread all read these fields, so they reflect the most
 * recently tapped card.
 */
package com.alteren.blockchain.ui.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.VideoBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.common.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用的视频fragment
 */

public class CommonVideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchRepository.SearchCallback {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * 1-based page of the last list request. onRefresh resets it to 1, load-more raises it first,
     * and a failed load-more lowers it again.
     */
    private int page = 1;
    private int cateId;
    private MainActivity activity;
    private String token;
    private VideoAdapter adapter;
    private SearchRepository searchRepository;
    private WeChatApi weCaht;
    private ShareAuthManager qqSharLogin;
    /**
     * Volatile because the share thread compares against this field from outside the main thread.
     */
    private volatile VideoBean currentVideo;
    /**
     * Written by the share thread and read when a share option is chosen. It stays null until the
     * thumbnail has finished loading.
     */
    private volatile Bitmap shareBitmap;
    private String currentUrl;
    private WeiboShare shareWeiBo;

    /**
     * Stores the category id in the arguments bundle, where onCreate reads it back. The fragment
     * expects to be built this way, since onCreate calls getArguments() without a null check.
     */
    public static CommonVideoFragment newInstance(int cateId) {
        Bundle args = new Bundle();
        args.putInt("cate_id", cateId);
        CommonVideoFragment fragment = new CommonVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is a MainActivity. The cast throws for any other host.
        activity = (MainActivity) getActivity();
        // Falls back to category 0 when the bundle has no "cate_id".
        cateId = getArguments().getInt("cate_id", 0);
        token = UserPreferences.getToken(activity);
        searchRepository = new SearchRepository(this);
        qqSharLogin = new ShareAuthManager(activity);
        weCaht = new WeChatApi(activity);
        shareWeiBo = new WeiboShare(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerfresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0,
                DensityUtils.dp2px(5.0F), getResources().getColor(R.color.grayBackground)));

        // Starts with no data. The list is filled by onRefresh, which onResume calls.
        adapter = new VideoAdapter(R.layout.item_video, null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request so the next page is fetched. loadVideos' onFail rolls
                // it back, so a failed page is requested again on the next load-more.
                page++;
                loadVideos(page, 10, "", cateId, token);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the whole bean to the detail screen, and also the URL and id as separate
                // extras.
                VideoBean videoBean = (VideoBean) adapter.getData().get(position);
                Intent intent = new Intent(activity, VideoDetailActivity.class);
                intent.putExtra("url", videoBean.getVideo_url())
                        .putExtra("bean", videoBean)
                        .putExtra("id", videoBean.getId());
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Records the tapped item for later use by onSucc and the share dialog.
                currentVideo = (VideoBean) adapter.getData().get(position);
                // Builds the public page link from the search base URL and the video id, e.g. id
                // 42 gives base + "videopage?id=42".
                currentUrl = HttpHelper.getSearch_Base_URl() + "videopage?id=" + currentVideo.getId();
                switch (view.getId()) {
                    case R.id.ll_praise:
                        currentVideo.getIs_laud();
                        // The result comes back asynchronously through onSucc with status 103,
                        // which flips is_laud and adjusts laud_num on currentVideo.
                        searchRepository.praise(String.valueOf(currentVideo.getId()),
                                4, token, currentVideo.getMember_id());
                        break;
                    case R.id.ll_comment:
                    case R.id.iv_comment:
                        Intent intent = new Intent(activity, VideoDetailActivity.class);
                        // Opens the detail screen with type 2 and only the id. It does not pass
                        // the URL or bean as the whole-item click does.
                        intent.putExtra("id", currentVideo.getId())
                                .putExtra("type", 2);
                        startActivity(intent);
                        break;
                    case R.id.iv_collect:
                        // Confirmed through onSucc with status 102, which toggles is_favorite
                        // locally.
                        searchRepository.collect(currentVideo.getId(), 1, token);
                        break;
                    case R.id.iv_head:
                        startActivity(new Intent(activity, PersonalDataActivity.class).putExtra("uid", currentVideo.getMember_id()));
                        break;
                    case R.id.iv_share:
                        // Captures the item in a final local so the background load can tell
                        // whether the user has since tapped another card.
                        final VideoBean shareVideo = currentVideo;
                        // Cleared first so a share chosen before the new thumbnail arrives never
                        // sends the previous video's image.
                        shareBitmap = null;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Loads the thumbnail off the main thread. The result is kept only
                                // if currentVideo still refers to the same item; otherwise it is
                                // discarded so a slow earlier load cannot overwrite a newer one.
                                Bitmap bitmap = BitmapUtils.loadBitmap(shareVideo.getThumb());
                                if (shareVideo == currentVideo) {
                                    shareBitmap = bitmap;
                                }
                            }
                        }).start();
                        Log.i("dev", "onItemChildClick: "+currentVideo.getThumb());
                        currentVideo.getVideo_url();
                        ShareLinkDialog dialog = new ShareLinkDialog(activity);
                        dialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle, R.drawable.share_wechat, R.drawable.share_qq, R.drawable.share_weibo);
                        dialog.setLabels("示例", "朋友圈", "微信好友", "QQ好友");
                        dialog.setShareListener(new ShareLinkDialog.OnShareListener() {
                            @Override
                            public void onShare(int id) {
                                // Each option reads currentVideo, currentUrl and shareBitmap at
                                // the moment it is chosen, not when the dialog opened.
                                switch (id) {
                                    case 1:
                                        // Reposts the video into the circle publish screen as a
                                        // forward of type 3, carrying its thumbnail, title and
                                        // author id.
                                        Intent intent = new Intent(activity, PublishCircleActivity.class);
                                        intent.putExtra("forward_id", currentVideo.getId());
                                        intent.putExtra("circle_type", 3);
                                        intent.putExtra("image", currentVideo.getThumb());
                                        intent.putExtra("content", currentVideo.getTitle());
                                        intent.putExtra("forward_type", 3);
                                        intent.putExtra("to_member_id", currentVideo.getMember_id());
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        // Both WeChat options check that the client is available,
                                        // and show a toast instead when it is not.
                                        if (WXManager.isWebchatAvaliable()) {
                                            // shareBitmap may still be null here if the background
                                            // thumbnail load has not finished.
                                            weCaht.ShareUrlToWeChatForSugar(currentUrl, currentVideo.getTitle(), currentVideo.getDesc(), shareBitmap,
                                                    WeChatApi.WXSceneTimeline);
                                        } else {
                                            ToastUtils.showCustomToast(activity, "请先安装微信！");
                                        }
                                        break;
                                    case 3:
                                        if (WXManager.isWebchatAvaliable()) {
                                            weCaht.ShareUrlToWeChatForSugar(currentUrl, currentVideo.getTitle(), currentVideo.getDesc(), shareBitmap,
                                                    WeChatApi.WXSceneSession);
                                        } else {
                                            ToastUtils.showCustomToast(activity, "请先安装微信！");
                                        }
                                        break;
                                    case 4:
                                        // Passes the thumbnail URL rather than the bitmap. The
                                        // result returns through onActivityResult.
                                        qqSharLogin.shareToQq(currentUrl, currentVideo.getTitle(), currentVideo.getThumb(), currentVideo.getDesc(), QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                                        break;

                                    case 5:
                                        // Like the WeChat options, it sends whatever shareBitmap
                                        // holds at this point, which can be null.
                                        shareWeiBo.share(4, currentVideo.getTitle(), currentUrl, shareBitmap);
                                        break;

                                    case 6://复制
                                        TextHelper.copyToClipboard(activity, currentUrl);
                                        break;
                                    case 7://刷新
                                        onRefresh();
                                        break;
                                    case 8://浏览器
                                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                        intent2.setData(Uri.parse(currentUrl));
                                        startActivity(intent2);
                                        break;
                                    case 9:
                                        // Uses the same collect call as the card's collect icon,
                                        // so onSucc status 102 toggles the flag.
                                        searchRepository.collect(currentVideo.getId(), 1, token);
                                        break;
                                    case 10:
                                        startActivity(new Intent(activity, FeedBackActivity.class));
                                        break;
                                }
                            }
                        });
                        dialog.show();

                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner even for a programmatic refresh such as the one from onResume.
        refreshLayout.setRefreshing(true);
        // Without a network, installs an empty view whose retry button calls this method again. It
        // stops the spinner and skips the request.
        if (!NetUtils.isNetworkAvailable(activity)) {
            View noView = View.inflate(activity, R.layout.no_network_view, null);
            noView.findViewById(R.id.tv_refresh).setOnClickListener(view -> onRefresh());
            adapter.setEmptyView(noView);
            refreshLayout.setRefreshing(false);
            return;
        }
        // A refresh always restarts from the first page. loadVideos then replaces the adapter data
        // instead of appending to it.
        page = 1;
        loadVideos(page, 10, "", cateId, token);
    }

    @Override
    public void onSucc(int status, Object data) {
        // Status codes come from SearchRepository: 102 follows a collect request, 103 follows a
        // praise request. Both toggle the local copy rather than reloading from the server.
        if (status == 102) {//收藏
            if (currentVideo.getIs_favorite() == 0) {
                currentVideo.setIs_favorite(1);
            } else {
                currentVideo.setIs_favorite(0);
            }
        }
        if (status == 103) {//点赞
            if (currentVideo.getIs_laud() == 0) {//未点赞
                currentVideo.setIs_laud(1);
                // Keeps the displayed count in step with the toggle, e.g. 5 praises becomes 6 on
                // praise and back to 5 on un-praise.
                currentVideo.setLaud_num(currentVideo.getLaud_num() + 1);
            } else {//点赞
                currentVideo.setIs_laud(0);
                currentVideo.setLaud_num(currentVideo.getLaud_num() - 1);
            }
        }
        // The state change above is applied even when the fragment is detached. Only the toast and
        // redraw are skipped.
        if (getActivity()==null){
            return;
        }
        // Assumes that data is a message string for these statuses.
        ToastUtils.showToast(getActivity(), (String) data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String errMsg) {
        // Empty messages are ignored so a blank toast is never shown.
        if (!StringUtils.isEmpty(errMsg)) {
            ToastUtils.showCustomToast(activity, errMsg);
        }
    }

    @Override
    public void onFinish() {

    }

    /**
     * Binds VideoBean items to item_video rows. The child views registered here route taps to
     * onItemChildClick.
     */
    private class VideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

        public VideoAdapter(int layoutResId, @Nullable List<VideoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoBean item) {
            TextView textView = (TextView) helper.getView(R.id.text_zd);
            try {
                // Shows the pinned label only when is_top is 1. Both branches set visibility
                // explicitly, so a recycled row does not keep the previous item's state.
                if (item.getIs_top() == 1) {
                    textView.setVisibility(View.VISIBLE);
                }else {
                    textView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                
            }

            ImageView imageView = (ImageView) helper.getView(R.id.iv_main);
            CircleImageView ivHead = (CircleImageView) helper.getView(R.id.iv_head);
            
            // Icons follow the local flags that onSucc toggles, so notifyDataSetChanged there
            // redraws them.
            if (item.getIs_favorite() == 0) {//未收藏
                helper.setImageResource(R.id.iv_collect, R.drawable.ic_collection);
            } else {
                helper.setImageResource(R.id.iv_collect, R.drawable.ic_collected);
            }

            if (item.getIs_laud() == 0) {//未点赞
                helper.setImageResource(R.id.iv_praise, R.drawable.ic_praise);
            } else {
                helper.setImageResource(R.id.iv_praise, R.drawable.ic_praised);
            }

            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_name, "" + item.getSource())
                    .setText(R.id.tv_praise_num, item.getLaud_num() > 0 ? "" + item.getLaud_num() : "点赞")
                    .setText(R.id.tv_comment_num, item.getComment_num() > 0 ? "" + item.getComment_num() : "评论")
                    .addOnClickListener(R.id.iv_comment)
                    .addOnClickListener(R.id.iv_collect)
                    .addOnClickListener(R.id.iv_share)
                    .addOnClickListener(R.id.ll_praise)
                    .addOnClickListener(R.id.ll_comment)
                    .addOnClickListener(R.id.iv_head);


            // Glide is tied to the host activity rather than to this fragment.
            Glide.with(activity).load(item.getThumb()).into(imageView);
            Glide.with(activity).load(item.getSource_logo()).apply(ImageOptions.circleHeadRequestOptions()).into(ivHead);
        }
    }

    /**
     * 分页加载视频列表，第一页替换数据，之后的页追加数据
     */
    private void loadVideos(int page, int pageSize, String keywords, int cateId, String token) {
        // Request parameters for the list API. keyword is always "" from this fragment, so it
        // lists by category only.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", pageSize);
        map.put("keyword", keywords);
        map.put("video_cate_id", cateId);
        map.put("token", token);
        // Skips the request entirely when detached, which leaves any running spinner or load-more
        // state unchanged.
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getVideoList(map).enqueue(new BaseResultCallback() {

            @Override
            public void onSucc(Object data) {
                handleList((List<VideoBean>) data);
            }

            public void handleList(List<VideoBean> videoBeans) {
                if (videoBeans != null && videoBeans.size() > 0) {
                    // `page` here is the method parameter captured at request time, not the field,
                    // so a late response is judged by the page it asked for.
                    if (page == 1) {
                        adapter.setNewData(videoBeans);
                    } else {
                        adapter.addData(videoBeans);
                        // A full page of 10 means more may follow. For example, a short page of 7
                        // ends load-more.
                        if (videoBeans.size() == 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else if (page > 1) {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.showCustomToast(activity, msg);
                }
                if (page > 1) {
                    // Sets the field one below the failed page, e.g. failing page 3 leaves it at
                    // 2, so the next load-more requests 3 again.
                    CommonVideoFragment.this.page = page - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {
                // Stops the spinner whether the request succeeded or failed.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 分享的回调
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            // The QQ SDK delivers the share outcome through the activity result, so it is
            // forwarded to the listener held by the share manager.
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqSharLogin.shareListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the token on every resume so a login or logout done elsewhere takes effect,
        // then reloads page 1.
        this.token = UserPreferences.getToken(activity);
        onRefresh();
    }
}
