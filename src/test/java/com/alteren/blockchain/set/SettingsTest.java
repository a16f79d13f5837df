/*
 * Exercises the settings, feedback, set-password and contact screens, each built directly or
 * reached from the screen that starts it. A login runs before every test, and each test serves its
 * own stubbed routes. Assertions read the text of the last toast or dialog and the fields of
 * recorded requests. The update test swaps servers partway through, so later checks see a newer
 * version.
 */
package com.alteren.blockchain.set;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.UpdateProgressActivity;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.personal.ChangeDataActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.set.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** Settings, feedback, set password and the contact list, each from the screen that starts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by each test and stopped after it. settingsClearsCacheChecksUpdateAndLogsOut replaces it
     * partway through.
     */
    private BackendServer server;

    @Before
    public void login() {
        // Runs before each test. The logout check expects the token t-1 that this login leaves.
        HomeTest.login();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The text of the last toast (the app's toasts show it in their own view). */
    private static String toast() {
        // Returns null when no toast has been shown. Otherwise it reads the toast's view as a
        // TextView.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // Builds and fully sets up the activity with a plain intent and no extras.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void settingsClearsCacheChecksUpdateAndLogsOut() throws Exception {
        // The app is 1.0.0: an older server version is no update.
        server = serve("v1/version-index", "{\"status\":1,\"data\":{\"android\":{\"version\":\"0.0.1\",\"content\":[],\"is_force\":\"0\"}}}");
        // The same settings screen is reused across both servers.
        final Activity settings = start(SettingActivity.class);
        settings.findViewById(R.id.rl_update).performClick();
        assertTrue(waitFor(() -> "当前已经是最新版本".equals(toast())));
        // An up-to-date version only shows a toast, never the update dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The server is replaced so the next version check sees 9.9 and the logout route exists.
        server.stop();

        server = serve("v1/version-index", "{\"status\":1,\"data\":{\"android\":{\"version\":\"9.9\",\"content\":[\"faster\"],\"is_force\":\"0\","
                        + "\"url\":\"http://downloads.test/app-9.9.apk\"}}}",
                "v1/member-logout.html", "{\"status\":1,\"message\":\"ok\"}");
        settings.findViewById(R.id.rl_clear).performClick();
        // Clearing the cache reports success at once, with no request to wait for.
        assertEquals("清除成功", toast());

        settings.findViewById(R.id.rl_update).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog shows the version from the reply, prefixed by its label.
        assertEquals("版本号 9.9", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        update.findViewById(R.id.tv_update).performClick();
        Intent progress = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdateProgressActivity.class.getName(), progress.getComponent().getClassName());
        // The download url from the reply is handed to the progress screen.
        assertEquals("http://downloads.test/app-9.9.apk", progress.getStringExtra("url"));

        settings.findViewById(R.id.tv_exit).performClick();
        // The exit click asks for confirmation, and tv_right on that dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with exit 2.
        assertEquals(2, login.getIntExtra("exit", 0));
        // The local token is cleared before the logout request's reply is seen.
        assertEquals("", UserPreferences.getToken(settings));
        // The logout request still carries the old token t-1, taken before the clearing.
        assertTrue(waitFor(() -> !server.getRequests().isEmpty()
                && "t-1".equals(server.getRequests().get(server.getRequests().size() - 1).fields.get("token"))));
    }

    @Test
    public void feedbackAsksForTextThenShowsTheThanks() throws Exception {
        server = serve("v1/upload-token.html", "{\"status\":1,\"data\":{\"up_token\":\"u\"}}",
                "v1/feedback-create.html", "{\"status\":1,\"message\":\"ok\"}");
        final Activity feedback = start(FeedBackActivity.class);
        // The screen sends its first request on start, and the test waits for it before clicking.
        assertTrue(waitFor(() -> !server.getRequests().isEmpty()));
        feedback.findViewById(R.id.btn_feedback).performClick();
        // Submitting with empty text only shows a toast.
        assertEquals("请输入反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("crashes on start");
        ((EditText) feedback.findViewById(R.id.et_number)).setText("wx-me");
        feedback.findViewById(R.id.btn_feedback).performClick();
        assertTrue(waitFor(() -> feedback.findViewById(R.id.linnear_feedback_ok).isShown()));
        BackendServer.RecordedRequest sent = server.getRequests().get(server.getRequests().size() - 1);
        assertEquals("crashes on start", sent.fields.get("content"));
        assertEquals("wx-me", sent.fields.get("contact"));
        // Feedback is sent with type "4". With no pictures chosen, images is "".
        assertEquals("4", sent.fields.get("type"));
        assertEquals("", sent.fields.get("images"));
    }

    @Test
    public void feedbackListOpensDetailWithReplies() throws Exception {
        server = serve("v1/upload-token.html", "{\"status\":1,\"data\":{\"up_token\":\"u\"}}",
                "v2/member-feedback.html", "{\"data\":[{\"id\":12,\"content\":\"slow start\",\"created\":\"today\",\"images\":[],\"is_reply\":1}]}",
                "v2/feedback-reply.html", "{\"status\":1,\"message\":\"ok\"}",
                "v2/get-feedback-detail.html", "{\"data\":{\"content\":\"slow start\",\"created\":\"today\",\"images\":[],"
                        + "\"list\":[{\"content\":\"fixed soon\",\"created\":\"now\",\"images\":[],\"member_id\":1,\"member\":{\"nickname\":\"staff\"}}]}}");
        final Activity feedback = start(FeedBackActivity.class);
        feedback.findViewById(R.id.ll_tbr_right).performClick();
        final Activity list = next(feedback);
        // The "已回复" label comes from is_reply 1 on the listed item.
        assertTrue(waitFor(() -> texts(list).contains("已回复")));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        final Activity detail = next(list);
        assertTrue(waitFor(() -> texts(detail).contains("fixed soon")));
        // The detail request names the feedback id 12 from the list.
        assertEquals("12", server.getRequests().get(server.getRequests().size() - 1).fields.get("id"));

        detail.findViewById(R.id.rl_write).performClick();
        final Activity reply = next(detail);
        ((EditText) reply.findViewById(R.id.et_comment)).setText("still slow");
        reply.findViewById(R.id.tv_publish).performClick();
        assertTrue(waitFor(reply::isFinishing));
        BackendServer.RecordedRequest sent = server.getRequests().get(server.getRequests().size() - 1);
        // The reply is sent under the same feedback id, 12.
        assertEquals("12", sent.fields.get("id"));
        assertEquals("still slow", sent.fields.get("content"));
    }

    @Test
    public void setPasswordBySmsFromProfile() throws Exception {
        server = serve("v1/member-center.html", "{\"status\":1,\"data\":{\"nickname\":\"me\",\"mobile\":\"13812345678\"}}",
                "v1/send-sms.html", "{\"status\":1,\"message\":\"sent\"}",
                "v1/member-set-password.html", "{\"status\":1,\"message\":\"done\"}");
        final Activity profile = start(ChangeDataActivity.class);
        // The stored mobile 13812345678 is shown masked as 138****5678.
        assertTrue(waitFor(() -> texts(profile).contains("138****5678")));
        profile.findViewById(R.id.tv_num).performClick();
        final Activity password = next(profile);
        assertEquals("138****5678", ((TextView) password.findViewById(R.id.tv_phoneNum)).getText().toString());
        password.findViewById(R.id.btn_time).performClick();
        assertTrue(waitFor(() -> "sent".equals(toast())));
        // The code request uses sms_type 2.
        assertEquals("2", server.getRequests().get(server.getRequests().size() - 1).fields.get("sms_type"));
        ((EditText) password.findViewById(R.id.et_code)).setText("123456");
        ((EditText) password.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) password.findViewById(R.id.et_confirm)).setText("secret2");
        password.findViewById(R.id.btn_finish).performClick();
        // Mismatched passwords stop at a toast, before any request is sent.
        assertEquals("两次输入的密码不一致", toast());
        ((EditText) password.findViewById(R.id.et_confirm)).setText("secret1");
        password.findViewById(R.id.btn_finish).performClick();
        assertTrue(waitFor(password::isFinishing));
        BackendServer.RecordedRequest sent = server.getRequests().get(server.getRequests().size() - 1);
        // The unmasked mobile number is sent as member_name.
        assertEquals("13812345678", sent.fields.get("member_name"));
        assertEquals("secret1", sent.fields.get("password"));
        assertEquals("123456", sent.fields.get("sms_code"));
    }

    @Test
    public void aboutListsContactsAndCopiesOne() throws Exception {
        server = serve("v1/about.html", "{\"status\":1,\"data\":{\"com_email\":\"a@b.example\",\"com_wechat\":\"wx1\"}}");
        Activity settings = start(SettingActivity.class);
        settings.findViewById(R.id.rl_about).performClick();
        final Activity contact = next(settings);
        assertTrue(waitFor(() -> texts(contact).contains("wx1")));
        RecyclerView rows = contact.findViewById(R.id.recyclerView);
        // Row 1 is the WeChat contact, and clicking it copies wx1 to the clipboard.
        rows.getChildAt(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        assertEquals("wx1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
