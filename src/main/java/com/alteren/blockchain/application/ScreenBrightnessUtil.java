/*
 * Writes the system-wide screen brightness setting and notifies observers of that setting's URI.
 */
package com.alteren.blockchain.application;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

public class ScreenBrightnessUtil {
  //修改系统亮度并通知变化
  public static void setScreenBrightness(int value) {
    // Relies on the Context MyApplication stores only in the main process.
    ContentResolver resolver = MyApplication.getContext().getContentResolver();
    // Writing Settings.System requires the WRITE_SETTINGS permission granted by the user.
    Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
    Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    MyApplication.getContext().getContentResolver().notifyChange(uri, null);
  }
}
