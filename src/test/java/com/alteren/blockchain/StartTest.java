/*
 * Drives the app's start under Robolectric against a local BackendServer that answers the
 * start-page path with fixed JSON, and checks which screen each case opens. Each test starts its
 * own server through serve(), which also points HttpHelper's base URL at it, and the @After method
 * stops it. The AppPreferences first-use flag decides whether the guide comes first; the ad
 * reply's ad_image decides whether the ad screen comes before MainActivity. next() and waitFor()
 * run the main looper until a screen is started or a condition holds, so every hand-over is
 * awaited rather than assumed.
 */
package com.alteren.blockchain;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alteren.blockchain.application.MyApplication;
import com.alteren.blockchain.bean.OpenAdBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.ui.circle.CircleFragment;
import com.alteren.blockchain.ui.login.Billing_Activity;
import com.alteren.blockchain.ui.login.GuideActivity;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.login.OpenActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.search.MainFragment;
import com.alteren.blockchain.ui.market.main.Qoutes_Main_Fragment;
import com.alteren.blockchain.ui.personal.PersonalFragment;
import com.alteren.blockchain.ui.video.VideoFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;

/** The start: splash, guide, opening ad, the main screen's tabs, and the reply envelope's branches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Status 1 with an empty ad_image and ad_type 1: no ad to show, so a later start goes straight
     * to MainActivity.
     */
    private static final String NO_AD = "{\"status\":1,\"message\":\"ok\",\"data\":{\"button\":{\"is_start\":0},"
            + "\"common\":{\"ad_image\":\"\",\"ad_type\":1}}}";
    /**
     * A non-empty ad_image with ad_type 2 sends the splash to the ad screen. The ad_content "7"
     * lets the test tell that the served reply reached that screen.
     */
    private static final String AD_IMAGE = "{\"status\":1,\"message\":\"ok\",\"data\":{\"button\":{\"is_start\":0},"
            + "\"common\":{\"ad_image\":\"missing.png\",\"ad_type\":2,\"ad_content\":\"7\"}}}";
    /**
     * Set by serve() in each test and may stay null if a test fails before that, hence the check
     * in stop().
     */
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void firstUseGoesThroughTheGuideToTheMainScreen() throws Exception {
        // First use is not set here, so the test relies on AppPreferences reporting first use when
        // nothing has been stored.
        server = serve("v1/start-page.html", NO_AD);
        Activity guide = next(Robolectric.buildActivity(OpenActivity.class).setup().get());
        assertTrue(guide instanceof GuideActivity);
        // The guide's start button must open MainActivity and also clear the first-use flag; both
        // are checked below.
        guide.findViewById(R.id.guide_ib_start).performClick();
        assertTrue(next(guide) instanceof MainActivity);
        assertFalse(AppPreferences.isFirstUse(guide));
    }

    @Test
    public void laterStartWithAnAdImageGoesThroughTheAdScreen() throws Exception {
        // Marking first use as done makes the splash skip the guide and act on the ad reply.
        AppPreferences.setFirstUse(RuntimeEnvironment.getApplication(), false);
        server = serve("v1/start-page.html", AD_IMAGE);
        Activity ad = next(Robolectric.buildActivity(OpenActivity.class).setup().get());
        assertTrue(ad instanceof Billing_Activity);
        // The ad screen receives the whole reply bean as the Serializable "dataBean" extra.
        assertEquals("7", ((OpenAdBean) ad.getIntent().getSerializableExtra("dataBean")).getCommon().getAd_content());
        // next() gives up after 400 rounds of 20 ms of looper time (8 s), so the ad screen must
        // hand over within that.
        assertTrue(next(ad) instanceof MainActivity);
    }

    @Test
    public void leavingTheSplashBeforeTheAdImageLoadsDoesNotCrash() throws Exception {
        AppPreferences.setFirstUse(RuntimeEnvironment.getApplication(), false);
        server = serve("v1/start-page.html", AD_IMAGE);
        ActivityController<OpenActivity> splash = Robolectric.buildActivity(OpenActivity.class).setup();
        // The ad reply is handled: the image is to load a second later.
        assertTrue(waitFor(() -> "0".equals(MyApplication.getInstance().getData("activity_is_start"))));
        // Backing out and destroying the splash before the delayed image load runs. Idling for 2 s
        // then lets any pending one-second work run, and no screen may be started from the
        // destroyed splash.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void laterStartWithoutAnAdGoesToTheMainScreen() throws Exception {
        AppPreferences.setFirstUse(RuntimeEnvironment.getApplication(), false);
        server = serve("v1/start-page.html", NO_AD);
        Activity main = next(Robolectric.buildActivity(OpenActivity.class).setup().get());
        assertTrue(main instanceof MainActivity);
        // The "from" extra 1001 marks the splash's hand-over. The default of 0 makes a missing
        // extra fail.
        assertEquals(1001, main.getIntent().getIntExtra("from", 0));
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        // No (path, body) pairs are given; the server is started so that HttpHelper's base URL
        // points at it.
        server = serve();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(main, MainFragment.class);
        // The tabs and pages arrays run in parallel. Ending on one_btn returns to MainFragment,
        // which checks that switching back to an already created page works too.
        int[] tabs = {R.id.one_btn_new, R.id.two_btn, R.id.three_btn, R.id.four_btn, R.id.one_btn};
        Class<?>[] pages = {Qoutes_Main_Fragment.class, VideoFragment.class, CircleFragment.class,
                PersonalFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertShown(main, pages[i]);
        }
    }

    /**
     * Passes once exactly one fragment is added and not hidden, and that fragment is an instance
     * of page. Counting the shown fragments catches the previous tab's page being left visible
     * alongside the new one. The page's simple name is the failure message.
     */
    private static void assertShown(final MainActivity main, final Class<?> page) throws Exception {
        assertTrue(page.getSimpleName(), waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int shown = 0;
                boolean found = false;
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f.isAdded() && !f.isHidden()) {
                        shown++;
                        // The |= keeps found true once any shown fragment matches.
                        found |= page.isInstance(f);
                    }
                }
                return found && shown == 1;
            }
        }));
    }

    /** The envelope: 1 gives the bean, 0 the message, 1100000 opens the login screen, no server gives 3. */
    @Test
    public void replyStatusesReachTheirCallbacks() throws Exception {
        // Each case serves a new envelope on the same path after stopping the previous server.
        server = serve("v1/start-page.html", "{\"status\":1,\"message\":\"ok\",\"data\":{\"common\":{\"ad_name\":\"A\"}}}");
        assertEquals("succ A", call());
        server.stop();
        server = serve("v1/start-page.html", "{\"status\":0,\"message\":\"no ad\"}");
        assertEquals("fail 0 no ad", call());
        server.stop();
        // Status 1100000 with an empty message ends in onFail with that code and "", hence the
        // trailing space in the expected text. It also starts LoginActivity.
        server = serve("v1/start-page.html", "{\"status\":1100000,\"message\":\"\"}");
        assertEquals("fail 1100000 ", call());
        // The login start is read from the application's shadow, not from an activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("exit", 0));
        // With no server started again, the base URL is left at a stopped server. The call then
        // fails, and onFail gets code 3 with its fixed message.
        server.stop();
        assertEquals("fail 3 请求失败", call());
    }

    /**
     * Enqueues getAd through HttpHelper's API and runs the main looper until onSucc or onFail
     * writes a result; completed() is ignored. The one-element array lets the anonymous callback
     * write to a local.
     */
    private static String call() throws Exception {
        final String[] result = new String[1];
        HttpHelper.getInstance().getApi().getAd().enqueue(new BaseResultCallback<OpenAdBean>() {
            @Override
            public void onSucc(OpenAdBean data) {
                result[0] = "succ " + data.getCommon().getAd_name();
            }

            @Override
            public void onFail(int code, String message) {
                result[0] = "fail " + code + " " + message;
            }

            @Override
            public void completed() {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        // Fails when neither callback ran within waitFor's 400 rounds.
        assertNotNull(result[0]);
        return result[0];
    }
}
