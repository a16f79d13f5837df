// Stand-in for CalendarView's com.haibin.calendarview.MonthView (library not served): draws a month,
// six rows of seven days, through the subclass's hooks (BaseView.drawDays): onDrawSelected for the
// picked day, onDrawScheme for a day with a scheme, onDrawText for every day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawDays(canvas, mItems.size());
    }

    @Override
    void startDay(int x, int y) {
        onLoopStart(x, y);
    }

    @Override
    boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return onDrawSelected(canvas, calendar, x, y, hasScheme);
    }

    @Override
    void drawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        onDrawScheme(canvas, calendar, x, y);
    }

    @Override
    void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }

    /** Called before each day is drawn, with the day's cell origin. */
    protected void onLoopStart(int x, int y) {
    }

    /** Draws the picked day's background; true lets the scheme be drawn over it too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
