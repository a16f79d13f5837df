/*
 * Shows a web page whose URL, title and mode come from the launching intent, and turns two kinds
 * of in-page links into native actions. A link whose URL contains "bibenshare" opens a four-target
 * share dialog, or the login screen when there is no token. A link containing "bibenlogin" sends a
 * logged-out user to login and closes this page. A background thread fetches the share thumbnail
 * into a volatile field that the share callbacks read later. Every result returned to this
 * activity is forwarded to the Tencent SDK so the QQ share listener receives it.
 */
package com.alteren.blockchain.ui.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.MyApplication;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.tencent.connect.share.QQShare;

public class RuleWebActivity extends AppActivity {

    private WebView    webView;
    private String     url;
    private String     type;
    private WeChatApi  weChatApi;
    /**
     * Assigned by the download thread started in onCreate and read on the UI thread by share
     * options 1, 2 and 4; volatile makes the new reference visible across threads. It stays null
     * until that thread assigns it.
     */
    private volatile Bitmap shareBitmap ;
    private ShareAuthManager shareHelper;
    private WeiboShare weiboShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_web);
        // The chrome client set below dismisses the loading dialog at 100 percent progress and
        // shows it again for any later load.
        showLoading();
        weChatApi = new WeChatApi(this);
        shareHelper = new ShareAuthManager (this);
        weiboShare = new WeiboShare(this);

        // The thumbnail is a network fetch, so it runs off the main thread; a share tapped before
        // it completes passes a null bitmap.
        new Thread(() -> {
            if(StringUtils.isEmpty("http://images.app.example/20190926170037.png")){
                shareBitmap = null;
            }else {
                shareBitmap = BitmapUtils.loadBitmap("http://images.app.example/20190926170037.png");
            }
        }).start();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The token is read again on every intercepted navigation, so a login made while
                // this page is open is seen on the next tap; an empty token counts as logged out
                // for both special links.
                String token = UserPreferences.getToken(RuleWebActivity.this);
                // The check matches anywhere in the full URL string, query included, so any such
                // URL starts the share flow and is never loaded.
                if(request.getUrl().toString().contains("bibenshare")){ //分享
                    if(StringUtils.isEmpty(token)){
                        // This activity is not finished here, so the user returns to the same page
                        // after login.
                        startActivity(new Intent(RuleWebActivity.this,LoginActivity.class)
                                .putExtra("exit",111));
                    }else {
                        ShareLinkDialog shareDialog = new ShareLinkDialog(RuleWebActivity.this);
                        // Icons and labels are listed in the same order as cases 1 to 4 in
                        // onShare: WeChat timeline, WeChat friend, QQ friend, then Weibo.
                        shareDialog.setIconResIds(R.drawable.share_circle, R.drawable.share_wechat,R.drawable.share_qq,R.drawable.share_weibo);
                        shareDialog.setLabels("朋友圈", "微信好友", "QQ好友", "新浪微博");
                        shareDialog.setShareListener(new ShareLinkDialog.OnShareListener() {
                            @Override
                            public void onShare(int type) {
                                String name = UserPreferences.getNickname(RuleWebActivity.this);
                                // This local url shadows the page-url field; the shared link
                                // carries the user's invite code, and the title embeds the
                                // nickname, both read at tap time.
                                String  url  = "https://m.app.example/share?code="+ UserPreferences.getCode(RuleWebActivity.this);
                                String shareTitle = "好友【"+name+"】送你188BCT,请点击领取";
                                // A type value outside 1 to 4 matches no case, so nothing is
                                // shared.
                                switch (type) {
                                    case  1:
                                        // Each WeChat option checks first that WeChat is available
                                        // and shows a toast instead of sharing when it is not.
                                        if(WXManager.isWebchatAvaliable()){
                                            weChatApi.ShareUrlToWeChatForSugar(url, shareTitle, "国庆长假,别让资产度假。", shareBitmap, WeChatApi.WXSceneTimeline);
                                        }else {
                                            ToastUtils.showCustomToast(RuleWebActivity.this,"请先安装微信！");
                                        }
                                        break;
                                    case 2:
                                        if(WXManager.isWebchatAvaliable()){
                                            weChatApi.ShareUrlToWeChatForSugar(url, shareTitle, "国庆长假,别让资产度假。", shareBitmap, WeChatApi.WXSceneSession);
                                        }else {
                                            ToastUtils.showCustomToast(RuleWebActivity.this,"请先安装微信！");
                                        }
                                        break;
                                    case 3:
                                        // QQ receives the image by its URL rather than the
                                        // downloaded bitmap, so this option does not depend on
                                        // shareBitmap.
                                        shareHelper.shareToQq(url,shareTitle,"http://images.app.example/20190926170037.png","国庆长假,别让资产度假。",QQShare.SHARE_TO_QQ_TYPE_DEFAULT,2);
                                        break;
                                    case 4:
                                        weiboShare.share(4,shareTitle,url,shareBitmap);
                                        break;
                                }
                            }
                        });
                        // The views with these ids are hidden only after show(), so only the four
                        // configured targets stay visible.
                        shareDialog.show();
                        shareDialog.findViewById(R.id.share_bottom).setVisibility(View.GONE);
                        shareDialog.findViewById(R.id.ll_share_qzone).setVisibility(View.GONE);
                        shareDialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                    }
                    // Returning true tells the WebView the app handled this URL, so the share link
                    // itself never loads, whether or not the user is logged in.
                    return true;
                }else if(request.getUrl().toString().contains("bibenlogin")){
                    // A logged-in user simply stays on the current page. A logged-out user goes to
                    // login with the page-url field, including any token suffix added in onCreate,
                    // and this screen closes.
                    if(StringUtils.isEmpty(token)){
                        startActivity(new Intent(RuleWebActivity.this,LoginActivity.class).putExtra("exit",111).putExtra("url",url));
                        finish();
                    }
                   return  true;
                }
                // Every other URL is loaded explicitly in this same WebView, so navigation stays
                // inside the page rather than leaving the app.
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each load, links with target _blank are switched to _self and their href
                // is rewritten to its resolved value. A tap then navigates this WebView and passes
                // through shouldOverrideUrlLoading above.
                view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.href = link.href;link.setAttribute('target','_self');}}}");
            }
        });
        webView.requestFocusFromTouch();
        configureWebSettings();
        TextView title = findViewById(R.id.tv_title);

        // type selects the URL-building branch below; the title text is replaced only when the
        // extra is non-empty, otherwise the layout's text stays.
        type = getIntent().getStringExtra("type");
        String titleText = getIntent().getStringExtra("title");
        if(!StringUtils.isEmpty(titleText)){
            title.setText(titleText);
        }
        url =    getIntent().getStringExtra("url");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At exactly 100 the dialog closes; any lower value reopens it if it is hidden, so
                // later navigations show it again.
                if (newProgress == 100) {
                    loadingDialog.dismiss();
                } else if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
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
        // An empty type loads the URL unchanged. For type "activity" with the login flag set, a
        // url of P becomes P?action=checkin&token=T. The flag is then cleared, so the next launch
        // takes the start branch. A "?" is always used, so the incoming url is assumed to have no
        // query.
        if(StringUtils.isEmpty(type)){
            webView.loadUrl(url);
        }else {
            if(type.equals("activity")&&!StringUtils.isEmpty(MyApplication.getInstance().getData("activity_login"))){ //登录后
                String token = UserPreferences.getToken(this);
                url += "?action=checkin" + "&token=" + token;
                webView.loadUrl(url);
                MyApplication.getInstance().putData("activity_login", "");
            }else if(type.equals("activity")){ //启动
                String token = UserPreferences.getToken(this);
                if(!StringUtils.isEmpty(token))url += "?token=" + token;
                webView.loadUrl(url);
            }else {
                webView.loadUrl(url);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {

        //加载的网页需要适应手机屏幕
        WebSettings settings = webView.getSettings();
        // Keeps the default user agent and appends a suffix that served pages can match on.
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + " alteren");
        //支持javascript
        settings.setJavaScriptEnabled(true);
        //设置可以访问文件
        settings.setAllowFileAccess(true);

        //缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        //支持多窗口
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);

        settings.setLoadsImagesAutomatically(true);

        //开启 DOM storage API 功能

        settings.setDomStorageEnabled(true);
        //开启 Database storage API 功能
        settings.setDatabaseEnabled(true);
        //开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
        // The mixed-content setting exists only from API 21; compatibility mode lets an https page
        // load some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0混合加载问题
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //支持缩放
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Tencent SDK matches the request code itself and reports the QQ share outcome to the
        // share helper's listener.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.shareListener);
    }
}
