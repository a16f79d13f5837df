/*
 * Shows one news article chosen by the "id" extra. A detail request fills a header with a WebView
 * of the article HTML, an author row, praise and tread buttons and a recommended-news list, and
 * the same response pages comments into the list below. The page field drives that paging:
 * load-more raises it, failures lower it again, and onRefresh resets it to 1, the only value that
 * rebinds the header. A JavaScript bridge lets the page report its height and open tapped images
 * in a previewer. A floating player reads the article text aloud, and a share dialog sends the
 * link or article to other apps, the clipboard or the browser.
 */
package com.alteren.blockchain.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.NewsDetailInfo;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.ClipboardUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.utils.SpeechHelper;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.view.DragFloatView;
import com.alteren.blockchain.view.LoadMoreView;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.tauth.Tencent;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.common.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleDetailActivity extends AppActivity implements View.OnClickListener, CircleRequester.CircleCallback, SearchRepository.SearchCallback, SpeechHelper.PlaybackCallback {

    /**
     * Shows comments under a header view that holds the WebView and the article metadata, plus a
     * footer that is visible only while there are no comments.
     */
    private CommentAdapter commentAdapter;
    private ShareAuthManager tencentApi;

    /**
     * The comment page last requested; 1 means the first page, the only one that rebinds the
     * header.
     */
    private int page = 1;
    private String id;
    private WebView webView;
    /**
     * The article's web address, built in initView; the share, copy, open-in-browser and QQ
     * options use it, but the WebView content itself is loaded from the HTML in the detail
     * response.
     */
    private String url;
    private WeiboShare weiBoApi;
    /**
     * Share thumbnail, decoded on a background thread in fullText; null until that thread
     * finishes, or when the article has no thumbnail.
     */
    private Bitmap bitmap;
    private RecyclerView recyclerView, recyclerView_top;
    private RecommendNewsAdapter newsAdapter;
    private TextView text_title, text_name, text_time, tv_total, tv_invitation;
    private CircleImageView head_img_view, iv_head;
    private LinearLayout ll_praise, ll_tread;
    private TextView tv_prasie_num, tv_tread_num;
    private ImageView iv_praise, iv_tread, iv_close, iv_play, iv_speak;
    /**
     * First thumbnail address, passed to the republish screen and QQ share and used to load the
     * bitmap.
     */
    private String picture;
    private LinearLayoutManager linearLayoutManager;
    private Activity activity;
    private DragFloatView floatView;
    private View place;
    private Animation rotate;
    private SpeechHelper speechUtils;
    private WeChatApi weChatApi;
    /**
     * Author id of the current article, forwarded to the comment dialog; set on each first-page
     * bind.
     */
    private int to_member_id;
    private CircleRequester circleApi;
    private SearchRepository sApi;
    /**
     * 1 while the user follows the author, else 0; loaded from the detail response and flipped
     * locally in succ.
     */
    private int is_follow;
    /**
     * Speech player state as set by the playback callbacks: 1 idle or ended, 2 speaking, 3 paused.
     */
    private int playState = 1;
    /**
     * Handed to SpeechHelper in onResume; handleMessage only calls the superclass.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView already enqueues the detail request, so the views it binds must exist first;
        // the EventBus registration here is undone in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical_detial2);
        setPageName("ArticleDetailActivity");
        activity = this;
        circleApi = new CircleRequester(this);
        weiBoApi = new WeiboShare(this);
        tencentApi = new ShareAuthManager(this);
        initView();
        EventBus.getDefault().register(this);
        // Used in start() to spin the floating player's head image while speech plays; the linear
        // interpolator keeps the speed constant.
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_clockwise);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        setBlackStatusText();
    }

    /**
     * Draws the layout under a transparent status bar with dark icons; the API check exists
     * because the light-status-bar flag and setStatusBarColor need API 23 and 21.
     */
    void setBlackStatusText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }
    @SuppressLint("JavascriptInterface")
    public void initView() {
        // The loading indicator is dismissed from the WebView progress callback below.
        showLoading();
        sApi = new SearchRepository(this);
        // token and code are cached fields; token is read again in onResume and onEvent, since the
        // user may log in while this screen is open.
        token = UserPreferences.getToken(this);
        code = UserPreferences.getCode(this);
        id = getIntent().getStringExtra("id");
        iv_speak = findViewById(R.id.iv_speak);
        iv_speak.setOnClickListener(this);
        floatView = findViewById(R.id.floatView);
        place = findViewById(R.id.place);
        place.setOnClickListener(this);
        tv_total = findViewById(R.id.tv_total);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_message).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.rl_write).setOnClickListener(this);
        //评论列表
        recyclerView = findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置分隔线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 2, getResources().getColor(R.color.spaceline2)));
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        commentAdapter = new CommentAdapter(R.layout.item_comment_video, null);
        commentAdapter.setLoadMoreView(new LoadMoreView());
        // Raises page before requesting, so a failed load must lower it again, which onFail and
        // the bind catch block do.
        commentAdapter.setOnLoadMoreListener(() -> {
            page++;
            getDetail(token, id, page);
        }, recyclerView);
        // Opens the reply thread for the tapped comment, with that comment as both parent and
        // root; request code 1 returns here, and RESULT_OK triggers a refresh in onActivityResult.
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            NewsDetailInfo.CommentListBean bean = (NewsDetailInfo.CommentListBean) adapter.getData().get(position);
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("id", bean.getNews_id());
            intent.putExtra("parent_id", bean.getId());
            intent.putExtra("root_id", bean.getId());
            intent.putExtra("member_id", bean.getMember_id());
            intent.putExtra("name", bean.getMember().getNickname());
            intent.putExtra("head", bean.getMember().getAvatar());
            intent.putExtra("laud_num", bean.getLaud_num());
            intent.putExtra("time", bean.getCreated());
            intent.putExtra("is_laud", bean.getIs_laud());
            intent.putExtra("content", bean.getContent());
            startActivityForResult(intent, 1);
        });

        // Fired only by the praise icon registered in CommentAdapter.convert. The request is sent
        // and the bean is toggled at once without waiting for the reply, e.g. is_laud 0 and
        // laud_num 5 become 1 and 6; tapping again gives 0 and 5.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            NewsDetailInfo.CommentListBean bean = (NewsDetailInfo.CommentListBean) adapter.getData().get(position);
            sApi.praise(String.valueOf(bean.getId()), 3, token, bean.getMember_id());
            if (bean.getIs_laud() == 0) {
                bean.setIs_laud(1);
                bean.setLaud_num(bean.getLaud_num() + 1);
            } else {
                bean.setIs_laud(0);
                bean.setLaud_num(bean.getLaud_num() - 1);
            }
            adapter.notifyDataSetChanged();
        });

        // The whole article (web content, author row, praise bar, recommended list) lives in this
        // header, so it scrolls together with the comments.
        View headView = View.inflate(this, R.layout.head_artical_detial, null);

        NestedScrollView scrollView = headView.findViewById(R.id.scrollow_view);
        text_title = headView.findViewById(R.id.text_title);
        head_img_view = headView.findViewById(R.id.head_img_view);
        text_name = headView.findViewById(R.id.text_name);
        text_time = headView.findViewById(R.id.text_time);

        tv_invitation = headView.findViewById(R.id.tv_invitation);
        tv_invitation.setOnClickListener(this);
        head_img_view.setOnClickListener(this);

        ll_praise = headView.findViewById(R.id.ll_praise);
        ll_praise.setOnClickListener(this);
        ll_tread = headView.findViewById(R.id.ll_tread);
        ll_tread.setOnClickListener(this);
        iv_praise = headView.findViewById(R.id.iv_praise);
        iv_tread = headView.findViewById(R.id.iv_tread);
        tv_prasie_num = headView.findViewById(R.id.tv_praise_num);
        tv_tread_num = headView.findViewById(R.id.tv_tread_num);
        // The header is added before setAdapter, and the footer's visibility is switched in
        // bindDetail according to the comment count.
        commentAdapter.addHeaderView(headView);
        foot_view = View.inflate(this, R.layout.empty_comment, null);
        commentAdapter.addFooterView(foot_view);
        recyclerView.setAdapter(commentAdapter);
        TextView btn_sofa = foot_view.findViewById(R.id.btn_sofa);
        btn_sofa.setOnClickListener(this);


        //最新动态
        recyclerView_top = headView.findViewById(R.id.recyclerView_top);
        recyclerView_top.setLayoutManager(new LinearLayoutManager(this));
        newsAdapter = new RecommendNewsAdapter(R.layout.item_banner_news, null);
        // Swaps this screen for a new instance showing the chosen news id: onBackPressed also
        // stops and releases speech, and CLEAR_TOP is added to the new intent.
        newsAdapter.setOnItemClickListener((adapter, view, position) -> {
            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out2);
            onBackPressed();
            finish();
            String news_id = ((NewsDetailInfo.RecListBean) adapter.getData().get(position)).getNews_id();
            startActivity(new Intent(this, ArticleDetailActivity.class).putExtra("id", news_id).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });
        recyclerView_top.setAdapter(newsAdapter);

        weChatApi = new WeChatApi(this);
        webView = headView.findViewById(R.id.webView);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        initWebSettings();
        // This address is never loaded into the WebView here; it is the link that the share
        // options use.
        url = HttpHelper.getSearch_Base_URl() + "article?id=" + id;
        // Exposes ImageJsBridge to page scripts as window.imagelistener; the script injected in
        // onPageFinished calls its openImage and resize methods.
        webView.addJavascriptInterface(new ImageJsBridge(), "imagelistener");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The placeholder view is hidden only at full progress, while the loading dialog
                // is dismissed on every progress update.
                if (newProgress == 100) {
                    place.setVisibility(View.GONE);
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
        // Only enqueues the first-page request; the WebView client below is set in this same
        // method call.
        onRefresh();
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
                // After a one-second delay, the first script gives each img element a click
                // handler that passes its src and the array of all image sources to openImage. The
                // second script reports the larger of the document's scroll and client heights to
                // resize, so the WebView can grow to show the whole page inside the outer list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both loops start at index 1, so the first img gets no handler and
                        // array[0] stays empty; openImage also skips index 0 to match.
                        webView.loadUrl("javascript:(function(){" +
                                "var objs = document.getElementsByTagName(\"img\");" +
                                "var array=new Array();" +
                                "for(var j=1;j<objs.length;j++){ " +
                                "array[j]=objs[j].src; }" +
                                "for(var i=1;i<objs.length;i++){" +
                                "objs[i].onclick=function(){" +
                                "window.imagelistener.openImage(this.src,array);}}" +
                                "})()");
                        webView.loadUrl("javascript:imagelistener.resize(Math.max(document.documentElement.scrollHeight, document.documentElement.clientHeight))");
                    }
                }, 1000);
            }
        });


        // Wires the floating speech player; its close and play controls are hidden while the view
        // is docked at the edge and shown again when it is dragged out.
        initFloat(floatView);

    }

    private void initFloat(DragFloatView view) {
        iv_head = findViewById(R.id.iv_head);
        iv_play = findViewById(R.id.iv_play);
        iv_close = findViewById(R.id.iv_close);
        iv_play.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        view.setToEnd(() -> {
            iv_close.setVisibility(View.GONE);
            findViewById(R.id.iv_close_label).setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            findViewById(R.id.iv_play_label).setVisibility(View.GONE);
        });
        view.setMoveOut(() -> {
            iv_close.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_close_label).setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_play_label).setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The "sofa" button, the write bar and the message icon all open the comment dialog
            // with request code 4 and then pin the list to its last item, so the new comment area
            // is in view when the user returns.
            case R.id.btn_sofa:
            case R.id.rl_write:
                Intent intent = new Intent(this, CommentDialogActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("from", 1);
                intent.putExtra("to_member_id", to_member_id);
                startActivityForResult(intent, 4);
                linearLayoutManager.setStackFromEnd(true);
                // getItemCount includes the header and footer, so this targets the final row of
                // the adapter.
                linearLayoutManager.scrollToPositionWithOffset(commentAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_message:
                Intent intent1 = new Intent(this, CommentDialogActivity.class);
                intent1.putExtra("id", id);
                intent1.putExtra("from", 1);
                intent1.putExtra("to_member_id", to_member_id);
                startActivityForResult(intent1, 4);
                linearLayoutManager.setStackFromEnd(true);
                linearLayoutManager.scrollToPositionWithOffset(commentAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                break;
            case R.id.iv_share:
                // Shows five icons, and the listener receives options 1 to 10; options 6 to 10
                // copy the link, reload the WebView, open the link in a browser, collect the
                // article and open feedback.
                ShareLinkDialog shareLinkDialog = new ShareLinkDialog(this);
                shareLinkDialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle, R.drawable.share_wechat, R.drawable.share_qq, R.drawable.share_weibo);
                shareLinkDialog.setLabels("转发Acme", "朋友圈", "微信好友", "QQ好友");
                shareLinkDialog.setShareListener(option -> {
                    switch (option) {
                        case 1:
                            // Republishes the article into the circle feed, with the thumbnail,
                            // title and author id that fullText stored; these are null or 0 until
                            // the first detail response has been bound.
                            Intent intent4 = new Intent(this, PublishCircleActivity.class);
                            intent4.putExtra("share", "share");
                            intent4.putExtra("forward_id", id);
                            intent4.putExtra("circle_type", 3);
                            intent4.putExtra("image", picture);
                            intent4.putExtra("content", title);
                            intent4.putExtra("forward_type", 4);
                            intent4.putExtra("to_member_id", member_id);
                            startActivity(intent4);
                            break;
                        case 2:
                            // Options 2 and 3 differ only in the WeChat scene, timeline or chat
                            // session; when WeChat is missing they show a toast instead.
                            if (WXManager.isWebchatAvaliable()) {
                                weChatApi.ShareUrlToWeChatForSugar(url, title, desc, bitmap, WeChatApi.WXSceneTimeline);
                            } else {
                                ToastUtils.showCustomToast(this, "请先安装微信！");
                            }
                            break;
                        case 3:
                            if (WXManager.isWebchatAvaliable()) {
                                weChatApi.ShareUrlToWeChatForSugar(url, title, desc, bitmap, WeChatApi.WXSceneSession);
                            } else {
                                ToastUtils.showCustomToast(this, "请先安装微信！");
                            }
                            break;
                        case 4:
                            // The QQ result comes back through onActivityResult with
                            // REQUEST_QQ_SHARE and goes to tencentApi's listener.
                            tencentApi.shareToQq(url, title, picture, desc, QQShare.SHARE_TO_QQ_TYPE_DEFAULT,2);
                            break;
                        case 5:
                            // Uses the decoded bitmap, which may still be null if the background
                            // load in fullText has not finished.
                            weiBoApi.share(4, title, url, bitmap);
                            break;
                        case 6:
                            TextHelper.copyToClipboard(this, url);
                            break;
                        case 7:
                            webView.reload();
                            break;
                        case 8:
                            Intent intent3 = new Intent();
                            intent3.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent3.setData(content_url);
                            startActivity(intent3);
                            break;
                        case 9:
                            sApi.collect(id, 2, token);
                            break;
                        case 10:
                            startActivity(new Intent(this, FeedBackActivity.class));
                            break;
                    }
                });
                shareLinkDialog.show();
                break;
            case R.id.head_img_view:
                // member_id stays at its initial 0 until fullText runs, so these taps do nothing
                // before the article loads.
                if (member_id == 0) return;
                startActivity(new Intent(this, PersonalDataActivity.class).putExtra("uid", member_id));
                break;
            case R.id.ll_praise:
                // Praise and tread use type 5 for the article, while the comment praise in
                // initView uses type 3; the replies come back through onSucc.
                sApi.praise(id, 5, token, member_id);
                break;
            case R.id.ll_tread:
                sApi.tread(id, 5, token, member_id);
                break;
            case R.id.tv_invitation:
                if (member_id == 0) return;
                // When not following, the follow request is sent at once; when already following,
                // the same followMember call is sent only after the confirmation dialog's right
                // button.
                if (is_follow == 0) {
                    circleApi.followMember(member_id, token);
                } else {
                    AttentionDialog attentionDialog = new AttentionDialog(activity);
                    attentionDialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            circleApi.followMember(member_id, token);
                        }
                    });
                    attentionDialog.show();
                }
                break;

            case R.id.iv_speak:
                // speechUtils is created in onResume, so it can be null here; any exception from
                // it is caught and ignored, leaving the player unchanged.
                try {
                    if (floatView.getVisibility() == View.GONE) {
                        floatView.setVisibility(View.VISIBLE);
                        // Speech starts only if the player is idle; if the panel was closed while
                        // paused, reopening it does not resume playback.
                        if (playState == 1) {
                            speechUtils.speak(speechText);
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.iv_close:
                try {
                    // Stops playback unless idle, and resets playState at once so the next open
                    // starts from the beginning.
                    if (playState != 1) {
                        speechUtils.stop2();
                        playState = 1;
                    }
                    floatView.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                break;
            case R.id.iv_play:
                try {
                    // Toggles by state: speaking pauses, paused resumes, and idle starts again
                    // from the start of speechText, if there is any text.
                    if (playState == 2) {
                        speechUtils.pause2();
                    } else if (playState == 3) {
                        speechUtils.resume();
                    } else if (!StringUtils.isEmpty(speechText)) {
                        speechUtils.speak(speechText);
                    }
                } catch (Exception e) {

                }

                break;
        }
    }

    @Override
    public void onSucc(int code, Object data) {
        // Codes 102 to 105 all reload the first page; 104 and 105 also lock the praise and tread
        // buttons, the same lock fullText applies when is_laud or is_tread is 1. Every call,
        // listed code or not, toasts data.
        if (code == 102) {
            onRefresh();
        } else if (code == 105) {
            onRefresh();
            ll_praise.setEnabled(false);
            ll_tread.setEnabled(false);
        } else if (code == 104) {
            onRefresh();
            ll_praise.setEnabled(false);
            ll_tread.setEnabled(false);
        } else if (code == 103) {
            onRefresh();
        }
        ToastUtils.showCustomToast(this, data.toString());
    }

    @Override
    public void onFail(String error) {
        // Empty error strings are not shown.
        if (!StringUtils.isEmpty(error)) {
            ToastUtils.showCustomToast(this, error);
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void start() {
        // The playback callbacks may arrive off the UI thread, so state is set directly but view
        // changes are posted with runOnUiThread.
        playState = 2;
        runOnUiThread(() -> {
            iv_head.setAnimation(rotate);
            iv_play.setImageResource(R.drawable.ic_voice_pause);
        });
    }

    @Override
    public void pause() {
        playState = 3;
        runOnUiThread(() -> {
            iv_head.clearAnimation();
            iv_play.setImageResource(R.drawable.ic_voice_play);
        });
    }

    @Override
    public void stop() {
        playState = 1;
        runOnUiThread(() -> {
            iv_head.clearAnimation();
            iv_play.setImageResource(R.drawable.ic_voice_play);
        });
    }

    @Override
    public void end() {
        playState = 1;
        runOnUiThread(() -> {
            iv_head.clearAnimation();
            iv_play.setImageResource(R.drawable.ic_voice_play);
        });
    }

    @Override
    public void error() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void fail(String error) {

    }

    @Override
    public void succ(int code, Object data) {
        // Flips is_follow on each call, whatever the request was, then restyles the button the
        // same way bindDetail does for the loaded value.
        if (is_follow == 0) {
            is_follow = 1;
        } else {
            is_follow = 0;
        }

        if (is_follow == 1) {
            tv_invitation.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
            tv_invitation.setTextColor(getResources().getColor(R.color.text_color_botton));
            tv_invitation.setText("已关注");
        } else {
            tv_invitation.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
            tv_invitation.setTextColor(getResources().getColor(R.color.white));
            tv_invitation.setText("关注");
        }
    }

    /**
     * Resets to the first page, which makes bindDetail rebind the header and replace, not append,
     * the comment list.
     */
    public void onRefresh() {
        page = 1;
        getDetail(token, id, page);
    }

    //根据ID进行网络请求--->详情
    private void getDetail(String token, String id, int page) {
        // Inside this callback, page, id and token are the method's parameters, captured when the
        // request was made, not the fields; only the field page is written back, through
        // ArticleDetailActivity.this.
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("news_id", id);
        map.put("page", page);
        HttpHelper.getInstance(activity).getApi().getNewsDetail(map).enqueue(new BaseResultCallback<NewsDetailInfo>() {
            @Override
            public void onSucc(NewsDetailInfo data) {
                bindDetail(data);
            }

            @Override
            public void completed() {
            }

            //数据绑定
            public void bindDetail(NewsDetailInfo object) {
                // Any exception while binding (for example null news_info) jumps to the catch
                // block; on page 1 that leaves whatever was already bound in place.
                if (object == null) return;
                try {
                    //详情
                    if (page == 1) {
                        String content = object.getNews_info().getContent();
                        String title = object.getNews_info().getTitle();
                        String source_logo = object.getNews_info().getSource_logo();
                        String source = object.getNews_info().getSource();
                        String format_time = object.getNews_info().getFormat_time();
                        // to_member_id and is_follow are refreshed on every first-page load, so a
                        // refresh after following shows the server's state.
                        to_member_id = object.getNews_info().getMember_id();
                        is_follow = object.getNews_info().getIs_follow();

                        text_title.setText(title);
                        Glide.with(ArticleDetailActivity.this).load(source_logo).apply(new RequestOptions().error(R.drawable.alteren_logo).placeholder(R.drawable.alteren_logo).dontAnimate()).into(head_img_view);
                        text_name.setText(source);

                        text_time.setText(format_time);

                        if(is_follow==1){
                            tv_invitation.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                            tv_invitation.setTextColor(getResources().getColor(R.color.text_color_botton));
                            tv_invitation.setText("已关注");
                        }else{
                            tv_invitation.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
                            tv_invitation.setTextColor(getResources().getColor(R.color.white));
                            tv_invitation.setText("关注");
                        }

                        // "&amp;" is decoded last, so double-escaped text decodes only once:
                        // "&amp;lt;" becomes "&lt;" and not "<".
                        content = content.replace("&quot;", "\"");
                        content = content.replace("&apos;", "'");
                        content = content.replace("&lt;", "<");
                        content = content.replace("&gt;", ">");
                        content = content.replace("&amp;", "&");
                        content = content.replace("\\\"http", "\"http");
                        content = content.replace(".png\\", ".png");
                        content = content.replace(" img", "img");
                        content = content.replace("\\\"", "\"");

                        // Wraps the content in a page whose CSS forces images to full width with
                        // auto height and whose viewport disables zoom, so images fit the WebView
                        // width.
                        String data = "<html><head><style type='text/css'>img{width:100% !important;height:auto !important}body,div,td,th{font-size: 1em;line-height: 1.8em;}</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> </head><body style=\"padding: 10px;\" >" + content + "</body></html>";
                        webView.loadDataWithBaseURL("http://pic.acme.example", data, "text/html", "utf-8", null);
                        // Stores the fields used for sharing, speech and the praise bar; it must
                        // run on every first-page bind, since member_id gates the author and
                        // follow taps.
                        fullText(object.getNews_info());


                        // isFinishing is checked because Glide cannot load into a finishing
                        // activity; the first thumbnail becomes the floating player's head image.
                        if (!isFinishing() && object.getNews_info().getThumb() != null && !object.getNews_info().getThumb().isEmpty()) {
                            Glide.with(ArticleDetailActivity.this).load(object.getNews_info().getThumb().get(0))
                                    .apply(new RequestOptions().error(R.drawable.ic_error_face).placeholder(R.drawable.ic_error_face).dontAnimate())
                                    .into(iv_head);

                        }

                        //最新动态
                        if (object.getRec_list() != null)
                            newsAdapter.setNewData(object.getRec_list());

                    }


                    //评论
                    if (object.getComment_list() != null) {
                        // Page 1 replaces the list and later pages append, so a refresh after
                        // posting never duplicates comments.
                        if (page == 1) {
                            commentAdapter.setNewData(object.getComment_list());
                        } else {
                            commentAdapter.addData(object.getComment_list());
                        }
                        // Only a batch of exactly 10 keeps load-more enabled; any other size, e.g.
                        // 7 or 0, ends paging for this list.
                        if (object.getComment_list().size() == 10) {
                            commentAdapter.loadMoreComplete();
                        } else {
                            commentAdapter.loadMoreEnd();
                        }
                    }

                    //登录后才会添加历史

                    if (!StringUtils.isEmpty(token)) {
                        // first makes history get recorded at most once per activity instance, and
                        // only once a token exists.
                        if (first) {
                            first = false;
                            addHis(id, token);
                        }
                    }
                    if (object.getIs_award() == 1)
                        ToastUtils.showImageToast(ArticleDetailActivity.this, R.drawable.signed_bg, "+" + object.getOnce_sweet_award());
                    //有评论就隐藏
                    if (commentAdapter.getData().size() > 0) {
                        // The footer invites the first comment, so it is shown only while the
                        // comment list is empty.
                        foot_view.setVisibility(View.GONE);
                    } else {
                        foot_view.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Lowers the field so the next load-more asks for the same page again, e.g. a
                    // failed page 3 sets page to 2 and the retry requests 3.
                    if (page > 1) {
                        ArticleDetailActivity.this.page = page - 1;
                        commentAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A failed first page changes nothing; a failed later page is rolled back as in
                // the catch above.
                if (page > 1) {
                    ArticleDetailActivity.this.page = page - 1;
                    commentAdapter.loadMoreFail();
                }
            }
        });

    }

    /**
     * Author id of the loaded article; 0 means not loaded yet, and the author and follow taps
     * check for it.
     */
    private int member_id = 0;
    /**
     * These fields hold the values from the last fullText call and are read by the share, speech
     * and republish actions.
     */
    private String title, desc, content, speechText;
    private String token, code;
    private View foot_view;

    /**
     * Copies the article fields used outside the bind and sets the comment badge and the praise
     * and tread bar.
     */
    private void fullText(NewsDetailInfo.NewsInfoBean bean) {
        member_id = bean.getMember_id();
        title = bean.getTitle();
        desc = bean.getDesc();
        content = bean.getContent();
        // The badge is only made visible, never hidden, so it keeps its last text if the count
        // later drops to 0.
        if (bean.getComment_num() > 0) {
            tv_total.setVisibility(View.VISIBLE);
            tv_total.setText(String.valueOf(bean.getComment_num()));
        }

        // A null or empty thumb list throws here, and the catch leaves picture at its previous
        // value.
        try {
            picture = bean.getThumb().get(0);
        } catch (Exception e) {
        }

        // The bitmap is decoded off the UI thread, and the field is written whenever that
        // finishes, so share options may run before it is set.
        new Thread(() -> {
            if (StringUtils.isEmpty(picture)) {
                bitmap = null;
            } else {
                bitmap = BitmapUtils.loadBitmap(picture);
            }
        }).start();


        // Strips tags and converts to plain text, so the speech engine reads only the visible
        // words.
        speechText = ClipboardUtils.toPlainText(ClipboardUtils.stripTags(content));
        // is_tread is checked first, so when both flags are 1 only the tread icon is highlighted;
        // either flag disables both buttons, one reaction per article.
        if (bean.getIs_tread() == 1) {
            tv_tread_num.setText("" + bean.getTread_num());
            iv_tread.setImageResource(R.drawable.ic_step1);
            tv_prasie_num.setText("" + bean.getLaud_num());
            ll_praise.setEnabled(false);
            ll_tread.setEnabled(false);
        } else if (bean.getIs_laud() == 1) {
            tv_tread_num.setText("" + bean.getTread_num());
            tv_prasie_num.setText("" + bean.getLaud_num());
            iv_praise.setImageResource(R.drawable.ic_praise1);
            ll_praise.setEnabled(false);
            ll_tread.setEnabled(false);
        }
    }

    // 监听返回页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, from the reply thread (1) or the comment dialog (4), reloads the first
        // page so new comments and counts show.
        if (resultCode == RESULT_OK) {
            onRefresh();
        }
        // QQ share results must be passed to the Tencent SDK with the listener so it can report
        // success or cancel.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentApi.shareListener);
        }
    }

    /**
     * 接受事件
     *
     * @param value
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder value) {
        // Values 0 and 1 are ignored; any other value reloads the token and the first page.
        if (value.getValue() != 1 && value.getValue() != 0) {
            token = UserPreferences.getToken(this);
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids an error from unregistering twice.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * 添加浏览记录
     */
    private boolean first = true;

    /**
     * Records the view as history with scene_type 2; the outcome is ignored in all three
     * callbacks.
     */
    private void addHis(String id, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("from_id", id);
        map.put("token", token);
        map.put("scene_type", 2);
        HttpHelper.getInstance(activity).getApi().addHistory(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void completed() {

            }

            @Override
            public void onFail(int errorCode, String msg) {

            }

            @Override
            public void onSucc(String data) {

            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // JavaScript must stay enabled for the injected image script and the imagelistener bridge
        // to work.
        WebSettings settings = webView.getSettings();
        //设置userAgent
        settings.setUserAgentString(settings.getUserAgentString() + " acme");
        //设置JavaScript可用
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        //设置UseWideViewPort
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setDomStorageEnabled(true);  //设置适应Html5的 DOM  storage
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        // setMixedContentMode exists only from API 21, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Pinch zoom is handled by the WebView while the on-screen zoom buttons are hidden; the
        // page's viewport meta also limits scaling.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the token, because a login on another screen may have changed it.
        token = UserPreferences.getToken(this);
        try {
            // The speech helper is created once, on the first resume, so onClick and onBackPressed
            // must cope with it being null before then.
            if (speechUtils == null) {
                speechUtils = new SpeechHelper(this, handler);
                speechUtils.setPlaybackCallback(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any speaking or paused playback and releases the helper; errors, including a null
        // helper, are ignored.
        super.onBackPressed();
        try {
            if (playState != 1) {
                speechUtils.stop2();
            }
            speechUtils.release();
        } catch (Exception e) {
        }
    }

    /**
     * Bridge object that page scripts call; methods marked JavascriptInterface run on a WebView
     * thread, not the UI thread.
     */
    public class ImageJsBridge {
        private List<LocalMedia> list_imgs = new ArrayList<>();
        /**
         * Position of the tapped image in the source array; it keeps the previous call's value
         * when img is not found in the list.
         */
        private int index = 0;

        @JavascriptInterface
        public void openImage(String img, String[] list) {
            list_imgs.clear();
            // Skips list[0] to match the injected script. Example: images a, b, c give [empty, b,
            // c]; tapping c sets index 2, list_imgs is [b, c], and the preview opens at 1, which
            // is c.
            for (int i = 1; i < list.length; i++) {
                if (list[i].equals(img)) {
                    index = i;
                }
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(list[i]);
                list_imgs.add(localMedia);
            }
            PictureSelector.create(ArticleDetailActivity.this).externalPicturePreview(index - 1, list_imgs);
        }

        /**
         * js调用此方法，传入页面高度调整WebView高度
         *
         * @param height
         */
        @JavascriptInterface
        public void resize(final float height) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
            // Converts CSS pixels to device pixels, e.g. a height of 1200 on a density of 2.0
            // gives 2400.
            params.height = (int) (height * getResources().getDisplayMetrics().density);
            // Layout changes must happen on the UI thread, and this method is called on the bridge
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, params.height));
                }
            });
        }


    }

    /**
     * Binds each comment row; the praise icon is registered as a child click, handled by the
     * listener set in initView.
     */
    private class CommentAdapter extends BaseQuickAdapter<NewsDetailInfo.CommentListBean, BaseViewHolder> {

        /**
         * Shared avatar options: the default head image is shown both while loading and on error.
         */
        RequestOptions headOptions = new RequestOptions().placeholder(R.drawable.ic_head).error(R.drawable.ic_head).dontAnimate();

        public CommentAdapter(int layoutResId, @android.support.annotation.Nullable List<NewsDetailInfo.CommentListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsDetailInfo.CommentListBean item) {
            CircleImageView iv_head = helper.getView(R.id.iv_head);
            ImageView iv_praise = helper.getView(R.id.iv_praise);
            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, "" + item.getLaud_num())
                    .setText(R.id.tv_comment, item.getContent())
                    .setText(R.id.tv_time, item.getCreated())
                    .addOnClickListener(R.id.iv_praise);
            // With replies the label shows the count before the text, otherwise only the text.
            if (item.getReply_num() > 0)
                helper.setText(R.id.tv_reply, item.getReply_num() + "回复");
            else
                helper.setText(R.id.tv_reply, "回复");
            if (item.getIs_laud() == 0)
                iv_praise.setImageResource(R.drawable.ic_praise);
            else
                iv_praise.setImageResource(R.drawable.ic_praised);
            Glide.with(mContext).load(item.getMember().getAvatar()).apply(headOptions).into(iv_head);
        }
    }

    /**
     * Binds the recommended-news rows in the header; tapping one opens it as a new detail screen.
     */
    private class RecommendNewsAdapter extends BaseQuickAdapter<NewsDetailInfo.RecListBean, BaseViewHolder> {

        private RequestOptions loadingOptions = new RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();


        public RecommendNewsAdapter(int layoutResId, @Nullable List<NewsDetailInfo.RecListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsDetailInfo.RecListBean item) {
            TextView text_num = helper.getView(R.id.text_num);
            int comment_num = item.getComment_num();
            if (comment_num > 0) {
                text_num.setVisibility(View.VISIBLE);
                text_num.setText(comment_num + "评论");
            } else {
                text_num.setVisibility(View.GONE);
            }

            View line_bottom = helper.getView(R.id.line_bottom);
            // This adapter has no header, so the adapter position matches the data index, and the
            // divider is hidden only under the last item.
            if (helper.getAdapterPosition() == newsAdapter.getData().size() - 1) {
                line_bottom.setVisibility(View.GONE);
            } else {
                line_bottom.setVisibility(View.VISIBLE);
            }

            CircleImageView iv_from = helper.getView(R.id.iv_from);
            ImageView img_cancle = helper.getView(R.id.img_cancle);
            // The cancel control in the shared row layout is not used here, so it and its label
            // are always hidden.
            img_cancle.setVisibility(View.GONE);
            helper.getView(R.id.img_cancle_label).setVisibility(View.GONE);
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_from, item.getSource())
                    .setText(R.id.tv_time, item.getFormat_time());

            Glide.with(mContext).load(item.getSource_logo()).apply(loadingOptions).into(iv_from);

            CardView cardView = helper.getView(R.id.cardView);
            ImageView iv_main = helper.getView(R.id.iv_main);

            // An empty thumb list hides the image card; otherwise only the first thumbnail is
            // shown.
            if (item.getThumb().size() == 0) {
                iv_main.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
            } else {
                iv_main.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.getThumb().get(0)).into(iv_main);
            }
        }
    }


}
