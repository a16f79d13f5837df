package com.alteren.blockchain.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pager of the open web pages. Full screen, the page gets every touch and the pager does not
 * swipe; in the page overview (not full screen) the pager swipes between pages and a tap on a page
 * is reported through OnLayoutClickListener.
 */
public class MyViewPager extends ViewPager {
    private boolean fullScreen = true;
    private OnLayoutClickListener onLayoutClickListener;
    private float downX;
    private float downY;
    private final int touchSlop;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnLayoutClickListener {
        void onLayoutClick();
    }

    public void setOnLayoutClickListener(OnLayoutClickListener listener) {
        this.onLayoutClickListener = listener;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (fullScreen) {
            return false;
        }
        // In the overview the pages themselves get no touches.
        super.onInterceptTouchEvent(ev);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fullScreen) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A touch that did not move is a tap on the page.
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                        && onLayoutClickListener != null) {
                    onLayoutClickListener.onLayoutClick();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
