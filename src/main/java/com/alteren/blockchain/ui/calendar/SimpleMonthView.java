/*
 * Renders month cells for the haibin CalendarView using circles. The selected day gets a blurred
 * filled disc and scheme days get an outline ring, both centred in the cell with the radius
 * computed in onPreviewHook. The day number is drawn alone at the cell's text baseline. Its paint
 * is chosen by selection, scheme, today and current month.
 */
package com.alteren.blockchain.ui.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

public class SimpleMonthView extends MonthView {

    private int radius;

    public SimpleMonthView(Context context) {
        super(context);
        // Software layer so that the BlurMaskFilter set on mSelectedPaint is drawn. Hardware acceleration does
        // not render it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        // Integer division comes before doubling: with min(mItemWidth, mItemHeight) = 53, 53 / 5 = 10, so the radius
        // is 20.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // With mSchemePaint set to stroke, the circle drawn with mSchemePaint is an outline ring.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * This is left empty because the only derived size, radius, is set in onPreviewHook.
     */
    @Override
    protected void onLoopStart(int w, int h) {
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // This uses the radius from onPreviewHook, so that hook must run before drawing. Until
        // then the field is 0 and the disc has no size.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, this.mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final float baselineY = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;
        // Selection takes precedence over scheme. Within the scheme and plain branches, today's
        // paint takes precedence over the current-month paint, and days outside the month use
        // mOtherMonthTextPaint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ?
                    mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ?
                    mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }


}
