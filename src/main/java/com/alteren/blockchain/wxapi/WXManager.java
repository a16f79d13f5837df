/*
 * Reports whether WeChat is installed by asking the application context's PackageManager for the
 * package's info. A NameNotFoundException means it is absent and gives false.
 */
package com.alteren.blockchain.wxapi;

import android.content.pm.PackageManager;

import com.alteren.blockchain.application.MyApplication;

public class WXManager {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** True when WeChat is installed on the device. */
    public static boolean isWebchatAvaliable() {
        try {
            MyApplication.getContext().getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
