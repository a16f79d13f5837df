package com.alteren.blockchain.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes, dp conversion, the app version and the screen brightness of the night mode.
 */
public class DensityUtils {

    /** dp to pixels with the screen density, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The versionName of the installed app ("x.y.z"), or "" when the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Turns the system's automatic brightness off, so a level written to the settings afterwards
     * takes effect. Needs the write-settings grant.
     */
    public static void resetBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Applies the brightness to the activity's window: with followSystem the window follows the
     * system level again (leaving night mode), otherwise it keeps the system level read now.
     */
    public static void setNightMode(Activity activity, boolean followSystem) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (followSystem) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            int level = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            lp.screenBrightness = level / 255f;
        }
        activity.getWindow().setAttributes(lp);
    }
}
