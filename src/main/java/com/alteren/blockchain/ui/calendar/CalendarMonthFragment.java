/*
 * Hosts a pager of eleven month grids, the month at offset zero plus five before and five after,
 * each with a custom tab. onViewCreated binds the tab layout and pager, builds titles from
 * CalendarDateHelper.getMonth offsets, creates one CalendarMonthChirdFragment per title, and
 * attaches them through TabPagerAdapter. Each tab's custom view shows the month number, plus the
 * year on January tabs, and the tab at index 5 starts selected. After that, a listener keeps the
 * selection styling up to date by switching between the two looks that createTabView applies.
 */
package com.alteren.blockchain.ui.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.view.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalendarMonthFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> monthTitles;
    /**
     * The length must equal the number of offsets in setupViewPager, which is currently eleven (-5
     * through 5).
     */
    private CalendarMonthChirdFragment[] monthFragments;





    public static CalendarMonthFragment newInstance() {
        Bundle args = new Bundle();
        CalendarMonthFragment fragment = new CalendarMonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) return;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_month_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupViewPager();
        setupTabListener();
    }

    private void bindViews(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
    }

    private void setupViewPager() {
        monthTitles = new ArrayList<>();
        monthFragments = new CalendarMonthChirdFragment[11];
        // Offset -5 lands at index 0, so offset 0 is index 5, the tab that setupTabs selects.
        for (int i = -5; i < 6; i++) {
            String month = CalendarDateHelper.getMonth(i);
            monthTitles.add(month);
        }
        for (int i = 0; i < monthTitles.size(); i++) {
            monthFragments[i] = CalendarMonthChirdFragment.newInstance(monthTitles.get(i));
        }
        String[] strings = monthTitles.toArray(new String[monthTitles.size()]);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), monthFragments, strings);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per page title, so custom views can only be attached
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
    }

    private void setupTabs() {
        for (int i = 0; i < monthTitles.size(); i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
        // This selection happens before setupTabListener runs, so no listener styles it. That is
        // why createTabView gives index 5 the selected look itself.
        tabLayout.getTabAt(5).select();
    }

    public View createTabView(int i) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_calendar_tab, null);
        String date = monthTitles.get(i);
        // Titles are read with the year in characters 0 to 3 and a two-digit month in characters 5
        // and 6.
        String month = date.substring(5, 7);
        String year = date.substring(0, 4);
        LinearLayout linearLayout = tabView.findViewById(R.id.linnear);
        TextView textView = tabView.findViewById(R.id.text_month);
        TextView textYear = tabView.findViewById(R.id.text_year);
        // A leading zero is dropped, so "03" shows as 3 while "10" stays whole because its first
        // character is not zero. The replace removes every zero, but it only runs for 01 to 09,
        // where the second digit is nonzero.
        if (month.substring(0, 1).equals("0")) {
            month = month.replace("0", "");
        }
        textYear.setText(year + "年");
        // The year label is visible only on January tabs, which marks where the year changes.
        if (month.equals("1")) {
            textYear.setVisibility(View.VISIBLE);
        } else {
            textYear.setVisibility(View.GONE);
        }
        textView.setText(month + "月");
        // These two looks must match selectTab and unselectTab, which restyle the tabs after the
        // first draw.
        if (i == 5) {
            linearLayout.setBackground(getResources().getDrawable(R.drawable.yellow_yuan));
            textView.setTextColor(Color.WHITE);
            textYear.setTextColor(getResources().getColor(R.color.calendar_year));
        } else {
            linearLayout.setBackground(getResources().getDrawable(R.drawable.wheel_bg));
            textView.setTextColor(getResources().getColor(R.color.text84));
            textYear.setTextColor(getResources().getColor(R.color.b8b8b8));
        }
        return tabView;
    }

    private void setupTabListener() {
        // On each change the newly selected tab gets the yellow look and the previous one gets the
        // grey look. Reselecting the same tab does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                unselectTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void selectTab(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        LinearLayout linearLayout = tabView.findViewById(R.id.linnear);
        TextView textView = tabView.findViewById(R.id.text_month);
        TextView textYear = tabView.findViewById(R.id.text_year);
        linearLayout.setBackground(getResources().getDrawable(R.drawable.yellow_yuan));
        textView.setTextColor(Color.WHITE);
        textYear.setTextColor(getResources().getColor(R.color.calendar_year));
    }

    private void unselectTab(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        LinearLayout linearLayout = tabView.findViewById(R.id.linnear);
        TextView textView = tabView.findViewById(R.id.text_month);
        TextView textYear = tabView.findViewById(R.id.text_year);
        linearLayout.setBackground(getResources().getDrawable(R.drawable.wheel_bg));
        textView.setTextColor(getResources().getColor(R.color.text84));
        textYear.setTextColor(getResources().getColor(R.color.b8b8b8));
    }
}
