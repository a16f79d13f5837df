/*
 * Shows a calendar screen in two modes: a swipeable strip of 31 day tabs, each backed by a
 * CalendarFragment (mode 1), and a paged event list fetched from the server and grouped into one
 * row per day (mode 2). A right-hand drawer holds category chips and the two mode toggles. Tapping
 * its OK button applies the chosen mode and categories, either by rebuilding the tabs or by
 * reloading the event list from page 1. The fields page, cateIds, mode, eventMap and dateList are
 * shared between the network callbacks, the adapters and the click handlers. Tapping "提醒我" on an
 * unexpired event asks for calendar write permission, adds a system calendar event through
 * CalendarDateHelper, and stores the event id in preferences so its row then shows "已设置".
 */
package com.alteren.blockchain.ui.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Calendar_cate_Bean;
import com.alteren.blockchain.bean.Calender_index_Bean;
import com.alteren.blockchain.bean.TabItemInfo;
import com.alteren.blockchain.camera.util.TimeUtils;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.TypedPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.CalendarDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.view.TabPagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.luck.picture.lib.permissions.RxPermissions;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so pull-to-refresh restarts the event list at page 1, and
 * OnClickListener so the single onClick switch serves every button wired in initViews.
 */
public class CalendarActivity2 extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private TextView tvRightTime;
    private List<TabItemInfo> tabItems;
    /**
     * One CalendarFragment per entry in dates, recreated on every initDates call with the mode and
     * cateIds current at that moment.
     */
    private CalendarFragment[] fragments;
    /**
     * Holds 31 yyyy-MM-dd strings running from 15 days before an anchor day to 15 days after it,
     * so index 15 is the anchor and matches tab 15.
     */
    private List<String> dates;//日期的list

    /**
     * Reassigned each time a day row is bound, so it only refers to the nested adapter of the row
     * bound most recently.
     */
    private CalendarEventAdapter eventAdapter;
    private CalendarDateAdapter dateAdapter;
    /**
     * Holds the distinct day keys collected across all loaded pages, sorted ascending. Page 1
     * clears it.
     */
    private ArrayList<String> dateList=new ArrayList<>();//刷新以后获取到的日期list
    /**
     * Maps each yyyy-MM-dd day to its events. CalendarDateAdapter reads a row's list from here
     * when it binds, so a day's entry must be filled before that date reaches the adapter.
     */
    private Map<String, List<Calender_index_Bean.DataBean>> eventMap =new HashMap<>();


    private ViewPager viewPager;
    private List<String> timeLabels;
    /**
     * The date of the currently selected tab. It is set to the anchor day by initDates and updated
     * by the tab listener.
     */
    public String seleat_date;
    private RelativeLayout btnCalendar;
    private RelativeLayout topLayout;

    private SwipeRefreshLayout refreshLayout;
    private Activity activity;
    private DrawerLayout drawerLayout;
    private TextView textCancel;
    private TextView textEvent;
    private TextView tvNowMonth;

    private String[] permissions={ //权限
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
    };

    /**
     * 1 shows the tab strip container (btnCalendar) and 2 shows the event list (refreshLayout).
     * The toggles only change this value; the layout switches when text_ok is pressed.
     */
    private int mode=1;//默认日程模式
    /**
     * Comma-separated ids of the selected categories, with "0" meaning the synthetic "全部" entry.
     * It is sent as cate_id and handed to each fragment.
     */
    private String cateIds="0";
    /**
     * Filled from the popup month calendar. A year of 0 means nothing has been picked, and callers
     * then fall back to today.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private CategoryAdapter categoryAdapter;
    /**
     * 1-based page of the event list. Load-more increments it, onRefresh resets it to 1, and a
     * failed later page decrements it so the same page is retried.
     */
    private int page=1;
    /**
     * The event whose remind button was tapped. It is set before the permission request because
     * showReminderDialog and its button callback read it afterwards.
     */
    private Calender_index_Bean.DataBean selectedEvent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar2);
        activity = this;
        // initViews must run first, since initDates and loadCategories write into the pager, tab
        // layout and adapters it creates.
        initViews();
        initDates("");
        loadCategories();
        // 设置初始状态
        textCancel.setBackground(getResources().getDrawable(R.drawable.button_hui2));
        textEvent.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang20));
        textCancel.setTextColor(getResources().getColor(R.color.text84));
        textEvent.setTextColor(getResources().getColor(R.color.text_color_botton));
        // Set after initDates has already run, so the fragments built there were created with mode
        // 1 while the screen opens in mode 2.
        mode=2;
        onRefresh();//因为默认的是事件模式 所以 只加载 事件模式下的数据


        // Hides the tab strip container and shows the event list, matching mode 2.
        btnCalendar.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        //设置状态栏 文字颜色
        setStatusBarTransparent();
    }

    private void loadEvents() {
        // Captures the page this request is for. If page changes before the reply arrives (for
        // example a refresh during a load-more), the reply is dropped so an old page cannot merge
        // into the new list.
        final int requestPage=page;
        Map<String, Object> params =new HashMap<>();
        params.put("type",2);
        params.put("page",page);
        params.put("cate_id",cateIds);
        HttpHelper.getInstance().getApi().Get_calendar_index(params).enqueue(new Callback<Calender_index_Bean>() {
            @Override
            public void onResponse(Call<Calender_index_Bean> call, Response<Calender_index_Bean> response) {
                if(requestPage!=page){
                    return;
                }
                try {
                    // Stops the spinner before the body is read, so it also stops when a null body
                    // throws below.
                    refreshLayout.setRefreshing(false);
                    // A null body throws a NullPointerException here. The catch below then rolls
                    // the page back on later pages.
                    List<Calender_index_Bean.DataBean> data = response.body().getData();

                    if(data!=null){
                        // Page 1 replaces everything, while later pages add to the groups and day
                        // keys already collected.
                        if(page==1){
                            //如果是第一页的话 需要清空数据
                            dateList.clear();
                            eventMap.clear();
                        }

                        // Events are grouped by the first 10 characters of start_time, so
                        // "yyyy-MM-dd HH:mm" lands under "yyyy-MM-dd". An event whose start time
                        // is shorter than 10 characters is skipped.
                        for (int i = 0; i < data.size(); i++) {
                            //取出当前事件的日期
                            String startTime = data.get(i).getStart_time();
                            if (startTime == null || startTime.length() < 10) {
                                continue;
                            }
                            String date = startTime.substring(0, 10);

                            //判断当前的Map中是否有该日期
                            if (eventMap.containsKey(date)) {
                                List<Calender_index_Bean.DataBean> dataBeanList = eventMap.get(date);
                                dataBeanList.add(data.get(i));
                                eventMap.put(date,dataBeanList);
                            }else{
                                List<Calender_index_Bean.DataBean> dataBeanList = new ArrayList<>();
                                dataBeanList.add(data.get(i));
                                eventMap.put(date,dataBeanList);
                            }
                        }


                        /**判断全局的日期 是否存在**/
                        for (String key : eventMap.keySet()) {
                            // Keeps each day once in dateList. For example, if page 2 brings one
                            // more event for a day already listed and one event for a new day,
                            // only the new day is appended.
                            if (dateList.contains(key)) {
                                Log.i("tag", "已经有了");
                            }else{
                                dateList.add(key);
                            }
                            List<Calender_index_Bean.DataBean> list = eventMap.get(key);
                            // 打印结果
                            System.out.println("key值："+key+" value值："+eventMap.get(key));
                        }

                        //对List<String> 进行排序 升序
                        dateList = DateUtils.sortDatesAscending(dateList);

                        if(data!=null){
                            if(page==1){
                                // On later pages only days the adapter does not yet show are
                                // appended, so a day split across two pages still gets one row.
                                // notifyDataSetChanged rebinds existing rows, which then read
                                // their longer lists from eventMap.
                                dateAdapter.setNewData(dateList);
                            }else{
                                List<String> weibuners=new ArrayList<>();//待加入的list
                                for (int i = 0; i <dateList.size() ; i++) {
                                    if(dateAdapter.getData().contains(dateList.get(i))){ // 如果Adapter中的list含有该日期
                                        Log.i("tag", "已经有了");
                                    }else{//如果没有该日期的话
                                        weibuners.add(dateList.get(i));
                                    }
                                }
                                dateAdapter.addData(weibuners);
                                dateAdapter.notifyDataSetChanged();

                            }

                            // The server pages in tens, so a full page of 10 events means more may
                            // follow. For example, 7 events end load-more. The count covers raw
                            // events, including any skipped for a short start_time.
                            if(data.size()==10){
                                dateAdapter.loadMoreComplete();
                            }else{
                                dateAdapter.loadMoreEnd();
                            }
                        }


                        //添加视图
                        View empty_view = View.inflate(activity, R.layout.empty_view2, null);
                        // Re-inflated and set on every response whose data is non-null. It shows
                        // only while the date list is empty.
                        dateAdapter.setEmptyView(empty_view);



                    }
                } catch (Exception e) {

                    // On page 1 nothing is rolled back. On later pages the decrement means the
                    // next load-more request asks for the same page again.
                    if(page>1){
                        page--;
                        dateAdapter.loadMoreFail();
                    }
                }

            }

            @Override
            public void onFailure(Call<Calender_index_Bean> call, Throwable t) {
                // Same staleness check as onResponse, so a failure of a superseded request neither
                // stops the spinner nor changes page.
                if(requestPage!=page){
                    return;
                }
                refreshLayout.setRefreshing(false);
                if(page>1){
                    page--;
                    dateAdapter.loadMoreFail();
                }
            }
        });
    }


    //初始化日期
    private void initDates(String txtTime) {
        // Called with "" for today or with a date picked in the popup. Each call rebuilds dates,
        // labels, fragments and the pager adapter, then selects the middle tab.
        dates =new ArrayList<>();
        timeLabels =new ArrayList<>();
        // i runs from -15 to 15, giving 31 days. Offset i lands at index i + 15, so offset 0 is
        // index 15.
        for (int i = -15; i < 16; i++) {
            String date;
            if(StringUtils.isEmpty(txtTime)){
                date= CalendarDateHelper.getDateFromToday(i);
            }else{
                date=CalendarDateHelper.getDateFrom(i,txtTime);
            }
            dates.add(date);
            String month = date.substring(5, 10);
            // Assumes getDateFromToday/getDateFrom return zero-padded yyyy-MM-dd, so characters 8
            // and 9 are the day of the month.
            String dayOfMonth = date.substring(8, 10); // 提取日期中的号数
            try {
                String weekday = CalendarDateHelper.getWeekDay(date);
                if(i==0){
                    // Marks the anchor day as selected, matching tab 15 chosen below.
                    seleat_date=date;
                }
                // timeLabels holds "dd\nweekday". It stays aligned with dates only while getWeekDay
                // does not throw. A skipped label shortens the tab titles and shifts every later
                // index, including index 15 used below.
                timeLabels.add(dayOfMonth+"\n"+weekday);

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("tag",date);
        }

        if(dates != null && dates.size()>0){
            // New fragments capture the current mode and cateIds, so a category change reaches the
            // tab pages only on the next initDates call.
            fragments=new CalendarFragment[dates.size()];
            for (int i = 0; i < dates.size(); i++) {
                fragments[i]=CalendarFragment.newInstance(mode,dates.get(i),cateIds);
            }

            String[] timeArray = timeLabels.toArray(new String[dates.size()]);
            // 创建适配器并设置ViewPager和TabLayout
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, timeArray);
            // Replacing the pager adapter and calling setupWithViewPager rebuilds the tabs from
            // the adapter's titles, which are the timeLabels.
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }

        //默认选中今天
        TabLayout.Tab tab = tabLayout.getTabAt(15);
        tab.select();
        // The first two characters of a label are the zero-padded day, for example "07\n…" gives
        // "07".
        String substring = timeLabels.get(15).substring(0, 2);//获取现在是几号
        tvRightTime.setText(substring);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps seleat_date and the day shown in tvRightTime in step with whichever tab is
                // selected.
                int position = tab.getPosition();
                // 在这里处理标签被选中事件
                seleat_date = dates.get(position);
                String substring = timeLabels.get(position).substring(0, 2);
                tvRightTime.setText(substring);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 在这里处理标签被取消选中事件
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 在这里处理标签被重新选中事件
            }
        });

    }

    /**
     * Builds a custom tab view from tabItems, with the day text yellow for position 0 and white
     * for all other positions.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_tab_calendar, null);
        TextView textDay =  v.findViewById(R.id.text_day);
        TextView text_week =  v.findViewById(R.id.text_week);

        textDay.setText(tabItems.get(position).getIconResource());
        text_week.setText(tabItems.get(position).getNameResource());

        if(position==0){
            textDay.setTextColor(Color.YELLOW);
        }else{
            textDay.setTextColor(Color.WHITE);
        }

        return v;
    }

    //初始化View
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        /*整个view的recycler*/
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.grayBackground)));
        // Starts with no data. Load-more increments page and calls loadEvents, which undoes the
        // increment if that page fails.
        dateAdapter = new CalendarDateAdapter(R.layout.item_sugar_history2, null);
        dateAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadEvents();
            }
        }, recyclerView);
        recyclerView.setAdapter(dateAdapter);


        tvRightTime = (TextView) findViewById(R.id.text_right_time);


        textCancel = (TextView)findViewById(R.id.text_type_cancle);
        textCancel.setOnClickListener(this);
        textEvent = (TextView)findViewById(R.id.text_type_event);
        textEvent.setOnClickListener(this);
        //返回点击监听
        findViewById(R.id.iv_back).setOnClickListener(this);

        btnCalendar=(RelativeLayout)findViewById(R.id.btn_calendar);
        btnCalendar.setOnClickListener(this);
        findViewById(R.id.text_reset).setOnClickListener(this);
        findViewById(R.id.text_ok).setOnClickListener(this);
        tvNowMonth =(TextView)findViewById(R.id.text_now_month);
        //获取当前时间
        String currentDate = CalendarDateHelper.getDateFromToday(0);
        String year = currentDate.substring(0, 4); // 提取年份部分
        String month = currentDate.substring(5, 7); // 提取月份部分
        tvNowMonth.setText(year+"年"+month+"月");


        topLayout=(RelativeLayout)findViewById(R.id.rel_top);
        //显示选中日期的View
        viewPager = findViewById(R.id.viewPager);


        drawerLayout = (DrawerLayout)findViewById(R.id.dl);
        RecyclerView tabRecycle = (RecyclerView) findViewById(R.id.tab_recycle);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        tabRecycle.setLayoutManager(manager);
        categoryAdapter=new CategoryAdapter(R.layout.item_drawer, null);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<Calendar_cate_Bean.DataBean> data1 = categoryAdapter.getData();


                // Counts the chips selected before this tap, so that a chip which is the only
                // selection is not switched off below.
                List<Integer> selectored=new ArrayList<>();
                for (int i = 0; i < data1.size(); i++) {
                    if(data1.get(i).getSelector()==1){
                        selectored.add(1);
                    }
                }

                // Position 0 is the synthetic "全部" chip that loadCategories inserts. Choosing it
                // clears every other chip.
                if(position==0){
                    //全部
                    for (int i = 0; i < data1.size(); i++) {
                        data1.get(i).setSelector(0);
                    }
                    data1.get(0).setSelector(1);
                }else{
                    //非全部
                    data1.get(0).setSelector(0);
                    // A tapped chip that is off becomes selected. A chip that is on is switched
                    // off only when others are also on. For example, with A and B on, tapping A
                    // leaves only B; with only A on, A stays on.
                    int select=1;
                    if( data1.get(position).getSelector()==1 ){
                        if(selectored.size()==1){
                            select=1;
                        }else{
                            select=0;
                        }

                    }
                    data1.get(position).setSelector(select);
                }
                categoryAdapter.notifyDataSetChanged();

                //取出所有选中的cate_id
                cateIds="";
                for (int i = 0; i < data1.size(); i++) {
                    int selector = data1.get(i).getSelector();
                    int cate_id = data1.get(i).getCate_id();
                    if(selector==1){
                        if(StringUtils.isEmpty(cateIds)){
                            cateIds+=cate_id;
                        }else{
                            cateIds+=","+cate_id;
                        }
                    }
                }

            }
        });
        tabRecycle.setAdapter(categoryAdapter);
        findViewById(R.id.toogle_img).setOnClickListener(this);

        initDrawer();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }

    //初始化DrawerLayout
    private void initDrawer() {
        //获取 drawerLayout 里面的属性 mMinDrawerMargin 字段
        try {
            // Writes DrawerLayout's private mMinDrawerMargin field by reflection so the drawer can
            // open to within 50dp of the screen edge. If the field cannot be found or set, the
            // exception is caught and the default margin stays.
            Field minMarginField = DrawerLayout.class.getDeclaredField("mMinDrawerMargin"); //Main Drawer View宽度就会相应增加
            minMarginField.setAccessible(true);
            //1是单位，50是宽度长度，getResources().getDisplayMetrics()是获取屏幕的宽和高；
            int minMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,getResources().getDisplayMetrics());
            minMarginField.set(drawerLayout, minMargin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 阴影颜色
        drawerLayout.setScrimColor(Color.parseColor("#55000000"));

        // 设置drawerLayout边缘阴影
        drawerLayout.setDrawerShadow(new ColorDrawable(Color.parseColor("#22000000")), Gravity.RIGHT);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }
            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocks the drawer each time it opens, so it can be swiped closed.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }




    private void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getInstance().getApi().Get_calendar_cate(params).enqueue(new Callback<Calendar_cate_Bean>() {
            @Override
            public void onResponse(Call<Calendar_cate_Bean> call, Response<Calendar_cate_Bean> response) {

                try {
                    List<Calendar_cate_Bean.DataBean> data = response.body().getData();
                    // Prepends a synthetic "全部" entry with cate_id 0, selected by default, so
                    // position 0 always means all categories. A null body or null list throws
                    // here, and the catch shows the failure toast.
                    Calendar_cate_Bean.DataBean bean = new Calendar_cate_Bean.DataBean();
                    bean.setSelector(1);
                    bean.setCate_id(0);
                    bean.setName("全部");
                    data.add(0,bean);
                    categoryAdapter.setNewData(data);
                } catch (Exception e) {

                    ToastUtils.showToast(activity, "分类加载失败");
                }
            }

            @Override
            public void onFailure(Call<Calendar_cate_Bean> call, Throwable t) {
                ToastUtils.showToast(activity, "分类加载失败");
            }
        });
    }


    @Override
    public void onRefresh() {
        // Resetting page before the request makes any load-more reply still in flight fail the
        // staleness check in loadEvents.
        page=1;
        refreshLayout.setRefreshing(true);
        loadEvents();
    }


    private class CalendarEventAdapter extends BaseQuickAdapter<Calender_index_Bean.DataBean, BaseViewHolder> {
        //图片加载
        private RequestOptions requestOptions;
        /**
         * Binds one event row inside a day row. The remind state it shows is read from preferences
         * on every bind.
         */
        public CalendarEventAdapter(int layoutResId, @Nullable List<Calender_index_Bean.DataBean> data) {
            super(layoutResId, data);
            requestOptions = new RequestOptions().placeholder(R.drawable.loading_img).error(R.drawable.loading_img).dontAnimate();
        }
        @Override
        protected void convert(BaseViewHolder holder, Calender_index_Bean.DataBean item) {
            int star=item.getStar();//星数
            int is_expire=item.getIs_expire();//是否过期 0为已过期

            TextView text_hint = (TextView) holder.getView(R.id.text_hint);
            ImageView img_remind= (ImageView)holder.getView(R.id.img_remind);
            ImageView image_star=(ImageView)holder.getView(R.id.image_star);
            LinearLayout linnear_tx=(LinearLayout)holder.getView(R.id.linnear_tx);
            //标题
            TextView tv_title=(TextView) holder.getView(R.id.tv_content);
            tv_title.setText(item.getContent());
            //时间
            String created = item.getCreated();
            holder.setText(R.id.text_type, item.getCate_name());
            //点击提醒我
            holder.addOnClickListener(R.id.linnear_tx);
            //如果是未过期的话。要判断提醒我

            String reminderMark = String.valueOf(TypedPreferences.getValue(activity, item.getId()+"", "", "Calender_table"));
            // Expired events show the grey "已过期" state whether or not a reminder was stored.
            if(is_expire==0){
                //已经过期的 不让显示 提醒我
                text_hint.setTextColor(getResources().getColor(R.color.b8b8b8));
                img_remind.setImageResource(R.drawable.calendar_remind_yes);
                linnear_tx.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang3));
                text_hint.setText("已过期");
            }else{
                //如果是没过期 就去判断是否显示提醒我
                if(StringUtils.isEmpty(reminderMark)){
                    //标记为提醒我
                    text_hint.setTextColor(getResources().getColor(R.color.text_color_botton));
                    img_remind.setImageResource(R.drawable.calendar_remind_not);
                    linnear_tx.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang21));
                    text_hint.setText("提醒我");
                }else{
                    //标记为已设置
                    text_hint.setTextColor(getResources().getColor(R.color.b8b8b8));
                    img_remind.setImageResource(R.drawable.calendar_remind_yes);
                    linnear_tx.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang3));
                    text_hint.setText("已设置");
                }
            }


            //头像
            CircleImageView img_head=holder.getView(R.id.img_head);

            // Reads the nickname through getMember(), so each event must carry a member object.
            holder.setText(R.id.text_name, item.getMember().getNickname()).setText(R.id.text_time,item.getHi());

            Glide.with(mContext).load(item.getLogo()).apply(ImageOptions.loadingRequestOptions()).into(img_head);

            // Star counts 1 to 5 choose the matching icon. Any other value sets no image.
            switch (star) {
                case 1:
                    image_star.setImageResource(R.drawable.calendar_one);
                    break;
                case 2:
                    image_star.setImageResource(R.drawable.calendar_two);
                    break;
                case 3:
                    image_star.setImageResource(R.drawable.calendar_three);
                    break;
                case 4:
                    image_star.setImageResource(R.drawable.calendar_four);
                    break;
                case 5:
                    image_star.setImageResource(R.drawable.calendar_five);
                    break;
            }

        }
    }


    private class CalendarDateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Each row is one day: a relative-day label, the day and month, and a nested list of that
         * day's events taken from eventMap.
         */
        public CalendarDateAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView text_now_time=(TextView)helper.getView(R.id.text_now_time);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Parses the key as yyyy-MM-dd for the relative-day label. A parse failure is
                // logged and leaves the label text unchanged.
                Date date = dateFormat.parse(item);
                String relativeDay = DateUtils.formatRelativeDay(date);
                text_now_time.setText(relativeDay);
                Log.i("tag",relativeDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String year = item.substring(0, 4); // 提取年份部分
            String month = item.substring(5, 7); // 提取月份部分
            // Characters 8–9 are the day and 5–6 the month, so the row shows "dd" and "/MM月".
            helper.setText(R.id.text_month, ""+      item.substring(8, 10));
            helper.setText(R.id.text_year,"/"+month+"月");
            RecyclerView recyclerView=(RecyclerView)helper.getView(R.id.recyclerView_item);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // A new nested adapter is created on every bind, which is what lets a rebind pick up
            // new events or a newly stored reminder mark.
            eventAdapter=new CalendarEventAdapter(R.layout.item_calendar2, eventMap.get(item));
            eventAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if(view.getId()==R.id.linnear_tx){
                        selectedEvent= (Calender_index_Bean.DataBean)adapter.getData().get(position);
                        // Only unexpired events with no stored mark go on to the permission check.
                        // Taps on expired or already-marked rows do nothing.
                        if(selectedEvent.getIs_expire()!=0  ){
                            //未到期 并且没有设置过提醒我 可以显示提醒我
                            String vaule = String.valueOf(TypedPreferences.getValue(activity, selectedEvent.getId() + "", "", "Calender_table"));
                            if(StringUtils.isEmpty(vaule)){
                                checkCalendarPermission();
                            }

                        }
                    }
                }
            });
            recyclerView.setAdapter(eventAdapter);
        }
    }



    private class CategoryAdapter extends BaseQuickAdapter<Calendar_cate_Bean.DataBean, BaseViewHolder> {

        public CategoryAdapter(int layoutResId, @Nullable List<Calendar_cate_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Calendar_cate_Bean.DataBean item) {

            TextView text_name = (TextView) holder.getView(R.id.text_name);
            text_name.setText(item.getName());

            if( item.getSelector()==1){
                text_name.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang20));
                text_name.setTextColor(getResources().getColor(R.color.text_color_botton));
            }else{
                text_name.setBackground(getResources().getDrawable(R.drawable.button_hui2));
                text_name.setTextColor(getResources().getColor(R.color.text84));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_calendar:
                // Opens a month picker as a popup just below topLayout.
                View view = LayoutInflater.from(activity).inflate(R.layout.pop_calendar, null);
                int width= ViewGroup.LayoutParams.WRAP_CONTENT;
                int height=ViewGroup.LayoutParams.WRAP_CONTENT;
                // Passing true makes the popup focusable. Together with the background drawable
                // and outside-touchable flag, a tap outside dismisses it.
                PopupWindow window = new PopupWindow(view,width,height,true);
                window.setBackgroundDrawable(new BitmapDrawable());
                window.setOutsideTouchable(true);
                window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setContentView(view);
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                int[] location = new int[2];
                topLayout.getLocationOnScreen(location); // 获取 topLayout 的位置

                // 显示 PopupWindow
                window.showAsDropDown(topLayout);


                TextView text_time=(TextView)view.findViewById(R.id.text_time);
                CalendarView calenderView = (CalendarView)view.findViewById(R.id.calenderView);
                calenderView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar calendar, boolean isClick) {
                        // Stores the picked day for the confirm button and for text_ok, and
                        // mirrors the year and month into the popup title and the screen header.
                        selectedYear = calendar.getYear();
                        selectedMonth = calendar.getMonth();
                        selectedDay = calendar.getDay();
                        text_time.setText(""+selectedYear+"年"+selectedMonth+"月");

                        tvNowMonth.setText(""+selectedYear+"年"+selectedMonth+"月");

                    }
                });

                ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
                ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
                iv_left.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        calenderView.scrollToPre();
                    }
                });
                iv_right.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        calenderView.scrollToNext();
                    }
                });

                TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
                tv_left.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        calenderView.scrollToCurrent();
                    }
                });

                TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
                tv_right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming rebuilds the tab strip around the picked day, or around today
                        // if none was picked. Mode and visibility stay as they are.
                        if(selectedYear==0){
                            initDates("");
                        }else{
                            initDates(selectedYear+"-"+selectedMonth+"-"+selectedDay);
                        }
                        window.dismiss();
                    }
                });
                LinearLayout dissmiss = (LinearLayout) view.findViewById(R.id.dissmiss);
                dissmiss.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        window.dismiss();
                    }
                });





                break;
            case  R.id.iv_back:
                finish();
                break;
            case  R.id.text_ok:
                //提交刷新列表
                if(mode==1){
                    if(selectedYear==0){
                        //默认加载今天
                        initDates("");
                    }else{
                        //选择的年月日
                        initDates(selectedYear+"-"+selectedMonth+"-"+selectedDay);
                    }

                    btnCalendar.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }else{
                    onRefresh();

                    btnCalendar.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }


                    drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.text_reset:
                //重置列表
                List<Calendar_cate_Bean.DataBean> dataList = categoryAdapter.getData();
                // Resets the categories to "全部" alone, cateIds to "0", and sets mode to 1. Index 0
                // exists only once the categories have loaded.
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setSelector(0);
                }
                if (!dataList.isEmpty()) {
                    dataList.get(0).setSelector(1);
                }
                cateIds="0";
                categoryAdapter.notifyDataSetChanged();

                // The highlight matches the text_type_cancle case below. Reset changes only state
                // and highlights; nothing reloads until text_ok is pressed.
                textCancel.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang20));
                textEvent.setBackground(getResources().getDrawable(R.drawable.button_hui2));
                textCancel.setTextColor(getResources().getColor(R.color.text_color_botton));
                textEvent.setTextColor(getResources().getColor(R.color.text84));
                mode=1;
                break;
            case R.id.text_type_cancle:
                // The mode toggles only restyle the two buttons and set mode. The view switches
                // when text_ok is pressed.
                textCancel.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang20));
                textEvent.setBackground(getResources().getDrawable(R.drawable.button_hui2));
                textCancel.setTextColor(getResources().getColor(R.color.text_color_botton));
                textEvent.setTextColor(getResources().getColor(R.color.text84));
                mode=1;
                break;
            case R.id.text_type_event:
                textCancel.setBackground(getResources().getDrawable(R.drawable.button_hui2));
                textEvent.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang20));
                textCancel.setTextColor(getResources().getColor(R.color.text84));
                textEvent.setTextColor(getResources().getColor(R.color.text_color_botton));
                mode=2;
                break;
            case R.id.toogle_img:
                //打开侧边菜单
                boolean open = drawerLayout.isDrawerOpen(Gravity.RIGHT);//判断菜单的状态
                // Opens the right drawer only if it is not already open.
                if (!open) {

                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
        }
    }


     // 请求动态权限
    private void checkCalendarPermission() {
        // From API 23 calendar access is a runtime permission. Only WRITE_CALENDAR
        // (permissions[0]) is checked and requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                // 已经获取到了写入日程的权限,可以进行下一步操作
                showReminderDialog();
            } else {
                getPermissions(permissions[0]);
            }
        }else{
            showReminderDialog();//6.0版本以下不需要请求权限 ,直接进行下一步操作
        }
    }


    /**
     * Requests the given permission through RxPermissions. A grant opens the reminder dialog, and
     * a refusal shows a toast asking the user to enable the permission in settings.
     */
    public void getPermissions(String permissions) {


        RxPermissions rxPermission = new RxPermissions(activity);
        rxPermission.request(permissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            showReminderDialog();
                        } else {
                            ToastUtils.showToast(activity, "请手动到设置里开启权限");
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Relies on selectedEvent having been set by the row tap. The dialog title is the event's
     * start time.
     */
    private void showReminderDialog() {
        CalendarDialog dialog=new CalendarDialog(activity);
        dialog.setTitleText(selectedEvent.getStart_time());

        dialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
            @Override
            public void click(Dialog dia) {
                String time = selectedEvent.getStart_time();//提醒时间
                String content = selectedEvent.getContent();
                String brief = selectedEvent.getDesc();
                int minutes = dialog.getMinutes();
                // Converts start_time to milliseconds. The system calendar event is added with the
                // number of minutes chosen in the dialog.
                long stemp = TimeUtils.toMillis(time);
                CalendarDateHelper.addCalendarEvent(activity,content,brief,stemp,minutes);

                //记录当前设置过的提醒
                TypedPreferences.putValue(activity, selectedEvent.getId()+"", selectedEvent.getId()+"", "Calender_table");
                dateAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }


    //设置状态栏透明
    void setStatusBarTransparent(){
        // The light status bar flag exists from API 23, hence the check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LIGHT_STATUS_BAR
            // switches the status icons to dark for the light background.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));

        }
    }

    //是否可右滑的属性
    @Override
    protected boolean enableRightSliding() {
        return true;
    }
}
