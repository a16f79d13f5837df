package com.alteren.blockchain.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * Network state, and the test that decides whether text typed in the search box is a web
 * address (opened as a page) or a keyword (searched).
 */
public class NetUtils {

    /** An optional http/https scheme, a host of dot-separated labels ending in a letter TLD, an optional port and path. */
    private static final Pattern WEB_ADDRESS = Pattern.compile(
            "^(https?://)?([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}(:\\d{1,5})?([/?#]\\S*)?$",
            Pattern.CASE_INSENSITIVE);

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "www.example.com", "example.com/a?b=1" and "https://m.example.cn" are addresses; "bitcoin", "btc 价格" and null are not. */
    public static boolean isWebAddress(String text) {
        return text != null && WEB_ADDRESS.matcher(text.trim()).matches();
    }

    /** Puts "http://" in front of an address that has no http:// or https:// scheme yet. */
    public static String addHttpPrefix(String url) {
        String trimmed = url.trim();
        String lower = trimmed.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }
}
