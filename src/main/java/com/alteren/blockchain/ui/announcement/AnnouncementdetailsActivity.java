/*
 * Shows one platform announcement and its comments in a single scrolling list. `initView` builds
 * the views and starts `loadData`, which uses the intent's "id" to fetch the detail, fills the
 * header, renders the HTML body in a `WebView` placed in the list header, and pages comments into
 * `CommentAdapter`. Subscribe and praise requests go through two repositories, whose callbacks
 * (`success(String)` and `onSucc`) update local state and, for praise, reload page 1. `loadData`
 * writes `title`, `thumb`, `shareBitmap`, `navId` and `subscribeState`, and the share menu and
 * subscribe button later read them, so they hold defaults until the first response arrives.
 */
package com.alteren.blockchain.ui.announcement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.bean.SubscribeDetailBean;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.dialog.SubscriptionDialog;
import com.alteren.blockchain.ui.search.CommentDialogActivity;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.connect.share.QQShare;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays three listener roles: view clicks in `onClick`, subscribe results in `success(String)` and
 * `fail`, and comment-praise results in `onSucc` and its siblings.
 */
public class AnnouncementdetailsActivity extends BaseActivity implements View.OnClickListener, SubscribeRepository.SubscribeListener, SearchRepository.SearchCallback {
    private TextView titleView, nameView, timeView, subscribeButton;
    private CircleImageView headImage;
    private TextView totalCommentView;
    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    private String announcementId;
    private WebView webView;
    private String token;
    /**
     * One-based comment page. Load-more increments it, a failed load-more rolls it back, and it
     * resets to 1 after a praise or a returned comment.
     */
    private int page = 1;
    private SubscribeRepository subscribePresenter;
    /**
     * `subscribeState` is 1 when subscribed and anything else when not; it stays 0 until the first
     * response. `navId` is the id sent to subscribe and unsubscribe and posted on the event bus.
     */
    private int subscribeState, navId;
    private String sourceUrl;//转载
    /**
     * `thumb` is the share image URL and falls back to the logo when empty. `title` doubles as the
     * share title and description. `detailUrl` is the shared link built from `announcementId`.
     */
    private String thumb, title, detailUrl;
    private Activity activity;
    /**
     * Volatile because a background thread in `loadData` writes it while the share menu reads it
     * on the UI thread. It is null until that thread finishes, or when no thumbnail exists.
     */
    private volatile Bitmap shareBitmap;
    private View emptyCommentView;
    /**
     * Covers the content until the page reports 100% progress.
     */
    private View placeholderView;
    private LinearLayoutManager layoutManager;
    private SearchRepository commentPresenter;
    /**
     * Set by the praise-icon tap and read by `onSucc`, which assumes a comment was tapped before
     * the callback arrives.
     */
    private SubscribeDetailBean.DataBean.CommentListBean selectedComment;
    private ShareAuthManager shareHelper;
    private WeChatApi weChatApi;
    private WeiboShare shareSender;

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_announcementdetails;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    // Transparent status bar with dark icons on API 23+
    void setStatusBarTransparent() {

        // `LAYOUT_FULLSCREEN` lets the layout draw under the status bar. Older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }

    }

    @Override
    public void initView() {
        // Order matters: the repositories, `token` and `announcementId` must be set before
        // `detailUrl` is built and before the final `loadData` call.
        totalCommentView = (TextView) findViewById(R.id.tv_total);
        weChatApi = new WeChatApi(this);
        shareHelper = new ShareAuthManager(this);
        shareSender = new WeiboShare(this);
        activity = this;
        commentPresenter = new SearchRepository(this);
        subscribePresenter = new SubscribeRepository(this);
        token = UserPreferences.getToken(this);
        announcementId = getIntent().getStringExtra("id");
        // For an id of "42" this gives the search base URL followed by "noticedetail?id=42". A
        // missing extra yields "id=null".
        detailUrl = HttpHelper.getSearch_Base_URl() + "noticedetail?id=" + announcementId;
        setStatusBarTransparent();
        setPageName("AnnouncementdetailsActivity");
        setTitle("平台公告");
        setLeftListener(R.drawable.ic_black_arrow, this);

        findViewById(R.id.iv_message).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.spaceline2)));
        recyclerView.setHasFixedSize(true);
        // Starts with no data; `loadData` fills it with `setNewData` or `addData`.
        commentAdapter = new CommentAdapter(R.layout.item_comment_video, null);
        // Only `iv_praise` is registered as a child view in `convert`, so this fires only for
        // praise taps. It remembers the comment and sends a praise of type 3; the result comes
        // back in `onSucc`.
        commentAdapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            selectedComment = (SubscribeDetailBean.DataBean.CommentListBean) adapter1.getData().get(position);
            commentPresenter.praise(String.valueOf(selectedComment.getId()), 3, token, selectedComment.getMember_id());
        });
        // Opens the reply thread for a top-level comment, passing its own id as both `parent_id`
        // and `root_id`. It also forwards the display fields so the next screen can show the
        // comment without a fetch.
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubscribeDetailBean.DataBean.CommentListBean bean = (SubscribeDetailBean.DataBean.CommentListBean) adapter.getData().get(position);
                Intent intent = new Intent(activity, AnnouncementCommentListActivity.class);
                intent.putExtra("id", bean.getNotice_id());
                intent.putExtra("parent_id", bean.getId());
                intent.putExtra("root_id", bean.getId());
                intent.putExtra("member_id", bean.getMember_id());
                intent.putExtra("name", bean.getMember().getNickname());
                intent.putExtra("head", bean.getMember().getAvatar());
                intent.putExtra("laud_num", bean.getLaud_num());
                intent.putExtra("time", bean.getCreated());
                intent.putExtra("is_laud", bean.getIs_laud());
                intent.putExtra("content", bean.getContent());
                startActivity(intent);
            }
        });
        // Bumps the page before loading, so `loadData` appends rather than replaces. The failure
        // paths undo the increment.
        commentAdapter.setOnLoadMoreListener(() -> {
            page++;
            loadData();
        }, recyclerView);

        findViewById(R.id.iv_share).setOnClickListener(this);
        // The header is inflated on its own and added with `addHeaderView`, so the web content
        // scrolls together with the comments. `placeholderView`, by contrast, comes from the
        // activity layout.
        View view = View.inflate(this, R.layout.head_announcement_details, null);
        placeholderView = findViewById(R.id.place);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        initWebSettings();
        // `dismissLoading` runs on every progress step, not only at 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    placeholderView.setVisibility(View.GONE);
                }
                dismissLoading();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hook image clicks and report the content height to the page's JS bridge
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both loops start at index 1, so the first image is neither in `array`
                        // nor clickable, and `array[0]` stays undefined.
                        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");var array=new Array();for(var j=1;j<objs.length;j++){ array[j]=objs[j].src; }for(var i=1;i<objs.length;i++){objs[i].onclick=function(){window.imagelistener.openImage(this.src,array);}}})()");
                        // Reports the larger of the document's scroll height and client height, so
                        // short pages still report at least the visible height.
                        webView.loadUrl("javascript:imagelistener.resize(Math.max(document.documentElement.scrollHeight, document.documentElement.clientHeight))");
                    }
                }, 1000);
            }

        });
        titleView = (TextView) view.findViewById(R.id.text_title);
        headImage = (CircleImageView) view.findViewById(R.id.head_img_view);
        nameView = (TextView) view.findViewById(R.id.text_name);
        timeView = (TextView) view.findViewById(R.id.text_time);
        subscribeButton = (TextView) view.findViewById(R.id.tv_invitation);
        subscribeButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        findViewById(R.id.rl_write).setOnClickListener(this);
        // Header first, then the empty-state footer, whose visibility `loadData` toggles on each
        // response.
        commentAdapter.addHeaderView(view);
        emptyCommentView = View.inflate(this, R.layout.empty_comment, null);
        commentAdapter.addFooterView(emptyCommentView);
        recyclerView.setAdapter(commentAdapter);
        TextView sofaView = (TextView) emptyCommentView.findViewById(R.id.btn_sofa);
        sofaView.setOnClickListener(this);
        recyclerView.setAdapter(commentAdapter);
        // First load with `page` at 1, so the adapter's data is replaced.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tbr_left:
                finish();
                break;
            // All three ids open the comment editor with `from` 5 and request code 4.
            // `onActivityResult` reloads page 1 on `RESULT_OK` whatever the request code.
            case R.id.btn_sofa:
            case R.id.iv_message:
            case R.id.rl_write:
                Intent intent = new Intent(this, CommentDialogActivity.class);
                intent.putExtra("id", announcementId);
                intent.putExtra("from", 5);
                startActivityForResult(intent, 4);
                // Stacks the list from the end and jumps to the last adapter item, the footer, so
                // the comment area is in view.
                layoutManager.setStackFromEnd(true);
                layoutManager.scrollToPositionWithOffset(commentAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                break;
            case R.id.iv_share:
                ShareLinkDialog shareLinkDialog = new ShareLinkDialog(this);
                // The `which` values handled below run from 1 to 10: 2 and 3 are WeChat timeline
                // and chat, 4 is QQ, 5 Weibo, 6 copy link, 7 reload, 8 external browser, 10
                // feedback, and 1 and 9 only toast.
                shareLinkDialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle, R.drawable.share_wechat, R.drawable.share_qq, R.drawable.share_weibo);
                shareLinkDialog.setLabels("转发Newsportal", "朋友圈", "微信好友", "QQ好友");
                shareLinkDialog.setShareListener(which -> {
                    switch (which) {
                        case 1:
                            ToastUtils.showToast(activity, "暂未开通");
                            break;
                        case 2:
                            if (WXManager.isWebchatAvaliable()) {
                                // `title` is passed as both title and description. `shareBitmap`
                                // may still be null if the thumbnail thread has not finished.
                                weChatApi.ShareUrlToWeChatForSugar(detailUrl, title, title, shareBitmap, WeChatApi.WXSceneTimeline);
                            } else {
                                ToastUtils.showCustomToast(activity, "请先安装微信！");
                            }
                            break;
                        case 3:
                            if (WXManager.isWebchatAvaliable()) {
                                weChatApi.ShareUrlToWeChatForSugar(detailUrl, title, title, shareBitmap, WeChatApi.WXSceneSession);
                            } else {
                                ToastUtils.showCustomToast(activity, "请先安装微信！");
                            }
                            break;
                        case 4:
                            // QQ receives the thumbnail URL rather than the downloaded bitmap, so
                            // it does not depend on `shareBitmap`.
                            shareHelper.shareToQq(detailUrl, title, thumb, title, QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                            break;
                        case 5:
                            shareSender.share(4, title, detailUrl, shareBitmap);
                            break;
                        case 6:
                            TextHelper.copyToClipboard(activity, detailUrl);
                            break;
                        case 7:
                            webView.reload();
                            break;
                        case 8:
                            Intent intent3 = new Intent(Intent.ACTION_VIEW);
                            intent3.setData(Uri.parse(detailUrl));
                            startActivity(intent3);
                            break;
                        case 9:
                            ToastUtils.showToast(activity, "暂未开通");
                            break;
                        case 10:
                            startActivity(new Intent(activity, FeedBackActivity.class));
                            break;
                        default:
                            break;
                    }
                });
                shareLinkDialog.show();
                break;
            case R.id.tv_invitation:
                // Reads the token again because the login state may have changed since `initView`.
                token = UserPreferences.getToken(this);
                // When not subscribed, subscribes at once; otherwise asks for confirmation, and
                // the dialog's left button unsubscribes. Either path ends in `success(String)`,
                // which flips the state.
                if (subscribeState == 0) {
                    subscribePresenter.subscribeAll(String.valueOf(navId), token);
                } else {
                    SubscriptionDialog subscriptionDialog = new SubscriptionDialog(activity);
                    subscriptionDialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            subscribePresenter.unsubscribe(navId, token);
                        }
                    });
                    subscriptionDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every response, including later pages, rewrites the header, the web content and the
     * subscribe button along with the comments.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", announcementId);
        params.put("page", page);
        params.put("token", token);
        HttpHelper.getInstance().getApi().Subscribe_detail(params).enqueue(new Callback<SubscribeDetailBean>() {
            @Override
            public void onResponse(Call<SubscribeDetailBean> call, Response<SubscribeDetailBean> response) {
                // A null body or data throws inside the try and lands in the catch, which shows
                // the failure toast.
                try {
                    SubscribeDetailBean bean = response.body();
                    title = bean.getData().getTitle();
                    String logo = bean.getData().getLogo();
                    String name = bean.getData().getName();
                    String created = bean.getData().getCreated();
                    String content = bean.getData().getContent();
                    thumb = bean.getData().getThumb();
                    // The total is shown only when positive and is never hidden again by a later
                    // response.
                    if (bean.getData().getComment_num() > 0) {
                        totalCommentView.setVisibility(View.VISIBLE);
                        totalCommentView.setText(String.valueOf(bean.getData().getComment_num()));
                    }
                    if (StringUtils.isEmpty(thumb)) {
                        thumb = logo;
                    }
                    // Copies to a final local for the lambda, and downloads the bitmap off the
                    // main thread into the volatile field.
                    final String shareThumb = thumb;
                    new Thread(() -> {
                        if (StringUtils.isEmpty(shareThumb)) {
                            shareBitmap = null;
                        } else {
                            shareBitmap = BitmapUtils.loadBitmap(shareThumb);
                        }
                    }).start();
                    sourceUrl = bean.getData().getSource_url();
                    navId = bean.getData().getNav_id();
                    subscribeState = bean.getData().getSubscribe();
                    titleView.setText(title);
                    Glide.with(activity).load(logo).apply(new RequestOptions().dontAnimate())
                            .into(headImage);
                    nameView.setText(name);
                    // The span offsets 22 to 26 count from the start of `header`, so which
                    // characters become the link depends on the length of `created`. If `header`
                    // is shorter than 26 characters, `setSpan` throws and the catch shows the
                    // failure toast.
                    String header = created + "发布，内容以原文链接为主";
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(header);
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(activity, MultipleWebActivity.class);
                            intent.putExtra("keyword", sourceUrl);
                            startActivity(intent);
                        }
                    }, 22, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The text is set again after the color span is added, so the displayed text
                    // carries both the click span and the color.
                    timeView.setText(builder);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 22, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without `LinkMovementMethod`, the `ClickableSpan` would not receive taps.
                    timeView.setMovementMethod(LinkMovementMethod.getInstance());
                    timeView.setText(builder);
                    // Wraps the body in CSS that forces images to full width, with a fixed-scale
                    // viewport. `&amp;` is unescaped last, so "&amp;lt;" becomes "&lt;" and not
                    // "<". The last four replacements strip backslash escapes, turning `\"http`
                    // into `"http` and any remaining `\"` into `"`.
                    String html = "<html><head><style type='text/css'>img{width:100% !important;height:auto !important}body,div,td,th{font-size: 1em;line-height: 1.8em;}</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> </head><body style=\"padding: 10px;\" >" + content
                            .replace("&quot;", "\"")
                            .replace("&apos;", "\'")
                            .replace("&lt;", "<")
                            .replace("&gt;", ">")
                            .replace("&amp;", "&")
                            .replace("\\\"http", "\"http")
                            .replace(".png\\", ".png")
                            .replace(" img", "img")
                            .replace("\\\"", "\"") + "</body></html>";
                    // The fixed base URL makes relative image paths in the content resolve against
                    // that host.
                    webView.loadDataWithBaseURL("http://pic.newsportal.example", html, "text/html", "utf-8", null);
                    // Same styling as `success(String)` uses, so the two paths keep the button
                    // consistent.
                    if (subscribeState == 1) {
                        subscribeButton.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                        subscribeButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                        subscribeButton.setText("已订阅");
                    } else {
                        subscribeButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
                        subscribeButton.setTextColor(getResources().getColor(R.color.white));
                        subscribeButton.setText("订阅");
                    }
                    List<SubscribeDetailBean.DataBean.CommentListBean> commentData = bean.getData().getComment_list();
                    // Driven only by this page's list, so an empty later page shows the empty
                    // footer again even when earlier comments are listed.
                    if (commentData != null && commentData.size() > 0) {
                        emptyCommentView.setVisibility(View.GONE);
                    } else {
                        emptyCommentView.setVisibility(View.VISIBLE);
                    }
                    if (commentData != null) {
                        // Page 1 replaces the list; later pages append.
                        if (page == 1) {
                            commentAdapter.setNewData(commentData);
                        } else {
                            commentAdapter.addData(commentData);
                        }
                        // A full page of exactly 10 means more may exist. For example, 10 items
                        // calls `loadMoreComplete`, while 7 items calls `loadMoreEnd`.
                        if (commentData.size() == 10) {
                            commentAdapter.loadMoreComplete();
                        } else {
                            commentAdapter.loadMoreEnd();
                        }
                    } else {
                        commentAdapter.loadMoreEnd();
                    }
                } catch (Exception e) {
                    // Rolls back only a load-more; a failed page 1 just shows the toast.
                    if (page > 1) {
                        page--;
                        commentAdapter.loadMoreFail();
                    }
                    ToastUtils.showToast(activity, "加载失败");
                }
            }

            @Override
            public void onFailure(Call<SubscribeDetailBean> call, Throwable t) {
                // Same rollback as the parse-failure path, here for transport errors.
                if (page > 1) {
                    page--;
                    commentAdapter.loadMoreFail();
                }
                ToastUtils.showToast(activity, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Flips the local state instead of re-fetching it, then posts `navId` on the default EventBus
     * so other subscribers can react.
     */
    @Override
    public void success(String message) {
        if (subscribeState == 1) {
            subscribeState = 0;
            subscribeButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
            subscribeButton.setTextColor(getResources().getColor(R.color.white));
            subscribeButton.setText("订阅");
        } else {
            subscribeState = 1;
            subscribeButton.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
            subscribeButton.setTextColor(getResources().getColor(R.color.text_color_botton));
            subscribeButton.setText("已订阅");
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(navId));
    }

    @Override
    public void fail(String msg) {

    }

    @Override
    public void success(int requestCode, Object info) {

    }

    /**
     * Toggles the praise locally, so a comment at 5 that was not praised becomes praised at 6. It
     * then reloads page 1, which replaces the list with server data and drops any later pages
     * already loaded.
     */
    @Override
    public void onSucc(int requestCode, Object info) {
        if (selectedComment.getIs_laud() == 0) {
            selectedComment.setIs_laud(1);
            selectedComment.setLaud_num(selectedComment.getLaud_num() + 1);
        } else {
            selectedComment.setIs_laud(0);
            selectedComment.setLaud_num(selectedComment.getLaud_num() - 1);
        }
        commentAdapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Appends " newsportal" to the default user agent, visible to every page loaded here. It
     * enables JavaScript, which the delayed image script needs. From Lollipop on, it always allows
     * mixed content.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + " newsportal");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * Binds each comment row: author, praise count and icon, text, time and reply label.
     */
    private class CommentAdapter extends BaseQuickAdapter<SubscribeDetailBean.DataBean.CommentListBean, BaseViewHolder> {
        /**
         * One request-options instance shared by all rows, with the default head image as both
         * placeholder and error image.
         */
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_head).error(R.drawable.ic_head).dontAnimate();

        public CommentAdapter(int layoutResId, @Nullable List<SubscribeDetailBean.DataBean.CommentListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SubscribeDetailBean.DataBean.CommentListBean item) {
            CircleImageView view = helper.getView(R.id.iv_head);
            ImageView priseView = helper.getView(R.id.iv_praise);
            // Registering `iv_praise` routes its taps to the item-child listener set in
            // `initView`.
            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, "" + item.getLaud_num())
                    .setText(R.id.tv_comment, item.getContent())
                    .setText(R.id.tv_time, item.getCreated())
                    .addOnClickListener(R.id.iv_praise);
            // Shows the reply count before the label only when it is positive.
            if (item.getReply_num() > 0) {
                helper.setText(R.id.tv_reply, item.getReply_num() + "回复");
            } else {
                helper.setText(R.id.tv_reply, "回复");
            }
            if (item.getIs_laud() == 0) {
                priseView.setImageResource(R.drawable.ic_praise);
            } else {
                priseView.setImageResource(R.drawable.ic_praised);
            }
            Glide.with(helper.itemView.getContext()).load(item.getMember().getAvatar()).apply(requestOptions).into(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Tencent SDK first, so QQ share callbacks reach `shareHelper`. It
        // then reloads page 1 for any `RESULT_OK`.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.shareListener);
        if (RESULT_OK == resultCode) {
            page = 1;
            loadData();
        }
    }
}
