/*
 * Shows one browser page inside MultipleWebActivity. onCreate turns the keyword argument into
 * either a direct web address or a search-service query URL, and records search and browse history
 * when tracing is on and a user token exists. initViews then wires an X5WebView with chrome and
 * view clients and loads that URL. The top bar shows either the page URL with a browser icon or
 * the keyword with the app logo, and the search bar opened by toggleSearchBar loads new input into
 * the same WebView. Toolbar clicks drive navigation, the share dialog, window zoom and the return
 * to MainActivity. SearchRepository reports link-collect results back through onSucc and onFail.
 */
package com.alteren.blockchain.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Search_URlBean;
import com.alteren.blockchain.greendao.dao.SearchUrlManager;
import com.alteren.blockchain.greendao.bean.SearchURLBean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.X5WebView;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.common.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lint objects to a fragment with a non-default constructor; the keyword is also written into the
 * arguments bundle, so it is still available when the framework rebuilds the fragment.
 */
@SuppressLint("ValidFragment")
public class WebFragment extends Fragment implements View.OnClickListener, SearchRepository.SearchCallback {


    private MultipleWebActivity activity;
    private X5WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Latest title reported by the chrome client; used for the title bar, browse history and the
     * share targets.
     */
    private String pageTitle;
    /**
     * Set in onPageStarted before any title arrives; the title handler, sharing, copying and the
     * external-browser option all read it.
     */
    private String pageUrl;
    private WeChatApi weChatApi;
    private WeiboShare weiboShare;
    private ShareAuthManager shareHelper;
    private SearchRepository searchPresenter;
    /**
     * Read once in onCreate; an empty token means no search or browse history is sent to the
     * server.
     */
    private String token;
    /**
     * URL most recently requested by onCreate, the search bar or onActivityResult, after any jg_id
     * suffix has been added.
     */
    private String currentUrl;
    private RelativeLayout searchInputLayout;
    private RelativeLayout searchLayout;
    private EditText searchInput;
    private TextView urlView;
    private ImageView searchTypeIcon;
    /**
     * Page icon from onReceivedIcon; it stays null until the page supplies one, and it is passed
     * to the WeChat share call.
     */
    private Bitmap siteIcon;
    /**
     * Raw text from the arguments, the search bar or an activity result; it may be a web address
     * or a search term.
     */
    private String keyword;
    /**
     * 1 when keyword is a web address and 2 when it is a search term; initViews reads it to style
     * the bar for the first load.
     */
    private int urlType;
    /**
     * Tracing preference read in onCreate; together with a non-empty token it gates every history
     * call.
     */
    private boolean historyEnabled;
    private ImageView forwardButton;
    private View rootView;
    /**
     * Assigned only in showKeyboard, so hideKeyboard depends on showKeyboard having run at least
     * once.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Exposed through getContainer once the view has been inflated.
     */
    private FrameLayout container;
    /**
     * The framework recreates fragments through this constructor and restores the saved arguments,
     * which is why onCreate reads keyword from them.
     */
    public WebFragment() {
    }


    /**
     * The keyword goes into the arguments as well as the field, so onCreate finds it after the
     * fragment is recreated.
     */
    public WebFragment(String url) {
        this.keyword = url;
        Bundle arguments = new Bundle();
        arguments.putString("keyword", url);
        setArguments(arguments);
    }


    /**
     * Builds currentUrl and urlType before any view exists, so initViews can style the bar and
     * load the page. For example, with keyword "bitcoin", tracing on and token "abc", the URL
     * becomes the search base plus "search?q=bitcoin/abc" and urlType is 2.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getArguments().getString("keyword");
        // The host must be a MultipleWebActivity; any other activity makes this cast throw.
        activity = (MultipleWebActivity) getActivity();
        historyEnabled = AppPreferences.isTrace(activity);
        shareHelper = new ShareAuthManager(activity);
        weChatApi = new WeChatApi(activity);
        weiboShare = new WeiboShare(activity);
        searchPresenter = new SearchRepository(this);
        token = UserPreferences.getToken(activity);
        // A web address is loaded directly with an http prefix added as needed, and it creates no
        // search history.
        if (NetUtils.isWebAddress(keyword)) {
            currentUrl = NetUtils.addHttpPrefix(keyword);
            urlType = 1;
        }
        else {
            // The token is appended to the query path only when history is both enabled and
            // possible.
            if (historyEnabled && !StringUtils.isEmpty(token)) {
                currentUrl = HttpHelper.getSearch_Base_URl() + "search" + "?q=" + keyword + "/" + token;
            }
            else {
                currentUrl = HttpHelper.getSearch_Base_URl() + "search" + "?q=" + keyword;
            }
            if (historyEnabled && !StringUtils.isEmpty(token)) {
                createSearchHistory();
            }
            else if (historyEnabled) {
                SearchUrlManager.removeUrl(keyword, activity);
                SearchURLBean searchURLBean = new SearchURLBean();
                searchURLBean.setSummary(keyword);
                searchURLBean.setCount(2);
                SearchUrlManager.saveUrl(searchURLBean, activity);
            }
            urlType = 2;
        }

        // Browse history needs both tracing and a token; direct addresses use the host Intent's
        // "name" extra as the title, and searches use the keyword.
        if (historyEnabled && !StringUtils.isEmpty(token)){
            // the url may carry the user token, so only the keyword is logged
            Log.i("tag","keyword" + keyword);
            if (NetUtils.isWebAddress(keyword))
            {
                String name = activity.getIntent().getStringExtra("name");
                addBrowseHistory(currentUrl, name);
            }else {
                addBrowseHistory(currentUrl,keyword);
            }

        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so if the fragment's view is recreated, initViews runs only
        // once and the WebView keeps its loaded page instead of reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web_mutiple, container, false);
            initViews(rootView);
        }
        return rootView;
    }


    /**
     * initSearchInput must run before the click handlers and clients are set, because they use
     * searchInput and searchInputLayout. The URL is loaded at the end, after the clients are
     * attached, so the first page also passes through them.
     */
    private void initViews(View rootView) {
        rootView.findViewById(R.id.text_finish).setOnClickListener(this);
        searchLayout = rootView.findViewById(R.id.rl_search);
        searchInputLayout = rootView.findViewById(R.id.rl_search_input);
        initSearchInput(searchInputLayout);
        rootView.findViewById(R.id.rl_search).setOnClickListener(this);
        forwardButton = rootView.findViewById(R.id.iv_forward);
        searchTypeIcon = rootView.findViewById(R.id.iv_search_type);
        rootView.findViewById(R.id.iv_forward).setOnClickListener(this);
        titleView = rootView.findViewById(R.id.tv_title);
        progressBar = rootView.findViewById(R.id.progressBar);
        urlView = rootView.findViewById(R.id.tv_url);

        // Styles the bar for the first load; onReceivedTitle restyles it for each page that
        // follows.
        if (urlType == 1) {
            searchTypeIcon.setBackgroundResource(R.drawable.ic_chrome);
            urlView.setVisibility(View.VISIBLE);
            urlView.setText(currentUrl);
        }
        else {
            searchTypeIcon.setBackgroundResource(R.drawable.alteren_logo);
            urlView.setVisibility(View.GONE);
            titleView.setText(keyword);

        }
        webView = rootView.findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on every update and hidden from 80% on, so it disappears
                // before loading completes; the progress value is still stored.
                progressBar.setVisibility(View.VISIBLE);
                if (newProgress >= 80) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                pageTitle = title;
                // Changes to the bar are posted to the UI thread before they touch any views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This relies on pageUrl having been set by onPageStarted. Pages outside
                        // the portal mobile host show their title and URL and add one
                        // browse-history entry per received title; portal pages keep the keyword
                        // and logo look used for searches.
                        if (!pageUrl.contains("m.portal.example")) {
                            titleView.setText(pageTitle);
                            searchTypeIcon.setBackgroundResource(R.drawable.ic_chrome);
                            urlView.setVisibility(View.VISIBLE);
                            urlView.setText(pageUrl);
                            if(historyEnabled && !StringUtils.isEmpty(token)){
                                addBrowseHistory(pageUrl,pageTitle);
                            }
                        }
                        else {
                            searchTypeIcon.setBackgroundResource(R.drawable.alteren_logo);
                            urlView.setVisibility(View.GONE);
                            titleView.setText(keyword);

                        }
                    }
                });
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap icon) {
                super.onReceivedIcon(webView, icon);
                // Kept for the WeChat share; a page that reports no icon leaves the previous value
                // in place.
                siteIcon = icon;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Feedback links open FeedBackActivity instead of loading. Strings that URLUtil does
            // not treat as valid URLs, such as "tel:123", are consumed and never opened. All other
            // URLs are loaded explicitly in this WebView before the default result is returned.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                //如果是提交意见跳转到提交意见界面
                if (request.getUrl().toString().contains("bibenfeedback")){
                    startActivity(new Intent(getActivity(),FeedBackActivity.class));
                    return true;
                }else {
                    if (!URLUtil.isValidUrl(request.getUrl().toString())) {
                        // NOT URL
                        return true;
                    }

                    webView.loadUrl(request.getUrl().toString());
                    return super.shouldOverrideUrlLoading(webView, request);
                }
            }



            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The URL bar is updated as soon as navigation starts, before the title is known.
                pageUrl = url;


                urlView.setText(pageUrl);
                // Matching URLs are also handed to the system as a browsable VIEW intent.
                // Component and selector are cleared, so the intent is resolved only by its
                // action, category and data.
                if (needsExternalApp(pageUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setData(Uri.parse(pageUrl));
                    startActivity(intent);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The forward icon is refreshed after every load to show whether forward history
                // exists.
                if (webView.canGoForward()) {
                    forwardButton.setImageResource(R.drawable.ic_forword);
                }
                else {
                    forwardButton.setImageResource(R.drawable.ic_forward2);
                }
                // Runs after every finished page and rewrites links whose target is "_blank" to
                // "_self", so they open in this WebView instead of asking for a new window.
                webView.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.href = link.href;link.setAttribute('target','_self');}}}");
            }
        });

        webView.requestFocus();
        // Only these three exact URLs get the stored register id appended as jg_id; any other
        // string, even one that differs only by a trailing slash, is loaded unchanged. The same
        // mapping appears in the search bar and in onActivityResult, so all three must change
        // together.
        switch (currentUrl) {
            case "https://tools.portal.example/brc.html":
                currentUrl = "https://tools.portal.example/brc.html?jg_id=" + AppPreferences.getRegisterId(getActivity());
                break;
            case "https://tools.portal.example/brc_depth.html?type=brc":
                currentUrl = "https://tools.portal.example/brc_depth.html?type=brc" + "&jg_id=" + AppPreferences.getRegisterId(getActivity());
                break;
            case "https://tools.portal.example/brc_depth.html?type=tep":
                currentUrl = "https://tools.portal.example/brc_depth.html?type=tep" + "&jg_id=" + AppPreferences.getRegisterId(getActivity());
                break;
        }
        webView.loadUrl(currentUrl);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.iv_forward).setOnClickListener(this);
        rootView.findViewById(R.id.iv_alteren).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share).setOnClickListener(this);
        rootView.findViewById(R.id.iv_windows).setOnClickListener(this);
        rootView.findViewById(R.id.iv_refresh).setOnClickListener(this);
        // Looked up after the load starts; getContainer returns null until this line runs.
        container = rootView.findViewById(R.id.frameLayout);
    }

    /**
     * Wires the clear and cancel buttons and the text watcher, and loads the entered text when the
     * IME action fires. Cancel hides the bar and keyboard and drops the typed text without loading
     * anything.
     */
    private void initSearchInput(RelativeLayout rl_search_bar) {
        ImageView clearImage = rl_search_bar.findViewById(R.id.iv_clear);
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput = rl_search_bar.findViewById(R.id.et_search);
        View view = rl_search_bar.findViewById(R.id.line);
        rl_search_bar.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInputLayout.setVisibility(View.INVISIBLE);
                searchInput.clearFocus();
                searchInput.setText("");
                hideKeyboard();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button, its label and the divider are shown only while the field
                // contains text.
                if (s.length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_clear_label).setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }
                else {
                    clearImage.setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.iv_clear_label).setVisibility(View.INVISIBLE);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done and a hardware Enter key-down all submit; other actions, and Enter's
                // key-up, fall through.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm.isActive()) {

                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        //输入法打开状态下，强制关闭输入法

                    }
                    keyword = searchInput.getText().toString();
                    // Empty input loads nothing and leaves the bar open.
                    if (keyword.length() != 0) {
                        if (NetUtils.isWebAddress(keyword)) {
                            currentUrl = NetUtils.addHttpPrefix(keyword);
                            urlType = 1;
                        }
                        else {
                            // Same URL rules as onCreate, except that no search history is created
                            // or saved locally here.
                            if (historyEnabled && !StringUtils.isEmpty(token)) {
                                currentUrl = HttpHelper.getSearch_Base_URl() + "search" + "?q=" + keyword + "/" + token;
                            }
                            else {
                                currentUrl = HttpHelper.getSearch_Base_URl() + "search" + "?q=" + keyword;
                            }
                            urlType = 2;
                        }

                        switch (currentUrl) {
                            case "https://tools.portal.example/brc.html":
                                currentUrl = "https://tools.portal.example/brc.html?jg_id=" + AppPreferences.getRegisterId(getActivity());
                                break;
                            case "https://tools.portal.example/brc_depth.html?type=brc":
                                currentUrl = "https://tools.portal.example/brc_depth.html?type=brc" + "&jg_id=" + AppPreferences.getRegisterId(getActivity());
                                break;
                            case "https://tools.portal.example/brc_depth.html?type=tep":
                                currentUrl = "https://tools.portal.example/brc_depth.html?type=tep" + "&jg_id=" + AppPreferences.getRegisterId(getActivity());
                                break;
                        }

                        webView.loadUrl(currentUrl);
                        // The bar is visible while the user types, so this toggle closes it and
                        // hides the keyboard.
                        toggleSearchBar();


                    }
                }


                // Returning false leaves the event unconsumed, so the editor's default action
                // handling also runs.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles every toolbar button and the search bar through their view ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back walks the WebView history first and closes the host activity only when no
                // history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    activity.finish();
                }
                break;
            case R.id.iv_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }

                break;
            case R.id.iv_refresh:
                webView.reload();
                break;
            // The dialog reports a numeric target: 1 and 2 go to WeChat with the timeline and
            // session scenes, 4 and 5 go to QQ and differ only in the last argument, 6 copies, 7
            // reloads, 8 opens the system browser, 9 collects the link and 10 opens feedback. Any
            // other index does nothing.
            case R.id.iv_share:
                ShareLinkDialog shareLinkDialog = new ShareLinkDialog(activity);
                shareLinkDialog.setShareListener(new ShareLinkDialog.OnShareListener() {
                    @Override
                    public void onShare(int index) {
                        switch (index) {
                            case 1:
                                if (WXManager.isWebchatAvaliable()) {
                                    // The page URL serves as both the description and the link,
                                    // and siteIcon may be null.
                                    weChatApi.ShareUrlToWeChatForSugar(pageUrl, pageTitle, pageUrl, siteIcon, WeChatApi.WXSceneTimeline);
                                }
                                else {
                                    ToastUtils.showCustomToast(activity, "请先安装微信！");
                                }
                                break;
                            case 2:
                                if (WXManager.isWebchatAvaliable()) {
                                    weChatApi.ShareUrlToWeChatForSugar(pageUrl, pageTitle, pageUrl, siteIcon, WeChatApi.WXSceneSession);
                                }
                                else {
                                    ToastUtils.showCustomToast(activity, "请先安装微信！");
                                }
                                break;
                            case 4:
                                shareHelper.shareToQq(pageUrl, pageTitle, "https://www.portal.example/app_icon.png", pageUrl, QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                                break;
                            case 5:
                                shareHelper.shareToQq(pageUrl, pageTitle, "https://www.portal.example/app_icon.png", pageUrl, QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 1);
                                break;
                            case 6:
                                //复制链接
                                TextHelper.copyToClipboard(activity, pageUrl);
                                break;
                            case 7:
                                //重新加载
                                webView.reload();
                                break;
                            case 8:
                                //使用系统浏览器打开
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setData(Uri.parse(pageUrl));
                                startActivity(intent);
                                break;

                            case 9:
                                // The collect result comes back asynchronously through onSucc or
                                // onFail.
                                searchPresenter.collectLink(pageUrl, token, pageTitle);
                                break;
                            case 10:
                                startActivity(new Intent(activity, FeedBackActivity.class));
                                break;
                        }
                    }
                });
                shareLinkDialog.show();
                ((LinearLayout) shareLinkDialog.findViewById(R.id.ll_share_weibo)).setVisibility(View.GONE);
                break;
            case R.id.iv_windows:
                activity.ZoomChange();
                break;
            case R.id.iv_alteren:
                // Starts MainActivity in a new task that replaces the current one, then passes a
                // back press to the host.
                startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                activity.onBackPressed();
                break;
            case R.id.rl_search:
                toggleSearchBar();
                break;
            case R.id.text_finish:
                activity.finish();
                break;

        }
    }

    @Override
    public void onSucc(int actionCode, Object o) {
        ToastUtils.showCustomToast(activity, o.toString());
    }

    @Override
    public void onFail(String msg) {
        // Empty failure messages are dropped silently.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showCustomToast(activity, msg);
        }
    }

    @Override
    public void onFinish() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            keyword = data.getStringExtra("keyword");
            if (NetUtils.isWebAddress(keyword)) {
                currentUrl = NetUtils.addHttpPrefix(keyword);
                urlType = 1;
            }
            else {
                currentUrl = "https://m.portal.example/search?q=" + keyword + "&token=" + token;
                urlType = 2;
            }

            switch (currentUrl) {
                case "https://tools.portal.example/brc.html":
                    currentUrl = "https://tools.portal.example/brc.html?jg_id=" + AppPreferences.getRegisterId(getActivity());
                    break;
                case "https://tools.portal.example/brc_depth.html?type=brc":
                    currentUrl = "https://tools.portal.example/brc_depth.html?type=brc" + "&jg_id=" + AppPreferences.getRegisterId(getActivity());
                    break;
                case "https://tools.portal.example/brc_depth.html?type=tep":
                    currentUrl = "https://tools.portal.example/brc_depth.html?type=tep" + "&jg_id=" + AppPreferences.getRegisterId(getActivity());
                    break;
            }

            webView.loadUrl(currentUrl);
            // Flips the search bar: it closes if open and otherwise opens prefilled with the new
            // keyword.
            toggleSearchBar();


        }

        // QQ 分享回调
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            // Forwarded for any result code, so the share listener also learns of cancelled or
            // failed shares.
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.shareListener);
        }
    }

    /**
     * Null until onCreateView has run initViews.
     */
    public X5WebView getWebView() {
        return webView;
    }


    public FrameLayout getContainer() {
        return container;
    }


    /**
     * 控制搜索框的显示与隐藏
     */
    public void toggleSearchBar() {
        // The whole toggle sits in a catch-all, so a call made before the views exist, or while
        // keyword is null, does nothing instead of throwing.
        try {
            if (searchInputLayout.getVisibility() == View.VISIBLE) {
                searchInputLayout.setVisibility(View.INVISIBLE);
                searchInput.clearFocus();
                hideKeyboard();
                activity.getWindow().setSoftInputMode(512);
            }
            else {
                searchInputLayout.setVisibility(View.VISIBLE);
                searchInputLayout.setAnimation(AnimationUtils.makeInChildBottomAnimation(activity));
                searchInput.setFocusableInTouchMode(true);
                searchInput.setFocusable(true);
                searchInput.findFocus();
                searchInput.requestFocus();
                // The field is prefilled with the current keyword and the cursor placed at its
                // end; for "bitcoin" the selection is 7.
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                showKeyboard();
            }
        } catch (Exception e) {

        }
    }

    public boolean isSearchBarVisible() {
        // Returns false before the view exists, so callers can use it at any time.
        return searchInputLayout != null && searchInputLayout.getVisibility() == View.VISIBLE;
    }

    public void hideKeyboard() {
        // Needs inputMethodManager, which showKeyboard assigns.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Works as a toggle: hideSoftInputFromWindow returns true when a keyboard was showing, and in
     * that case the keyboard stays closed; otherwise it is opened for the search field.
     */
    public void showKeyboard() {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0)) {
            hideKeyboard();
        }
        else {
            inputMethodManager.showSoftInput(searchInput, 0);
        }
    }


    /**
     * 创建搜索历史
     */
    private void createSearchHistory() {
        Map<String, Object> param = new HashMap<>();
        param.put("title", keyword);
        param.put("token", token);
        param.put("search_type", 0);
        // Skips the request when the fragment is not attached, since HttpHelper needs a Context.
        if(getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().Create_search_histroy(param).enqueue(new Callback<Search_URlBean>() {
            @Override
            public void onResponse(Call<Search_URlBean> call, Response<Search_URlBean> response) {
                Search_URlBean urlBean = response.body();
                // A null body, such as an error response, or missing data leaves local history
                // untouched.
                if (urlBean == null || urlBean.getData() == null) {
                    return;
                }
                //清除之前的词条
                String historyId = urlBean.getData().getHistory_id();
                // The old row is removed before saving so each keyword keeps a single entry.
                SearchUrlManager.removeUrl(keyword, activity);
                SearchURLBean searchURLBean = new SearchURLBean();
                searchURLBean.setTitle(historyId);
                searchURLBean.setSummary(keyword);
                searchURLBean.setCount(2);
                SearchUrlManager.saveUrl(searchURLBean, activity);

                if (urlBean.getData().isIs_award()) {
                    //有奖励时弹出奖励提示
                    if(getActivity() == null) {
                        return;
                    }
                    ToastUtils.showImageToast(getActivity(), R.drawable.signed_bg, "+" + urlBean.getData().getSweet_number());
                }
            }

            @Override
            public void onFailure(Call<Search_URlBean> call, Throwable t) {

            }
        });
    }


    /**
     * 添加浏览历史
     */
    private void addBrowseHistory(String url, String title) {

        Map<String, Object> param = new HashMap<>();
        param.put("title", title);
        param.put("source_url", url);

        Gson gson = new Gson();
        String extendJson = gson.toJson(param);

        Map<String, Object> historyParam = new HashMap<>();
        historyParam.put("token", token);
        historyParam.put("scene_type", 4);
        historyParam.put("extend_json", extendJson);
        // The request needs an attached activity for HttpHelper; when detached, the entry is
        // dropped.
        if(getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().addHistory(historyParam).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                Log.i("tag", msg);
            }

            @Override
            public void onFail(int errCode, String msg) {
                Log.i("tag", msg);
            }

            @Override
            public void completed() {

            }
        });
    }


    private boolean needsExternalApp(String url) {
        String[] externalAppUrls = {"apk", "play.google", "i.html", "lkme.cc","gateio_app_1-ninja"};
        for (String externalAppUrl : externalAppUrls) {
            if (url.contains(externalAppUrl)) {
                return true;
            }
        }

        return false;
    }
}
