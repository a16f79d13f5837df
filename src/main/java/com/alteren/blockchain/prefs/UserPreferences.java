/*
 * Keeps the signed-in user's data in the private "user_db" preferences file, the server base URL
 * in "URL_ENVIRONMENT" and greeting texts in "Hello". Login and WeChat login results are each
 * written as a batch of keys in one apply, and getters read single keys back with an empty-string
 * default. Some keys are written by more than one batch, so the most recent save wins. clearAll
 * empties only user_db.
 */
package com.alteren.blockchain.prefs;

import android.content.Context;

import com.alteren.blockchain.application.MyApplication;
import com.alteren.blockchain.bean.LoginInfo;
import com.alteren.blockchain.bean.UpdateBean;
import com.alteren.blockchain.bean.WeChatLoginBean;

/**
 * 用户信息相关的偏好设置
 */
public class UserPreferences {

    /**
     * Writes the member id twice, as "uid" through String.valueOf and as "My_member_id"; getUid
     * and getMemberId read these two keys. It also stores the token that getToken returns.
     */
    public static final void saveLoginResult(Context context, LoginInfo.LoginResultBean bean) {
        context.getSharedPreferences("user_db", Context.MODE_PRIVATE).edit()
                .putString("uid", String.valueOf(bean.getMember_id()))
                .putString("token", bean.getToken())
                .putString("avatar", bean.getAvatar())
                .putString("nickname", bean.getNickname())
                .putString("userName", bean.getMember_name())
                .putString("code", bean.getCode())
                .putString("My_member_id", bean.getMember_id())
                .apply();
    }

    /**
     * A null context falls back to MyApplication.getContext(), and getMemberId does the same.
     */
    public static final String getUid(Context context) {
        if (context == null) {
            context = MyApplication.getContext();
        }
        return context.getSharedPreferences("user_db", Context.MODE_PRIVATE).getString("uid", "");
    }

    public static final String getMemberId(Context context) {
        if (context == null) {
            context = MyApplication.getContext();
        }
        return context.getSharedPreferences("user_db", Context.MODE_PRIVATE).getString("My_member_id", "");
    }

    /**
     * With a null context the URL is not saved and nothing signals it. setToken and the other
     * setters with the same guard behave alike.
     */
    public static final void setBaseUrl(Context context, String baseUrl) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("URL_ENVIRONMENT", Context.MODE_PRIVATE).edit()
                .putString("base_url", baseUrl)
                .apply();
    }

    public static final String getBaseUrl(Context context) {
        return context == null ? "" : context.getSharedPreferences("URL_ENVIRONMENT", Context.MODE_PRIVATE)
                .getString("base_url", "");
    }

    public static final void setToken(Context context, String token) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("user_db", Context.MODE_PRIVATE).edit()
                .putString("token", token)
                .apply();
    }

    /**
     * Returns an empty string both for a null context and when no token is saved, so callers
     * cannot tell the two cases apart.
     */
    public static final String getToken(Context context) {
        return context == null ? "" : context.getSharedPreferences("user_db", Context.MODE_PRIVATE).getString("token", "");
    }

    public static final void setAvatar(Context context, String avatar) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("user_db", Context.MODE_PRIVATE).edit()
                .putString("avatar", avatar)
                .apply();
    }

    public static final void setNickname(Context context, String nickname) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("user_db", Context.MODE_PRIVATE).edit()
                .putString("nickname", nickname)
                .apply();
    }

    public static final void setRegistrationId(Context context, String id) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("user_db", Context.MODE_PRIVATE).edit()
                .putString("registrationID", id)
                .apply();
    }

    /**
     * Unlike the guarded methods, this one requires a non-null context.
     */
    public static final String getRegistrationId(Context context) {
        return context.getSharedPreferences("user_db", Context.MODE_PRIVATE).getString("registrationID", "");
    }

    public static final void setWechatLoginCode(Context context, String code) {
        context.getSharedPreferences("user_db", Context.MODE_PRIVATE).edit()
                .putString("wechatLoginCode", code)
                .apply();
    }

    /**
     * Overwrites the "nickname" and "avatar" keys that saveLoginResult, setNickname and setAvatar
     * also write, so getNickname returns whichever value was saved last.
     */
    public static final void saveWeChatLogin(Context context, WeChatLoginBean bean) {
        context.getSharedPreferences("user_db", Context.MODE_PRIVATE).edit()
                .putString("access_token", bean.getAccess_token())
                .putInt("expires_in", bean.getExpires_in())
                .putString("refresh_token", bean.getRefresh_token())
                .putString("openid", bean.getOpenid())
                .putString("scope", bean.getScope())
                .putString("unionid", bean.getUnionid())
                .putString("channel", bean.getChannel())
                .putString("nickname", bean.getNickname())
                .putString("gender", bean.getGender())
                .putString("avatar", bean.getAvatar())
                .apply();
    }

    /**
     * Writes to the separate "Hello" file, so clearAll leaves the greetings in place.
     * bean.getGreetings() is read five times and must be non-null.
     */
    public static final void saveGreetings(Context context, UpdateBean bean) {
        context.getSharedPreferences("Hello", Context.MODE_PRIVATE).edit()
                .putString("type1", bean.getGreetings().getType_1())
                .putString("type2", bean.getGreetings().getType_2())
                .putString("type3", bean.getGreetings().getType_3())
                .putString("type4", bean.getGreetings().getType_4())
                .putString("type5", bean.getGreetings().getType_5())
                .apply();
    }

    public static final String getNickname(Context context) {
        return context.getSharedPreferences("user_db", Context.MODE_PRIVATE).getString("nickname", "");
    }

    /**
     * Removes every user_db key, including the token, the ids and the WeChat data, but not the
     * base URL or the greetings.
     */
    public static void clearAll(Context context) {
        context.getSharedPreferences("user_db", Context.MODE_PRIVATE).edit()
                .clear()
                .apply();
    }

    public static final String getCode(Context context) {
        return context.getSharedPreferences("user_db", Context.MODE_PRIVATE).getString("code", "");
    }
}
