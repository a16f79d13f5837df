// Stand-in for CalendarView's com.haibin.calendarview.BaseView (library not served): what MonthView
// and WeekView share: the paints and cell sizes the app's subclasses draw with, the days shown, and
// the draw loop that calls the subclass's hooks for each day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the text and fill paints with fixed sizes and colors, sizes itself to one 56dp row per
 * seven days, and draws each day through the subclass hooks that drawDays calls. setup links the
 * CalendarView, which supplies the picked day and the scheme theme color and receives taps. Before
 * setup, these fall back to null and a fixed color.
 */
public abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    /** The days shown, row by row, seven a row. */
    List<Calendar> mItems = new ArrayList<>();
    CalendarView mCalendarView;

    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        Paint[] texts = {mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint};
        for (Paint paint : texts) {
            initText(paint, 16 * scaled);
        }
        Paint[] lunars = {mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint,
                mCurDayLunarTextPaint};
        for (Paint paint : lunars) {
            initText(paint, 10 * scaled);
        }
        mCurMonthTextPaint.setColor(0xFF111111);
        mOtherMonthTextPaint.setColor(0xFFE1E1E1);
        mSchemeTextPaint.setColor(0xFF111111);
        mSelectTextPaint.setColor(0xFF111111);
        mCurDayTextPaint.setColor(0xFFFF0000);
        mCurMonthLunarTextPaint.setColor(0xFF979797);
        mSelectedLunarTextPaint.setColor(0xFF979797);
        mOtherMonthLunarTextPaint.setColor(0xFFE1E1E1);
        mCurDayLunarTextPaint.setColor(0xFFFF0000);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFF3F51B5);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x50CFCFCF);
        mItemHeight = (int) (56 * density);
    }

    private static void initText(Paint paint, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
    }

    void setup(CalendarView calendarView) {
        this.mCalendarView = calendarView;
        calendarView.applyStyle(this);
        requestLayout();
        invalidate();
    }

    int getLineCount() {
        return (mItems.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getLineCount() * mItemHeight + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeSizes();
    }

    /** Cell sizes and text baseline for the current width. */
    void computeSizes() {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    /** Called once before the days of a draw are drawn. */
    protected void onPreviewHook() {
    }

    Calendar getSelected() {
        return mCalendarView == null ? null : mCalendarView.getSelectedCalendar();
    }

    int schemeThemeColor() {
        return mCalendarView == null ? 0xFF3F51B5 : mCalendarView.schemeThemeColor;
    }

    /**
     * Only a tap that moves no more than the touch slop is handled. The library also reports long
     * presses on a day, which this stub ignores.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    Calendar calendar = dayAt(event.getX(), event.getY());
                    if (calendar != null && mCalendarView != null) {
                        performClick();
                        mCalendarView.onDayClicked(calendar);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The day under the point, or null. */
    Calendar dayAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) ((y - getPaddingTop()) / mItemHeight);
        if (col < 0 || col > 6 || row < 0) {
            return null;
        }
        int index = row * 7 + col;
        return index < mItems.size() ? mItems.get(index) : null;
    }

    /**
     * Draws the first {@code count} days, seven a row, each at its cell's origin: the picked day's
     * background (drawSelected; true lets the scheme be drawn over it too), the scheme of a day with
     * one (drawScheme), then every day's text (drawText).
     */
    void drawDays(Canvas canvas, int count) {
        if (mItems.isEmpty()) {
            return;
        }
        computeSizes();
        onPreviewHook();
        Calendar selected = getSelected();
        for (int i = 0; i < mItems.size() && i < count; i++) {
            int x = (i % 7) * mItemWidth + getPaddingLeft();
            int y = (i / 7) * mItemHeight + getPaddingTop();
            startDay(x, y);
            Calendar calendar = mItems.get(i);
            boolean isSelected = calendar.equals(selected);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                if (!isSelected || drawSelected(canvas, calendar, x, y, true)) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : schemeThemeColor());
                    drawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                drawSelected(canvas, calendar, x, y, false);
            }
            drawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** Called before each day is drawn. */
    void startDay(int x, int y) {
    }

    abstract boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    abstract void drawScheme(Canvas canvas, Calendar calendar, int x, int y);

    abstract void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
