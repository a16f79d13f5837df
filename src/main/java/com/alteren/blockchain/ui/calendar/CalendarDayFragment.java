/*
 * Shows a horizontally paged strip of 31 consecutive days, from 15 before to 15 after a reference
 * date (today by default), and backs each day with its own CalendarFragment page. loadDates builds
 * the parallel dates and days lists, creates one page per date with the host activity's cate_id,
 * wires a TabPagerAdapter to the ViewPager and TabLayout, then gives every tab a custom view and
 * selects the middle tab at index 15. Selecting a tab updates selectedDate, the month header and
 * the activity's right-hand time text, and restyles the old and new tabs through deselectTab and
 * selectTab. The host must be a CalendarHomepageActivity, since onViewCreated casts it to that
 * type.
 */
package com.alteren.blockchain.ui.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalendarDayFragment extends Fragment {
    /**
     * Full date strings for the 31 tabs, index-aligned with the tabs and the pages; read back in
     * onTabSelected and createTabView.
     */
    private ArrayList<String> dates;
    /**
     * Two-character day-of-month labels, used as tab titles and for the activity's right-hand time
     * text.
     */
    private List<String> days;
    private CalendarHomepageActivity activity;
    private TextView monthText;
    /**
     * Holds the reference date once loadDates runs, and the date of the tapped tab after each
     * selection.
     */
    public String selectedDate;
    /**
     * Passed unchanged to every CalendarFragment page; nothing in this class alters it.
     */
    private int calendarType = 1;
    private CalendarFragment[] pages;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String lastId = "0";

    public static CalendarDayFragment newInstance() {

        Bundle args = new Bundle();

        CalendarDayFragment fragment = new CalendarDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_month_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be a CalendarHomepageActivity, whose cate_id and
        // setText_right_time are used later.
        activity = (CalendarHomepageActivity) getActivity();
        initViews(view);
        //获取日期
        loadDates("");
    }

    private void initViews(View view) {

        view.findViewById(R.id.view_bg).setVisibility(View.GONE);
        monthText = (TextView) view.findViewById(R.id.text_now_month);
        monthText.setVisibility(View.VISIBLE);
        //当前月份
        String date = CalendarDateHelper.getDateFromToday(0);
        // The date is sliced as yyyy-MM-dd: characters 0 to 4 are the year and 5 to 7 the month.
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        monthText.setText(year + "年" + month + "月");
        View linnear_week = view.findViewById(R.id.linnear_week);
        linnear_week.setVisibility(View.GONE);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

    }

    /**
     * An empty now_time centres the strip on today; otherwise getDateFrom offsets each day from
     * now_time. Each call rebuilds the lists, the pages and the adapter.
     */
    public void loadDates(String now_time) {
        dates = new ArrayList<String>();
        days = new ArrayList<String>();
        // i runs from -15 to 15, giving 31 dates with the reference date (i == 0) at index 15,
        // which is why index 15 is used below.
        for (int i = -15; i < 16; i++) {
            String date;
            if (StringUtils.isEmpty(now_time)) {
                date = CalendarDateHelper.getDateFromToday(i);
            } else {
                date = CalendarDateHelper.getDateFrom(i, now_time);
            }
            dates.add(date);
            String day = date.substring(8, 10);
            try {
                // The weekday result is discarded; the call only decides, by returning or
                // throwing, whether this day label is added to days.
                CalendarDateHelper.getWeekDay(date);
                if (i == 0) {//判断是否是今天,.
                    selectedDate = date;
                }
                days.add(day);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("tag", date);
        }

        if (dates != null && dates.size() > 0) {
            pages = new CalendarFragment[dates.size()];
            for (int i = 0; i < dates.size(); i++) {
                // Each page gets its own date and the activity's cate_id as read at creation time.
                pages[i] = CalendarFragment.newInstance(calendarType, dates.get(i), activity.cate_id);
            }
            String[] day = days.toArray(new String[dates.size()]);
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                    pages, day);
            viewPager.setAdapter(tabPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        // Index 15 is the reference date; its day label is already two characters, so substring(0,
        // 2) keeps it whole.
        String substring = days.get(15).substring(0, 2);
        activity.setText_right_time(substring);

        // The listener is added on each loadDates call, next to any listener added by an earlier
        // call.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                selectedDate = dates.get(position); // 当前选中的日期
                // 更新月份显示
                monthText.setText(selectedDate.substring(0, 4) + "年" + selectedDate.substring(5, 7) + "月");
                String toptime = days.get(position).substring(0, 2);
                activity.setText_right_time(toptime);
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                deselectTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must follow setupWithViewPager, because only then does the TabLayout hold one tab per
        // page to receive a custom view.
        setupTabs();
    }


    private void setupTabs() {
        for (int i = 0; i < dates.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = createTabView(i);
            tab.setCustomView(tabView);
        }
        // Selecting index 15 fires onTabSelected for it and onTabUnselected for the previously
        // selected tab, and through setupWithViewPager moves the pager to the reference date's
        // page.
        tabLayout.getTabAt(15).select();     //选中第几个条目
    }

    /**
     * Create the tab's view
     *
     * @param position The position of the tab
     * @return The tab's view
     */
    public View createTabView(final int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_calendar_tab, null);

        String date = dates.get(position);
        String day = date.substring(8, 10);
        date.substring(0, 4);

        LinearLayout linnear = (LinearLayout) view.findViewById(R.id.linnear);
        TextView text_month = (TextView) view.findViewById(R.id.text_month);
        TextView text_year = (TextView) view.findViewById(R.id.text_year);
        text_year.setVisibility(View.VISIBLE);

        String week = "";

        try {
            week = CalendarDateHelper.getWeekDay(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        text_year.setText(week);
        text_month.setText(day);

        // Position 15 starts with the selected style, matching the tab that setupTabs selects.
        if (position == 15) {
            linnear.setBackground(getResources().getDrawable(R.drawable.yellow_yuan));
            text_month.setTextColor(Color.WHITE);
            text_year.setTextColor(getResources().getColor(R.color.calendar_year));
        } else {
            linnear.setBackground(getResources().getDrawable(R.drawable.wheel_bg));
            text_month.setTextColor(getResources().getColor(R.color.text84));
            text_year.setTextColor(getResources().getColor(R.color.b8b8b8));
        }
        return view;
    }

    /**
     * Applies the same styling as the selected branch of createTabView; any exception, such as a
     * tab without a custom view, is swallowed.
     */
    private void selectTab(TabLayout.Tab tab) {
        try {
            View customView = tab.getCustomView();
            LinearLayout linnear = (LinearLayout) customView.findViewById(R.id.linnear);
            TextView text_month = (TextView) customView.findViewById(R.id.text_month);
            TextView text_year = (TextView) customView.findViewById(R.id.text_year);
            linnear.setBackground(getResources().getDrawable(R.drawable.yellow_yuan));
            text_month.setTextColor(Color.WHITE);
            text_year.setTextColor(getResources().getColor(R.color.calendar_year));
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors selectTab with the unselected styling from createTabView.
     */
    private void deselectTab(TabLayout.Tab tab) {
        try {
            View customView = tab.getCustomView();
            LinearLayout linnear = (LinearLayout) customView.findViewById(R.id.linnear);
            TextView text_month = (TextView) customView.findViewById(R.id.text_month);
            TextView text_year = (TextView) customView.findViewById(R.id.text_year);
            linnear.setBackground(getResources().getDrawable(R.drawable.wheel_bg));
            text_month.setTextColor(getResources().getColor(R.color.text84));
            text_year.setTextColor(getResources().getColor(R.color.b8b8b8));
        } catch (Exception e) {
        }
    }
}
