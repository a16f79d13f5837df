/*
 * Shows one web page inside the app and lets the user share it to chat or timeline through
 * weChatApi. onCreate reads the saved token and calls initView. initView builds the WebView and
 * settings, reads the URL and content id from the Intent, and picks the share text for that id. It
 * then stores the token as a cookie for the URL before loading it. WebProgressClient drives the
 * progress bar while the page loads, and onDestroy releases the WebView.
 */
package com.alteren.blockchain.ui.find;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.MenuDialog;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;

public class FindWebActivity extends AppActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String token;
    private ImageView shareButton;
    /**
     * Decoded once in initView from the app logo and reused as the thumbnail for every share.
     */
    private Bitmap shareThumb;
    private String shareTitle;
    private String shareDesc;
    /**
     * Taken from the "id" extra, with 0 when it is absent. Only 2, 3 and 4 have share text, so 0
     * and any other value hide the share button.
     */
    private int contentId;
    private WeChatApi weChatApi;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_web);
        weChatApi = new WeChatApi(this);
        // Read once at creation; syncCookies sends this value to the page as the "token" cookie.
        token = UserPreferences.getToken(this);
        initView();
    }


    @SuppressLint("AddJavascriptInterface")
    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        final ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is built in code and added to rl_container, not inflated from XML, so
        // onDestroy must remove and destroy it by hand.
        webView = new WebView(this);
        webView.setLayoutParams(frameParams);
        RelativeLayout rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        rlContainer.addView(webView);
        webView.requestFocus();
        findViewById(R.id.iv_back).setOnClickListener(this);
        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        initWebSettings();
        // Set before loadUrl so the first navigation already passes through these rules.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true blocks any link whose URL does not start with "http", such as a
                // "tel:" link. Both http and https pages still load normally. The version check
                // guards the WebResourceRequest.getUrl call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !request.getUrl().toString().startsWith("http")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView refuse any page whose certificate fails, rather
                // than loading it.
                handler.cancel();
            }
        });
        webView.requestFocusFromTouch();
        url = getIntent().getStringExtra("web_url");
        type = getIntent().getIntExtra("type", 0);
        contentId = getIntent().getIntExtra("id", 0);
        shareThumb = BitmapFactory.decodeResource(getResources(), R.drawable.alteren_logo);
        // Maps the content id to fixed share text. For example, id 3 gets its own title and
        // description, while id 0 falls through to default with empty strings.
        switch (contentId) {
            case 2:
                shareTitle = "阿明说币";
                shareDesc = "运用心理学、博弈论教你看透主力意图与币圈消息";
                break;
            case 3:
                shareTitle = "示例区块链行业周报";
                shareDesc = "示例区块链行业周报，为佛系持币者提供最需要看的币圈资讯以及行业数据整合。";
                break;
            case 4:
                shareTitle = "示例搜索”邀请您参与公测，共同瓜分五千万BCT！！！";
                shareDesc = "全球领先的区块链中文搜索引擎“示例搜索”APP，2018年9月12日全平台震撼公测！";
                break;
            default:
                shareDesc = shareTitle = "";
                // INVISIBLE hides the button but keeps its space in the layout, so the header does
                // not shift.
                shareButton.setVisibility(View.INVISIBLE);
                break;
        }

        // Cookies must be set before loadUrl so the first request to url carries token=<token>.
        syncCookies();
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebProgressClient());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);                                 //支持js
        webSettings.setAllowFileAccess(true);                                   //设置可以访问文件
        webSettings.setUseWideViewPort(true);							        //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);						        // 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);                                 //启用DOM存储
        webSettings.setDatabaseEnabled(true);                                   //启用数据库
        webSettings.setAppCacheEnabled(true);                                   //支持H5 Cache
        webSettings.setDisplayZoomControls(true);                               //内置的缩放控件
        // Lets https pages load some http sub-resources. The setter exists only from Lollipop
        // onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Network state is checked only once, at setup. When offline, cached copies are used even
        // if expired, and the network is used only when nothing is cached.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //缓存模式如下：
            //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
            //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据
            //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据
            //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        }
    }

    private void syncCookies() {
        // createInstance must run before CookieSyncManager.getInstance() below, which fails
        // otherwise. removeAllCookie then clears every cookie, leaving only the token cookie for
        // url.
        CookieSyncManager.createInstance(this);
        //创建一个 CookieSyncManager 实例
        CookieManager cookieManager = CookieManager.getInstance();
        //使用 getInstance()方法获取 CookieManager 的实例
        cookieManager.setAcceptCookie(true);
        //设置是否接收 cookie,默认是 true
        cookieManager.removeAllCookie();
        //清除掉 cookie
        cookieManager.setCookie(url, "token=" + token);
        //设置 cookie
        cookieManager.getCookie(url);
        //获取到指定 Url 设置的 cookie，返回 cookiet 字符串 value=text
        CookieSyncManager.getInstance().sync();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches child views and frees the WebView's native resources. Setting the field to null
        // drops the activity's reference to the destroyed view.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.iv_share:
                // Menu item 1 shares the page to a chat session and item 2 to the timeline. Any
                // other id does nothing.
                MenuDialog menu = new MenuDialog(this);
                menu.setListener(new MenuDialog.MenuListener() {
                    @Override
                    public void onItemSelected(int id) {
                        switch (id) {
                            case 1:
                                // If no chat app is available, a toast asks the user to install it
                                // and nothing is shared.
                                if (WXManager.isWebchatAvaliable()) {
                                    weChatApi.ShareUrlToWeChat(url, shareTitle, shareDesc, shareThumb, WeChatApi.WXSceneSession);
                                } else {
                                    ToastUtils.showCustomToast(FindWebActivity.this, "请先安装微信！");
                                }

                                break;
                            case 2:
                                if (WXManager.isWebchatAvaliable()) {
                                    weChatApi.ShareUrlToWeChat(url, shareTitle, shareDesc, shareThumb, WeChatApi.WXSceneTimeline);
                                } else {
                                    ToastUtils.showCustomToast(FindWebActivity.this, "请先安装微信！");
                                }

                                break;
                        }
                    }
                });
                menu.show();

                break;
        }
    }

    /**
     * newProgress runs from 0 to 100. At 100 the bar is hidden. For any lower value, such as 40,
     * the bar is made visible again if hidden and set to 40, so a new page load reshows it.
     */
    public class WebProgressClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //newProgress 0-100 之间的整数
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (progressBar.getVisibility() == View.INVISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
