/*
 * Draws the week-row version of MeiZuMonthView's cells for the haibin CalendarView. It uses the
 * same inset selection rectangle, top-right scheme badge, and day number over lunar text, but each
 * hook gets only an x because the row is a single line of cells. The constructor builds the badge
 * paints and sizes from screen density in the same way as the month view. Unlike the month view,
 * the text hook branches on isToday and isSelected rather than hasScheme.
 */
package com.alteren.blockchain.ui.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

/**
 * 魅族WeekView
 */
public class MeizuWeekView extends WeekView {

    private Paint textPaint = new Paint();
    private Paint circlePaint = new Paint();
    private float circleRadius;
    private int padding;
    private float textBaselineOffset;

    public MeizuWeekView(Context context) {
        super(context);
        textPaint.setTextSize(dp2px(context,8));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        // calendar.getSchemeColor() replaces this colour before every circle is drawn.
        circlePaint.setColor(0xffed5353);
        circlePaint.setFakeBoldText(true);

        circleRadius = dp2px(getContext(), 7);
        // At density 3, 4 dp gives 12 px of padding and 7 dp gives a 21 px radius.
        padding = dp2px(getContext(), 4);

        Paint.FontMetrics metrics = circlePaint.getFontMetrics();
        // This is the baseline offset below the badge top, taken from circlePaint's font metrics
        // plus 1 dp.
        textBaselineOffset = circleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1);


        setLayerType(View.LAYER_TYPE_SOFTWARE, circlePaint);//禁用硬件加速
        // The blur needs the software layer set just above. SOLID draws the circle opaque with a
        // 25 px outer halo.
        circlePaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID));

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        this.mSelectedPaint.setStyle(Paint.Style.FILL);
        // Week rows have no y offset, so each cell spans 0 to mItemHeight vertically and only x moves per
        // day.
        canvas.drawRect(x + padding, padding, x + mItemWidth - padding, mItemHeight - padding, this.mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        circlePaint.setColor(calendar.getSchemeColor());
        // The badge geometry matches the month view with y fixed at 0. Its centre is padding +
        // radius from the top and padding + radius/2 from the cell's right edge.
        canvas.drawCircle(x + mItemWidth - padding - circleRadius / 2, padding + circleRadius, circleRadius, circlePaint);
        canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - circleRadius / 2 - measureText(calendar.getScheme()) / 2, padding + textBaselineOffset, textPaint);

    }

    /**
     * 获取文本宽度
     */
    private float measureText(String text) {
        return textPaint.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean isSelected, boolean isToday) {
        int cx = x + mItemWidth / 2;
        // The negative top lifts the day number mItemHeight/6 above mTextBaseLine within the row.
        int top = -mItemHeight / 6;
        // Today is checked first, so today's cell always uses the selected paints even when
        // another day is selected. A selected day uses mSchemeTextPaint if it falls in the current
        // month.
        if (isToday) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine+top, mSelectTextPaint);
            // With mItemHeight 60, the lunar text sits 6 px below mTextBaseLine and the day number
            // 10 px above it.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine+mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine+ top, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx,mTextBaseLine+ mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine+ top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine+mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
