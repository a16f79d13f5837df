/*
 * Builds a web view in code as the whole content and loads the given address, keeping the loading
 * dialog up until the page reports full progress.
 */
package com.alteren.blockchain.base;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "web_url" extra in a full-screen web view; links open in the same view
 * and back goes back in the page history before closing the screen.
 */
public class SimpleWebActivity extends AppActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed name, so subclasses are also counted under it rather than under their own class
        // name.
        setPageName("SimpleWebActivity");
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links inside this view instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    dismissLoading();
                }
            }
        });
        String url = getIntent().getStringExtra("web_url");
        // Without the extra the view stays blank and no dialog is shown.
        if (url != null) {
            showLoading();
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, which then dismisses any dialog still open.
        webView.destroy();
        super.onDestroy();
    }
}
