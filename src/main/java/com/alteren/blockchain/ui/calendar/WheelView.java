package com.alteren.blockchain.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alteren.blockchain.tools.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items scroll under a middle line and the one that stops there is the
 * selection. offset blank rows above and below let the first and the last item reach the middle,
 * so offset * 2 + 1 rows are visible. When a scroll ends the list snaps to the nearest item and
 * the listener gets its index in the items and its text.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ITEM_HEIGHT_DP = 40;

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex;
    private OnWheelViewListener listener;
    private final Runnable settle = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            snapTo(Math.round(y / (float) itemHeight()));
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /** The number of blank rows above and below the items. */
    public void setOffset(int offset) {
        this.offset = offset;
        rebuild();
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        rebuild();
    }

    /** Selects the item at this index of the items and scrolls it to the middle. */
    public void setSeletion(final int position) {
        selectedIndex = Math.max(0, Math.min(position, items.size() - 1));
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight());
                highlight();
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settle);
            postDelayed(settle, 50);
        }
        return handled;
    }

    private void snapTo(int index) {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        smoothScrollTo(0, selectedIndex * itemHeight());
        highlight();
        if (listener != null) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private int itemHeight() {
        return DensityUtils.dp2px(ITEM_HEIGHT_DP);
    }

    private void rebuild() {
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(row(""));
        }
        for (String item : items) {
            container.addView(row(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(row(""));
        }
        fitHeight();
        highlight();
    }

    /** Shows exactly offset * 2 + 1 rows. */
    private void fitHeight() {
        if (getLayoutParams() != null) {
            getLayoutParams().height = itemHeight() * (offset * 2 + 1);
            setLayoutParams(getLayoutParams());
        }
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight()));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setSingleLine(true);
        view.setText(text);
        return view;
    }

    private void highlight() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView view = (TextView) container.getChildAt(i);
            view.setTextColor(i == selectedIndex + offset ? Color.parseColor("#222222") : Color.parseColor("#BBBBBB"));
        }
    }
}
