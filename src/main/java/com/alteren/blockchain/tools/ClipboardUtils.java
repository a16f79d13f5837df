package com.alteren.blockchain.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alteren.blockchain.application.MyApplication;

/**
 * Plain text out of the server's HTML content (for speech, share titles and the flash-news
 * text), and a clipboard copy that needs no screen.
 */
public class ClipboardUtils {

    /** Copies the text to the clipboard through the application context. */
    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The text without its HTML tags: "<p>a<br/>b</p>" gives "ab". Null gives "". */
    public static String stripTags(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("<[^>]*>", "");
    }

    /**
     * Readable text of HTML content: tags removed, the common entities decoded, runs of spaces
     * collapsed and the ends trimmed. "<p>A&amp;B&nbsp;&nbsp;C</p>" gives "A&B C". Null gives "".
     */
    public static String toPlainText(String html) {
        String text = stripTags(html)
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        return text.replaceAll("[ \\t\\x0B\\f\\r\\u00A0\\u3000]+", " ").trim();
    }
}
