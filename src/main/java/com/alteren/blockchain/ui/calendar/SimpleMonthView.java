package com.alteren.blockchain.ui.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.b_2;

public class SimpleMonthView extends MonthView {

    private int radius;

    public SimpleMonthView(Context context) {
        super(context);
        // Software layer so that the BlurMaskFilter set on i is drawn. Hardware acceleration does
        // not render it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, i);
        i.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void a() {
        // Integer division comes before doubling: with min(q, p) = 53, 53 / 5 = 10, so the radius
        // is 20.
        int d = Math.min(q, p) / 5 * 2;
        radius = d;
        // With h set to stroke, the circle drawn with h is an outline ring.
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void a(int w, int h) {
    }

    @Override
    protected boolean a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, y + p / 2, radius, this.i);
        return false;
    }

    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, int y) {
        canvas.drawCircle(x + q / 2, y + p / 2, radius, h);
    }

    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final float baselineY = y + r;
        int cx = x + q / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, calendar.e() ? l : calendar.d() ?
                    j : c_3);
        } else {
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, calendar.e() ? l : calendar.d() ?
                    b : c_3);
        }
    }


}
