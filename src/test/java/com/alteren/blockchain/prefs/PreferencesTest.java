/*
 * Checks the two preference stores on Robolectric's plain Application. AppPreferences holds a
 * first-use flag that is true until it is cleared. UserPreferences stores a parsed login result
 * and gives back its token and ids until clearAll empties it.
 */
package com.alteren.blockchain.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alteren.blockchain.bean.LoginInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// MyApplication.onCreate loads Umeng classes that fail JVM bytecode verification unless surefire runs
// with -XX:-BytecodeVerificationRemote; until then the plain Application runs these.
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstUseUntilTheGuideClearsIt() {
        // A fresh application has no stored flag, so the first use reads as true.
        assertTrue(AppPreferences.isFirstUse(context));
        AppPreferences.setFirstUse(context, false);
        assertFalse(AppPreferences.isFirstUse(context));
    }

    @Test
    public void loginResultGivesTheTokenUntilCleared() {
        // No token is stored yet, and the getter gives "" rather than null.
        assertEquals("", UserPreferences.getToken(context));
        LoginInfo.LoginResultBean result = new Gson().fromJson(
                "{\"member_id\":\"42\",\"token\":\"t-1\",\"nickname\":\"n\",\"member_name\":\"m\",\"code\":\"c\"}",
                LoginInfo.LoginResultBean.class);

        // The result comes from JSON the way a login reply would. Its member_id 42 and token t-1
        // are the values read back below.
        UserPreferences.saveLoginResult(context, result);

        assertEquals("t-1", UserPreferences.getToken(context));
        // Both the uid and the member id are taken from the same member_id field.
        assertEquals("42", UserPreferences.getUid(context));
        assertEquals("42", UserPreferences.getMemberId(context));

        UserPreferences.clearAll(context);
        // After clearAll, the token reads as the empty default again.
        assertEquals("", UserPreferences.getToken(context));
    }
}
