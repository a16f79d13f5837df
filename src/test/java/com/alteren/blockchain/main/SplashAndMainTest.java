/*
 * Covers the startup screens: the opening ad, the first-use guide and the main screen's offline
 * video tab. The ad tests build Billing_Activity from a Gson-parsed OpenAdBean and read which
 * activities it starts and in what order. The guide test pages through the ViewPager and checks
 * which controls show. The offline test swaps the shadow ConnectivityManager's active network to
 * null and back around a tab switch.
 */
package com.alteren.blockchain.main;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.OpenAdBean;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.ui.adapter.EmptyFragment;
import com.alteren.blockchain.ui.login.Billing_Activity;
import com.alteren.blockchain.ui.login.GuideActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.video.VideoFragment;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMainTest {
    /**
     * Application context shared by ad, the preferences calls and the connectivity lookup.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Left null by adTapOpensItsArticleOverTheMainScreen, which never starts one, so stop checks
     * it.
     */
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The opening ad as OpenActivity passes it: "dataBean". */
    private Billing_Activity ad(int type) {
        AppPreferences.setFirstUse(app, false);
        OpenAdBean bean = new Gson().fromJson("{\"common\":{\"ad_image\":\"http://img.test/a.png\",\"ad_type\":" + type
                + ",\"ad_content\":\"42\",\"ad_name\":\"n\",\"ad_url\":\"\"}}", OpenAdBean.class);
        return Robolectric.buildActivity(Billing_Activity.class,
                new Intent(app, Billing_Activity.class).putExtra("dataBean", bean)).setup().get();
    }

    @Test
    public void adSkipCountsDownThenOpensTheMainScreenWithTheUpdateCheck() throws Exception {
        server = serve();
        Billing_Activity billing = ad(2);
        assertTrue(waitFor(() -> texts(billing).contains("跳过 3")));
        // Runs three seconds of main-looper time so the skip countdown that started at 3
        // completes.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent main = shadowOf(billing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity must be started with "from" 1001.
        assertEquals(1001, main.getIntExtra("from", 0));
    }

    @Test
    public void adTapOpensItsArticleOverTheMainScreen() throws Exception {
        Billing_Activity billing = ad(2);
        billing.findViewById(R.id.iv_open_big).performClick();
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Started activities come out in start order: the article with id "42" from ad_content
        // first, then MainActivity.
        Intent top = shadowApp.getNextStartedActivity();
        assertEquals("com.alteren.blockchain.ui.news.NewsDetailActivity", top.getComponent().getClassName());
        assertEquals("42", top.getStringExtra("id"));
        assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(billing.isFinishing());
    }

    @Test
    public void guideSkipShowsTheStartButtonWhichOpensTheMainScreen() throws Exception {
        server = serve();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        // Five guide pages, so the last index is 4.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("跳过", ((TextView) guide.findViewById(R.id.text_run)).getText().toString());
        View startLabel = guide.findViewById(R.id.guide_ib_start_label);
        pager.setCurrentItem(2);
        // On a middle page the start label is hidden.
        assertEquals(View.GONE, startLabel.getVisibility());
        guide.findViewById(R.id.text_run).performClick();
        // text_run jumps straight to the last page, index 4, which makes the start button and its
        // label visible.
        assertEquals(4, pager.getCurrentItem());
        View start = guide.findViewById(R.id.guide_ib_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, startLabel.getVisibility());

        start.performClick();
        assertTrue(next(guide) instanceof MainActivity);
        // Starting the main screen from the guide clears the first-use flag.
        assertFalse(AppPreferences.isFirstUse(app));
    }

    /** Offline, the video tab shows the empty page; its refresh, once online, shows the video page. */
    @Test
    public void offlineRefreshShowsTheVideoTab() throws Exception {
        server = serve();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored at 537.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Null active network info is how the test makes the device look offline before the tab is
        // chosen.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.two_btn).performClick();
        // The condition is already true, so this returns at once; it is only a pass through
        // waitFor before visibility is checked.
        waitFor(() -> true);
        Fragment empty = find(main, EmptyFragment.class);
        assertTrue(empty.isVisible());

        shadowOf(cm).setActiveNetworkInfo(online);
        empty.getView().findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> true);
        assertFalse(empty.isVisible());
        assertTrue(find(main, VideoFragment.class).isVisible());
    }

    /**
     * Returns the first fragment of the given type held by the activity's support fragment
     * manager, or null if none.
     */
    private static Fragment find(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
