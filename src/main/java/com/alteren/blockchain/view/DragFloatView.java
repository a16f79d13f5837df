/*
 * Tracks each gesture in screen coordinates. A move past the touch slop turns it into a drag,
 * either taken from the children in onInterceptTouchEvent or started in onTouchEvent when no child
 * took the touch. During the drag, moveBy shifts the view by each finger step, kept inside the
 * parent. On release, slideToEnd runs toEnd and animates the view to the right edge, and atEnd
 * remembers this so the next drag first runs moveOut.
 */
package com.alteren.blockchain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A floating bar (the article player) that can be dragged over its parent. Released after a drag
 * it slides to the right edge and runs the "to end" action (the screen folds it to its head); as
 * soon as it is dragged again it runs the "move out" action (the screen unfolds it). Taps that
 * don't move reach the children.
 */
public class DragFloatView extends LinearLayout {

    private Runnable toEnd;
    private Runnable moveOut;
    private final int touchSlop;
    /**
     * Raw (screen) coordinates are used because the view moves under the finger, and its own
     * coordinates would shift with it.
     */
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    private boolean dragging;
    private boolean atEnd;

    public DragFloatView(Context context) {
        this(context, null);
    }

    public DragFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setToEnd(Runnable toEnd) {
        this.toEnd = toEnd;
    }

    public void setMoveOut(Runnable moveOut) {
        this.moveOut = moveOut;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = ev.getRawX();
                downRawY = lastRawY = ev.getRawY();
                dragging = false;
                // The down is never taken here, so a child can still get a tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    startDrag();
                    // Taking the stream sends the rest of the gesture to onTouchEvent, and the
                    // children get a cancel.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = ev.getRawX();
                downRawY = lastRawY = ev.getRawY();
                dragging = false;
                // Returning true keeps the gesture coming here when no child took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop)) {
                    startDrag();
                }
                if (dragging) {
                    moveBy(ev.getRawX() - lastRawX, ev.getRawY() - lastRawY);
                }
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    slideToEnd();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A cancel without a drag ends quietly; only an up that did not move counts as
                    // a click.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startDrag() {
        dragging = true;
        // Resetting the last point to the down point makes the first moveBy include the slop
        // distance, so the view catches up with the finger.
        lastRawX = downRawX;
        lastRawY = downRawY;
        if (atEnd) {
            atEnd = false;
            if (moveOut != null) moveOut.run();
        }
    }

    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // For example, with a parent 1000 wide, a view 200 wide, getX 750 and dx 90, the new x is
        // 840, which is held to 800.
        float x = Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth()));
        float y = Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight()));
        setX(x);
        setY(y);
    }

    private void slideToEnd() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        // Set before toEnd runs so that the next drag knows to call moveOut.
        atEnd = true;
        if (toEnd != null) toEnd.run();
        // Measured after the fold, so the folded width ends flush with the right edge.
        post(new Runnable() {
            @Override
            public void run() {
                animate().x(((View) getParent()).getWidth() - getWidth()).setDuration(200).start();
            }
        });
    }
}
