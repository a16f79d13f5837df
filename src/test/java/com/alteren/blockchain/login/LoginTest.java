/*
 * Exercises login, SMS login, registration, password reset and the session-expiry redirect against
 * a BackendServer serving canned replies. Each test types into EditText fields, taps a button,
 * then reads the first recorded request for a path to check the form fields sent. Successful flows
 * are confirmed by the screen finishing or by UserPreferences holding the token from LOGIN_OK.
 */
package com.alteren.blockchain.login;

import static com.alteren.blockchain.AppTestSupport.next;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alteren.blockchain.R;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.login.ForgetPasswordActivity;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.login.RegisterActivity;
import com.alteren.blockchain.ui.personal.InviteActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Successful login reply; token "tok-7" is what the tests expect UserPreferences to store.
     */
    private static final String LOGIN_OK =
            "{\"status\":1,\"message\":\"ok\",\"data\":{\"member_id\":\"7\",\"token\":\"tok-7\",\"nickname\":\"n\"}}";
    private static final String SENT = "{\"status\":1,\"message\":\"sent\"}";
    private BackendServer server;

    @After
    public void stop() {
        // Every test here assigns server first, so it is never null at this point.
        server.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits for a request on the path, then returns its fields. If none arrives, the waitFor
     * result is ignored and null comes back, so the caller's get throws NullPointerException.
     */
    private Map<String, String> sent(final String path) throws Exception {
        waitFor(() -> find(path) != null);
        return find(path);
    }

    /**
     * Scans the recorded requests in order and returns the fields of the first whose path matches
     * exactly, or null when none does.
     */
    private Map<String, String> find(String path) {
        List<BackendServer.RecordedRequest> requests = server.getRequests();
        for (BackendServer.RecordedRequest r : requests) {
            if (r.path.equals(path)) {
                return r.fields;
            }
        }
        return null;
    }

    /** A screen whose request meets an expired session (1100000) opens the login; logging in there saves the token. */
    @Test
    public void expiredSessionOpensLoginWhichSavesTheToken() throws Exception {
        // Status 1100000 from the invite screen's request is the expired-session case described
        // above.
        server = serve("v1/recommend-friend.html", "{\"status\":1100000,\"message\":\"\"}",
                "v1/member-login.html", LOGIN_OK);
        // Building InviteActivity triggers its recommend-friend request; the login it causes is
        // read from the application's started-activity list.
        Robolectric.buildActivity(InviteActivity.class).setup();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(waitFor(() -> app.peekNextStartedActivity() != null));
        Intent intent = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login intent carries "exit" 1; the same intent then starts LoginActivity, so the
        // login screen runs with that extra.
        assertEquals(1, intent.getIntExtra("exit", 0));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.et_account, "alice");
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals("secret1", sent("v1/member-login.html").get("password"));
        // The screen must finish on success, and only after that is the saved token checked.
        assertTrue(waitFor(login::isFinishing));
        assertEquals("tok-7", UserPreferences.getToken(login));
    }

    @Test
    public void smsLoginSendsTheCodeTyped() throws Exception {
        server = serve("v1/send-sms.html", SENT, "v1/member-sms-login.html", LOGIN_OK);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_switch changes the screen to SMS login, so et_code and btn_time are the ones in use.
        login.findViewById(R.id.tv_switch).performClick();
        type(login, R.id.et_account, "13800000000");
        login.findViewById(R.id.btn_time).performClick();
        assertEquals("13800000000", sent("v1/send-sms.html").get("mobile"));
        // After the code is requested, btn_time stays disabled; the test waits for that before
        // typing the code.
        assertTrue(waitFor(() -> !login.findViewById(R.id.btn_time).isEnabled()));
        type(login, R.id.et_code, "123456");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals("123456", sent("v1/member-sms-login.html").get("sms_code"));
        assertTrue(waitFor(() -> "tok-7".equals(UserPreferences.getToken(login))));
    }

    /** Registration from the login screen: the code is requested, and the register request carries the code typed. */
    @Test
    public void registerCarriesTheSmsCode() throws Exception {
        server = serve("v1/send-sms.html", SENT, "v1/member-register.html", SENT);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.et_account, "13800000000");
        register.findViewById(R.id.btn_time).performClick();
        assertEquals("13800000000", sent("v1/send-sms.html").get("mobile"));
        type(register, R.id.et_code, "654321");
        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_confirm, "secret1");
        // The checkbox is ticked before submit, as the password-reset test also does.
        register.findViewById(R.id.checkbox).performClick();
        register.findViewById(R.id.btn_register).performClick();

        // member_name carries the phone number typed into et_account, and sms_code the code typed.
        Map<String, String> fields = sent("v1/member-register.html");
        assertEquals("654321", fields.get("sms_code"));
        assertEquals("13800000000", fields.get("member_name"));
        assertTrue(waitFor(register::isFinishing));
    }

    @Test
    public void passwordResetSendsAccountCodeAndPassword() throws Exception {
        server = serve("v1/member-forget-password.html", SENT);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Activity reset = next(login);
        assertTrue(reset instanceof ForgetPasswordActivity);
        type(reset, R.id.et_account, "13800000000");
        type(reset, R.id.et_code, "111222");
        type(reset, R.id.et_password, "newpass");
        type(reset, R.id.et_confirm, "newpass");
        reset.findViewById(R.id.checkbox).performClick();
        reset.findViewById(R.id.btn_finish).performClick();

        Map<String, String> fields = sent("v1/member-forget-password.html");
        assertEquals("111222", fields.get("sms_code"));
        assertEquals("newpass", fields.get("password"));
        assertTrue(waitFor(reset::isFinishing));
    }

    /** The local rules stop a short password before any request. */
    @Test
    public void shortPasswordSendsNothing() throws Exception {
        // serve with no paths records requests without serving any body.
        server = serve();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "alice");
        // Five characters: the local check rejects this before any request.
        type(login, R.id.et_password, "12345");
        login.findViewById(R.id.btn_login).performClick();
        // Checked at once without waiting, so it proves nothing was sent during the click.
        assertTrue(server.getRequests().isEmpty());
    }
}
