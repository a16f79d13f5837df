/*
 * Shows one circle post with its author, its content or forwarded item, and a paged list of
 * comments, and lets the user praise, follow, delete, comment on and share it. onCreate wires the
 * views and listeners, then calls onRefresh, which resets pageIndex to 1 and calls
 * loadCircleDetail. A first-page result goes through bindDetail, which fills shared fields
 * (memberId, detailId, targetId, imageUrl, shareTitle, forwardInfoType) that onClick and the share
 * dialog read later. Follow, praise and delete requests go through CircleRequester, whose results
 * come back through succ and fail. EventBus events and activity results trigger a reload.
 */
package com.alteren.blockchain.ui.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.CircleDetailBean;
import com.alteren.blockchain.bean.UserViewInfo;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.search.CommentDialogActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.PhotoPreviewActivity;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.ninegridlayout.NineGridLayout;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.connect.share.QQShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态详情
 */

public class CircleDetailActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CircleRequester.CircleCallback {
    /**
     * Header views for the post. praiseIcon here is the post's own praise button; CommentAdapter
     * shadows the name with a per-row icon.
     */
    private CircleImageView avatarView;
    private ImageView praiseIcon, videoCover;
    private TextView followButton, deleteButton, nameText, timeText, contentText, totalCommentText, topTitleText,
            content2Text,
            forwardNewsLabel, forwardCircleLabel, forwardVideoLabel, forwardArticleLabel;
    /**
     * targetId is the id opened when a forwarded circle or video block is tapped, and bindDetail
     * sets it per forward type. imageUrl and shareTitle are also set there for sharing.
     * shareContent is built only when a share target is picked.
     */
    private String targetId, loginName, shareUrl, shareTitle, detailId, forwardId, imageUrl, shareContent, circleId, token, accessCode, articleId, myUserId;
    private Activity activity;
    /**
     * memberId is the post author's id from bindDetail. praiseNum starts at the server count, is
     * changed locally by succ code 4, and is handed back in onBackPressed.
     */
    private int memberId, praiseNum;
    /**
     * Both flags come from the first page and are flipped in succ after each successful request
     * rather than reloaded.
     */
    private boolean isFollowed, isPraised;

    private LinearLayout writeLayout, circleForwardLayout, newsForwardLayout, articleForwardLayout, videoForwardLayout, contentLayout;
    private RecyclerView recyclerView;
    private RelativeLayout videoLayout;
    private NestedScrollView scrollView;
    private View emptyCommentView;

    private CircleRequester presenter;
    private WeChatApi weChatApi;
    private WeiboShare weiboShare;
    private ShareAuthManager qqShare;
    /**
     * Filled by the background thread at the end of bindDetail. It stays null until that thread
     * finishes, or when no image or avatar URL exists, and is passed to WeChat and Weibo sharing
     * as it is.
     */
    private Bitmap shareThumbnail;

    /**
     * nineGrid holds the post's own images and nineGrid2 those of a forwarded post. currentGrid
     * points at whichever one bindDetail fills on the latest load.
     */
    private NineGridLayout nineGrid, nineGrid2;
    private List<String> imageUrls = new ArrayList<>();
    private NineGridLayout currentGrid;
    /**
     * Height in dp of a lone grid image. It is converted with DensityUtils.dp2px each time it is
     * used.
     */
    private final int imageSize = 200;

    private CommentAdapter commentAdapter;
    /**
     * pageIndex is the comment page last requested: onRefresh resets it to 1 and load-more
     * increments it. forwardInfoType is forward_info's type from page 1, and onClick uses it to
     * choose between the article and video screens.
     */
    private int pageIndex = 1, forwardInfoType;

    /**
     * Replaced on every successful load, including later comment pages. It is null until the first
     * load succeeds, which is why onClick and the share listener guard their uses of it.
     */
    private CircleDetailBean.DetailBean detailBean;

    /**
     * Reads the session values from UserPreferences, builds the share URL, binds views and click
     * listeners, and configures the comment adapter, then starts the first load through onRefresh.
     * The EventBus registration here is undone in onDestroy.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        activity = this;
        EventBus.getDefault().register(this);
        // Dismissed by the completed callback in loadCircleDetail.
        showLoading();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_message).setOnClickListener(this);
        loginName = StringUtils.isEmpty(UserPreferences.getNickname(this)) ? "示例应用" : UserPreferences.getNickname(this);
        myUserId = UserPreferences.getUid(this);
        token = UserPreferences.getToken(this);
        accessCode = UserPreferences.getCode(this);
        // Every request and the share URL use this id, so an activity started without the "id"
        // extra sends null as the id.
        circleId = getIntent().getStringExtra("id");
        // The link puts the post id and the user's code in the query. For example, id 42 and code
        // ab give ".../quanzidetail?id=42&code=ab".
        shareUrl = "https://m.app.example/quanzidetail?id=" + circleId + "&code=" + accessCode;

        praiseIcon = findViewById(R.id.iv_praise);
        topTitleText = findViewById(R.id.tv_top);
        contentLayout = findViewById(R.id.ll);
        scrollView = findViewById(R.id.scrollView);
        praiseIcon.setOnClickListener(this);
        // The cast selects NestedScrollView's own listener type. The top title appears once the
        // scroll passes contentLayout's height: with a 600px layout, scrollY 601 shows it and 600
        // hides it. INVISIBLE keeps the title's space so the bar does not shift.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > contentLayout.getMeasuredHeight()) {
                topTitleText.setVisibility(View.VISIBLE);
            } else {
                topTitleText.setVisibility(View.INVISIBLE);
            }
        });

        forwardCircleLabel = findViewById(R.id.tv_zhuan_circle);
        forwardNewsLabel = findViewById(R.id.tv_zhuan_news);
        forwardVideoLabel = findViewById(R.id.tv_zhuan_video);
        forwardArticleLabel = findViewById(R.id.tv_zhuan_article);
        findViewById(R.id.iv_share).setOnClickListener(this);

        // The requester reports back to this activity through the CircleCallback methods succ and
        // fail.
        presenter = new CircleRequester(this);
        weChatApi = new WeChatApi(this);
        weiboShare = new WeiboShare(this);
        qqShare = new ShareAuthManager(this);

        avatarView = findViewById(R.id.iv_head);
        avatarView.setOnClickListener(this);
        nameText = findViewById(R.id.tv_name);
        nameText.setOnClickListener(this);
        timeText = findViewById(R.id.tv_time);
        videoLayout = findViewById(R.id.rl_video);
        followButton = findViewById(R.id.tv_follow);
        deleteButton = findViewById(R.id.tv_delete);
        followButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        contentText = findViewById(R.id.tv_content);
        content2Text = findViewById(R.id.tv_content2);
        totalCommentText = findViewById(R.id.tv_total);
        nineGrid = findViewById(R.id.nineGrid);
        nineGrid2 = findViewById(R.id.nineGrid2);
        circleForwardLayout = findViewById(R.id.ll_zhuan_circle);
        circleForwardLayout.setOnClickListener(this);
        newsForwardLayout = findViewById(R.id.ll_zhuan_news);
        newsForwardLayout.setOnClickListener(this);
        articleForwardLayout = findViewById(R.id.ll_zhuan_article);
        articleForwardLayout.setOnClickListener(this);
        videoForwardLayout = findViewById(R.id.ll_zhuan_video);
        videoForwardLayout.setOnClickListener(this);

        writeLayout = findViewById(R.id.ll_write);
        writeLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with no data. The first page later replaces it via setNewData.
        commentAdapter = new CommentAdapter(R.layout.item_comment_video, null);
        // pageIndex is incremented before the request, so loadCircleDetail sees page > 1 and
        // appends the result instead of rebinding the header.
        commentAdapter.setOnLoadMoreListener(() -> {
            pageIndex += 1;
            loadCircleDetail(circleId, token, pageIndex);
        }, recyclerView);//加载更多
        // Opens the reply screen for the tapped comment with request code 1, and onActivityResult
        // then reloads from page 1. root_id is parsed from the string id, so a non-numeric id
        // throws NumberFormatException.
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            CircleDetailBean.ListBean item = (CircleDetailBean.ListBean) adapter.getData().get(position);
            Intent intent = new Intent(CircleDetailActivity.this, SquareReplyActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("circle_id", circleId);
            intent.putExtra("name", item.getMember().getNickname());
            intent.putExtra("time", item.getCreated());
            intent.putExtra("content", item.getContent());
            intent.putExtra("root_id", Integer.parseInt(item.getId()));
            intent.putExtra("member_id", item.getMember_id());
            intent.putExtra("head", item.getMember().getAvatar());
            intent.putExtra("laud_num", item.getLaud_num());
            intent.putExtra("is_laud", item.getIs_laud());
            startActivityForResult(intent, 1);
        });
        // Fires only for the child ids that convert registers with addOnClickListener: the head,
        // the name and the praise icon.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CircleDetailBean.ListBean item = (CircleDetailBean.ListBean) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.tv_name:
                case R.id.iv_head:
                    startActivity(new Intent(CircleDetailActivity.this, PersonalDataActivity.class).putExtra("uid", item.getMember().getMember_id()));
                    break;
                case R.id.iv_praise:
                    // Type 3 is sent for a comment praise. The flag and count flip locally right
                    // away, without waiting for the response: is_laud 0 with 5 praises becomes 1
                    // with 6, and the reverse subtracts one.
                    presenter.praiseCircle(String.valueOf(item.getId()), 3, token, item.getMember_id());
                    if (item.getIs_laud() == 0) {
                        item.setIs_laud(1);
                        item.setLaud_num(item.getLaud_num() + 1);
                    } else {
                        item.setIs_laud(0);
                        item.setLaud_num(item.getLaud_num() - 1);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        });//头像或昵称跳转到个人资料；点赞切换状态
        // Inflated once and attached after every load. Its sofa button goes through onClick
        // exactly like the write bar.
        emptyCommentView = View.inflate(this, R.layout.empty_comment, null);
        ((TextView) emptyCommentView.findViewById(R.id.btn_sofa)).setOnClickListener(this);
        recyclerView.setAdapter(commentAdapter);
        onRefresh();

    }

    /**
     * Dispatches every click registered with this activity by view id. Header, share and
     * forward-block actions read the fields that bindDetail filled, so before the first load some
     * of them carry null or zero values.
     */
    @Override
    public void onClick(View view) {
        // Falls back to 0 when detailBean is still null; the catch swallows the resulting
        // NullPointerException.
        int to_memberId = 0;
        try {
            to_memberId = detailBean.getMember_id();
        } catch (Exception ignored) {
        }
        switch (view.getId()) {
            case R.id.tv_delete:
                // Uses detailId from bindDetail. Success comes back as succ code 101, which
                // finishes the screen.
                presenter.deleteCircle(detailId, token);
                break;
            case R.id.iv_praise:
                // Type 1 is sent for the post itself, together with the author's id. The icon only
                // changes once succ code 4 arrives.
                presenter.praiseCircle(circleId, 1, token, memberId);//动态详情点赞
                break;
            case R.id.ll_write:
            case R.id.btn_sofa:
                // A user with no token goes to the login screen with exit flag 1 instead of the
                // comment dialog. Otherwise the comment dialog opens with request code 4, and any
                // result from it triggers a reload.
                if (StringUtils.isEmpty(UserPreferences.getToken(this))) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("exit", 1);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(this, CommentDialogActivity.class);
                intent.putExtra("id", circleId);
                intent.putExtra("from", 2);
                intent.putExtra("to_member_id", to_memberId);
                startActivityForResult(intent, 4);
                break;
            // Same login check and comment dialog as the write bar, reached from the top-bar icon.
            case R.id.iv_message:
                if (StringUtils.isEmpty(UserPreferences.getToken(this))) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("exit", 1);
                    startActivity(intent1);
                    return;
                }
                Intent intent2 = new Intent(this, CommentDialogActivity.class);
                intent2.putExtra("id", circleId);
                intent2.putExtra("from", 2);
                intent2.putExtra("to_member_id", to_memberId);
                startActivityForResult(intent2, 4);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_head:
            case R.id.tv_name:
                // Opens the author's profile using memberId from bindDetail, which is 0 before the
                // first load.
                startActivity(new Intent(CircleDetailActivity.this, PersonalDataActivity.class).putExtra("uid", memberId));
                break;
            case R.id.tv_follow:
                // Unfollowing asks for confirmation first, while following is sent at once. Both
                // paths make the same followMember call, and succ code 1 flips isFollowed and the
                // button text.
                if (isFollowed) {
                    AttentionDialog attentionDialog = new AttentionDialog(activity);
                    attentionDialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            presenter.followMember(memberId, token);
                        }
                    });
                    attentionDialog.show();
                } else {
                    presenter.followMember(memberId, token);
                }
                break;
            case R.id.iv_share:
                // Five icons are set but only four labels. The listener receives a 1-based choice
                // number, handled in the switch below.
                ShareLinkDialog shareDialog = new ShareLinkDialog(this);
                shareDialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle, R.drawable.share_wechat,
                        R.drawable.share_qq, R.drawable.share_weibo);
                shareDialog.setLabels("转发示例应用", "朋友圈", "微信好友", "QQ好友");
                shareDialog.setShareListener(which -> {
                    // Before the first load, choices 1 to 5 are ignored, but 6 and above still run
                    // because they need only shareUrl. Otherwise shareContent is
                    // "nickname：content", or nickname plus a fixed posted-something text when the
                    // content is empty.
                    if (detailBean == null) {
                        if (which <= 5) {
                            return;
                        }
                    } else {
                        String content = detailBean.getContent();
                        if (StringUtils.isEmpty(content)) {
                            shareContent = detailBean.getMember().getNickname() + "：发布了一条动态";
                        } else {
                            shareContent = detailBean.getMember().getNickname() + "：" + content;
                        }
                    }
                    switch (which) {
                        case 1:
                            // Refreshes title and thumbnail from forward_info for types 2 to 4,
                            // over what bindDetail set. The catch absorbs a missing forward_info.
                            // The publish screen then opens as a forward of detailId with
                            // circle_type 3 and forward_type 1.
                            try {
                                switch (detailBean.getForward_type()) {
                                    case 1:
                                        break;
                                    case 2:
                                        shareTitle = detailBean.getForward_info().getTitle();
                                        break;
                                    case 3:
                                        imageUrl = detailBean.getForward_info().getThumb();
                                        shareTitle = detailBean.getForward_info().getTitle();
                                        break;
                                    case 4:
                                        imageUrl = detailBean.getForward_info().getThumb();
                                        shareTitle = detailBean.getForward_info().getTitle();
                                        break;
                                    case 5:
                                        break;
                                }
                            } catch (Exception ignored) {
                            }
                            Intent itd = new Intent(this, PublishCircleActivity.class);
                            itd.putExtra("forward_id", detailId);
                            itd.putExtra("circle_type", 3);
                            itd.putExtra("image", imageUrl);
                            itd.putExtra("content", shareTitle);
                            itd.putExtra("forward_type", 1);
                            itd.putExtra("to_member_id", memberId);
                            startActivity(itd);
                            break;
                        case 2:
                            // Sharing to the WeChat timeline needs WeChat installed, otherwise
                            // only a toast is shown. Case 3 sends the same content to a chat
                            // session instead.
                            if (WXManager.isWebchatAvaliable()) {
                                weChatApi.ShareUrlToWeChatForSugar(shareUrl, shareContent, "", shareThumbnail, WeChatApi.WXSceneTimeline);
                            } else {
                                ToastUtils.showCustomToast(this, "请先安装微信！");
                            }
                            break;
                        case 3:
                            if (WXManager.isWebchatAvaliable()) {
                                weChatApi.ShareUrlToWeChatForSugar(shareUrl, shareContent, "", shareThumbnail, WeChatApi.WXSceneSession);
                            } else {
                                ToastUtils.showCustomToast(this, "请先安装微信！");
                            }
                            break;
                        case 4:
                            // QQ receives the image URL string, while WeChat and Weibo receive the
                            // decoded shareThumbnail bitmap.
                            qqShare.shareToQq(shareUrl, shareContent, imageUrl, "", QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                            break;
                        case 5:
                            weiboShare.share(4, shareContent, shareUrl, shareThumbnail);
                            break;
                        // The remaining choices copy the link, reload from page 1, open shareUrl
                        // with ACTION_VIEW, show a not-available toast, or open the feedback
                        // screen.
                        case 6:
                            TextHelper.copyToClipboard(this, shareUrl);
                            break;
                        case 7:
                            onRefresh();
                            break;
                        case 8:
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(shareUrl));
                            startActivity(i);
                            break;
                        case 9:
                            ToastUtils.showCustomToast(this, "暂未开放");
                            break;
                        case 10:
                            startActivity(new Intent(this, FeedBackActivity.class));
                            break;
                    }
                });
                shareDialog.show();
                break;
            case R.id.ll_zhuan_news:
                // articleId holds forward_info's id, which bindDetail sets for every type.
                startActivity(new Intent(this, NewsDetailActivity.class).putExtra("id", articleId));
                break;
            case R.id.iv_article_main:
            case R.id.ll_zhuan_article:
                // Type 4 opens the article screen and any other type the video screen; the
                // forwarded-video branch of bindDetail makes iv_article_main clickable.
                if (forwardInfoType == 4) {
                    startActivity(new Intent(this, ArticleDetailActivity.class).putExtra("id", articleId));
                } else {
                    startActivity(new Intent(this, VideoDetailActivity.class).putExtra("id", articleId));
                }
                break;

            case R.id.ll_zhuan_circle:
            case R.id.ll_zhuan_video:
                // targetId is the post's own id for original posts and forwardId for forwarded
                // ones, as chosen in bindDetail.
                startActivity(new Intent(this, CircleDetailActivity.class).putExtra("id", targetId));
                break;
            // iv_video_main is the forwarded video's cover and iv_video the original one. Both
            // only get listeners inside bindDetail, so detailBean is set whenever they can be
            // tapped.
            case R.id.iv_video_main:
                startActivity(new Intent(this, VideoPlayActivity.class).putExtra("url", detailBean.getForward_info().getVideo_url()));
                break;
            case R.id.iv_video:
                startActivity(new Intent(this, VideoPlayActivity.class).putExtra("url", detailBean.getVideo_url()));
                break;
        }
    }

    /**
     * Requests one page of the post detail and comments with id, token and page in a map. Page 1
     * rebinds the header and replaces the list, while later pages append to it.
     */
    private void loadCircleDetail(String id, String token, final int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        map.put("page", page);
        HttpHelper.getInstance(activity).getApi().getCircleDetail(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                onDetailLoaded((CircleDetailBean) data);
            }

            public void onDetailLoaded(CircleDetailBean bean) {

                // Overwritten for every page, so detailBean always holds the detail from the
                // latest response.
                detailBean = bean.getDetail();

                if (page == 1) {
                    bindDetail(bean);
                    commentAdapter.setNewData(bean.getList());
                } else {
                    commentAdapter.addData(bean.getList());
                }
                // A full page of 10 keeps load-more enabled, and anything shorter ends it. For
                // example, 23 comments arrive as 10, 10 and 3, and the third call reaches
                // loadMoreEnd. With exactly 20, a third request returns 0 items and ends it then.
                if (bean.getList().size() == 10) {
                    commentAdapter.loadMoreComplete();//页面加载完成后，加载更多
                } else {
                    commentAdapter.loadMoreEnd();
                }
                // BaseQuickAdapter displays this view only when its data list is empty.
                commentAdapter.setEmptyView(emptyCommentView);
            }

            @Override
            public void onFail(int code, String msg) {
                // Shows the no-data layout. Any exception from the lookup or visibility change is
                // ignored.
                try {
                    findViewById(R.id.linnear_nodata).setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void completed() {
                // Hides the loading indicator shown in onCreate.
                dismissLoading();
            }
        });
    }

    /**
     * Copies page-1 detail values into the shared fields and lays out the header. It reads
     * forward_info first, so a detail without forward_info throws at once. Branches on
     * forward_info_type: 2 news, 3 video, 4 article, and anything else is treated as an original
     * or forwarded circle post. Each branch sets imageUrl, shareTitle and targetId for sharing and
     * clicks. It ends by loading the share thumbnail on a background thread.
     */
    private void bindDetail(CircleDetailBean bean) {
        articleId = bean.getDetail().getForward_info().getId();
        CircleDetailBean.DetailBean detail = bean.getDetail();
        praiseNum = detail.getLaud_num();
        memberId = detail.getMember_id();
        detailId = String.valueOf(detail.getId());
        forwardId = detail.getForward_id();
        isPraised = detail.getIs_laud() == 1;
        forwardInfoType = bean.getDetail().getForward_info().getForward_info_type();
        if (isPraised) {
            praiseIcon.setImageResource(R.drawable.ic_praised);

        } else {
            praiseIcon.setImageResource(R.drawable.ic_black_praise);
        }
        //动态回复数
        if (detail.getComment_num() > 0) {
            totalCommentText.setText("" + detail.getComment_num());//评论数
        }

        isFollowed = detail.getIs_follow() == 1;
        // On the user's own post the follow button is hidden and delete shown instead. Nothing
        // here reverses this for other posts.
        if (myUserId.equals(String.valueOf(memberId))) {
            followButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        // The button text and colour must match isFollowed, because succ flips both together.
        if (isFollowed) {
            followButton.setTextColor(getResources().getColor(R.color.textcolor4));
            followButton.setText("已关注");
        } else {
            followButton.setTextColor(getResources().getColor(R.color.text_color_botton));
            followButton.setText("关注");
        }
        try {
            Glide.with(this).load(detail.getMember().getAvatar()).apply(ImageOptions.circleHeadRequestOptions()).into(avatarView);
        } catch (Exception ignored) {
        }

        nameText.setText(detail.getMember().getNickname());
        timeText.setText(detail.getCreated());
        if (StringUtils.isEmpty(detail.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(detail.getContent());
        }
        switch (bean.getDetail().getForward_info().getForward_info_type()) {
            case 2://新闻
                articleForwardLayout.setVisibility(View.GONE);
                newsForwardLayout.setVisibility(View.VISIBLE);
                videoForwardLayout.setVisibility(View.GONE);
                circleForwardLayout.setVisibility(View.GONE);
                TextView newsTitleText = findViewById(R.id.tv_news_title);
                TextView newsContentText = findViewById(R.id.tv_news_content);
                newsTitleText.setText(detail.getForward_info().getTitle());
                newsContentText.setText(detail.getForward_info().getContent());
                // News shares no image, so the background thread below falls back to the author's
                // avatar.
                imageUrl = "";
                shareTitle = detail.getForward_info().getTitle();
                targetId = detail.getForward_id();
                // The forward-chain label appears only when forward_content has entries, and its
                // text comes from bindForwardContent.
                if (bean.getDetail().getForward_content().size() > 0) {
                    forwardNewsLabel.setVisibility(View.VISIBLE);
                    bindForwardContent(bean.getDetail(), forwardNewsLabel);
                } else {
                    forwardNewsLabel.setVisibility(View.GONE);
                }
                break;
            case 3://视频
                // A forwarded video reuses the article block with a play overlay. Its thumbnail
                // gets a click listener, and onClick sends it to the video screen because
                // forwardInfoType is not 4.
                articleForwardLayout.setVisibility(View.VISIBLE);
                newsForwardLayout.setVisibility(View.GONE);
                videoForwardLayout.setVisibility(View.GONE);
                circleForwardLayout.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.iv_video_on)).setVisibility(View.VISIBLE);
                ImageView iv_article_main = findViewById(R.id.iv_article_main);
                iv_article_main.setOnClickListener(this);
                TextView juziTitleText = findViewById(R.id.tv_article_title);
                try {
                    Glide.with(this).load(detail.getForward_info().getThumb()).apply(ImageOptions.logoRequestOptions()).into(iv_article_main);
                } catch (Exception ignored) {
                }
                juziTitleText.setText(detail.getForward_info().getTitle());
                imageUrl = detail.getForward_info().getThumb();
                shareTitle = detail.getForward_info().getTitle();
                targetId = detail.getForward_id();
                if (bean.getDetail().getForward_content().size() > 0) {
                    forwardVideoLabel.setVisibility(View.VISIBLE);
                    bindForwardContent(bean.getDetail(), forwardVideoLabel);
                } else {
                    forwardVideoLabel.setVisibility(View.GONE);
                }
                break;
            case 4://文章
                articleForwardLayout.setVisibility(View.VISIBLE);
                newsForwardLayout.setVisibility(View.GONE);
                videoForwardLayout.setVisibility(View.GONE);
                circleForwardLayout.setVisibility(View.GONE);
                ImageView articleImageView = findViewById(R.id.iv_article_main);
                TextView articleTitleText = findViewById(R.id.tv_article_title);
                Glide.with(this).load(detail.getForward_info().getThumb()).apply(ImageOptions.logoRequestOptions()).into(articleImageView);
                articleTitleText.setText(detail.getForward_info().getTitle());
                imageUrl = detail.getForward_info().getThumb();
                shareTitle = detail.getForward_info().getTitle();
                targetId = detail.getForward_id();
                if (bean.getDetail().getForward_content().size() > 0) {
                    forwardArticleLabel.setVisibility(View.VISIBLE);
                    bindForwardContent(bean.getDetail(), forwardArticleLabel);
                } else {
                    forwardArticleLabel.setVisibility(View.GONE);
                }
                break;
            default://动态
                // With no video URL on the post or its forwarded item, this is an image or text
                // post. Otherwise the video branch below runs.
                if (StringUtils.isEmpty(detail.getVideo_url()) && StringUtils.isEmpty(detail.getForward_info().getVideo_url())) {
                    // circle_type 1 uses the post's own first image and text with detailId. Any
                    // other type uses the forwarded item's first image and text with forwardId.
                    if (detail.getCircle_type() == 1) {
                        if (detail.getImages().size() > 0) {
                            imageUrl = detail.getImages().get(0);
                        } else {
                            imageUrl = "";
                        }
                        shareTitle = detail.getContent();
                        targetId = detailId;
                    } else {
                        if (detail.getForward_info().getImages().size() > 0) {
                            imageUrl = detail.getForward_info().getImages().get(0);
                        } else {
                            imageUrl = "";
                        }
                        shareTitle = detail.getForward_info().getContent();
                        targetId = forwardId;
                    }
                    articleForwardLayout.setVisibility(View.GONE);
                    newsForwardLayout.setVisibility(View.GONE);
                    videoForwardLayout.setVisibility(View.GONE);
                    if (bean.getDetail().getCircle_type() == 1) {
                        nineGrid.setVisibility(View.VISIBLE);
                        currentGrid = nineGrid;
                        circleForwardLayout.setVisibility(View.GONE);
                        imageUrls = detail.getImages();
                    } else {  //转发详情
                        nineGrid.setVisibility(View.GONE);
                        currentGrid = nineGrid2;
                        circleForwardLayout.setVisibility(View.VISIBLE);
                        imageUrls = detail.getForward_info().getImages();
                        // Starts the forwarded text with "@nickname:" and the nickname
                        // highlighted, then appends the forwarded content. This text is hidden
                        // when forward_content has entries, since the chain label then shows it.
                        String at = "@" + detail.getForward_info().getNickname() + ":";
                        CharSequence newtext = TextHelper.highlightFirst(ContextCompat.getColor(this,
                                R.color.text_color_botton), at,
                                detail.getForward_info().getNickname());
                        content2Text.setText(newtext);
                        content2Text.setVisibility(detail.getForward_content().size() > 0 ? View.GONE : View.VISIBLE);
                        content2Text.append(detail.getForward_info().getContent());
                    }
                    if (imageUrls.size() > 0) {
                        currentGrid.setVisibility(View.VISIBLE);
                    } else {
                        currentGrid.setVisibility(View.GONE);
                    }
                    // Each multi-image cell is a square with a side of one third of the screen
                    // width minus 35px. For a 1080px-wide screen that is 360 − 35 = 325px.
                    int[] screenSize = DensityUtils.getScreenSize(this);
                    // Clears the cells from the previous load so a refresh does not duplicate
                    // images.
                    currentGrid.removeAllViews();
                    int len = screenSize[0] / 3 - 35;
                    ImageView[] imageViews = new ImageView[imageUrls.size()];
                    for (int i = 0; i < imageUrls.size(); i++) {
                        View childView = LayoutInflater.from(this).inflate(R.layout.item_dynamic_pic, null);
                        imageViews[i] = childView.findViewById(R.id.img);
                        ViewGroup.LayoutParams layoutParams = imageViews[i].getLayoutParams();


                        // A lone image gets a fixed height of imageSize dp and a width scaled by
                        // its aspect ratio once Glide delivers it. On a 3x screen the height is
                        // 600px, so an 800×400 drawable gets a width of 800 × 600 / 400 = 1200.
                        // Multiplying before dividing keeps the integer result exact.
                        if (imageUrls.size() == 1) {
                            currentGrid.setSingleImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(imageSize));
                            int finalI = i;
                            Glide.with(this).load(imageUrls.get(i))
                                    .apply(ImageOptions.logoRequestOptions()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    applyDrawable(resource, transition);
                                }

                                // Runs after setLayoutParams below has installed this same
                                // LayoutParams object, so it resizes the view by changing it in
                                // place.
                                public void applyDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    layoutParams.height = DensityUtils.dp2px(imageSize);
                                    layoutParams.width = resource.getIntrinsicWidth() * (DensityUtils.dp2px(imageSize)) /
                                            (resource.getIntrinsicHeight());
                                    imageViews[finalI].setImageDrawable(resource);
                                }
                            });
                        } else {
                            // With two or more images, every cell is a len × len square.
                            layoutParams.width = len;
                            layoutParams.height = len;
                            try {
                                Glide.with(this).load(imageUrls.get(i)).apply(ImageOptions.logoRequestOptions()).into(imageViews[i]);
                            } catch (Exception ignored) {
                            }
                        }

                        imageViews[i].setLayoutParams(layoutParams);
                        currentGrid.addView(childView);
                        currentGrid.requestLayout();
                        //添加预览
                        final List<UserViewInfo> photoInfos = new ArrayList<>();
                        for (String url : imageUrls) {
                            photoInfos.add(new UserViewInfo(url));
                        }
                        int finalI1 = i;
                        // Measures every image's on-screen bounds at click time so the preview can
                        // start from their current positions, then opens at the tapped index.
                        childView.setOnClickListener(v -> {
                            for (int j = 0; j < imageUrls.size(); j++) {
                                Rect bounds = new Rect();
                                imageViews[j].getGlobalVisibleRect(bounds);
                                photoInfos.get(j).setBounds(bounds);
                            }
                            GPreviewBuilder.from(CircleDetailActivity.this)
                                    .to(PhotoPreviewActivity.class)
                                    .setData(photoInfos)
                                    .setDrag(false, 0.2f)
                                    .setCurrentIndex(finalI1)
                                    .setType(GPreviewBuilder.IndicatorType.Dot)
                                    .start();
                        });

                    }
                    if (bean.getDetail().getForward_content().size() > 0) {
                        forwardCircleLabel.setVisibility(View.VISIBLE);
                        bindForwardContent(bean.getDetail(), forwardCircleLabel);
                    } else {
                        forwardCircleLabel.setVisibility(View.GONE);
                    }

                } else {
                    //视频动态
                    if (detail.getCircle_type() == 4) {//原创视频动态
                        imageUrl = detail.getThumb();
                        shareTitle = detail.getContent();
                        targetId = detailId;
                        videoLayout.setVisibility(View.VISIBLE);
                        videoForwardLayout.setVisibility(View.GONE);
                        videoCover = findViewById(R.id.iv_video);
                    } else {//转发的视频动态
                        videoForwardLayout.setVisibility(View.VISIBLE);
                        imageUrl = detail.getForward_info().getThumb();
                        shareTitle = detail.getForward_info().getContent();
                        targetId = forwardId;
                        videoCover = findViewById(R.id.iv_video_main);
                    }
                    articleForwardLayout.setVisibility(View.GONE);
                    newsForwardLayout.setVisibility(View.GONE);
                    circleForwardLayout.setVisibility(View.GONE);
                    if (bean.getDetail().getForward_content().size() > 0) {
                        forwardVideoLabel.setVisibility(View.VISIBLE);
                        bindForwardContent(bean.getDetail(), forwardVideoLabel);
                    } else {
                        forwardVideoLabel.setVisibility(View.GONE);
                    }
                    // The cover's click goes to onClick, which plays the post's video or the
                    // forwarded one depending on which cover was bound.
                    videoCover.setOnClickListener(this);
                    Glide.with(this).load(imageUrl).apply(ImageOptions.logoRequestOptions()).into(videoCover);
                }
                break;
        }
        // Loads the thumbnail off the main thread. When no image URL was chosen it falls back to
        // the author's avatar, and that fallback also changes imageUrl, which QQ sharing uses.
        new Thread(() -> {
            if (StringUtils.isEmpty(imageUrl)) {
                imageUrl = detail.getMember().getAvatar();
            }
            if (StringUtils.isEmpty(imageUrl)) {
                shareThumbnail = null;
            } else {
                shareThumbnail = BitmapUtils.loadBitmap(imageUrl);
            }
        }).start();
    }

    /**
     * Handles CircleRequester successes by code: 1 flips the follow state and button, 4 flips the
     * praise state, icon and count, and 101 reports a deletion. Other codes are ignored.
     */
    @Override
    public void succ(int what, Object object) {
        switch (what) {
            case 1:
                if (isFollowed) {
                    isFollowed = false;
                    followButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                    followButton.setText("关注");
                } else {
                    isFollowed = true;
                    followButton.setTextColor(getResources().getColor(R.color.textcolor4));
                    followButton.setText("已关注");
                }
                return;
            case 4:
                if (isPraised) {
                    isPraised = false;
                    praiseNum--;
                    praiseIcon.setImageResource(R.drawable.ic_black_praise);
                } else {
                    isPraised = true;
                    praiseNum++;
                    praiseIcon.setImageResource(R.drawable.ic_praised);
                }
                return;
            case 101:
                ToastUtils.showCustomToast(this, "删除成功！");
                // Result 1001 tells the caller the post was deleted, instead of the RESULT_OK data
                // that onBackPressed returns.
                setResult(1001);
                finish();
                return;
            default:
        }
    }

    @Override
    public void fail(String message) {
        // Shows a toast only when the message is non-empty.
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.showCustomToast(this, message);
        }
    }

    /**
     * Runs on the main thread. Values 1 and 2 re-read the token and reload from page 1, and other
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder intHolder) {
        if (intHolder.getValue() == 1 || intHolder.getValue() == 2) {
            token = UserPreferences.getToken(this);
            onRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Tencent SDK so the QQ share listener is called. Then every
        // result, including the reply screen (1) and the comment dialog (4), reloads the first
        // page.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqShare.shareListener);
        onRefresh();
    }

    /**
     * Also the SwipeRefreshLayout callback. It re-reads the token, so a login or logout since the
     * last load takes effect, and always restarts at page 1.
     */
    @Override
    public void onRefresh() {
        token = UserPreferences.getToken(this);
        pageIndex = 1;
        loadCircleDetail(circleId, token, pageIndex);
    }


    @Override
    public void onBackPressed() {
        // Returns the follow flag as a boolean, praise as 0 or 1 and the local praise count to the
        // caller with RESULT_OK.
        int isPraise = isPraised ? 1 : 0;
        Intent intent = new Intent();
        intent.putExtra("isFollow", isFollowed).putExtra("isPraise", isPraise).putExtra("laud_num", praiseNum);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void bindForwardContent(CircleDetailBean.DetailBean detailBean, TextView textView) {
        CircleDetailBean.DetailBean.ForwardContentBean bean = new CircleDetailBean.DetailBean.ForwardContentBean();
        bean.setNickname(detailBean.getForward_info().getNickname());
        bean.setContent(detailBean.getForward_info().getContent());
        bean.setMember_id(detailBean.getForward_info().getMember_id());
        // This is the bean's own list, so the removal and addition below stay in the bean.
        List<CircleDetailBean.DetailBean.ForwardContentBean> circle_reply = detailBean.getForward_content();
        if (circle_reply.size() > 0) {
            circle_reply.remove(circle_reply.size() - 1);
        }
        if (detailBean.getForward_info().getCircle_type() == 1 || detailBean.getForward_info().getCircle_type() == 4) {
            circle_reply.add(bean);
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < circle_reply.size(); i++) {
            builder.append("@" + circle_reply.get(i).getNickname() + ":" + circle_reply.get(i).getContent() + "//");
        }
        // Drops the trailing "//" left by the loop; an empty list gives "".
        String content = builder.length() > 0 ? builder.substring(0, builder.length() - 2) : "";
        // Needed so taps reach the ClickableSpans set below.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.setText(buildForwardSpannable(content, circle_reply), TextView.BufferType.SPANNABLE);

    }

    private SpannableStringBuilder buildForwardSpannable(String content, List<CircleDetailBean.DetailBean.ForwardContentBean> circle_reply) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
        if (circle_reply.size() > 0) {
            int currentIndex = 0;
            for (int i = 0; i < circle_reply.size(); i++) {
                // String.valueOf turns a null nickname into "null", matching the text that string
                // concatenation produced in bindForwardContent.
                final String atString = String.valueOf(circle_reply.get(i).getNickname());
                int spanstart = content.indexOf("@" + atString + ":", currentIndex) + 1;
                currentIndex = spanstart + atString.length();
                int spanEnd = spanstart + atString.length();
                // Each span opens the profile of the entry whose nickname it covers.
                int finalI = i;
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(final View view) {
                        startActivity(new Intent(CircleDetailActivity.this, PersonalDataActivity.class)
                                .putExtra("uid", circle_reply.get(finalI).getMember_id()));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {//设置颜色并去掉下划线
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(CircleDetailActivity.this, R.color.text_color_botton));
                        ds.setUnderlineText(false);
                    }
                }, spanstart, spanEnd, 0);
            }
        }
        return spanBuilder;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check makes this safe to call even if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    /**
     * Binds one comment row and registers the head, name and praise icon as child clicks, which
     * the listener set in onCreate handles.
     */
    private class CommentAdapter extends BaseQuickAdapter<CircleDetailBean.ListBean, BaseViewHolder> {

        public CommentAdapter(int layoutResId, @Nullable List<CircleDetailBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CircleDetailBean.ListBean item) {
            CircleImageView headIcon = (CircleImageView) helper.getView(R.id.iv_head);
            ImageView praiseIcon = (ImageView) helper.getView(R.id.iv_praise);
            helper.addOnClickListener(R.id.iv_head);
            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, "" + item.getLaud_num()).setText(R.id.tv_comment, item.getContent())
                    .setText(R.id.tv_time, item.getCreated()).addOnClickListener(R.id.tv_name).addOnClickListener(R.id.iv_praise);

            // Shows the reply count before the label when there are replies, otherwise just the
            // label.
            if (item.getReply_num() > 0) {
                helper.setText(R.id.tv_reply, item.getReply_num() + "回复");
            } else {
                helper.setText(R.id.tv_reply, "回复");
            }
            // Picks the icon from the row's is_laud, which the praise click in onCreate flips
            // before calling notifyDataSetChanged.
            if (item.getIs_laud() == 0) {
                praiseIcon.setImageResource(R.drawable.ic_praise);
            } else {
                praiseIcon.setImageResource(R.drawable.ic_praised);
            }
            // Loads the avatar with a request bound to content2Text, a view of this activity.
            Glide.with(content2Text)
                    .load(item.getMember().getAvatar())
                    .apply(ImageOptions.circleHeadRequestOptions())
                    .into(headIcon);
        }
    }


}
