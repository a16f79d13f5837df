/*
 * Shows a paged, pull-to-refresh list of hot circle posts and handles each action a user can take
 * on a post: open, delete, follow, like, play video and share. loadCircles fetches pages straight
 * through HttpHelper and fills the CircleAdapter. Follow, like and delete requests go through
 * CircleRequester, which reports back through succ() and fail(). Because those callbacks carry
 * only a code, the tap handler first stores the tapped post in a field, and succ() reads that
 * field later. Results from detail screens come back through onActivityResult, and list-wide
 * refreshes are passed to the parent CircleFragment.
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

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.CircleBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.ClipboardUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.tools.BitmapUtils;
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

public class HotCircleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, CircleRequester.CircleCallback {
    private MainActivity mainActivity;
    private CircleRequester presenter;
    /**
     * Session token sent with every request. It is read in onCreate and read again on each
     * onRefresh, so a login made while the fragment is alive takes effect on the next refresh.
     */
    private String token;
    /**
     * Last page requested. It starts at 1, onRefresh resets it to 1, load-more raises it before
     * each request, and a failed load-more lowers it again.
     */
    private int pageNumber = 1;
    private CircleAdapter circleAdapter;
    /**
     * The post whose child view was tapped last. succ() applies follow results to it; like and
     * delete results go to praisedCircle and deletingCircle.
     */
    private CircleBean currentCircle;
    /**
     * The post whose like was sent last. succ() toggles its like state when code 4 arrives.
     */
    private CircleBean praisedCircle;
    /**
     * The post confirmed for deletion. It is captured when the dialog is confirmed, so tapping
     * another post before the reply cannot change which item is removed.
     */
    private CircleBean deletingCircle;
    /**
     * The post opened from a plain item tap. onActivityResult applies the detail screen's like and
     * follow results to it for request code 101.
     */
    private CircleBean clickedCircle;
    /**
     * Id of the post being deleted or forwarded. It is set just before the delete request or the
     * publish screen is launched.
     */
    private String forwardId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private WeChatApi weChatApi;
    private ShareAuthManager qqShareHelper;
    private WeiboShare weiboShareHelper;
    /**
     * Image URL used in sharing. The share tap sets it first, and the forward branch may set it
     * again before it is passed to the publish screen or the QQ share.
     */
    private String shareImageUrl;
    private String shareContent;
    private Bitmap shareBitmap;
    private String defaultTitle;
    /**
     * Text sent to the WeChat and QQ shares: the author's nickname followed by the post content,
     * or by a fixed phrase when the content is empty.
     */
    private String shareText;

    /**
     * Factory that attaches an empty argument bundle. The fragment reads no arguments.
     */
    public static HotCircleFragment newInstance() {
        Bundle args = new Bundle();
        HotCircleFragment fragment = new HotCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity, every field set below stays null.
        if (getActivity() == null) {
            return;
        }
        mainActivity = (MainActivity) getActivity();
        presenter = new CircleRequester(this);
        token = UserPreferences.getToken(mainActivity);
        weChatApi = new WeChatApi(getActivity());
        qqShareHelper = new ShareAuthManager(getActivity());
        weiboShareHelper = new WeiboShare(getActivity());
        // Falls back to a fixed title when the stored nickname is empty.
        defaultTitle = StringUtils.isEmpty(UserPreferences.getNickname(mainActivity)) ? "示例搜索" : UserPreferences.getNickname(mainActivity);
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
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // Draws a 5dp gray gap between list rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(mainActivity, 0, DensityUtils.dp2px(5.0F), getResources().getColor(R.color.grayBackground)));
        circleAdapter = new CircleAdapter(null, false);
        // Load-more raises pageNumber before it asks for that page. If the request fails, onFail
        // lowers the counter again so the next attempt asks for the same page.
        circleAdapter.setOnLoadMoreListener(() -> {
            pageNumber++;
            loadCircles(pageNumber, token);
        }, recyclerView);
        // A plain item tap remembers the post and opens its detail screen with request code 101.
        // onActivityResult uses that code to copy the detail's like and follow state back onto the
        // post.
        circleAdapter.setOnItemClickListener((adapter, view1, position) -> {
            clickedCircle = (CircleBean) adapter.getData().get(position);
            Intent intent = new Intent(mainActivity, CircleDetailActivity.class);
            intent.putExtra("id", String.valueOf(clickedCircle.getId()));
            startActivityForResult(intent, 101);
        });
        circleAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // currentCircle is overwritten on every child tap, so any later callback that reads it
            // sees the post tapped most recently.
            currentCircle = (CircleBean) adapter.getData().get(position);
            final int isFollow = currentCircle.getIs_follow();
            switch (view1.getId()) {
                case R.id.img_delete:
                    SimpleDialog dialog = new SimpleDialog(mainActivity);
                    dialog.setTitle("确定删除动态吗？删除后将不可恢复");
                    dialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            // The delete is sent only after the user confirms. A reply with code
                            // 101 in succ() removes that post from the list.
                            deletingCircle = currentCircle;
                            forwardId = String.valueOf(currentCircle.getId());
                            presenter.deleteCircle(forwardId, token);
                        }
                    });
                    dialog.show();
                    break;
                case R.id.ll_zhuan:
                    Intent intent;
                    // Forward type 2, 3 and 4 open the news, video or article detail for the
                    // forwarded id. Any other value opens this post's own circle detail. Request
                    // code 1 is acted on only when the result code is 1001.
                    switch (currentCircle.getForward_type()) {
                        case 2:
                            intent = new Intent(mainActivity, NewsDetailActivity.class);
                            intent.putExtra("id", currentCircle.getForward_id());
                            break;
                        case 3:
                            intent = new Intent(mainActivity, VideoDetailActivity.class);
                            intent.putExtra("id", currentCircle.getForward_id());
                            break;
                        case 4:
                            intent = new Intent(mainActivity, ArticleDetailActivity.class);
                            intent.putExtra("id", currentCircle.getForward_id());
                            break;
                        default:
                            intent = new Intent(mainActivity, CircleDetailActivity.class);
                            intent.putExtra("id", String.valueOf(currentCircle.getId()));
                    }
                    startActivityForResult(intent, 1);
                    break;
                case R.id.iv_head:
                case R.id.tv_name:
                    startActivity(new Intent(mainActivity, PersonalDataActivity.class)
                            .putExtra("uid", currentCircle.getMember().getMember_id()));
                    break;
                case R.id.tv_follow: // 关注
                    // The same followMember call is sent in both branches. A post whose author is
                    // already followed asks for confirmation first, and succ() then updates the
                    // follow state in the list.
                    if (isFollow == 0) { // 未关注
                        presenter.followMember(currentCircle.getMember_id(), token);
                    } else { // 已关注
                        final AttentionDialog attentionDialog = new AttentionDialog(mainActivity);
                        attentionDialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                            @Override
                            public void click(Dialog dialog) {
                                presenter.followMember(currentCircle.getMember_id(), token);
                            }
                        });
                        attentionDialog.show();
                    }
                    break;

                case R.id.ll_praise: // 点赞
                    currentCircle.getIs_laud();
                    // Stored before the request so that succ() toggles the like on this post, even
                    // if another post is tapped before the reply arrives.
                    praisedCircle = currentCircle;
                    presenter.praiseCircle(String.valueOf(currentCircle.getId()), 1, token, currentCircle.getMember_id());
                    break;

                case R.id.iv_video_main:
                    Intent toVideoPlayer = new Intent(mainActivity, VideoPlayActivity.class);
                    // Plays the post's own video when it has one, and otherwise the video of the
                    // post it forwards.
                    String videoUrl = !StringUtils.isEmpty(currentCircle.getVideo_url()) ?
                            currentCircle.getVideo_url() : currentCircle.getForward_info().getVideo_url();
                    toVideoPlayer.putExtra("url", videoUrl);
                    startActivity(toVideoPlayer);
                    break;

                case R.id.ll_share: // 分享
                    // 获取配图
                    shareImageUrl = currentCircle.getForward_info().getThumb();
                    List<String> images = new ArrayList<>();
                    switch (currentCircle.getItemType()) {
                        case 0:
                            images = currentCircle.getImages();
                            break;
                        case 1:
                            images = currentCircle.getForward_info().getImages();
                            break;
                    }
                    if (images.size() > 0) {
                        shareImageUrl = images.get(0);
                    }
                    if (StringUtils.isEmpty(shareImageUrl)) {
                        shareImageUrl = currentCircle.getMember().getAvatar();
                    }
                    final String code = UserPreferences.getCode(mainActivity);
                    shareContent = currentCircle.getContent();
                    // 后台线程加载分享缩略图
                    final String thumbUrl = shareImageUrl;
                    // The thumbnail is loaded off the main thread. The AtomicReference hands the
                    // bitmap to the share callbacks, which read whatever is stored when the user
                    // picks a target. That is null until the load finishes, or when there is no
                    // URL.
                    final AtomicReference<Bitmap> loadedBitmap = new AtomicReference<>();
                    new Thread(() -> {
                        if (!StringUtils.isEmpty(thumbUrl)) {
                            loadedBitmap.set(BitmapUtils.loadBitmap(thumbUrl));
                        }
                    }).start();
                    // The share link carries the post id and the user's own code from preferences.
                    final String shareUrl = "https://m.sharelink.example/quanzidetail?id=" + currentCircle.getId() + "&code=" + code;
                    final ShareLinkDialog shareLinkDialog = new ShareLinkDialog(getActivity());
                    shareLinkDialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle, R.drawable.share_wechat,
                            R.drawable.share_qq, R.drawable.share_weibo);
                    shareLinkDialog.setLabels("转发示例", "朋友圈", "微信好友",
                            "QQ好友");
                    // Each type value matches one entry in the share dialog. shareText is rebuilt
                    // from the current post on every pick.
                    shareLinkDialog.setShareListener(type -> {
                        String content = currentCircle.getContent();
                        shareText = StringUtils.isEmpty(content) ? currentCircle.getMember().getNickname() + "：发布了一条动态" : currentCircle.getMember().getNickname() + "：" + content;
                        switch (type) {
                            case 1: // 转发动态
                                // Forwarding needs a login. Without a stored token, the login
                                // screen opens and nothing is forwarded.
                                if (StringUtils.isEmpty(UserPreferences.getToken(mainActivity))) {
                                    Intent intent1 = new Intent(mainActivity, LoginActivity.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent1.putExtra("exit", 1);
                                    startActivity(intent1);
                                    return;
                                }
                                Intent intent1 = new Intent(mainActivity, PublishCircleActivity.class);
                                forwardId = String.valueOf(currentCircle.getId());
                                // Circle type 3 takes its image from the forwarded item: the
                                // thumbnail if it has a video, otherwise its first image,
                                // otherwise an empty string. Other posts use their own first
                                // image, or their thumbnail when they have none.
                                if (currentCircle.getCircle_type() == 3) {
                                    if (StringUtils.isEmpty(currentCircle.getForward_info().getVideo_url())) {
                                        if (currentCircle.getForward_info().getImages() != null &&
                                                currentCircle.getForward_info().getImages().size() > 0) {
                                            shareImageUrl = currentCircle.getForward_info().getImages().get(0);
                                        } else {
                                            shareImageUrl = "";
                                        }
                                    } else {
                                        shareImageUrl = currentCircle.getForward_info().getThumb();
                                    }
                                    shareContent = currentCircle.getContent();
                                } else {
                                    if (currentCircle.getImages().size() > 0) {
                                        shareImageUrl = currentCircle.getImages().get(0);
                                    } else {
                                        shareImageUrl = currentCircle.getThumb();
                                    }
                                    shareContent = currentCircle.getContent();
                                }
                                // The forward type can override the image chosen above. Types 3
                                // and 4 use the forwarded thumbnail, and type 2 copies the content
                                // to the clipboard. Type 1 applies the same rules to the nested
                                // forward_info_type. Any other value keeps the earlier choice.
                                switch (currentCircle.getForward_type()) {

                                    case 1:
                                        switch (currentCircle.getForward_info().getForward_info_type()) {

                                            case 2:
                                                ClipboardUtils.copyText(shareContent);
                                                shareContent = currentCircle.getContent();
                                                break;
                                            case 3:
                                                shareImageUrl = currentCircle.getForward_info().getThumb();
                                                shareContent = currentCircle.getContent();
                                                break;
                                            case 4:
                                                shareImageUrl = currentCircle.getForward_info().getThumb();
                                                shareContent = currentCircle.getContent();
                                                break;
                                        }
                                        break;

                                    case 2:
                                        ClipboardUtils.copyText(shareContent);
                                        shareContent = currentCircle.getContent();
                                        break;
                                    case 3:
                                        shareImageUrl = currentCircle.getForward_info().getThumb();
                                        shareContent = currentCircle.getContent();
                                        break;
                                    case 4:
                                        shareImageUrl = currentCircle.getForward_info().getThumb();
                                        shareContent = currentCircle.getContent();
                                        break;
                                }
                                // The new post is always published as circle type 3 with forward
                                // type 1, pointing at this post and its author. Request code 2 is
                                // acted on only when the result code is 1001.
                                intent1.putExtra("forward_id", forwardId);
                                intent1.putExtra("circle_type", 3);
                                intent1.putExtra("image", shareImageUrl);
                                intent1.putExtra("content", shareContent);
                                intent1.putExtra("forward_type", 1);
                                intent1.putExtra("to_member_id", currentCircle.getMember_id());
                                startActivityForResult(intent1, 2);

                                break;
                            case 2: // 微信朋友圈
                                // Checks for WeChat first. The last argument is WXSceneTimeline
                                // for Moments here and WXSceneSession for a friend below.
                                if (WXManager.isWebchatAvaliable()){
                                    weChatApi.ShareUrlToWeChatForSugar(shareUrl, shareText, "", loadedBitmap.get(), WeChatApi.WXSceneTimeline);
                                }else {
                                    ToastUtils.showCustomToast(getActivity(),"请先安装微信！");
                                }
                                break;
                            case 3: // 微信好友
                                if (WXManager.isWebchatAvaliable()){
                                    weChatApi.ShareUrlToWeChatForSugar(shareUrl, shareText, "", loadedBitmap.get(), WeChatApi.WXSceneSession);
                                }else {
                                    ToastUtils.showCustomToast(getActivity(),"请先安装微信！");
                                }
                                break;
                            case 4: // qq
                                // QQ is given the image URL rather than the loaded bitmap.
                                qqShareHelper.shareToQq(shareUrl, shareText,
                                        shareImageUrl, "", QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                                break;
                            case 5: // 微博
                                // Weibo gets the raw post content, not shareText, together with
                                // whatever bitmap has loaded.
                                weiboShareHelper.share(4, content, shareUrl, loadedBitmap.get());
                                break;
                            case 6:
                                TextHelper.copyToClipboard(mainActivity, shareUrl);
                                break;
                            case 7: // 刷新
                                onRefresh();
                                break;
                            case 8: // 浏览器打开
                                // Opens the share link with any app that handles a VIEW intent for
                                // that URI.
                                Intent browserIntent = new Intent("android.intent.action.VIEW");
                                browserIntent.setData(Uri.parse(shareUrl));
                                startActivity(browserIntent);
                                break;
                            case 9:
                                ToastUtils.showCustomToast(getActivity(), "暂未开放");
                                break;
                            case 10: // 反馈
                                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                                break;
                        }
                    });
                    shareLinkDialog.show();
                    break;
            }
        });
        recyclerView.setAdapter(circleAdapter);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Reloading the token here lets a refresh after login or logout use the current session.
        token = UserPreferences.getToken(mainActivity);
        pageNumber = 1;
        loadCircles(pageNumber, token);
    }

    /** The list this tab asks for: the hot posts. */
    protected void putType(Map<String, Object> params) {
        params.put("type", "hot");
    }

    private void loadCircles(int page, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("token", token);
        putType(params);
        // The parameters are built first, but no request is sent once the fragment is detached.
        if (getActivity() == null){
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getSquareReco(params).enqueue(new BaseResultCallback<List<CircleBean>>() {
            @Override
            public void onFail(int code, String msg) {
                // Only a failed load-more is rolled back. The pageNumber == page check skips the
                // rollback when a refresh has reset the counter while this request was in flight.
                // A failed first page changes nothing here.
                if (page > 1 && pageNumber == page) {
                    pageNumber--;
                    circleAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSucc(List<CircleBean> data) {
                if (data != null) {
                    // Page 1 replaces the list. Later pages are appended, and a page of exactly 10
                    // posts means more may follow. Example: a page of 7 ends load-more, while a
                    // page of 10 lets the next scroll ask for another page.
                    if (page == 1) {
                        circleAdapter.setNewData(data);
                    } else {
                        circleAdapter.addData(data);
                        if (data.size() == 10) {
                            circleAdapter.loadMoreComplete();
                        } else {
                            circleAdapter.loadMoreEnd();
                        }
                    }
                }
                if (getActivity() == null){
                    return;
                }
                // After every successful response, the adapter gets a fresh empty view whose
                // refresh control calls onRefresh().
                View mErrorView = View.inflate(getActivity(), R.layout.no_network_view, null);
                mErrorView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
                circleAdapter.setEmptyView(mErrorView);
            }

            @Override
            public void completed() {
                // Stops the pull-to-refresh spinner started by the swipe gesture.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void succ(int code, Object msg) {
        if (code == 4) { //点赞
            // Flips the local like state and count to match the server. Example: a post with
            // is_laud 0 and 12 likes becomes is_laud 1 with 13 likes, and tapping again returns it
            // to 0 and 12.
            if (praisedCircle.getIs_laud() == 0) {
                praisedCircle.setIs_laud(1);
                praisedCircle.setLaud_num(praisedCircle.getLaud_num() + 1);
            } else {
                praisedCircle.setIs_laud(0);
                praisedCircle.setLaud_num(praisedCircle.getLaud_num() - 1);
            }
            circleAdapter.notifyDataSetChanged();
        } else if (code == 101) { // 删除
            circleAdapter.getData().remove(deletingCircle);
            circleAdapter.notifyDataSetChanged();
        } else { //关注
            // The parent must be a CircleFragment, because it is cast without a check so that its
            // followed list can be refreshed.
            circleAdapter.updateFollowState(circleAdapter.getData(), currentCircle);
            ((CircleFragment) getParentFragment()).refreshFollowed();
        }
    }

    @Override
    public void fail(String msg) {
        // An empty message shows no toast.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showCustomToast(mainActivity, msg);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 from any launched screen makes the parent CircleFragment reload all of
        // its lists, and no other result handling runs.
        if (resultCode == 1001) {
            ((CircleFragment) getParentFragment()).refreshAll();
            return;
        }
        if (requestCode == 101) {
            // If the detail screen returns no data, data is null, the call below throws, and the
            // exception is swallowed so the post stays unchanged.
            try {
                // The detail screen returns follow as a boolean. It is turned into the 0/1 form
                // that getIs_follow uses so the two can be compared.
                int isFollow = data.getBooleanExtra("isFollow", false) ? 1 : 0;
                int isPraise = data.getIntExtra("isPraise", 0);
                int num = data.getIntExtra("laud_num", 0);
                clickedCircle.setIs_laud(isPraise);
                clickedCircle.setLaud_num(num);
                circleAdapter.notifyDataSetChanged();
                // The follow state is pushed through the adapter only when it differs from the
                // post's current value.
                if (isFollow != clickedCircle.getIs_follow()) {
                    circleAdapter.updateFollowState(circleAdapter.getData(), clickedCircle);
                }
            } catch (Exception e) {
                return;
            }

        }
    }
}
