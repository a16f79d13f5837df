/*
 * Draws day cells of a month page in the haibin CalendarView. It paints a filled rectangle behind
 * the selected day, a small coloured badge with the scheme text in the top-right corner of marked
 * days, and the day number above its lunar label. The constructor sizes the badge from screen
 * density and sets up its paints. The base class then calls the three onDraw hooks with the cell's
 * top-left x and y.
 */
package com.alteren.blockchain.ui.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

/**
 * 魅族日历主题
 */
public class MeiZuMonthView extends MonthView {

    private Paint textPaint = new Paint();
    private Paint circlePaint = new Paint();
    private float circleRadius;
    private int padding;
    private float textBaselineOffset;


    public MeiZuMonthView(Context context) {
        super(context);

        textPaint.setTextSize(dp2px(context,8));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setFakeBoldText(true);

        // dp2px rounds to the nearest pixel. At density 1.5, 7 dp is 10.5 + 0.5 = 11 px, and 4 dp
        // is 6 + 0.5, truncated to 6 px.
        circleRadius = dp2px(getContext(), 7f);
        padding = dp2px(getContext(), 4f);
        Paint.FontMetrics metrics = circlePaint.getFontMetrics();
        // This is the distance from the badge's top edge to the scheme text baseline, taken from
        // circlePaint's font metrics plus 1 dp.
        textBaselineOffset = circleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dp2px(getContext(), 1f);


        setLayerType(View.LAYER_TYPE_SOFTWARE, circlePaint);//禁用硬件加速
        // The SOLID blur keeps the circle opaque and adds a 25 px halo outside it.
        circlePaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        this.mSelectedPaint.setStyle(Paint.Style.FILL);
        // The style is set on each call so the rect is always filled, whatever style mSelectedPaint had before.
        canvas.drawRect(x + padding, y + padding, x + mItemWidth - padding, y + mItemHeight - padding, this.mSelectedPaint);
        return true;

    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        circlePaint.setColor(calendar.getSchemeColor());
        // The centre sits padding + radius/2 from the cell's right edge, so the badge overhangs
        // the inset by half a radius. With radius 14 and padding 8, it ends 1 px inside the cell.
        canvas.drawCircle(x + mItemWidth - padding - circleRadius / 2, y + padding + circleRadius, circleRadius, circlePaint);
        // textPaint is left-aligned, so subtracting half the measured width centres the scheme
        // text on the badge.
        canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - circleRadius / 2 - measureText(calendar.getScheme()) / 2, y + padding + textBaselineOffset, textPaint);

    }

    /**
     * 获取文本宽度
     */
    private float measureText(String text) {
        return textPaint.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // With mItemHeight 60, the day number is drawn 10 px above the base line and the lunar
        // text 6 px below it.
        int top = y - mItemHeight / 6;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx,  mTextBaseLine+y + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine+y + mItemHeight / 10, mCurMonthLunarTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine+y + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
