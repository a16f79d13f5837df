package com.alteren.blockchain.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.alteren.blockchain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The up/down histogram of the market: one bar per bucket, left to right, rising buckets (the
 * first half) in red and falling ones in green. The top of the scale is the tallest bar rounded
 * up to the next ten when its last digit is above 5, the same peak the screens print on the
 * y-axis labels.
 */
public class HistogramView extends View {

    public static class HistogramBar {
        private final int value;

        public HistogramBar(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final int CHART_HEIGHT_DP = 120;

    private final Paint upPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint downPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<HistogramBar> bars = new ArrayList<>();

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        upPaint.setColor(ContextCompat.getColor(context, R.color.text_red));
        downPaint.setColor(ContextCompat.getColor(context, R.color.text_green));
    }

    public void setData(List<HistogramBar> bars) {
        this.bars = bars == null ? new ArrayList<HistogramBar>() : bars;
        invalidate();
    }

    /** The top of the scale for the given tallest bar: 47 gives 50, 43 and 45 stay. */
    static int scaleTop(int max) {
        if (max % 10 > 5) {
            return (max / 10 + 1) * 10;
        }
        return max;
    }

    /**
     * The bars scale to whatever height the view gets, so unless the layout gives an exact height
     * the chart takes CHART_HEIGHT_DP (plus padding) and leaves the rest of the screen to the views
     * around it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(CHART_HEIGHT_DP * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = bars.size();
        if (count == 0) {
            return;
        }
        int max = 0;
        for (HistogramBar bar : bars) {
            max = Math.max(max, bar.getValue());
        }
        int top = scaleTop(max);
        if (top <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / count;
        float barWidth = slot * 0.6f;
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < count; i++) {
            float left = getPaddingLeft() + slot * i + (slot - barWidth) / 2;
            float barHeight = height * bars.get(i).getValue() / top;
            canvas.drawRect(left, bottom - barHeight, left + barWidth, bottom, i < count / 2 ? upPaint : downPaint);
        }
    }
}
