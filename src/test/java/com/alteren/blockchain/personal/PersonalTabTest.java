/*
 * Drives the My tab of MainActivity against a local backend that answers the member-center request
 * with MEMBER, then checks what the tab shows and where its controls lead. Each test starts from
 * open(). open() logs in, serves the reply, switches to the fourth tab and waits for the member's
 * nickname, so the counters are filled before any assertion reads them. The tests then follow the
 * profile header, the BCT label, the no-trace toggle and the night-mode toggle. They check started
 * intents, stored preferences and the system brightness.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.MySugarActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The My tab in MainActivity: counters, the no-trace and night-mode toggles, the way to the profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
    /**
     * Member reply shared with ScannerTest. Its numbers hit the tab's formats: release_num 3 shows
     * as is, follow_num 0 shows as "--", message_total_num 150 shows as "99+", and sweet_num 12
     * feeds the "我的BCT 12" label and the BCT centre.
     */
    static final String MEMBER = "{\"status\":1,\"data\":{\"member_id\":9,\"nickname\":\"Mia\",\"mobile\":\"13800000000\","
            + "\"release_num\":3,\"follow_num\":0,\"fans_num\":12,\"laud_num\":150,\"message_total_num\":150,\"sweet_num\":12}}";
    private BackendServer server;
    private MainActivity main;

    @Before
    public void open() throws Exception {
        // Login comes before the activity is built, so the tab requests the member centre as a
        // logged-in user.
        HomeTest.login();
        server = serve("v1/member-center.html", MEMBER);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.four_btn).performClick();
        // The nickname appears only once the member reply is bound, so waiting for it means the
        // counter views are filled too.
        assertTrue(waitFor(() -> texts(main).contains("Mia")));
    }

    @After
    public void stop() {
        // Each test gets a fresh server from open(), so each one is stopped here.
        server.stop();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void myTabShowsCountersAndOpensProfile() {
        assertEquals("3", ((android.widget.TextView) main.findViewById(R.id.text_publish_number)).getText().toString());
        // follow_num is 0 in MEMBER, and the tab shows zero as "--" rather than "0".
        assertEquals("--", ((android.widget.TextView) main.findViewById(R.id.text_attention_number)).getText().toString());
        // message_total_num 150 exceeds 99, so the counter is capped to "99+".
        assertEquals("99+", ((android.widget.TextView) main.findViewById(R.id.text_message_number)).getText().toString());
        assertTrue(texts(main).contains("我的BCT 12"));
        assertTrue(onScreen(main.findViewById(R.id.linnear_head)));
        main.findViewById(R.id.linnear_head).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        // The uid extra carries member_id 9 from MEMBER, the member the profile screen loads.
        assertEquals(9, profile.getIntExtra("uid", 0));
    }

    @Test
    public void bctLabelOpensTheBctCentreOnItsRules() throws Exception {
        main.findViewById(R.id.tv_sugar_total).performClick();
        Activity centre = next(main);
        assertTrue(centre instanceof MySugarActivity);
        // The centre shows the sweet_num 12 that the tab already received.
        assertEquals("12", ((android.widget.TextView) centre.findViewById(R.id.tv_sugar_num)).getText().toString());
        assertEquals("规则说明", ((ViewPager) centre.findViewById(R.id.viewPager)).getAdapter().getPageTitle(0));
        // The first page's web view loads the rules address relative to the app's backend base
        // URL.
        assertEquals(HttpHelper.getBaseUrl() + "v1/member-sweet-rule.html",
                shadowOf((WebView) centre.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void noTraceToggleStopsTheHistory() {
        assertTrue(onScreen(main.findViewById(R.id.tb_no_history)));
        main.findViewById(R.id.tb_no_history).performClick();
        // Trace starts on, so the first click turns history recording off and the second turns it
        // back on; the preference is read straight after each click.
        assertFalse(AppPreferences.isTrace(main));
        main.findViewById(R.id.tb_no_history).performClick();
        assertTrue(AppPreferences.isTrace(main));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void nightModeAsksForTheSettingsGrantThenDims() throws Exception {
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // With the write-settings app-op denied, the toggle cannot change the brightness. It must
        // send the user to the system grant screen and leave night mode off.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), main.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        assertTrue(onScreen(main.findViewById(R.id.tb_night)));
        main.findViewById(R.id.tb_night).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(AppPreferences.isNight(main));

        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), main.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // Once the op is allowed, the same click stores night mode and sets the system brightness
        // to 50.
        main.findViewById(R.id.tb_night).performClick();
        assertTrue(AppPreferences.isNight(main));
        assertEquals(50, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }
}
