/*
 * Sends one profile field change for the logged-in user to the server. The constructor reads the
 * stored token once. updateProfile then picks the form key from profileType, puts the value and
 * the token into a map, and enqueues the alterData request. The success data or failure message
 * goes to the caller's UpdateCallback, and the completed hook does nothing.
 */
package com.alteren.blockchain.ui.personal;

import android.content.Context;

import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;

import java.util.HashMap;
import java.util.Map;

public class ProfileUpdater {

    public interface UpdateCallback {
        void onSucc(String message);
        void onFail(String message);
    }

    private String nicknameKey = "nickname";
    private String avatarKey = "avatar";

    private String profileKey;
    private String token;
    Context context;
    UpdateCallback callback;

    public ProfileUpdater(Context context, UpdateCallback callback) {
        this.context = context;
        this.callback = callback;

        // The token is read only here, so every updateProfile call on this instance sends this
        // same value, even if the stored token changes later.
        token = UserPreferences.getToken(context);

    }

    /**
     * profileType 1 selects the nickname key and 2 the avatar key. Any other value keeps
     * profileKey from an earlier call on this instance, or null before any such call.
     */
    public void updateProfile(int profileType, String value) {
        switch (profileType) {
            case 1: // 更新昵称
                profileKey = nicknameKey;
                break;
            case 2: // 更新头像
                profileKey = avatarKey;
                break;
            default:
                break;
        }

        Map<String, String> map = new HashMap<>();
        map.put(profileKey, value);
        map.put("token", token);

        HttpHelper.getInstance().getApi().alterData(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                callback.onSucc(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void completed() {

            }
        });
    }
}
