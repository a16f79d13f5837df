/*
 * Shows one video, chosen by the "id" intent extra, with an intro tab, a comment tab and a comment
 * input bar. onCreate binds the views and calls loadVideoAndRecord, whose detail request ends in
 * bindVideoDetail. That method plays URLs ending in mp4 in a native PlayerView and loads any other
 * URL into the WebView, whose page can toggle fullscreen through a JavaScript bridge. The fields
 * filled there (title, description, thumbnail URL and bitmap, member id, favorite flag) are shared
 * with the share dialog, the collect button and the SearchCallback methods. EventBus events reload
 * the detail or show the intro panel, and the lifecycle methods keep the player, audio focus and
 * the screen wake lock in step with the activity.
 */
package com.alteren.blockchain.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.bean.VideoInfo;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.JsInjectUtil;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.TabPagerAdapter;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.widget.PlayerView;
import com.tencent.tauth.Tencent;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.common.Constants;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailActivity extends AppActivity implements View.OnClickListener, SearchRepository.SearchCallback {
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tv_total;
    private ImageView iv_collect;
    private EditText et_comment;
    private String videoId;

    private PowerManager.WakeLock wakeLock;
    private WebView webView;
    private LinearLayout ll_comment;
    private CommentFragment commentFragment;
    //分享相关
    private String videoUrl = "", shareUrl, videoTitle, videoDesc, userToken, thumbUrl;
    /**
     * Written from a background thread in bindVideoDetail. It is null when the detail has no
     * thumbnail URL, or until the load finishes, and it is what the WeChat and Weibo share calls
     * receive.
     */
    private Bitmap thumbBitmap;
    private SearchRepository collectPresenter;
    private WeChatApi weChatApi;
    private ShareAuthManager qqShareHelper;
    private WeiboShare weiboShareHelper;
    //播放状态和半屏全屏
    private int playType, fromWhere;
    /**
     * Set by setGone and cleared by setShow; onConfigurationChanged checks it so that rotating
     * back to portrait does not show a comment bar that setGone hid.
     */
    private boolean commentHidden = false;
    /**
     * Tracks the web-view fullscreen mode toggled by enterFullscreen and exitFullscreen; the back
     * button, the fullWebView button and the JavaScript bridge all read it to choose a direction.
     */
    private boolean fullscreen = false;
    private RelativeLayout layout_web, layout_video;
    private boolean historyPending;
    private int member_id;
    private ImageView iv_back;
    private LinearLayout rl_jj;
    private TextView tv_title, tv_play_num, tv_time, text_jj;
    private String httpUrl;
    /**
     * 0 shows the not-collected icon and any other value shows the collected icon, as chosen in
     * bindVideoDetail; onSucc flips it between 0 and 1.
     */
    private int is_favorite;
    private Activity activitys;
    /**
     * Null until a detail with an mp4 URL arrives, so every lifecycle method checks it before use.
     */
    private PlayerView player = null;
    private String code, comment_conent;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        setPageName("VideoDetailActivity");
        activitys = this;
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript must be enabled because the page calls back through JsFullscreenBridge and
        // PageLoadClient loads a built script after each page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new PageLoadClient());
        // Registered here and unregistered in onDestroy; the two onEvent methods receive IntHolder
        // and VideoInfo posts on the main thread.
        EventBus.getDefault().register(this);
        weChatApi = new WeChatApi(this);
        qqShareHelper = new ShareAuthManager(this);
        weiboShareHelper = new WeiboShare(this);
        // The activity itself is passed as the SearchCallback, so results of collect requests come
        // back to onSucc, onFail and onFinish below.
        collectPresenter = new SearchRepository(this);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright during playback. onPause releases it and onResume acquires it
        // again.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        wakeLock.acquire();
        //初始化评论相关
        userToken = UserPreferences.getToken(this);
        code = UserPreferences.getCode(this);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_total = (TextView) findViewById(R.id.tv_total);

        // Posts the comment when the keyboard sends SEND or DONE, or when a hardware Enter key
        // goes down; returning false leaves the action unconsumed, so the editor's default
        // handling still runs.
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                                KeyEvent.ACTION_DOWN == event.getAction())) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    //发表评论
                    comment_conent = et_comment.getText().toString();
                    // reply_type 1 is sent for every comment from this bar; the input is cleared
                    // only after the server reports success.
                    postComment(videoId, comment_conent, userToken, 1);
                }

                return false;
            }
        });
        //注册点击事件
        layout_video = (RelativeLayout) findViewById(R.id.rl_video);
        findViewById(R.id.iv_message).setOnClickListener(this);

        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_collect.setOnClickListener(this);

        findViewById(R.id.iv_share).setOnClickListener(this);


        layout_web = (RelativeLayout) findViewById(R.id.rl_web);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        findViewById(R.id.fullWebView).setOnClickListener(this);
        //tab
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("简介"));
        tabLayout.addTab(tabLayout.newTab().setText("评论"));
        // Read before shareUrl is built; with videoId "42", shareUrl is the search base URL
        // followed by "videopage?id=42".
        videoId = getIntent().getStringExtra("id");
        fromWhere = getIntent().getIntExtra("whereGo", 0);
        shareUrl = HttpHelper.getSearch_Base_URl() + "videopage?id=" + videoId;
        playType = getIntent().getIntExtra("type", 1);
        //初始化Tab
        IntroduceFragment introduceFragment = IntroduceFragment.newInstance(videoId);
        commentFragment = CommentFragment.newInstance(videoId);

        // Fragment order must match the titles order; index 1 is the comment tab selected by
        // onWindowFocusChanged and the message button.
        Fragment[] fragments = {introduceFragment, commentFragment};
        String[] titles = {"简介", "评论"};
        TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //简介
        rl_jj = (LinearLayout) findViewById(R.id.rl_jj);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_play_num = (TextView) findViewById(R.id.tv_play_count);
        tv_time = (TextView) findViewById(R.id.tv_time);
        text_jj = (TextView) findViewById(R.id.text_jj);
        // Lets the intro text scroll inside its own TextView when it is longer than the view.
        text_jj.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.linnear_close).setOnClickListener(this);

        // Runs last, so every view that bindVideoDetail and the event handlers touch is already
        // bound.
        loadVideoAndRecord();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs every time the window regains focus, not only the first time, so the comment tab is
        // reselected after each return to this screen; for fromWhere 1001, fillFromIntent is also
        // called again each time.
        if (hasFocus) {
            if (fromWhere == 1001) {
                viewPager.setCurrentItem(1);
                commentFragment.fillFromIntent();
            }
            if (playType == 2) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * 填充视频信息
     */
    private void bindVideoDetail(VideoInfo.VideoDetailBean data) {
        // Called from the detail request callback. It stores the fields the share dialog and
        // collect button use later, then picks a player. videoUrl is dereferenced right away, so
        // the detail must carry a non-null video URL.
        videoTitle = data.getTitle();
        thumbUrl = data.getThumb();
        member_id = data.getMember_id();
        videoUrl = data.getVideo_url();
        is_favorite = data.getIs_favorite();
        if (videoUrl.startsWith("https")) {
            httpUrl = videoUrl.replaceFirst("https", "http");
        } else {
            httpUrl = videoUrl;
        }
        videoDesc = data.getDesc();
        // Loads the thumbnail off the UI thread; a share started before this finishes sees
        // whatever thumbBitmap held before.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(thumbUrl)) {
                    thumbBitmap = BitmapUtils.loadBitmap(thumbUrl);
                } else {
                    thumbBitmap = null;
                }
            }
        }).start();

        // The suffix alone chooses the player. A URL ending in mp4 goes to the native PlayerView;
        // anything else, including an mp4 link followed by a query string, is loaded as a web
        // page.
        if (videoUrl.endsWith("mp4")) {
            layout_video.setVisibility(View.VISIBLE);
            layout_web.setVisibility(View.GONE);
            // A player from an earlier load is destroyed before the new one replaces it, for
            // example when onEvent(IntHolder) reloads the detail.
            if (player != null) {
                player.onDestroy();
            }
            player = new PlayerView(this)
                    .setScaleType(0)
                    .hideMenu(true)
                    .forbidTouch(false)
                    .setForbidHideControlPanl(false)
                    .showThumbnail(ivThumb ->
                            Glide.with(this)
                                    .load(thumbUrl)
                                    .into(ivThumb)
                    )
                    .setPlaySource(httpUrl)
                    .startPlay();
            // Waits two seconds off the UI thread, then calls operatorPanl on the UI thread, since
            // view calls must run there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                player.operatorPanl();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            layout_video.setVisibility(View.GONE);
            layout_web.setVisibility(View.VISIBLE);
            webView.loadUrl(videoUrl);
            // Registered under the JavaScript name "onClick", so the page reaches the bridge as
            // onClick.fullscreen().
            webView.addJavascriptInterface(new JsFullscreenBridge(), "onClick");
        }
        if (is_favorite == 0) {
            iv_collect.setImageResource(R.drawable.ic_collection);
        } else {
            iv_collect.setImageResource(R.drawable.ic_collected);
        }
        // A zero count leaves tv_total with whatever text it already had.
        if (data.getComment_num() != 0) {
            tv_total.setText(data.getComment_num() + "");
        }
    }

    /**
     * After every finished page load, including reloads, the string that JsInjectUtil.buildScript
     * builds for that URL is loaded into the same WebView.
     */
    private class PageLoadClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.loadUrl(JsInjectUtil.buildScript(url));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
        // Passing false gives the audio focus back while the screen is away; onResume asks for it
        // again with true.
        AudioFocusHelper.setAudioFocus(this, false);
        // The isHeld check matters because releasing a wake lock that is not held throws; the lock
        // may already be released by onBackPressed.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
        AudioFocusHelper.setAudioFocus(this, true);
        // Acquired only when not held, so the acquire in onCreate followed by the first onResume
        // does not stack a second hold that a single release would leave behind.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The isRegistered check keeps unregister from being called for a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//解除注册

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reacts only when the native player exists. It decides by the requested orientation
        // rather than newConfig: landscape hides the comment bar, and otherwise the bar returns
        // unless setGone hid it.
        if (player != null) {
            player.onConfigurationChanged(newConfig);
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ll_comment.setVisibility(View.GONE);
            } else {
                if (!commentHidden) {
                    ll_comment.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // When the player reports that it handled the press, the activity neither finishes nor
            // releases the wake lock.
            if (player.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 发表评论
     */
    private void postComment(String video_id, String content, String token, int reply_type) {
        // Sends the comment as a form map. On success the comment tab reloads through
        // commentFragment.onRefresh and the input is emptied; on failure the server message is
        // shown and the typed text is kept.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("video_id", video_id);
        map.put("content", content);
        map.put("token", token);
        map.put("reply_type", reply_type);
        HttpHelper.getInstance(activitys).getApi().commentVideo(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                ToastUtils.showCustomToast(VideoDetailActivity.this, "评论成功");
                commentFragment.onRefresh();
                et_comment.setText("");
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showCustomToast(VideoDetailActivity.this, errorMsg);
            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * 隐藏评论栏和标签栏
     */
    public void setGone() {
        commentHidden = true;
        ll_comment.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    public void setShow() {
        // Undoes setGone, including the flag, so a later rotation to portrait may show the bar
        // again.
        commentHidden = false;
        ll_comment.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 供网页通过 JS 调用的全屏切换对象
     */
    private class JsFullscreenBridge {
        //JS的onClick回调
        @JavascriptInterface
        public void fullscreen() {
            // Methods annotated with JavascriptInterface are called on a WebView background
            // thread, so the toggle is posted to the UI thread before it touches views and window
            // flags.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fullscreen) {
                        exitFullscreen();
                    } else {
                        enterFullscreen();
                    }
                }
            });
        }

    }

    /**
     * 进入全屏
     */
    private void enterFullscreen() {
        // Hides the comment bar, stretches the web container to fill its parent, sets the window
        // fullscreen flag and requests landscape; exitFullscreen reverses each step.
        fullscreen = true;
        ll_comment.setVisibility(View.GONE);
        layout_web.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 退出全屏
     */
    private void exitFullscreen() {
        fullscreen = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Restores the web container to 230dp high, converted to pixels for the current screen
        // density.
        layout_web.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(230.0F)));
        ll_comment.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back leaves web fullscreen first and finishes the activity only from normal
                // mode.
                if (fullscreen) {
                    exitFullscreen();
                } else {
                    finish();
                }
                break;
            case R.id.iv_collect:
                // Same request as share position 9; the result arrives in onSucc, which flips the
                // icon.
                collectPresenter.collect(videoId, 1, userToken);
                break;
            case R.id.iv_share:
                // The dialog is rebuilt on each tap, and its listener reads the share fields at
                // tap time, so they reflect the latest bindVideoDetail.
                final ShareLinkDialog shareLinkDialog = new ShareLinkDialog(this);
                shareLinkDialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle,
                        R.drawable.share_wechat, R.drawable.share_qq, R.drawable.share_weibo);
                shareLinkDialog.setLabels("转发青禾", "朋友圈", "微信好友",
                        "QQ好友");
                shareLinkDialog.setShareListener(new ShareLinkDialog.OnShareListener() {
                    @Override
                    public void onShare(int position) {
                        // Positions start at 1. The code comments name each target, and cases 2
                        // and 3 differ only in the last argument, WXSceneTimeline or
                        // WXSceneSession.
                        switch (position) {
                            case 1:
                                //转发到圈子
                                Intent intent1 = new Intent(VideoDetailActivity.this, PublishCircleActivity.class);
                                //videoId
                                intent1.putExtra("forward_id", videoId);
                                intent1.putExtra("circle_type", 3);
                                intent1.putExtra("image", thumbUrl);
                                intent1.putExtra("content", videoTitle);
                                intent1.putExtra("forward_type", 3);
                                intent1.putExtra("to_member_id", member_id);
                                startActivity(intent1);
                                break;
                            case 2:
                                //朋友圈
                                if (WXManager.isWebchatAvaliable()) {
                                    weChatApi.ShareUrlToWeChatForSugar(shareUrl, videoTitle,
                                            videoDesc, thumbBitmap, WeChatApi.WXSceneTimeline);
                                } else {
                                    ToastUtils.showCustomToast(VideoDetailActivity.this, "请先安装微信！");
                                }
                                break;
                            case 3:
                                //微信好友
                                if (WXManager.isWebchatAvaliable()) {
                                    weChatApi.ShareUrlToWeChatForSugar(shareUrl, videoTitle,
                                            videoDesc, thumbBitmap, WeChatApi.WXSceneSession);
                                } else {
                                    ToastUtils.showCustomToast(VideoDetailActivity.this, "请先安装微信！");
                                }
                                break;
                            // QQ receives the thumbnail URL, while WeChat and Weibo receive the
                            // downloaded bitmap.
                            case 4:
                                //QQ好友
                                qqShareHelper.shareToQq(shareUrl, videoTitle,
                                        thumbUrl, videoDesc, QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                                break;
                            case 5:
                                //微博
                                weiboShareHelper.share(4, videoTitle,
                                        shareUrl, thumbBitmap);
                                break;
                            case 6:
                                //剪切板
                                TextHelper.copyToClipboard(VideoDetailActivity.this, shareUrl);
                                break;
                            // The reload acts on the WebView even when the video plays in the
                            // native player and the web container is hidden.
                            case 7:
                                //刷新
                                webView.reload();
                                break;
                            case 8:
                                //手机浏览器打开
                                Intent intent = new Intent();
                                // Opens shareUrl with the generic VIEW action, leaving the choice
                                // of app to the system.
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(shareUrl);
                                intent.setData(content_url);
                                startActivity(intent);
                                break;
                            case 9:
                                //收藏
                                collectPresenter.collect(videoId, 1, userToken);
                                break;
                            case 10:
                                //投诉
                                startActivity(new Intent(VideoDetailActivity.this, FeedBackActivity.class));
                                break;
                        }
                    }
                });
                shareLinkDialog.show();
                break;
            case R.id.fullWebView:
                if (fullscreen) {
                    exitFullscreen();
                } else {
                    enterFullscreen();
                }
                break;
            // Closes the intro panel that onEvent(VideoInfo) opened and brings back the comment
            // bar that it hid.
            case R.id.linnear_close:
                rl_jj.setVisibility(View.GONE);
                ll_comment.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_message:
                // Switches only from the intro tab; on the comment tab the tap does nothing.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    /**
     * Collect failures and completion show nothing to the user.
     */
    @Override
    public void onFail(String msg) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSucc(int type, Object data) {
        // Every success from a collect request is treated as a toggle of the current state, so the
        // icon and is_favorite flip together. data is cast to String for the toast, so the
        // callback must deliver a String.
        if (is_favorite == 0) {
            is_favorite = 1;
            iv_collect.setImageResource(R.drawable.ic_collected);
        } else {
            is_favorite = 0;
            iv_collect.setImageResource(R.drawable.ic_collection);
        }
        ToastUtils.showToast(activitys, (String) data);
    }

    /**
     * 加载视频详情
     */
    private void loadVideoDetail(String video_id, final int page, int detail_type, String token) {
        // loadVideoAndRecord asks for page 1 with detail_type 1. Only video_detail of the response
        // is used and handed to bindVideoDetail; a failure just shows the server message.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("video_id", video_id);
        map.put("page", page);
        map.put("detail_type", detail_type);
        map.put("token", token);
        HttpHelper.getInstance(activitys).getApi().getDetail(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                handleVideoInfo((VideoInfo) data);
            }

            @Override
            public void completed() {
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showCustomToast(VideoDetailActivity.this, errorMsg);
            }

            private void handleVideoInfo(VideoInfo info) {
                VideoInfo.VideoDetailBean data = info.getVideo_detail();
                bindVideoDetail(data);
            }
        });
    }

    /**
     * 添加用户播放记录
     */
    private void addWatchHistory(String from_id, String token) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("from_id", from_id);
        map.put("token", token);
        // scene_type 1 is sent for every record; success clears historyPending, and failures are
        // ignored.
        map.put("scene_type", 1);
        HttpHelper.getInstance(activitys).getApi().addHistory(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                historyPending = false;
            }

            @Override
            public void completed() {
            }

            @Override
            public void onFail(int code, String errorMsg) {
            }
        });
    }

    /**
     * 获取糖果奖励
     */
    public void shareGetSugar(String token, String scene) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("scene", scene);
        HttpHelper.getInstance(activitys).getApi().getSugar(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                handleDataBean((DataBean) data);
            }

            @Override
            public void completed() {
            }

            @Override
            public void onFail(int code, String errorMsg) {
            }

            private void handleDataBean(DataBean data) {
                // A toast appears only when is_award is 1; with once_sweet_award 5 it reads "+5"
                // over the signed_bg image. Any other is_award shows nothing.
                if (data.getIs_award() == 1) {
                    ToastUtils.showImageToast(VideoDetailActivity.this, R.drawable.signed_bg, "+" + data.getOnce_sweet_award());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the QQ share request code is forwarded, so the Tencent SDK can deliver the result
        // to the listener held by qqShareHelper.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareHelper.shareListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder intHolder) {
        // Values 0 and 1 are ignored. Any other value rereads the stored token and repeats the
        // detail, reward and history requests, so a player from the earlier load is replaced.
        if (intHolder.getValue() != 1 && intHolder.getValue() != 0) {
            userToken = UserPreferences.getToken(this);
            loadVideoAndRecord();
        }
    }

    /**
     * 展示视频简介
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoInfo info) {
        // Shows the intro panel in place of the comment bar; the linnear_close button reverses
        // this.
        ll_comment.setVisibility(View.GONE);
        rl_jj.setVisibility(View.VISIBLE);
        tv_title.setText(info.getVideo_detail().getTitle());
        // created must be a numeric string, because Long.parseLong throws on anything else.
        tv_time.setText("发布时间：" + DateUtils.formatDate(Long.parseLong(info.getVideo_detail().getCreated())));
        tv_play_num.setText(info.getVideo_detail().getPlay_num() + "播放");
        text_jj.setText("视频简介：" + info.getVideo_detail().getDesc() + "\n\n" + info.getVideo_detail().getCopyright());
    }

    private void loadVideoAndRecord() {
        loadVideoDetail(videoId, 1, 1, userToken);
        // Without a token only the detail is fetched, and the empty token is still sent with it;
        // the reward and watch-history requests run only with a non-empty token.
        if (!StringUtils.isEmpty(userToken)) {
            shareGetSugar(userToken, "watch");
            addWatchHistory(videoId, userToken);
        }
    }
}
