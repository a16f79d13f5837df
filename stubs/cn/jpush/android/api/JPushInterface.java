// Stand-in for the JPush Android client API cn.jpush.android.api.JPushInterface (SDK not served):
// keeps the debug flag and the application context it is given; the registration id is the one
// named by the system property "jpush.registration.id" (set by a run or test), and "" when that is
// unset, as the real SDK gives "" before it has registered with the push service.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String REGISTRATION_ID_PROPERTY = "jpush.registration.id";
    private static boolean debugMode;
    private static Context context;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static String getRegistrationID(Context ctx) {
        return System.getProperty(REGISTRATION_ID_PROPERTY, "");
    }
}
