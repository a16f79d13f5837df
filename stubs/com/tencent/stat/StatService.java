// Stand-in for Tencent MTA's com.tencent.stat.StatService (SDK not served): registering keeps the
// application; nothing is counted or sent.
package com.tencent.stat;

import android.app.Application;

public class StatService {
    private static Application application;

    public static void registerActivityLifecycleCallbacks(Application app) {
        application = app;
    }
}
