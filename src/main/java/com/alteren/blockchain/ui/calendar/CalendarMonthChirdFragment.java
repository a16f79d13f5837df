/*
 * Shows one month as a seven-column grid of day cells, loaded from the server for the month string
 * passed in at creation. newInstance stores that string in the arguments. onViewCreated reads it,
 * builds the grid and adapter, and starts the first load through onRefresh, which pull-to-refresh
 * also calls. loadData sends the month in a request map, numbers each returned day, pads the front
 * of the list with placeholder cells so day one sits under its weekday, and hands the list to the
 * adapter. Tapping a day with a positive count moves the host activity to its second tab and asks
 * its day fragment to load that date.
 */
package com.alteren.blockchain.ui.calendar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Calendar_Month_Bean;
import com.alteren.blockchain.bean.Calendar_Month_Bean.DataBean;
import com.alteren.blockchain.http.HttpHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarMonthChirdFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  private CalendarMonthAdapter adapter;

  private String date;
  private SwipeRefreshLayout refreshLayout;
  /**
   * The host activity is cast once the view exists, and the click handler reaches its tab layout
   * and day fragment through this field. The cast throws if the fragment sits in any other
   * activity.
   */
  private CalendarHomepageActivity homeActivity;

  public static CalendarMonthChirdFragment newInstance(String date) {
    Bundle args = new Bundle();
    args.putString("date", date);
    CalendarMonthChirdFragment fragment = new CalendarMonthChirdFragment();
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
    return inflater.inflate(R.layout.sample_recyclerfresh, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This is read before setupViews and onRefresh because loadData sends this field and would
    // send null if it ran first.
    date = getArguments().getString("date");
    homeActivity = (CalendarHomepageActivity) getActivity();
    setupViews(view);
    onRefresh();
  }

  private void setupViews(View view) {
    RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
    // There are seven columns, one per weekday, and the placeholder padding in loadData depends on
    // this width.
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
    adapter = new CalendarMonthAdapter(R.layout.item_calendar_month, null);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Calendar_Month_Bean.DataBean dataBean = (Calendar_Month_Bean.DataBean) adapter.getData()
            .get(position);
        int count = dataBean.getCount();
        // Only cells with a positive count respond to taps, so empty days (0) and padding cells
        // (-1001) are ignored.
        if (count > 0) {
          String dateC = dataBean.getDate();
          homeActivity.tabLayout.getTabAt(1).select();
          homeActivity.calendarDayFragment.loadDates(dateC);
          Log.i("tag", "aaa");
        }
      }
    });
    recyclerView.setAdapter(adapter);
    refreshLayout = view.findViewById(R.id.refreshLayout);
    refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
    refreshLayout.setOnRefreshListener(this);
  }

  private void loadData() {
    Map<String, String> map = new HashMap<>();
    map.put("date", date);
    if (getActivity() == null) return;
    HttpHelper.getInstance(getActivity()).getApi().Get_calendar_month(map)
        .enqueue(new Callback<Calendar_Month_Bean>() {
          @Override
          public void onResponse(Call<Calendar_Month_Bean> call,
              Response<Calendar_Month_Bean> response) {
            try {
              // The spinner is stopped before parsing so that it still stops when the body is null
              // or malformed and the catch below handles the error.
              refreshLayout.setRefreshing(false);
              List<DataBean> dataBeans = response.body().getData();
              for (int i = 0; i < dataBeans.size(); i++) {
                DataBean dataBean = dataBeans.get(i);
                // Day labels come from list position, so the server list is read as day 1, 2, 3
                // and so on in order. This runs before padding, so placeholders get no day number.
                dataBean.setDay((i + 1) + "");
                dataBeans.set(i, dataBean);
              }
              // Appending "-01" to the month string names its first day, and that day's weekday
              // decides how much padding goes in front.
              String week = CalendarDateHelper.getWeekDay(date + "-01");
              DataBean addBean = new DataBean();
              addBean.setCount(-1001);
              // pad the grid with placeholders so the first day falls under its weekday
              switch (week) {
                case "周一":
                  dataBeans.add(0, addBean);
                  break;
                case "周二":
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  break;
                case "周三":
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  break;
                case "周四":
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  break;
                case "周五":
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  break;
                case "周六":
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  dataBeans.add(0, addBean);
                  break;
                case "周日":
                default:
                  break;
              }
              // setNewData replaces the adapter's whole list, so a refresh never appends to an
              // earlier month's cells.
              adapter.setNewData(dataBeans);
            } catch (Exception e) {
              Log.e("tag", String.valueOf(e.getMessage()), e);
            }
          }

          @Override
          public void onFailure(Call<Calendar_Month_Bean> call, Throwable e) {
            refreshLayout.setRefreshing(false);
            Log.i("tag", String.valueOf(e.getMessage()));
          }
        });
  }

  @Override
  public void onRefresh() {
    // The request is asynchronous and its callback arrives later on the main thread, so the
    // spinner is switched on before any response can switch it off.
    loadData();
    refreshLayout.setRefreshing(true);
  }

  /**
   * Binds one DataBean to a grid cell. count picks which of the no-data overlay, empty image and
   * title text are visible, and is_today and is_exp pick the frame and text colour.
   */
  private class CalendarMonthAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {

    public CalendarMonthAdapter(int layoutResId,
        @Nullable List<DataBean> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,
        DataBean item) {

      View no_data = helper.getView(R.id.view_no_data);
      ImageView imgNoData = (ImageView) helper.getView(R.id.img_nodata);
      TextView textContent = (TextView) helper.getView(R.id.text_content);
      int count = item.getCount();
      // -1001 only turns on the overlay view and 0 shows the empty image. Any other count,
      // positive or negative, shows the title text.
      switch (count) {
        case 0:
          no_data.setVisibility(View.GONE);
          imgNoData.setVisibility(View.VISIBLE);
          textContent.setVisibility(View.GONE);
          break;
        case -1001:
          no_data.setVisibility(View.VISIBLE);
          break;
        default:
          no_data.setVisibility(View.GONE);
          imgNoData.setVisibility(View.GONE);
          textContent.setVisibility(View.VISIBLE);
          break;
      }

      int is_exp = item.getIs_exp();

      int is_today = item.getIs_today();
      // Today's yellow frame and colour take precedence over is_exp. Only other days use is_exp,
      // where 0 gives calendar_gq and any other value gives calendar_a.
      if (is_today == 1) {
        helper.getView(R.id.bg_relative)
            .setBackground(mContext.getResources().getDrawable(R.drawable.shape_yellow_kuang5));
        textContent.setTextColor(getResources().getColor(R.color.text_color_botton));
      } else {
        helper.getView(R.id.bg_relative)
            .setBackground(mContext.getResources().getDrawable(R.drawable.shape_hui_kuang5));
        if (is_exp == 0) {
          textContent.setTextColor(getResources().getColor(R.color.calendar_gq));
        } else {
          textContent.setTextColor(getResources().getColor(R.color.calendar_a));
        }
      }

      textContent.setText(item.getTitle());
      helper.setText(R.id.text_day, item.getDay());
      helper.setText(R.id.text_num, item.getCount() + "个");
    }
  }
}
