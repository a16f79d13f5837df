// Stand-in for the JPush Android client API cn.jpush.android.api.JPushInterface (SDK not served):
// keeps the debug flag and the application context it is given; the registration id is the one
// the stand-in was handed (none until a registration happens), as the real SDK gives "" before
// it has registered with the push service.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    private static Context context;
    private static String registrationId = "";

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static String getRegistrationID(Context ctx) {
        return registrationId;
    }
}
