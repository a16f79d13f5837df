/*
 * Hosts three calendar pages (month, day and events) in a tabbed pager, together with a right-side
 * category filter drawer and a date-picker popup. The category list is loaded once from the server
 * with a "全部" entry added at index 0 with cate_id 0. Each tap in the drawer rebuilds the public
 * cate_id field as a comma-joined list of the selected ids. The popup stores the picked year,
 * month and day in fields that both its own confirm button and the drawer's text_ok button turn
 * into a date string for the day page. text_ok also refreshes the events page. The layout's top
 * bar, drawer toggle and calendar button are shown or hidden per tab.
 */
package com.alteren.blockchain.ui.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Calendar_cate_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.TabPagerAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.haibin.calendarview.CalendarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public
class CalendarHomepageActivity extends AppActivity implements View.OnClickListener {


    private TextView rightTimeText;
    private RelativeLayout topBar;

    private ViewPager viewPager;
    private CalendarMonthFragment monthFragment;
    /**
     * This is public and is reached through loadDates from both the popup and the drawer's confirm
     * button.
     */
    public CalendarDayFragment calendarDayFragment;
    private CalendarEventFragment eventFragment;

    public XTabLayout tabLayout;
    private DrawerLayout drawerLayout;
    private CategoryAdapter categoryAdapter;
    /**
     * "0" means only "全部" is selected. Otherwise the value is the selected ids in list order, such
     * as "3,5".
     */
    public String cate_id = "0";

    /**
     * All three stay 0 until a date is picked in the popup, and that 0 year is how "no date
     * picked" is detected. The values last across popup openings.
     */
    private int selectedYear, selectedMonth, selectedDay;
    private Activity activity;

    @Override
    protected
    void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_calendar_homepage);
        initViews();
    }


    private
    void initViews() {
        activity = this;
        topBar = ((RelativeLayout) findViewById(R.id.rel_top));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.text_reset).setOnClickListener(this);
        findViewById(R.id.text_ok).setOnClickListener(this);
        final ImageView toogle_img = (ImageView) findViewById(R.id.toogle_img);
        toogle_img.setOnClickListener(this);
        final RelativeLayout btn_calendar = (RelativeLayout) findViewById(R.id.btn_calendar);
        btn_calendar.setOnClickListener(this);
        rightTimeText = (TextView) findViewById(R.id.text_right_time);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        RecyclerView tabRecycle = (RecyclerView) findViewById(R.id.tab_recycle);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        tabRecycle.setLayoutManager(flexboxLayoutManager);
        categoryAdapter = new CategoryAdapter(R.layout.item_drawer, null);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public
            void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the size of selectedBefore is used. It is the number of entries selected
                // before this tap.
                List<Calendar_cate_Bean.DataBean> data = categoryAdapter.getData();
                List<Integer> selectedBefore = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getSelector() == 1) {
                        selectedBefore.add(1);
                    }
                }

                // Tapping "全部" clears every other choice. Tapping any other entry clears "全部"
                // instead.
                if (position == 0) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelector(0);
                    }
                    data.get(0).setSelector(1);
                } else {
                    data.get(0).setSelector(0);
                    // A selected entry is cleared only if it was not the sole selection. Example:
                    // with {3} selected, tapping 3 keeps it. With {3,5} selected, tapping 3 clears
                    // it and cate_id becomes "5".
                    final int selector = data.get(position).getSelector() == 1 && selectedBefore.size() != 1 ? 0 : 1;
                    data.get(position).setSelector(selector);
                }
                categoryAdapter.notifyDataSetChanged();
                // cate_id is rebuilt from scratch in list order, so "全部" alone yields "0".
                cate_id = "";
                for (int a = 0; a < data.size(); a++) {
                    int selector = data.get(a).getSelector();
                    int cateid = data.get(a).getCate_id();
                    if (selector == 1) {
                        if (StringUtils.isEmpty(cate_id)) {
                            cate_id = cateid + "";
                        } else {
                            cate_id = cate_id + "," + cateid;
                        }
                    }

                }
            }
        });
        tabRecycle.setAdapter(categoryAdapter);
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        monthFragment = CalendarMonthFragment.newInstance();
        calendarDayFragment = CalendarDayFragment.newInstance();
        eventFragment = CalendarEventFragment.newInstance();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The array order must match the titles and the tab positions 0, 1 and 2 used by the tab
        // listener.
        Fragment[] fragments = new Fragment[]{monthFragment, calendarDayFragment, eventFragment};
        String[] titles = new String[]{"月", "日", "事件"};
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // All three pages stay created: the drawer's text_ok reloads the day and event pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        // Month hides the drawer toggle, its label and the calendar button. Day shows all three.
        // Events shows the toggle and label but hides the calendar button.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public
            void onTabSelected(XTabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        toogle_img.setVisibility(View.GONE);
                        findViewById(R.id.toogle_img_label).setVisibility(View.GONE);
                        btn_calendar.setVisibility(View.GONE);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        toogle_img.setVisibility(View.VISIBLE);
                        findViewById(R.id.toogle_img_label).setVisibility(View.VISIBLE);
                        btn_calendar.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        viewPager.setCurrentItem(2);
                        toogle_img.setVisibility(View.VISIBLE);
                        findViewById(R.id.toogle_img_label).setVisibility(View.VISIBLE);
                        btn_calendar.setVisibility(View.GONE);
                        break;
                }


            }

            @Override
            public
            void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public
            void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        initDrawer();
        setStatusBarTransparent();
        loadCategories();
    }


    /**
     * On API 23 and up, content is laid out under a transparent status bar and the status bar
     * icons are drawn dark.
     */
    void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }


    /**
     * The request is sent with no parameters. The added entry starts selected to match the initial
     * cate_id "0". A failed request is ignored.
     */
    private
    void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getInstance().getApi().Get_calendar_cate(params).enqueue(new Callback<Calendar_cate_Bean>() {
            @Override
            public
            void onResponse(Call<Calendar_cate_Bean> call, Response<Calendar_cate_Bean> response) {
                // A null body is swallowed here and the drawer stays empty.
                try {
                    List<Calendar_cate_Bean.DataBean> data = response.body().getData();
                    Calendar_cate_Bean.DataBean dataBean = new Calendar_cate_Bean.DataBean();
                    dataBean.setSelector(1);
                    dataBean.setCate_id(0);
                    dataBean.setName("全部");
                    data.add(0, dataBean);
                    categoryAdapter.setNewData(data);
                } catch (Exception e) {
                }
            }

            @Override
            public
            void onFailure(Call<Calendar_cate_Bean> call, Throwable t) {

            }
        });
    }

    /**
     * Reflection sets the support DrawerLayout's private mMinDrawerMargin to 50dp, which is the
     * gap the drawer always leaves at the screen edge. If the field cannot be found or set, the
     * stack trace is printed and the default margin stays.
     */
    private
    void initDrawer() {
        try {
            Field minMarginField = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
            minMarginField.setAccessible(true);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics());//抽屉最小边距 50dp
            minMarginField.set(drawerLayout, margin);

        } catch (Exception e) {
            e.printStackTrace();
        }
        drawerLayout.setScrimColor(Color.parseColor("#55000000"));
        drawerLayout.setDrawerShadow(new ColorDrawable(Color.parseColor("#22000000")), Gravity.RIGHT);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public
            void onDrawerSlide(View view, float v) {

            }

            @Override
            public
            void onDrawerOpened(View view) {
                // Unlocking once open lets the drawer be swiped shut. onDrawerClosed does not lock
                // it again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public
            void onDrawerClosed(View view) {

            }

            @Override
            public
            void onDrawerStateChanged(int i) {

            }
        });
        // Starting locked closed means edge swipes cannot open the drawer, so at first only
        // toogle_img opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Shows the given text in the top bar's right-hand time label.
     */
    public
    void setText_right_time(String time) {
        rightTimeText.setText(time);
    }

    @Override
    public
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_calendar:
                View view = LayoutInflater.from(activity).inflate(R.layout.pop_calendar, null);
                // Each click builds a new focusable popup. Its background drawable together with
                // outside-touchable lets a tap outside dismiss it. The width is then widened to
                // match the parent, and the popup opens just below topBar.
                final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                window.setBackgroundDrawable(new BitmapDrawable());
                window.setOutsideTouchable(true);//设置点击空白能不能让外面消失
                int width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setWidth(width);
                int height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setHeight(height);

                window.setContentView(view);
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                int[] location = new int[2];
                topBar.getLocationOnScreen(location);
                window.showAsDropDown(topBar);
                final TextView timeText = (TextView) view.findViewById(R.id.text_time);
                final CalendarView calendarView = (CalendarView) view.findViewById(R.id.calenderView);
                calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
                    @Override
                    public
                    void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                        // The pick goes into activity fields rather than locals, so text_ok can
                        // use it after the popup is gone.
                        selectedYear = calendar.getYear();
                        selectedMonth = calendar.getMonth();
                        selectedDay = calendar.getDay();
                        timeText.setText(selectedYear + "年" + selectedMonth + "月");
                    }
                });
                ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_left);
                ImageView ivRight = (ImageView) view.findViewById(R.id.iv_right);
                // The arrows page the calendar back and forward one page, and tv_left jumps back
                // to the current date.
                ivLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        calendarView.scrollToPre();
                    }
                });
                ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        calendarView.scrollToNext();
                    }
                });
                TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        calendarView.scrollToCurrent();
                    }
                });
                TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        // The date string is built without zero padding, so a single-digit month
                        // gives "-3-" rather than "-03-". With no date picked, today is loaded.
                        if (selectedYear == 0) {
                            calendarDayFragment.loadDates("");
                        } else {
                            calendarDayFragment.loadDates(selectedYear + "-" + selectedMonth + "-" + selectedDay);
                        }
                        window.dismiss();
                    }
                });
                LinearLayout dissmiss = (LinearLayout) view.findViewById(R.id.dissmiss);
                dissmiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        window.dismiss();
                    }
                });

                break;
            case R.id.text_reset:
                // This restores the "全部"-only highlight once the synthetic entry at index 0 has
                // loaded.
                List<Calendar_cate_Bean.DataBean> data = categoryAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelector(0);
                }
                if (!data.isEmpty()) {
                    data.get(0).setSelector(1);
                }
                cate_id = "0";
                categoryAdapter.notifyDataSetChanged();
                break;
            // The drawer closes first. The day page is then reloaded by the same rule as the
            // popup's confirm button, and the events page is refreshed.
            case R.id.text_ok:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                if (selectedYear == 0) {
                    calendarDayFragment.loadDates("");
                } else {
                    calendarDayFragment.loadDates(selectedYear + "-" + selectedMonth + "-" + selectedDay);
                }
                eventFragment.onRefresh();
                break;
            case R.id.toogle_img:
                // The drawer is opened only when closed, so a second tap does not reopen it.
                if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;

        }
    }

    @Override
    protected
    boolean enableRightSliding() {
        return true;
    }

    /**
     * Renders each category as a chip: yellow background with accent text when selected, grey
     * otherwise. Taps are handled by the item click listener set in initViews.
     */
    private
    class CategoryAdapter extends BaseQuickAdapter<Calendar_cate_Bean.DataBean, BaseViewHolder> {

        public
        CategoryAdapter(int layoutResId, @Nullable List<Calendar_cate_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected
        void convert(BaseViewHolder helper, Calendar_cate_Bean.DataBean item) {
            TextView textView = (TextView) helper.getView(R.id.text_name);
            textView.setText(item.getName());

            if (item.getSelector() == 1) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang20));
                textView.setTextColor(getResources().getColor(R.color.text_color_botton));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.button_hui2));
                textView.setTextColor(getResources().getColor(R.color.text84));
            }
        }
    }
}
