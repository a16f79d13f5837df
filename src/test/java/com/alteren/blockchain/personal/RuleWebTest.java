/*
 * Checks how the activity page's WebView client handles two in-page links by calling the client
 * directly with a hand-built request, without loading the page. The first tap runs before
 * HomeTest.login is called. Its #bibenlogin link is taken over: it starts LoginActivity with exit
 * 111 and the page address, and the page finishes. After login, a fresh page handles #bibenshare
 * by showing a ShareLinkDialog.
 */
package com.alteren.blockchain.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.personal.RuleWebActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The activity page (as the opening ad starts it): its login and share links. */
@RunWith(RobolectricTestRunner.class)
public class RuleWebTest {
    private static final String PAGE = "https://m.app.example/activity";

    private static Activity open() {
        // setup runs the full lifecycle, so the WebView and its client are in place before tap
        // looks them up.
        return Robolectric.buildActivity(RuleWebActivity.class, new Intent().putExtra("type", "activity")
                .putExtra("title", "活动").putExtra("url", PAGE)).setup().get();
    }

    /** The page's link tapped, as the WebView hands it to the screen's client. */
    private static boolean tap(Activity page, final String url) {
        WebView web = page.findViewById(R.id.webView);
        // The request describes a main-frame GET started by a gesture, not a redirect; the
        // client's own return value says whether it consumed the link.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    @Test
    public void loginLinkOpensLoginThenShareLinkOpensTheShareSheet() {
        Activity page = open();
        // true means the client consumed the link instead of letting the WebView load it.
        assertTrue(tap(page, PAGE + "#bibenlogin"));
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(111, login.getIntExtra("exit", 0));
        // The url extra is PAGE without the #bibenlogin fragment.
        assertEquals(PAGE, login.getStringExtra("url"));
        assertTrue(page.isFinishing());

        HomeTest.login();
        // A new page is opened because the first one has finished.
        Activity again = open();
        assertTrue(tap(again, PAGE + "#bibenshare"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareLinkDialog && sheet.isShowing());
    }
}
