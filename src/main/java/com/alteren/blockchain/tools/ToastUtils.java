/*
 * Builds toast views in code rather than from layouts. showCustomToast and showImageToast share
 * textView() and box(), so both get the same translucent dark rounded background, and both place
 * the toast at the exact screen centre.
 */
package com.alteren.blockchain.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages for the user. showToast is the system toast; showCustomToast shows the text on
 * a dark rounded box in the middle of the screen; showImageToast puts a picture above the text
 * (the reward toasts, e.g. "+5" on signed_bg).
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The toast's view is the TextView itself, and it carries its own box() background.
     */
    public static void showCustomToast(Context context, String msg) {
        Toast toast = new Toast(context);
        toast.setView(textView(context, msg));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showImageToast(Context context, int drawableRes, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(drawableRes);
        layout.addView(image);
        TextView text = textView(context, msg);
        // textView() already gives the text a box. Clearing it leaves only the layout's box behind
        // both the image and the text, instead of a second translucent box drawn over the first.
        text.setBackground(null);
        layout.addView(text);
        // box() returns a new drawable on each call, so the layout and any text view never share
        // one background instance.
        layout.setBackground(box());
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The text is white, 14 in size and centred, with horizontal padding 16 and vertical padding
     * 10, both passed through DensityUtils.dp2px.
     */
    private static TextView textView(Context context, String msg) {
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        int padH = DensityUtils.dp2px(16), padV = DensityUtils.dp2px(10);
        text.setPadding(padH, padV, padH, padV);
        text.setBackground(box());
        return text;
    }

    private static GradientDrawable box() {
        GradientDrawable bg = new GradientDrawable();
        // The colour is ARGB: alpha 0xCC (204 of 255) over black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtils.dp2px(6));
        return bg;
    }
}
