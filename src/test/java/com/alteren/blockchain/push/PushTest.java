/*
 * Drives the app's push receivers by sending JPush-style broadcasts straight to the app's package.
 * It then inspects what those receivers did: local broadcasts, stored ids, started activities and
 * log lines. Helpers build the broadcasts and fake a running task whose top activity is
 * MainActivity. Whether that task is present decides whether the app counts as in front. The push
 * helper's notification id lets a received notification be matched to its later tap. Tests that
 * build MainActivity start a stub server first, and stop() shuts it down.
 */
package com.alteren.blockchain.push;

import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.main.Leaderboard_Fragment;
import com.alteren.blockchain.ui.market.main.Qoutes_Main_Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import standin.backend.BackendServer;

/** The JPush service's broadcasts (action, extras) reaching the app's receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application, which records the activities started from the receivers' context.
     */
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * Stays null in tests that build no MainActivity, which is why stop() checks for null.
     */
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** A notification's broadcast; id 0 reads the same as no id. */
    private void push(String action, String extraJson) throws Exception {
        // Uses notification id 0, the same as sending no id.
        push(action, extraJson, 0);
    }

    /** A notification's broadcast with the id the push SDK gave it. */
    private void push(String action, String extraJson, int notificationId) throws Exception {
        // Limiting the broadcast to the app's own package means only its receivers get it. The
        // action is the push SDK prefix plus the given suffix.
        Intent intent = new Intent("cn.jpush.android.intent." + action).setPackage(app.getPackageName());
        app.sendBroadcast(intent.putExtra("cn.jpush.android.EXTRA", extraJson).putExtra("cn.jpush.android.NOTIFICATION_ID", notificationId));
        // The always-true wait's result is ignored; it is called only for what waitFor does before
        // checking its condition.
        waitFor(() -> true);
    }

    /** The app's task is in front (state 1). */
    private void appInFront() {
        // One running task with MainActivity on top makes the receivers treat the app as in front.
        // With no task set, it counts as not running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Registers a local receiver for the given actions and returns the list it fills as broadcasts
     * arrive. Callers must call it before sending, or the broadcast is missed.
     */
    private List<String> local(String... actions) {
        final List<String> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each entry is action, message and extras joined by colons, for example the
                // received-message action then ":hello:{"k":1}".
                got.add(intent.getAction() + ":" + intent.getStringExtra("message") + ":" + intent.getStringExtra("extras"));
            }
        }, filter);
        return got;
    }

    /** At start the app keeps the registration id the push SDK already has. */
    @Test
    public void startKeepsTheRegistrationIdThePushSdkHas() throws Exception {
        // The registration id is offered through a system property only for the duration of
        // onCreate. The finally block clears it so that later tests do not see it.
        System.setProperty(JPushInterface.REGISTRATION_ID_PROPERTY, "reg-0");
        try {
            app.onCreate();
        } finally {
            System.clearProperty(JPushInterface.REGISTRATION_ID_PROPERTY);
        }
        assertEquals("reg-0", UserPreferences.getRegistrationId(app));
    }

    @Test
    public void registrationIdReachesBothStoresAndTheMainScreen() throws Exception {
        List<String> got = local(MainActivity.MESSAGE_REGISTRATION_ID);
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.getPackageName());
        // A REGISTRATION broadcast carries the new id in the SDK's REGISTRATION_ID extra.
        app.sendBroadcast(intent.putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1"));
        waitFor(() -> !got.isEmpty());

        assertEquals("reg-1", UserPreferences.getRegistrationId(app));
        assertEquals("reg-1", AppPreferences.getRegisterId(app));
        // Exactly one local broadcast tells the main screen about the new id.
        assertEquals(1, got.size());
    }

    @Test
    public void customMessageIsForwardedWhileTheMainScreenIsInFront() throws Exception {
        // The route list is empty, but MainActivity is built next and needs a server to call.
        server = serve();
        // Building MainActivity puts the main screen in front, which forwarding depends on.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> got = local(MainActivity.MESSAGE_RECEIVED_ACTION);
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName());
        app.sendBroadcast(intent.putExtra("cn.jpush.android.MESSAGE", "hello").putExtra("cn.jpush.android.EXTRA", "{\"k\":1}"));
        waitFor(() -> !got.isEmpty());
        // The message text and extras JSON pass through unchanged in the forwarded broadcast.
        assertEquals(Collections.singletonList(MainActivity.MESSAGE_RECEIVED_ACTION + ":hello:{\"k\":1}"), got);
    }

    /** Each push type opens its screen from the receiver's context while the app is in front. */
    @Test
    public void tappedNotificationOpensTheScreenOfItsType() throws Exception {
        appInFront();
        // Each row pairs a push's extra JSON with the class name, below the app package, that a
        // tap must start. Type 102 opens a circle detail by default but a comment message when
        // comment_type is 1. Types 604 and 605 both open the optional detail, keyed by coin_id or
        // pair_id. Ids appear both as strings and as numbers.
        String[][] cases = {
                {"{\"type\":1,\"id\":\"5\"}", "ui.news.NewsDetailActivity"},
                {"{\"type\":5,\"id\":\"5\"}", "ui.search.ArticleDetailActivity"},
                {"{\"type\":7,\"id\":\"5\"}", "ui.video.VideoDetailActivity"},
                {"{\"type\":101,\"member_message_id\":\"3\"}", "ui.personal.MessageDetailActivity"},
                {"{\"type\":102,\"id\":\"5\"}", "ui.circle.CircleDetailActivity"},
                {"{\"type\":102,\"comment_type\":1,\"member_message_id\":\"3\"}", "ui.personal.CommentMessageActivity"},
                {"{\"type\":103,\"id\":3}", "ui.personal.MessageDetailActivity"},
                {"{\"type\":105}", "ui.personal.SugarHistoryActivity"},
                {"{\"type\":106,\"cate_type\":\"circle\",\"id\":5}", "ui.circle.CircleDetailActivity"},
                {"{\"type\":107}", "ui.personal.MessageActivity2"},
                {"{\"type\":109,\"id\":5}", "ui.circle.CircleDetailActivity"},
                {"{\"type\":110,\"id\":\"5\"}", "ui.announcement.AnnouncementdetailsActivity"},
                {"{\"type\":201,\"id\":5}", "ui.set.FeedBackDetailsActivity"},
                {"{\"type\":301}", "ui.personal.SignInActivity"},
                {"{\"type\":601}", "ui.main.MainActivity"},
                {"{\"type\":604,\"coin_id\":9}", "ui.market.OptionalDetailActivity"},
                {"{\"type\":605,\"pair_id\":9}", "ui.market.OptionalDetailActivity"},
        };
        for (String[] c : cases) {
            push("NOTIFICATION_OPENED", c[0]);
            Intent started = shadowApp.getNextStartedActivity();
            // The case's JSON is the assertion message, so a failure shows which push went wrong.
            // A null intent compares as null instead of throwing.
            assertEquals(c[0], "com.alteren.blockchain." + c[1], started == null ? null : started.getComponent().getClassName());
        }
    }

    /** With no task of the app running, the screen opens over the main screen. */
    @Test
    public void tappedNotificationWithNoRunningTaskOpensOverTheMainScreen() throws Exception {
        // appInFront is not called here, so no running task exists.
        push("NOTIFICATION_OPENED", "{\"type\":1,\"id\":\"5\"}");
        List<String> started = new ArrayList<>();
        // Drains every started intent in order. Two are expected: the detail screen first, then
        // MainActivity to sit beneath it.
        for (Intent i = shadowApp.getNextStartedActivity(); i != null; i = shadowApp.getNextStartedActivity()) {
            started.add(i.getComponent().getShortClassName());
        }
        assertEquals(java.util.Arrays.asList(".ui.news.NewsDetailActivity", ".ui.main.MainActivity"), started);
    }

    /** A type-602 push opens the quotes tab on the leaderboard's second sub-tab ("pos2"). */
    @Test
    public void pos2ReachesTheQuotesSubTab() throws Exception {
        server = serve();
        push("NOTIFICATION_OPENED", "{\"type\":602}");
        // The intent that the push started is reused to build MainActivity, so its extras reach
        // the activity.
        Intent intent = shadowApp.getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The leaderboard fragment and its view are created after setup, so the test polls for
        // both.
        assertTrue(waitFor(() -> leaderboard(main) != null && leaderboard(main).getView() != null));
        ViewPager pager = leaderboard(main).getView().findViewById(com.alteren.blockchain.R.id.viewPager);
        // Pager index 1 is the second sub-tab.
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Searches the top-level fragments for an added quotes fragment, then searches its child
     * fragments for the leaderboard. It returns null if either is missing, which keeps the wait
     * above polling.
     */
    private static Fragment leaderboard(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Qoutes_Main_Fragment && f.isAdded()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof Leaderboard_Fragment) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void type300PopupIsShownOnceWhenTheAppIsInFront() throws Exception {
        appInFront();
        // With the app in front, receiving a type-300 push starts the popup at once and passes the
        // content "c" along.
        push("NOTIFICATION_RECEIVED", "{\"type\":300,\"title\":\"t\",\"content\":\"c\",\"url\":\"u\"}");
        Intent popup = shadowApp.getNextStartedActivity();
        assertEquals("com.alteren.blockchain.ui.dialog.Push300ProgressActivity", popup.getComponent().getClassName());
        assertEquals("c", popup.getStringExtra("content"));

        push("NOTIFICATION_OPENED", "{\"type\":300,\"title\":\"t\",\"content\":\"c\",\"url\":\"u\"}");
        // The tap on the same push starts nothing, because the popup was already shown when the
        // push arrived.
        assertNull(shadowApp.getNextStartedActivity());
    }

    /** A type-300 push that arrived with the app in the background is shown when its notification is tapped. */
    @Test
    public void type300PopupArrivedInTheBackgroundIsShownOnTap() throws Exception {
        String extra = "{\"type\":300,\"title\":\"t\",\"content\":\"c\",\"url\":\"u\"}";
        // With no running task, receiving the push shows nothing yet. Its notification id 7 is
        // what links it to the tap below.
        push("NOTIFICATION_RECEIVED", extra, 7);
        assertNull(shadowApp.getNextStartedActivity());

        appInFront();
        // The tap carries the same id 7, and the app is in front by now. So the popup held back
        // from the background push is shown.
        push("NOTIFICATION_OPENED", extra, 7);
        Intent popup = shadowApp.getNextStartedActivity();
        assertEquals("com.alteren.blockchain.ui.dialog.Push300ProgressActivity", popup == null ? null : popup.getComponent().getClassName());
        assertEquals("c", popup.getStringExtra("content"));
    }

    @Test
    public void operationResultsReachTheHandler() throws Exception {
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName());
        // An "alias" operation result is checked only through the line that the handler logs under
        // its tag.
        app.sendBroadcast(intent.putExtra("operation", "alias"));
        waitFor(() -> true);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) {
            logged |= item.msg.contains("alias operation result");
        }
        assertTrue(logged);
    }
}
