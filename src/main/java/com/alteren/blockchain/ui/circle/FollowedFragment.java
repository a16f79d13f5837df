/*
 * Shows a paged, swipe-to-refresh list of circle posts fetched from getSquareFollow, and turns
 * taps on rows and their child views into detail screens, follow, like and delete requests, or a
 * share dialog. onRefresh resets pageIndex to 1 and calls loadCircles, load-more raises pageIndex
 * first, and a failed later page lowers it again. Requests made through CircleRequester report
 * back to succ or fail: code 4 flips the like state of praisedCircle, and any other code asks the
 * parent CircleFragment to reload. The fields clickedCircle, currentCircle and praisedCircle hold
 * the row last touched, and later callbacks and onActivityResult read them.
 */
package com.alteren.blockchain.ui.circle;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.CircleBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.ClipboardUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.tencent.connect.share.QQShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 圈子 - 关注
 */
public class FollowedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, CircleRequester.CircleCallback {

    /**
     * Read in onCreate and again on every onRefresh; load-more and the presenter calls use
     * whatever value was stored last, so a login only takes effect here after the next refresh.
     */
    private String token;
    /**
     * Created with this fragment as its callback, so its replies arrive in succ and fail below.
     */
    private CircleRequester presenter;
    private CircleAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * One-based number of the last requested page: reset to 1 on refresh, raised before each
     * load-more, and lowered again when that load-more fails.
     */
    private int pageIndex = 1;

    /**
     * Row opened with request code 101; onActivityResult writes the detail screen's like state
     * into this same object, so the row changes without a reload.
     */
    private CircleBean clickedCircle;
    /**
     * Overwritten on every child-view tap; dialog listeners read it only when they fire, so they
     * act on the row tapped last.
     */
    private CircleBean currentCircle;

    //转发与分享 的图片、文字
    private String shareImage;
    private String shareContent;
    private String shareTitle;
    /**
     * Holds the tapped row's id, both for a forward and for a delete.
     */
    private String forwardId;


    private String searchHint;
    private RecyclerView recyclerView;

    /**
     * Cast of the host activity, so this fragment can only be attached to MainActivity without a
     * ClassCastException.
     */
    private MainActivity activity;
    private WeiboShare weiboShare;
    private ShareAuthManager qqShare;
    private WeChatApi wechatApi;
    private Bitmap shareBitmap;
    /**
     * Row whose like request was sent last; succ flips this object when a code 4 reply arrives.
     */
    private CircleBean praisedCircle;

    /**
     * The arguments bundle is empty and nothing in this class reads it.
     */
    public static FollowedFragment newInstance() {
        FollowedFragment fragment = new FollowedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any field is set when no activity is attached, which leaves activity,
        // token and presenter null.
        if (getActivity() == null) return;
        activity = (MainActivity) getActivity();
        wechatApi = new WeChatApi(getActivity());
        qqShare = new ShareAuthManager(getActivity());
        weiboShare = new WeiboShare(getActivity());
        // Uses the stored nickname, or the fixed fallback text when the nickname is empty.
        searchHint = StringUtils.isEmpty(UserPreferences.getNickname(activity)) ? "云圈搜索" : UserPreferences.getNickname(activity);
        token = UserPreferences.getToken(activity);
        presenter = new CircleRequester(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the refreshLayout and recyclerView ids that initViews looks up.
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
        // Adds a 5dp divider, converted to pixels, between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, DensityUtils.dp2px(5.0F), getResources().getColor(R.color.grayBackground)));

        // Starts with no data; the first page arrives through the onRefresh call at the end of
        // initViews.
        adapter = new CircleAdapter(null, false);
        //上啦加载
        adapter.setOnLoadMoreListener(() -> {
            // Raised before the request so that onFail can compare it with the requested page and
            // undo the step.
            pageIndex++;
            loadCircles(pageIndex, token);
        }, recyclerView);

        //item  点击
        adapter.setOnItemClickListener((quickAdapter, v, position) -> {
            // Kept in a field so that onActivityResult for request code 101 can update this same
            // row object.
            clickedCircle = (CircleBean) quickAdapter.getData().get(position);
            Intent intent = new Intent(activity, CircleDetailActivity.class);
            intent.putExtra("id", String.valueOf(clickedCircle.getId()));
            // Request code 101 is the one onActivityResult handles for returned like and follow
            // state.
            startActivityForResult(intent, 101);
        });


        //子控件点击
        adapter.setOnItemChildClickListener((quickAdapter, view1, position) -> {
            currentCircle = (CircleBean) quickAdapter.getData().get(position);
            switch (view1.getId()) {
                case R.id.tv_follow://关注
                    AttentionDialog dialog = new AttentionDialog(activity);
                    dialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            // The follow reply reaches succ; only code 4 is treated as a like, so
                            // any other code reloads the parent fragment.
                            presenter.followMember(currentCircle.getMember_id(), token);
                        }
                    });
                    dialog.show();
                    break;

                case R.id.ll_share://分享
                    // Image order for the share: the forwarded thumbnail by default, replaced by
                    // the first image of the post (item type 0) or of the forwarded post (item
                    // type 1), and the member's avatar if it is still empty. Example: item type 1
                    // with forwarded images [a, b] gives a.
                    shareImage = currentCircle.getForward_info().getThumb();
                    List<String> imageList = new ArrayList<>();
                    switch (currentCircle.getItemType()) {
                        case 0:
                            imageList = currentCircle.getImages();
                            break;
                        case 1:
                            imageList = currentCircle.getForward_info().getImages();
                            break;
                        default:
                            break;
                    }
                    if (imageList.size() > 0) {
                        shareImage = imageList.get(0);
                    }
                    if (StringUtils.isEmpty(shareImage)) {
                        shareImage = currentCircle.getMember().getAvatar();
                    }

                    // Per-user code that is appended to the share URL.
                    String code = UserPreferences.getCode(activity);
                    shareContent = currentCircle.getContent();
                    // Decoded off the UI thread. The Bitmap targets below (cases 2, 3 and 5) read
                    // this share's bitmap only when tapped, so they get whatever this thread has
                    // stored by then.
                    final String imageToLoad = shareImage;
                    final AtomicReference<Bitmap> loadedBitmap = new AtomicReference<>();
                    new Thread(() -> {
                        if (!StringUtils.isEmpty(imageToLoad)) {
                            loadedBitmap.set(BitmapUtils.loadBitmap(imageToLoad));
                        }

                    }).start();

                    // Built once per tap from the row id and the user code, and captured by every
                    // share branch below.
                    String shareUrl = "https://m.sharehub.example/quanzidetail?id=" + currentCircle.getId() + "&code=" + code;

                    ShareLinkDialog shareLinkDialog = new ShareLinkDialog(getActivity());
                    // Five icons but four labels are supplied to the dialog.
                    shareLinkDialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle, R.drawable.share_wechat, R.drawable.share_qq, R.drawable.share_weibo);
                    shareLinkDialog.setLabels("转发云圈", "朋友圈", "微信好友", "QQ好友");
                    // Runs when the user picks a target; the integer shareType picks the branch,
                    // and currentCircle is read at that moment.
                    shareLinkDialog.setShareListener(shareType -> {
                        String content = currentCircle.getContent();
                        // Title is the nickname followed by the content, or by a fixed posting
                        // phrase when the content is empty. Example: nickname Ann with content hi
                        // gives Ann：hi.
                        shareTitle = StringUtils.isEmpty(content) ? currentCircle.getMember().getNickname() + "：发布了一条动态" : currentCircle.getMember().getNickname() + "：" + content;
                        switch (shareType) {
                            case 1://转发
                                // With no stored token, the login screen opens with extra exit set
                                // to 1 instead of the publish screen.
                                if (StringUtils.isEmpty(UserPreferences.getToken(activity))) {// 未登录
                                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    loginIntent.putExtra("exit", 1);
                                    startActivity(loginIntent);
                                } else {//已登录
                                    Intent intent = new Intent(activity, PublishCircleActivity.class);
                                    forwardId = String.valueOf(currentCircle.getId());

                                    // For circle_type 3 the image comes from the forwarded post:
                                    // its first image when it has no video URL (empty string if
                                    // none), otherwise its thumbnail. Other types use the post's
                                    // own first image, or its thumbnail.
                                    if (currentCircle.getCircle_type() == 3) {
                                        if (StringUtils.isEmpty(currentCircle.getForward_info().getVideo_url())) {
                                            if (currentCircle.getForward_info().getImages() != null
                                                    && currentCircle.getForward_info().getImages().size() > 0) {
                                                shareImage = currentCircle.getForward_info().getImages().get(0);
                                            } else {
                                                shareImage = "";
                                            }
                                        } else {
                                            shareImage = currentCircle.getForward_info().getThumb();
                                        }
                                        shareContent = currentCircle.getContent();
                                    } else {
                                        if (currentCircle.getImages().size() > 0) {
                                            shareImage = currentCircle.getImages().get(0);
                                        } else {
                                            shareImage = currentCircle.getThumb();
                                        }
                                        shareContent = currentCircle.getContent();
                                    }
                                    // forward_type then overrides the image: 3 and 4 take the
                                    // forwarded thumbnail, 2 copies the content to the clipboard,
                                    // and 1 applies the same mapping to forward_info_type. Every
                                    // branch resets shareContent to the post content.
                                    switch (currentCircle.getForward_type()) {
                                        case 1:
                                            switch (currentCircle.getForward_info().getForward_info_type()) {
                                                case 2:
                                                    ClipboardUtils.copyText(shareContent);
                                                    shareContent = currentCircle.getContent();
                                                    break;
                                                case 3:
                                                    shareImage = currentCircle.getForward_info().getThumb();
                                                    shareContent = currentCircle.getContent();
                                                    break;
                                                case 4:
                                                    shareImage = currentCircle.getForward_info().getThumb();
                                                    shareContent = currentCircle.getContent();
                                                    break;
                                            }
                                            break;
                                        case 2:
                                            ClipboardUtils.copyText(shareContent);
                                            shareContent = currentCircle.getContent();
                                            break;
                                        case 3:
                                            shareImage = currentCircle.getForward_info().getThumb();
                                            shareContent = currentCircle.getContent();
                                            break;
                                        case 4:
                                            shareImage = currentCircle.getForward_info().getThumb();
                                            shareContent = currentCircle.getContent();
                                            break;
                                    }
                                    // circle_type 3 and forward_type 1 are always sent as fixed
                                    // values, whatever the source post was.
                                    intent.putExtra("forward_id", forwardId);
                                    intent.putExtra("circle_type", 3);
                                    intent.putExtra("image", shareImage);
                                    intent.putExtra("content", shareContent);
                                    intent.putExtra("forward_type", 1);
                                    intent.putExtra("to_member_id", currentCircle.getMember_id());


                                    // For request code 2, onActivityResult acts only when the
                                    // result code is 1001.
                                    startActivityForResult(intent, 2);
                                }
                                break;

                            case 2://朋友圈 微信分享
                                if (WXManager.isWebchatAvaliable()) {//如果微信可以用
                                    // Same call as case 3. Only the last argument differs
                                    // (WXSceneTimeline here, WXSceneSession there), matching the
                                    // moments and friend labels.
                                    wechatApi.ShareUrlToWeChatForSugar(shareUrl, shareTitle, "", loadedBitmap.get(), WeChatApi.WXSceneTimeline);
                                } else {
                                    ToastUtils.showCustomToast(getActivity(), "请先安装微信！");
                                }
                                break;
                            case 3://微信好友 微信分享
                                if (WXManager.isWebchatAvaliable()) {//如果微信可以用
                                    wechatApi.ShareUrlToWeChatForSugar(shareUrl, shareTitle, "", loadedBitmap.get(), WeChatApi.WXSceneSession);
                                } else {
                                    ToastUtils.showCustomToast(getActivity(), "请先安装微信！");
                                }
                                break;
                            case 4://qq分享
                                // Receives the image URL string rather than the decoded bitmap, so
                                // this branch does not depend on the background thread.
                                qqShare.shareToQq(shareUrl, shareTitle, shareImage, "", QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                                break;

                            case 5://微博分享
                                // Sends the raw post content, not shareTitle, and uses the bitmap
                                // decoded in the background.
                                weiboShare.share(4, content, shareUrl, loadedBitmap.get());
                                break;
                            case 6://复制链接
                                TextHelper.copyToClipboard(activity, shareUrl);
                                break;
                            case 7://刷新
                                // Reloads from page 1, the same as a swipe.
                                onRefresh();
                                break;
                            case 8://浏览器打开
                                // Opens the share URL in any app that handles ACTION_VIEW for it.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(shareUrl));
                                startActivity(intent);
                                break;
                            case 9:
                                ToastUtils.showCustomToast(getActivity(), "暂未开放");
                                break;
                            case 10: //意见反馈
                                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                                break;
                        }
                    });
                    // The dialog is shown at once, so the bitmap may still be loading when a
                    // target is picked.
                    shareLinkDialog.show();
                    break;

                case R.id.ll_praise: //点赞
                    currentCircle.getIs_laud();
                    // Saved so that succ can change this row's like state when the reply arrives.
                    praisedCircle = currentCircle;
                    presenter.praiseCircle(String.valueOf(currentCircle.getId()), 1, token, currentCircle.getMember_id());
                    break;

                case R.id.ll_zhuan://转发
                    Intent intent;
                    // forward_type picks the screen: 2 news, 3 video, 4 article, anything else
                    // circle detail; each one receives forward_id as id.
                    switch (currentCircle.getForward_type()) {
                        case 2:
                            intent = new Intent(activity, NewsDetailActivity.class);
                            break;
                        case 3:
                            intent = new Intent(activity, VideoDetailActivity.class);
                            break;
                        case 4:
                            intent = new Intent(activity, ArticleDetailActivity.class);
                            break;
                        default:
                            intent = new Intent(activity, CircleDetailActivity.class);
                            break;
                    }
                    intent.putExtra("id", currentCircle.getForward_id());
                    // For request code 1, only a result code of 1001 leads to any action in
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                    break;

                case R.id.iv_video_main://     视频播放
                    Intent playIntent = new Intent(activity, VideoPlayActivity.class);
                    // Plays the post's own video URL, or the forwarded post's URL when its own is
                    // empty.
                    playIntent.putExtra("url", !StringUtils.isEmpty(currentCircle.getVideo_url()) ? currentCircle.getVideo_url() : currentCircle.getForward_info().getVideo_url());
                    startActivity(playIntent);
                    break;


                case R.id.iv_head:
                case R.id.tv_name: // 用户详情
                    // The user id comes from the nested member object, not from the row's
                    // member_id.
                    startActivity(new Intent(activity, PersonalDataActivity.class).putExtra("uid", currentCircle.getMember().getMember_id()));
                    break;
                case R.id.img_delete: // 删除圈子
                    // forwardId is reused to hold the id being deleted; a successful reply reloads
                    // through the parent in succ.
                    forwardId = String.valueOf(currentCircle.getId());
                    presenter.deleteCircle(forwardId, token);
                    break;
            }
        });

        recyclerView.setAdapter(adapter);

        // Loads the first page as soon as the views exist.
        onRefresh();
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Token is re-read so that a login or logout since the last load is applied to this
        // request and to later load-more calls.
        token = UserPreferences.getToken(activity);
        pageIndex = 1;
        loadCircles(pageIndex, token);
    }


    /**
     * 请求数据
     */
    private void loadCircles(int page, String token) {
        // Request body holds only the page number and the token.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("token", token);
        if (getActivity() == null) return;
        HttpHelper.getInstance(getActivity()).getApi().getSquareFollow(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object result) {
                // The result is cast to a raw List of CircleBean rows.
                renderCircles((List) result);
            }

            @Override
            public void completed() {
                // Stops the swipe spinner once the request finishes.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int code, String msg) {
                // Only load-more failures are handled. The step is undone only if no newer load
                // has changed pageIndex. Example: page 3 fails while pageIndex is 3, so it becomes
                // 2 and the next load-more asks for page 3 again. If a refresh has reset it to 1,
                // it stays 1. A failed first page leaves the list as it was.
                if (page > 1) {
                    if (pageIndex == page) {
                        pageIndex--;
                    }
                    adapter.loadMoreFail();
                }
            }


            public void renderCircles(List<CircleBean> circles) {
                try {
                    if (circles != null) {
                        // Page 1 replaces the rows through setNewData; later pages append through
                        // addData.
                        if (page == 1) {
                            adapter.setNewData(circles);
                        } else {
                            adapter.addData(circles);
                        }
                        // A full page of 10 means more may follow, and any other size ends
                        // load-more. Example: 10 rows keeps paging on, 7 rows stops it.
                        if (circles.size() == 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }

                    // A new empty view with the no-follows text is inflated and set on every
                    // successful response.
                    View empty_view = View.inflate(activity, R.layout.empty_view2, null);
                    TextView tv_empty = (TextView) empty_view.findViewById(R.id.text);
                    tv_empty.setText("暂无关注");
                    adapter.setEmptyView(empty_view);


                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void succ(int code, Object result) {
        // Code 4 is handled as a like toggle that flips is_laud and moves the count by one, e.g.
        // 0 with 12 likes becomes 1 with 13. Any other code reloads the parent.
        if (code == 4) {
            if (praisedCircle.getIs_laud() == 0) {
                praisedCircle.setIs_laud(1);
                praisedCircle.setLaud_num(praisedCircle.getLaud_num() + 1);
            } else {
                praisedCircle.setIs_laud(0);
                praisedCircle.setLaud_num(praisedCircle.getLaud_num() - 1);
            }
            // The whole list is redrawn because the position of praisedCircle is not tracked.
            adapter.notifyDataSetChanged();

        } else {
            // The parent must be a CircleFragment; refreshAll reloads from there instead of only
            // this list.
            CircleFragment circleFragment = (CircleFragment) getParentFragment();
            circleFragment.refreshAll();
        }
    }


    @Override
    public void fail(String error) {
        // Any failure text from the presenter is shown as a toast.
        ToastUtils.showCustomToast(activity, error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 from any request reloads through the parent. It is checked first, so it
        // wins over the request code 101 branch.
        if (resultCode == 1001) {
            CircleFragment circleFragment = (CircleFragment) getParentFragment();
            circleFragment.refreshAll();
        } else if (requestCode == 101 && data != null) {
            // The boolean extra becomes 0 or 1 so it can be compared with the integer
            // getIs_follow.
            int isfollow = data.getBooleanExtra("isFollow", false) ? 1 : 0;
            int isPraise = data.getIntExtra("isPraise", 0);
            int laud_num = data.getIntExtra("laud_num", 0);
            try {
                // Missing extras default to not liked with a count of 0, and those values are
                // written into the row.
                clickedCircle.setIs_laud(isPraise);
                clickedCircle.setLaud_num(laud_num);
                adapter.notifyDataSetChanged();
                // A changed follow state reloads the list from page 1 rather than patching the one
                // row.
                if (isfollow != clickedCircle.getIs_follow()) { //是否关注
                    onRefresh();
                }
            } catch (Exception e) {

            }
        }

    }
}
