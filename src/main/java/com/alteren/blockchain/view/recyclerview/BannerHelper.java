package com.alteren.blockchain.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alteren.blockchain.tools.DensityUtils;

/**
 * Makes a horizontal RecyclerView a card banner: it snaps to one card at a time, leaves interval
 * dp between cards, opens on the initial card, and after start() turns the page by itself every
 * few seconds, back to the first card after the last.
 */
public class BannerHelper {

    private static final long TURN_DELAY_MS = 3000;

    private int initialPosition;
    private int interval;
    private RecyclerView recyclerView;
    private int step;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (recyclerView == null || recyclerView.getAdapter() == null || !recyclerView.isAttachedToWindow()) {
                return;
            }
            int count = recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                int next = (currentPosition() + step) % count;
                recyclerView.smoothScrollToPosition(next);
            }
            recyclerView.postDelayed(this, TURN_DELAY_MS);
        }
    };

    public void setInitialPosition(int position) {
        this.initialPosition = position;
    }

    /** The space between two cards, in dp. */
    public void setInterval(int dp) {
        this.interval = dp;
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        final int gap = DensityUtils.dp2px(interval);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = parent.getChildAdapterPosition(view) > 0 ? gap : 0;
            }
        });
        recyclerView.setOnFlingListener(null);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.scrollToPosition(initialPosition);
    }

    /** Turns step cards on every few seconds until the banner leaves the window; a new call restarts the turning. */
    public void start(int step) {
        if (recyclerView == null) {
            return;
        }
        this.step = step;
        recyclerView.removeCallbacks(turn);
        recyclerView.postDelayed(turn, TURN_DELAY_MS);
    }

    private int currentPosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int center = recyclerView.getWidth() / 2;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (manager != null && manager.getDecoratedLeft(child) <= center && manager.getDecoratedRight(child) >= center) {
                return recyclerView.getChildAdapterPosition(child);
            }
        }
        return initialPosition;
    }
}
