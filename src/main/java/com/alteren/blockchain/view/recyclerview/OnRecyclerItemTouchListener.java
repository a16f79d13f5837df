/*
 * Turns raw touch events on a RecyclerView into item-level tap and long-press callbacks. Both
 * touch hooks pass each event to one gesture detector. Its listener finds the child view under the
 * touch point, gets that child's view holder and hands it to the subclass through onItemClick or
 * onItemLongClick. The listener never claims the touch stream, so scrolling keeps working.
 */
package com.alteren.blockchain.view.recyclerview;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;//手势处理

    /**
     * Runs inside the detector and reads the outer recyclerView field, so it relies on the
     * constructor having set that field before any event arrives.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override public boolean onSingleTapUp(MotionEvent event) {
            // find the item
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            //如果点到的item不为空
            if (child != null) {
                // 调用抽象方法
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemClick(vh);
            }

            // A tap on empty space between items produces no callback, but the tap is still
            // reported as handled to the detector.
            return true;
        }

        @Override public void onLongPress(MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemLongClick(vh);
            }
        }
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    public OnRecyclerItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    /**
     * Events are fed to the detector here because returning false means this listener never takes
     * over the gesture. RecyclerView only calls onTouchEvent below after an interception has been
     * claimed.
     */
    @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}
