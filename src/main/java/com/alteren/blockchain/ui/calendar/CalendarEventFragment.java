/*
 * Lists calendar events grouped by day. Each page fetched from Get_calendar_index (type 2, the
 * host activity's cate_id) is bucketed into eventsByDate by the first ten characters of
 * start_time, the distinct day keys are kept sorted in dates, and the outer DateAdapter shows one
 * row per day whose nested RecyclerView gets an EventAdapter over that day's events.
 * Pull-to-refresh resets to page 1 and clears both structures once the reply arrives; load-more
 * raises page, and replies for a page that is no longer current are dropped. Tapping the reminder
 * control of a live event with no saved mark checks the write-calendar permission, then opens a
 * CalendarDialog that adds a device calendar event and stores a mark in the Calender_table
 * preferences so the row shows as set.
 */
package com.alteren.blockchain.ui.calendar;

import io.reactivex.Observer;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Calender_index_Bean;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.permissions.RxPermissions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarEventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CalendarHomepageActivity activity;
    /**
     * 1-based page of the most recent request; load-more raises it before requesting, and a failed
     * later page lowers it back.
     */
    private int page = 1;
    /**
     * Replaced on every DateAdapter bind, so it refers to whichever day row was bound last.
     */
    private EventAdapter eventAdapter;
    private DateAdapter dayAdapter;
    /**
     * Set when a reminder control is tapped, and read by showAddEventDialog both when building the
     * dialog and in its confirm handler.
     */
    private Calender_index_Bean.DataBean selectedEvent;
    /**
     * Only the first entry, WRITE_CALENDAR, is ever checked or requested.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
    /**
     * Distinct day keys in ascending order; loadEvents replaces this list object with the sorted
     * one returned by DateUtils.
     */
    private ArrayList<String> dates = new ArrayList<>();
    /**
     * Maps a day key (the first ten characters of start_time) to that day's events and grows
     * across pages until a page-1 reply clears it. DateAdapter hands these same list objects to
     * its nested adapters.
     */
    private Map<String, List<Calender_index_Bean.DataBean>> eventsByDate = new HashMap<>();

    public static CalendarEventFragment newInstance() {

        Bundle args = new Bundle();

        CalendarEventFragment fragment = new CalendarEventFragment();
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

        return inflater.inflate(R.layout.sample_recyclerfresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (CalendarHomepageActivity) getActivity();
        initViews(view);
        // The first load goes through onRefresh so it starts at page 1 with the spinner shown.
        onRefresh();

    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, DensityUtils.dp2px(1.0f), getResources().getColor(R.color.grayBackground)));
        // Starts with no rows; the first page-1 reply fills it through setNewData.
        dayAdapter = new DateAdapter(R.layout.item_sugar_history2, null);
        recyclerView.setAdapter(dayAdapter);
        dayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before loadEvents reads it, so the request asks for the next
                // page.
                page++;
                loadEvents();
            }
        }, recyclerView);
    }

    private void loadEvents() {
        // Snapshot of the page this request is for. If a refresh or another load-more changes page
        // before the reply, the reply is ignored: a page-2 reply that arrives after a refresh has
        // reset page to 1 returns at the check below.
        final int requestPage = page;
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("page", page);
        params.put("cate_id", activity.cate_id);
        HttpHelper.getInstance().getApi().Get_calendar_index(params).enqueue(new Callback<Calender_index_Bean>() {
            @Override
            public void onResponse(Call<Calender_index_Bean> call, Response<Calender_index_Bean> response) {
                if (requestPage != page) {
                    return;
                }
                try {
                    // The spinner is stopped first, so it stops even when the parsing below throws
                    // into the catch.
                    refreshLayout.setRefreshing(false);
                    Calender_index_Bean calender_bean = response.body();
                    // With Retrofit, a non-2xx response has a null body; the exception that
                    // follows is reported, and the lists stay as they were.
                    List<Calender_index_Bean.DataBean> data = calender_bean.getData();
                    if (data == null) {
                        return;
                    }
                    // Clearing only when the page-1 reply arrives keeps the old rows visible while
                    // a refresh is in flight.
                    if (page == 1) {
                        dates.clear();
                        eventsByDate.clear();
                    }
                    // 将事件按日期分组
                    for (int i = 0; i < data.size(); i++) {
                        // An event whose start_time is shorter than 10 characters is skipped.
                        String startTime = data.get(i).getStart_time();
                        if (startTime == null || startTime.length() < 10) {
                            continue;
                        }
                        String dateKey = startTime.substring(0, 10);
                        // Events for a day already in the map are appended to its existing list,
                        // including days first seen on an earlier page.
                        if (eventsByDate.containsKey(dateKey)) {
                            List<Calender_index_Bean.DataBean> eventsForDate = eventsByDate.get(dateKey);
                            eventsForDate.add(data.get(i));
                            eventsByDate.put(dateKey, eventsForDate);
                        } else {
                            List<Calender_index_Bean.DataBean> eventsList = new ArrayList<>();
                            eventsList.add(data.get(i));
                            eventsByDate.put(dateKey, eventsList);
                        }
                    }
                    //正向遍历，先输出key，再输出相应的value
                    for (String key : eventsByDate.keySet()) {
                        if (dates.contains(key)) {
                            Log.i("tag", "已经有了");
                        } else {
                            dates.add(key);
                        }
                        List<Calender_index_Bean.DataBean> dataBeans = eventsByDate.get(key);
                        System.out.println("key值：" + key + " " + "value值：" + eventsByDate.get(key));
                    }
                    // 对日期列表排序
                    dates = DateUtils.sortDatesAscending(dates);
                    if (data != null) {
                        // On page 1 the adapter takes the sorted list itself, replacing any rows
                        // from before the refresh.
                        if (page == 1) {
                            dayAdapter.setNewData(dates);
                        } else {
                            // Later pages append only days the adapter doesn't show yet; they go
                            // after the existing rows, ascending among themselves.
                            List<String> newDates = new ArrayList<>();//暂存集合
                            for (int x = 0; x < dates.size(); x++) {
                                if (dayAdapter.getData().contains(dates.get(x))) {
                                    Log.i("tag", "已经有了");
                                } else {
                                    newDates.add(dates.get(x));
                                }
                            }
                            dayAdapter.addData(newDates);
                            // A full rebind lets day rows already on screen pick up events this
                            // page added to their lists.
                            dayAdapter.notifyDataSetChanged();
                        }
                        // The check counts events, not days: a page of exactly 10 events keeps
                        // load-more open, while a page of 7 ends it.
                        if (data.size() == 10) {
                            dayAdapter.loadMoreComplete();
                        } else {
                            dayAdapter.loadMoreEnd(true);
                        }
                    }
                    // The empty view is set after every parsed reply and appears only while the
                    // adapter has no rows.
                    View view = View.inflate(activity, R.layout.empty_view2, null);
                    dayAdapter.setEmptyView(view);
                } catch (Exception e) {
                    // A failure while handling a later page rolls page back so the next load-more
                    // asks for the same page again; on page 1 only the toast shows.
                    if (page > 1) {
                        page--;
                        dayAdapter.loadMoreFail();
                    }
                    ToastUtils.showToast(activity, "加载失败");
                }
            }

            @Override
            public void onFailure(Call<Calender_index_Bean> call, Throwable t) {
                if (requestPage != page) {
                    return;
                }
                // A failed request stops the spinner; a failed later page steps page back and is marked failed.
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                    dayAdapter.loadMoreFail();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Resetting page first also makes any in-flight later-page reply fail the requestPage
        // check.
        page = 1;
        refreshLayout.setRefreshing(true);
        loadEvents();
    }
    // 检查是否已授予必要的权限
    private void checkCalendarPermission() {
        // Runtime permission checks exist from API 23 on, and only WRITE_CALENDAR is tested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // 如果没有写日历权限，就请求权限
                requestPermission(permissions[0]);
            } else {
                //有了权限，你干你想干的事
                showAddEventDialog();
            }
        } else {
            //系统低于6.0直接执行
            showAddEventDialog();
        }
    }

    /**
     * For a single permission RxPermissions emits one Boolean, true when granted; the raw Observer
     * receives it as Object, hence the cast in onNext. Errors and completion are ignored.
     */
    public void requestPermission(final String per) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(per)
                .subscribe(
                        new Observer() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                onPermissionResult((Boolean) o);
                            }

                            public void onPermissionResult(Boolean aBoolean) {
                                if (aBoolean) {
                                    showAddEventDialog();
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
     * Requires selectedEvent to be set; its start_time serves as both the dialog title and the
     * event start.
     */
    private void showAddEventDialog() {
        final CalendarDialog dlg = new CalendarDialog(activity);
        dlg.setTitleText(selectedEvent.getStart_time());
        dlg.setRightClickListener(new SimpleDialog.OnRightClickListener() {
            @Override
            public void click(Dialog dialog) {
                String startTime = selectedEvent.getStart_time();
                String title = selectedEvent.getContent();
                String description = selectedEvent.getDesc();
                int reminderMinutes = dlg.getMinutes();
                // start_time is turned into epoch millis by TimeUtils.toMillis, and the device
                // event is added with the reminder minutes chosen in the dialog.
                long startTimeMillis = TimeUtils.toMillis(startTime);
                CalendarDateHelper.addCalendarEvent(activity,title,description,startTimeMillis,reminderMinutes);
                // Storing the event id under its own id as key creates the non-empty mark that
                // EventAdapter and the tap handler read as already set.
                TypedPreferences.putValue(activity,selectedEvent.getId()+"",selectedEvent.getId()+"","Calender_table");
                // Rebinding the day rows recreates their EventAdapters, so the tapped row switches
                // to the set state.
                dayAdapter.notifyDataSetChanged();
            }
        });
        dlg.show();
    }

    private class EventAdapter extends BaseQuickAdapter<Calender_index_Bean.DataBean, BaseViewHolder> {
        private RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();

        public EventAdapter(int layoutResId, @Nullable List<Calender_index_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        /**
         * The reminder control has three states tested in order: is_expire of 0 wins regardless of
         * any mark, then a missing mark, then a stored one.
         */
        @Override
        protected void convert(BaseViewHolder helper, Calender_index_Bean.DataBean item) {
            //确定星标的颜色.
            int star = item.getStar();
            int is_expire = item.getIs_expire();
            TextView text_hint = helper.getView(R.id.text_hint);
            ImageView img_remind = helper.getView(R.id.img_remind);
            ImageView image_star = helper.getView(R.id.image_star);
            LinearLayout linnear_tx = helper.getView(R.id.linnear_tx);
            //内容
            TextView tv_content = helper.getView(R.id.tv_content);
            tv_content.setText(item.getContent());
            item.getCreated();
            helper.setText(R.id.text_type, item.getCate_name());

            // Routes taps on the reminder control to the OnItemChildClickListener set up in
            // DateAdapter.
            helper.addOnClickListener(R.id.linnear_tx);
            // A missing entry falls back to the empty default, which selects the remind-me state
            // below.
            Object value = TypedPreferences.getValue(activity, item.getId() + "", "", "Calender_table");
            String reminderMark = String.valueOf(value);
            if (is_expire == 0) {
                //已过期
                text_hint.setTextColor(getResources().getColor(R.color.b8b8b8));
                img_remind.setImageResource(R.drawable.calendar_remind_yes);
                linnear_tx.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang3));
                text_hint.setText("已过期");
            } else if (StringUtils.isEmpty(reminderMark)) {
                //未设置
                text_hint.setTextColor(getResources().getColor(R.color.text_color_botton));
                img_remind.setImageResource(R.drawable.calendar_remind_not);
                linnear_tx.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang21));
                text_hint.setText("提醒我");
            } else {
                //已设置
                text_hint.setTextColor(getResources().getColor(R.color.b8b8b8));
                img_remind.setImageResource(R.drawable.calendar_remind_yes);
                linnear_tx.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang3));
                text_hint.setText("已设置");
            }

            CircleImageView img_head = helper.getView(R.id.img_head);
            // getMember() is dereferenced directly, so every event needs a member object.
            helper.setText(R.id.text_name, item.getMember().getNickname())
                        .setText(R.id.text_time, item.getHi());
            Glide.with(mContext).load(item.getLogo()).apply(ImageOptions.loadingRequestOptions())
                    .into(img_head);
            // Stars 1 to 5 each pick a drawable; any other value leaves image_star as it was,
            // which on a recycled row is the previous item's image.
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

    private class DateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public DateAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        /**
         * Each bound date is a ten-character yyyy-MM-dd key produced by loadEvents.
         */
        @Override
        protected void convert(BaseViewHolder helper, String date) {
            // 解析输入日期字符串
            TextView textNowTime = helper.getView(R.id.text_now_time);
            DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // On a parse failure the relative-day label keeps whatever text it already had.
            try {
                Date parsedDate = inputDateFormat.parse(date);
                String time = DateUtils.formatRelativeDay(parsedDate);
                textNowTime.setText(time);
                Log.i("tag", time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 解析年份和月份
            date.substring(0, 4);
            String month = date.substring(5, 7);
            // The day of month goes to text_month, and a slash plus the month goes to text_year.
            helper.setText(R.id.text_month, date.substring(8, 10) + "");
            helper.setText(R.id.text_year, "/" + month + "月");

            RecyclerView recyclerViewItem = helper.getView(R.id.recyclerView_item);
            recyclerViewItem.setLayoutManager(new LinearLayoutManager(activity));
            // A new nested adapter is built on every bind over the map's own list for this day, so
            // events added by later pages show once the row is rebound.
            eventAdapter = new EventAdapter(R.layout.item_calendar2, eventsByDate.get(date));
            eventAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.linnear_tx:
                            // The tapped event is read from the nested adapter's own data. Expired
                            // events and events with a stored mark then do nothing, and only an
                            // unmarked live event reaches the permission check.
                            selectedEvent = (Calender_index_Bean.DataBean) adapter.getData().get(position);
                            //判断是否过期
                            //先判断是否已经添加过
                            if (selectedEvent.getIs_expire() == 0) {
                            } else {
                                Object value = TypedPreferences.getValue(activity, selectedEvent.getId() + "", "", "Calender_table");
                                String calenderid = String.valueOf(value);
                                //提醒我
                                if (StringUtils.isEmpty(calenderid)) {
                                    checkCalendarPermission();
                                }
                            }
                            break;

                    }

                }
            });
            recyclerViewItem.setAdapter(eventAdapter);
        }
    }

}
