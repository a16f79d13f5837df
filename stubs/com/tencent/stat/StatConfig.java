// Stand-in for Tencent MTA's com.tencent.stat.StatConfig (SDK not served): keeps the debug flag.
package com.tencent.stat;

public class StatConfig {
    private static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
