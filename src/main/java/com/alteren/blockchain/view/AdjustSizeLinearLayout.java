package com.alteren.blockchain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A root layout of a screen that resizes with the soft keyboard: when it shrinks the keyboard has
 * come up, when it grows back the keyboard has gone; the listener gets the height difference.
 */
public class AdjustSizeLinearLayout extends LinearLayout {

    public interface SoftKeyBoardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private SoftKeyBoardListener listener;

    public AdjustSizeLinearLayout(Context context) {
        super(context);
    }

    public AdjustSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSoftKeyBoardListener(SoftKeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            listener.onKeyboardShown(oldh - h);
        } else if (h > oldh) {
            listener.onKeyboardHidden(h - oldh);
        }
    }
}
