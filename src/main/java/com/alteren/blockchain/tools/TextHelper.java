package com.alteren.blockchain.tools;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Coloured parts of a text (nicknames, search keywords, "全文"), regex groups, and copying to
 * the clipboard.
 */
public class TextHelper {

    /** Copies the text to the clipboard and tells the user so. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardUtils.copyText(text);
        ToastUtils.showCustomToast(context, "已复制到剪贴板");
    }

    /** The text with the first occurrence of part in the colour; unchanged when part isn't in it. */
    public static CharSequence highlightFirst(int color, String text, String part) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (part != null && part.length() > 0) {
            int start = span.toString().indexOf(part);
            if (start >= 0) {
                span.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** The text with every match of the regex in the colour. */
    public static SpannableString highlightRegex(int color, String text, String regex) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        colorMatches(span, color, regex);
        return span;
    }

    /** The text with every match of each regex in the colour. */
    public static CharSequence highlightRegexes(int color, String text, String[] regexes) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        for (String regex : regexes) {
            colorMatches(span, color, regex);
        }
        return span;
    }

    /** Group 1 of every match, in order: findGroups("@a:x @b:y", "@(.*?):") gives [a, b]. */
    public static List<String> findGroups(String text, String regex) {
        List<String> groups = new ArrayList<>();
        if (text == null) {
            return groups;
        }
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            groups.add(matcher.group(1));
        }
        return groups;
    }

    private static void colorMatches(SpannableString span, int color, String regex) {
        if (regex == null || regex.length() == 0) {
            return;
        }
        Matcher matcher = Pattern.compile(regex).matcher(span.toString());
        while (matcher.find()) {
            if (matcher.end() > matcher.start()) {
                span.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
