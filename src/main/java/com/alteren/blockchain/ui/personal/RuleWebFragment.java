/*
 * Fragment that shows the member sweet-rule page, built from the HTTP base URL plus a fixed path,
 * in a WebView. A loading dialog stays up until the page reports 100 percent progress. It must be
 * hosted by MySugarActivity, which it casts to in onCreate and uses for the dialog and the network
 * check. The cache mode is picked once from network availability when settings are applied. The
 * WebView is torn down in onDestroy.
 */
package com.alteren.blockchain.ui.personal;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alteren.blockchain.R;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.ui.dialog.LoadingDialog;

public class RuleWebFragment extends Fragment {
    private WebView webView;
    private String     url;
    private LoadingDialog loadingDialog;
    /**
     * The arguments bundle is empty; the page URL is fixed in initWebView, not passed in.
     */
    public static  RuleWebFragment newInstance() {

        Bundle args = new Bundle();

        RuleWebFragment fragment = new RuleWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MySugarActivity activity;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is attached to any other activity
        // type.
        activity = (MySugarActivity) getActivity();
        loadingDialog = new LoadingDialog(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView(view);

    }
    private void initWebView(View view) {
        webView = view.findViewById(R.id.webView);
        // The dialog opens before the load starts; ProgressChromeClient closes it when progress
        // reaches 100.
        loadingDialog.show();
        webView.requestFocus();
        configureWebSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                // Defers to the default handling, so links load inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.requestFocusFromTouch();
        // The page is always the base URL followed by this fixed relative path, so the base URL is
        // expected to end with a slash.
        url = HttpHelper.getBaseUrl()+"v1/member-sweet-rule.html";
        webView.loadUrl(url);
        webView.setWebChromeClient(new ProgressChromeClient());
    }
    @SuppressWarnings({"deprecation", "SetJavaScriptEnabled"})
    private void configureWebSettings() {
        final WebSettings settings = webView.getSettings();

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);

        // From API 11 the on-screen zoom buttons are shown as well as pinch zoom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(true);
        } else {
            settings.setBuiltInZoomControls(true);
        }

        // Checked only once, when settings are applied. Offline, cached content is used even if
        // stale and the network is tried only on a cache miss; online, normal caching rules apply.
        if (NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy(), and the WebView must not be used afterwards.
        webView.removeAllViews();
        webView.destroy();  //结束销毁WebView
    }

    public  class  ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            // Any progress below 100 reopens a hidden dialog, so later navigations show it again.
            if (newProgress == 100) {
                loadingDialog.dismiss();
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
