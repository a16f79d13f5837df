/*
 * Shows a paged, pull-to-refresh list of calendar events for one type, date and category, and lets
 * the user add a device calendar reminder for an event. newInstance packs the three filter values
 * into arguments, onCreate reads them back, and onViewCreated builds the list and requests page 1.
 * Load-more and refresh both go through loadData, which tags each request with the page it asked
 * for so replies that no longer match the current page are dropped. Tapping a row's reminder area
 * stores the row in selectedEvent, checks calendar permission and opens a dialog. Confirming the
 * dialog writes the device event and records the event id in a preference table, which the adapter
 * reads to show the row as already set.
 */
package com.alteren.blockchain.ui.calendar;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Calender_index_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.TypedPreferences;
import com.alteren.blockchain.camera.util.TimeUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.CalendarDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.permissions.RxPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public
class CalendarFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private String date;
    /**
     * The initial 1 is replaced in onCreate by the "type" argument, which defaults to 0 when
     * missing.
     */
    private int type = 1;
    /**
     * A 1-based number for the most recently requested page. The load-more listener, onRefresh,
     * onLoadFailed and both response callbacks all read or change it.
     */
    private int page = 1;
    private SwipeRefreshLayout refreshLayout;
    private CalendarAdapter adapter;
    private String cateId;
    /**
     * This is the host cast to CalendarHomepageActivity, so the fragment must be placed in that
     * activity. It stays null if onCreate found no activity.
     */
    private CalendarHomepageActivity activity;
    /**
     * This is set when a row is tapped. It is read again when the dialog's confirm button is
     * pressed, not when the dialog opens.
     */
    private Calender_index_Bean.DataBean selectedEvent;

    /**
     * Only index 0, WRITE_CALENDAR, is checked or requested.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR,
    };

    /**
     * The argument keys must match the ones onCreate reads. Note that the cat_id parameter is
     * stored under "cate_id".
     */
    public static CalendarFragment newInstance(int type, String date, String cat_id) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("date", date);
        args.putString("cate_id", cat_id);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public
    void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity, every field keeps its default and activity stays null.
        if (getActivity() == null) {
            return;
        }
        cateId = getArguments().getString("cate_id");
        date = getArguments().getString("date");
        type = getArguments().getInt("type", 0);
        activity = ((CalendarHomepageActivity) getActivity());
    }

    @Nullable
    @Override
    public
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerfresh, container, false);
    }

    @Override
    public
    void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
    }

    private
    void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        // The adapter starts with no rows. The first successful response fills it through
        // setNewData.
        adapter = new CalendarAdapter(R.layout.item_calendar2, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Only linnear_tx reports child clicks, because convert registers it with
        // addOnClickListener for each row.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public
            void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.linnear_tx:
                        selectedEvent = CalendarFragment.this.adapter.getData().get(position);
                        // A non-zero is_expire is a row that convert does not show as expired. A
                        // reminder is offered only when no id is stored for the event yet, so
                        // tapping an expired or already-set row does nothing.
                        if (selectedEvent.getIs_expire() != 0) {
                            String values = String.valueOf(TypedPreferences.getValue(activity, "" + selectedEvent.getId(), "", "Calender_table"));
                            if (StringUtils.isEmpty(values)) {
                                checkPermissionAndAdd();
                            }
                        }
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public
            void onLoadMoreRequested() {
                // The page number goes up before the request and is sent with it. A failed
                // load-more steps it back; otherwise only onRefresh sets it back to 1.
                page++;
                loadData();
            }
        }, recyclerView);

    }

    private
    void loadData() {
        // This captures the page at send time. Example: page 2 is requested, then a
        // pull-to-refresh sets page to 1. The late page-2 reply sees 2 != 1 and returns without
        // touching the list or the page counter.
        final int requestPage = page;
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("date", date);
        params.put("page", page);
        params.put("cate_id", cateId);
        HttpHelper.getInstance().getApi().Get_calendar_index(params).enqueue(new Callback<Calender_index_Bean>() {
            @Override
            public
            void onResponse(Call<Calender_index_Bean> call, Response<Calender_index_Bean> response) {
                if (requestPage != page) {
                    return;
                }
                // A null body or data list throws here and is reported as a failed load. The
                // spinner is stopped first so it still stops in that case.
                try {
                    refreshLayout.setRefreshing(false);
                    List<Calender_index_Bean.DataBean> data = response.body().getData();
                    // Page 1 replaces the whole list. Any later page is appended below the rows
                    // already shown.
                    if (page == 1) {
                        adapter.setNewData(data);
                    } else {
                        adapter.addData(data);
                    }
                    // Exactly 10 items counts as a full page, so more may follow. Any other count
                    // ends paging. Example: 7 items calls loadMoreEnd, while a last page of
                    // exactly 10 costs one more request that returns fewer.
                    if (data.size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                    // A new empty view is inflated on every successful reply. The adapter shows it
                    // only while the list has no rows.
                    View emptyView = View.inflate(activity, R.layout.empty_view2, null);
                    adapter.setEmptyView(emptyView);
                } catch (Exception e) {
                    onLoadFailed(requestPage);
                }

            }

            @Override
            public
            void onFailure(Call<Calender_index_Bean> call, Throwable t) {
                if (requestPage != page) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                onLoadFailed(requestPage);
            }
        });
    }

    /**
     * A failed page 1 leaves the list and the counter unchanged. A failed later page steps the
     * counter back so the next scroll retries it. Example: page 3 fails, page becomes 2, and the
     * next load-more asks for 3 again.
     */
    private
    void onLoadFailed(int requestPage) {
        if (requestPage > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public
    void onRefresh() {
        // Setting page to 1 also makes any load-more reply still in flight stale.
        refreshLayout.setRefreshing(true);
        page = 1;
        loadData();
    }


    /**
     * 检测权限
     */
    private
    void checkPermissionAndAdd() {
        // Below API 23, calendar permission is granted at install, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(activity, permissions[0])
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(permissions[0]);
            } else {
                addReminder();
            }


        } else {
            addReminder();
        }

    }

    /**
     * RxPermissions emits one Boolean grant result for the single requested permission. onNext
     * casts it, and errors are ignored.
     */
    public
    void requestPermission(String permission) {
        final RxPermissions rxPermission = new RxPermissions(activity);
        rxPermission.request(permission).subscribe(new Observer() {
            @Override
            public
            void onSubscribe(Disposable d) {

            }

            @Override
            public
            void onNext(Object value) {
                handleResult((Boolean) value);
            }

            @Override
            public
            void onError(Throwable e) {

            }

            @Override
            public
            void onComplete() {

            }

            // If permission is granted, the dialog opens. If it is denied, a toast asks the user
            // to enable the permission by hand in settings.
            void handleResult(Boolean result) {
                if (result) {
                    addReminder();
                } else {
                    ToastUtils.showToast(activity, "请手动到设置里开启权限");
                }
            }
        });
    }

    /**
     * 添加提醒
     */
    private
    void addReminder() {
        final CalendarDialog dialog = new CalendarDialog(activity);
        dialog.setTitleText(selectedEvent.getStart_time());
        dialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
            @Override
            public
            void click(Dialog dlg) {
                String start_time = selectedEvent.getStart_time();
                String content = selectedEvent.getContent();
                String desc = selectedEvent.getDesc();
                int minutes = dialog.getMinutes();
                long startMillis = TimeUtils.toMillis(start_time);
                CalendarDateHelper.addCalendarEvent(activity, content, desc, startMillis, minutes);
                TypedPreferences.putValue(activity, "" + selectedEvent.getId(), "" + selectedEvent.getId(), "Calender_table");
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Binds one event row: category, poster nickname, content, time, logo, star image, and a
     * reminder area whose look depends on expiry and on the stored id.
     */
    private
    class CalendarAdapter extends BaseQuickAdapter<Calender_index_Bean.DataBean, BaseViewHolder> {


        public
        CalendarAdapter(int layoutResId, @Nullable List<Calender_index_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected
        void convert(BaseViewHolder helper, Calender_index_Bean.DataBean item) {
            int star = item.getStar();
            int is_expire = item.getIs_expire();
            helper.setText(R.id.text_type, item.getCate_name());
            TextView text_hint = (TextView) helper.getView(R.id.text_hint);
            ImageView img_remind = (ImageView) helper.getView(R.id.img_remind);
            ImageView image_star = (ImageView) helper.getView(R.id.image_star);
            LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.linnear_tx);
            item.getCreated().substring(0, 10);
            TextView text_name = (TextView) helper.getView(R.id.text_name);
            text_name.setText(item.getCate_name());
            helper.addOnClickListener(R.id.linnear_tx);
            // String.valueOf turns the stored preference into text. An empty result means no
            // reminder has been saved for this id.
            String values = String.valueOf(TypedPreferences.getValue(activity, "" + item.getId(), "", "Calender_table"));

            // There are three states. is_expire 0 is grey "已过期". Otherwise, with no stored id the
            // row is yellow "提醒我", and with a stored id it is grey "已设置".
            if (is_expire == 0) {
                text_hint.setTextColor(getResources().getColor(R.color.b8b8b8));
                img_remind.setImageResource(R.drawable.calendar_remind_yes);
                linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang3));
                text_hint.setText("已过期");
            } else {
                if (StringUtils.isEmpty(values)) {
                    text_hint.setTextColor(getResources().getColor(R.color.text_color_botton));
                    img_remind.setImageResource(R.drawable.calendar_remind_not);
                    linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang21));
                    text_hint.setText("提醒我");
                } else {
                    text_hint.setTextColor(getResources().getColor(R.color.b8b8b8));
                    img_remind.setImageResource(R.drawable.calendar_remind_yes);
                    linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang3));
                    text_hint.setText("已设置");
                }
            }
            CircleImageView imageView = (CircleImageView) helper.getView(R.id.img_head);
            // This sets text_name again, so the row ends up showing the nickname rather than the
            // category name.
            helper.setText(R.id.text_name, item.getMember().getNickname())
                    .setText(R.id.tv_content, item.getContent())
                    .setText(R.id.text_time, item.getHi());
            Glide.with(mContext).load(item.getLogo()).apply(ImageOptions.loadingRequestOptions()).into(imageView);
            // Stars 1 to 5 pick an image. Any other value leaves whatever image the recycled view
            // already had.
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
}
