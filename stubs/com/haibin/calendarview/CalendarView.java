// Stand-in for CalendarView's com.haibin.calendarview.CalendarView (library not served): shows a
// month (a week bar, Sunday first, over six rows of days) drawn by the MonthView subclass named in
// the layout's month_view attribute, and tells the OnDateSelectedListener the picked day: isClick
// true for a tap, false when scrollToPre/Next/Current move to another month (the first day of that
// month is picked, or today in today's month).
// Style attributes are read by name from the layout (month_view, calendar_height and the colours).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Months change here only through scrollToPre, scrollToNext, scrollToCurrent or a tap on a day
 * outside the shown month, and the new month is simply redrawn; the library's CalendarView also
 * moves between months when the user swipes its month pager.
 */
public class CalendarView extends FrameLayout {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final Map<String, String> attrValues = new HashMap<>();
    private final Map<String, Integer> attrResources = new HashMap<>();

    private final MonthView monthView;
    private final Calendar today = new Calendar();
    private Calendar selected;
    private int shownYear;
    private int shownMonth;
    private OnDateSelectedListener dateSelectedListener;

    int schemeThemeColor = 0xFF3F51B5;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                attrValues.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
                attrResources.put(attrs.getAttributeName(i), attrs.getAttributeResourceValue(i, 0));
            }
        }
        schemeThemeColor = color("scheme_theme_color", schemeThemeColor);

        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout weekBar = new LinearLayout(context);
        weekBar.setOrientation(LinearLayout.HORIZONTAL);
        int weekBarHeight = (int) (40 * getResources().getDisplayMetrics().density);
        for (String name : WEEK_NAMES) {
            TextView text = new TextView(context);
            text.setText(name);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(color("week_text_color", 0xFF333333));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekBar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        weekBar.setBackgroundColor(color("week_background", Color.WHITE));
        content.addView(weekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, weekBarHeight));

        monthView = newMonthView(context, attrValues.get("month_view"));
        content.addView(monthView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showMonth(shownYear, shownMonth);
        monthView.setup(this);
    }

    private static MonthView newMonthView(Context context, String className) {
        if (className != null && className.length() > 0) {
            try {
                return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("month_view " + className, e);
            }
        }
        return new DefaultMonthView(context);
    }

    // ---- style attributes ----

    private int color(String name, int defaultColor) {
        Integer res = attrResources.get(name);
        if (res != null && res != 0) {
            return getResources().getColor(res);
        }
        String value = attrValues.get(name);
        if (value != null && value.startsWith("#")) {
            return Color.parseColor(value);
        }
        return defaultColor;
    }

    private int dimension(String name, int defaultPx) {
        Integer res = attrResources.get(name);
        if (res != null && res != 0) {
            return getResources().getDimensionPixelSize(res);
        }
        String value = attrValues.get(name);
        if (value == null) {
            return defaultPx;
        }
        String[][] units = {{"dip", "" + TypedValue.COMPLEX_UNIT_DIP}, {"dp", "" + TypedValue.COMPLEX_UNIT_DIP},
                {"sp", "" + TypedValue.COMPLEX_UNIT_SP}, {"px", "" + TypedValue.COMPLEX_UNIT_PX}};
        for (String[] unit : units) {
            if (value.endsWith(unit[0])) {
                float number = Float.parseFloat(value.substring(0, value.length() - unit[0].length()));
                return (int) TypedValue.applyDimension(Integer.parseInt(unit[1]), number, getResources().getDisplayMetrics());
            }
        }
        return defaultPx;
    }

    /** Gives a month or week view the colours and sizes set in the layout. */
    void applyStyle(BaseView view) {
        view.mItemHeight = dimension("calendar_height", view.mItemHeight);
        setColor(view.mSelectedPaint, "selected_theme_color");
        setColor(view.mSchemePaint, "scheme_theme_color");
        setColor(view.mSelectTextPaint, "selected_text_color");
        setColor(view.mSelectedLunarTextPaint, "selected_lunar_text_color");
        setColor(view.mSchemeTextPaint, "scheme_text_color");
        setColor(view.mCurDayTextPaint, "current_day_text_color");
        setColor(view.mCurDayLunarTextPaint, "current_day_lunar_text_color");
        setColor(view.mCurMonthTextPaint, "current_month_text_color");
        setColor(view.mOtherMonthTextPaint, "other_month_text_color");
        setColor(view.mCurMonthLunarTextPaint, "current_month_lunar_text_color");
        setColor(view.mOtherMonthLunarTextPaint, "other_month_lunar_text_color");
        Paint[] days = {view.mCurMonthTextPaint, view.mOtherMonthTextPaint, view.mSchemeTextPaint,
                view.mSelectTextPaint, view.mCurDayTextPaint};
        for (Paint paint : days) {
            paint.setTextSize(dimension("day_text_size", (int) paint.getTextSize()));
        }
        Paint[] lunars = {view.mCurMonthLunarTextPaint, view.mSelectedLunarTextPaint, view.mOtherMonthLunarTextPaint,
                view.mCurDayLunarTextPaint};
        for (Paint paint : lunars) {
            paint.setTextSize(dimension("lunar_text_size", (int) paint.getTextSize()));
        }
    }

    private void setColor(Paint paint, String name) {
        if (attrValues.containsKey(name)) {
            paint.setColor(color(name, paint.getColor()));
        }
    }

    // ---- the month shown ----

    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // Sunday first: step back to the Sunday on or before the 1st.
        first.add(java.util.Calendar.DAY_OF_MONTH, -(first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        monthView.mItems.clear();
        for (int i = 0; i < 42; i++) {
            Calendar day = new Calendar();
            day.setYear(first.get(java.util.Calendar.YEAR));
            day.setMonth(first.get(java.util.Calendar.MONTH) + 1);
            day.setDay(first.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            day.setCurrentDay(day.equals(today));
            // The lunar label here is only the lunar day, or the month name on its first day; the
            // library's own lunar text also shows festivals and solar terms on their days.
            day.setLunar(LunarLabel.of(day.getYear(), day.getMonth(), day.getDay()));
            monthView.mItems.add(day);
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.requestLayout();
        monthView.invalidate();
    }

    private Calendar findShown(int year, int month, int day) {
        for (Calendar calendar : monthView.mItems) {
            if (calendar.getYear() == year && calendar.getMonth() == month && calendar.getDay() == day) {
                return calendar;
            }
        }
        return null;
    }

    /** Moves to another month and picks today there, or its first day; the listener hears isClick false. */
    private void moveToMonth(int year, int month) {
        showMonth(year, month);
        Calendar pick = year == today.getYear() && month == today.getMonth()
                ? findShown(year, month, today.getDay()) : findShown(year, month, 1);
        selected = pick;
        monthView.invalidate();
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(pick, false);
        }
    }

    void onDayClicked(Calendar calendar) {
        if (!calendar.isCurrentMonth()) {
            showMonth(calendar.getYear(), calendar.getMonth());
            calendar = findShown(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        }
        selected = calendar;
        monthView.invalidate();
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(calendar, true);
        }
    }

    /**
     * This is package-private in this stub, while the library's getSelectedCalendar is public, so
     * code outside com.haibin.calendarview cannot call it here.
     */
    Calendar getSelectedCalendar() {
        return selected;
    }

    /**
     * This stub keeps no year range, so it moves on without limit; the library's CalendarView
     * stops at the minimum and maximum years it is given.
     */
    public void scrollToPre() {
        moveToMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
    }

    public void scrollToNext() {
        moveToMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
    }

    public void scrollToCurrent() {
        moveToMonth(today.getYear(), today.getMonth());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    /** The month view used when the layout names none: the day and its lunar label, the picked day shaded. */
    static final class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(android.graphics.Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            float cx = x + mItemWidth / 2f;
            float top = y - mItemHeight / 6f;
            Paint day = isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                    : hasScheme ? mSchemeTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
            Paint lunar = isSelected ? mSelectedLunarTextPaint : calendar.isCurrentDay() ? mCurDayLunarTextPaint
                    : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, day);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10f, lunar);
        }
    }
}
