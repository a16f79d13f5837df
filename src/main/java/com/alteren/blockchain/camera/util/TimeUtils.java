package com.alteren.blockchain.camera.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Epoch milliseconds of a local time "yyyy-MM-dd HH:mm" (seconds after it are ignored), or of
     * the start of the day when the text has only "yyyy-MM-dd"; 0 when it is neither.
     */
    public static long toMillis(String time) {
        if (time == null) {
            return 0;
        }
        String text = time.trim();
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text, new ParsePosition(0));
        if (date == null) {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text, new ParsePosition(0));
        }
        return date == null ? 0 : date.getTime();
    }
}
