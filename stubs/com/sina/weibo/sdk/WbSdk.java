// Stand-in for the Weibo SDK's com.sina.weibo.sdk.WbSdk (SDK not served): keeps the AuthInfo the
// app installs; WbShareHandler shares under its app key.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
