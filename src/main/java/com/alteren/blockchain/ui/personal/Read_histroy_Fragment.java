/*
 * Shows the user's reading history as a list of days, each day holding its own nested list of
 * records. Pages of records come from the server, are grouped by formatted day into historyByDate,
 * and the day keys are kept in dates, sorted newest first, as the data of the outer adapter.
 * Binding a day row builds an inner adapter over that day's list from the map. Edit mode is
 * switched from outside through setEditMode, selections live both in each record's selector flag
 * and in selectedItems, and deletion posts the selected history ids and then reloads from page 1.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.alteren.blockchain.bean.BrowsingHistoryBean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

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

/**
 * Serves as its own swipe-refresh and click listener; the host activity must be a
 * BrowsingHistoryActivity, since onCreate casts to it.
 */
public class Read_histroy_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private BrowsingHistoryActivity activity;
    private SwipeRefreshLayout refreshLayout;

    private LinearLayout bottomLayout;//底部的编辑布局
    private ImageView selectAllIcon;
    /**
     * 0 or 1, kept in step with the icon shown in selectAllIcon.
     */
    private int selectAllState=0;//文章是否全选

    private DateGroupAdapter dateAdapter;//日期列表
    private HistoryItemAdapter historyAdapter;
    /**
     * Holds the keys of historyByDate; each load replaces it with the sorted list returned by
     * DateUtils.
     */
    private ArrayList<String> dates=new ArrayList<String>();         //日期集合
    private Map<String, List<BrowsingHistoryBean.DataBean>> historyByDate = new HashMap<>();//日期-数据Map
    private String token;

    /**
     * 1-based page number: load-more raises it before requesting and failed requests lower it
     * again, so a retry asks for the same page.
     */
    private int page=1;
    private int editMode=0;//0非编辑，1可编辑

    /**
     * Holds the same record objects that sit in historyByDate's lists, so flags set through either
     * reach the other.
     */
    private List<BrowsingHistoryBean.DataBean> selectedItems = new ArrayList<>();

    /**
     * The argument bundle is empty; the fragment needs no arguments.
     */
    public static Read_histroy_Fragment newInstance() {
        Bundle args = new Bundle();
        Read_histroy_Fragment fragment = new Read_histroy_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is read once here, so it stays the same for the fragment's lifetime.
        activity = (BrowsingHistoryActivity) getActivity();
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        bottomLayout = view.findViewById(R.id.ll_botton);
        LinearLayout llAllSelector = view.findViewById(R.id.ll_all_selector);
        // The select-all row starts hidden, but its click listener is still attached.
        llAllSelector.setVisibility(View.GONE);
        llAllSelector.setOnClickListener(this);
        view.findViewById(R.id.text_deleate).setOnClickListener(this);
        selectAllIcon = view.findViewById(R.id.img_all_selector);
        // When the fragment is detached, setup stops here and no first load is started.
        if (getActivity() == null) {
            return;
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.grayBackground)));//中间间隔的那个
        // Starts with no data; each row is one day string, and its records come from
        // historyByDate.
        dateAdapter = new DateGroupAdapter(R.layout.item_sugar_history2,null);
        dateAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, and the failure paths below undo this.
                page++;
                loadHistory();
            }
        },recyclerView);
        recyclerView.setAdapter(dateAdapter);
        // Starts the first load as soon as the views exist.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Resetting page to 1 also makes any response still pending for a later page fail the
        // requestPage check and be dropped.
        selectedItems.clear();
        page=1;
        loadHistory();
    }

    /*
    加载用户数据*/
    private void loadHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("token",token);
        map.put("scene",2);//阅读记录传2
        map.put("page",page);
        // Captures the page this request is for. If a refresh sets page back to 1 while page 3 is
        // loading, the page-3 response sees 3 != 1 and is ignored.
        final int requestPage = page;
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getHistory(map).enqueue(new Callback<BrowsingHistoryBean>() {
            @Override
            public void onResponse(Call<BrowsingHistoryBean> call, Response<BrowsingHistoryBean> response) {
                if (requestPage != page) return;
                try {
                    // The spinner is stopped before anything that can throw, so it still stops
                    // when the body is null and the catch below leaves the list as it was.
                    refreshLayout.setRefreshing(false);
                    // A response without a body throws here, and the catch below handles it like a
                    // failed page.
                    List<BrowsingHistoryBean.DataBean> data = response.body().getData();
                    if (data != null) {
                        // On page 1 the old grouping is thrown away, so a refresh replaces the
                        // list instead of appending to it.
                        if (page==1){
                            dates.clear();
                            historyByDate.clear();
                        }
                        for (int i=0;i<data.size();i++){
                            // getCreated must be numeric text; a record whose created is not is
                            // skipped.
                            String dateString;
                            try {
                                dateString = DateUtils.formatDate(Long.valueOf(data.get(i).getCreated()));//取出每一条数据的日期
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            // A day already seen on an earlier page gets the new records appended
                            // to its existing list, which is the same list that day's inner
                            // adapter shows.
                            if (historyByDate.containsKey(dateString)){ //historyByDate是一个续日期的HashMap集合，containsKey判断是否包含某个键
                                List<BrowsingHistoryBean.DataBean> values = historyByDate.get(dateString);//取出列表里面的日期对应的list
                                values.add(data.get(i));//将该条数据加入集合
                                historyByDate.put(dateString,values);//更新数据
                            }else{
                                List<BrowsingHistoryBean.DataBean> values=new ArrayList<>();
                                values.add(data.get(i));
                                historyByDate.put(dateString,values);
                            }
                        }
                        // HashMap keys come in no set order, so they are only collected here and
                        // ordered by the sort below.
                        for (String key : historyByDate.keySet()) {
                            if (dates.contains(key)) {
                                Log.i("tag","已经有了");
                            } else {
                                dates.add(key);
                            }
                            System.out.println("key值：" + key + " value值：" + historyByDate.get(key));
                        }
                        dates = DateUtils.sortDatesDescending(dates);
                        if (data != null) {
                            if (page == 1) {
                                dateAdapter.setNewData(dates);
                            } else {
                                // Later pages append only days the adapter lacks. If the adapter
                                // shows days D3 and D2 and the new page brings records for D2 and
                                // D1, newDates is [D1]; D2's extra records show through its grown
                                // list once notifyDataSetChanged rebinds it.
                                List<String> newDates = new ArrayList<>();
                                for (int i = 0; i < dates.size(); i++) {
                                    if (dateAdapter.getData().contains(dates.get(i))) {
                                        Log.i("tag", "已经有了");
                                    } else {
                                        newDates.add(dates.get(i));
                                    }
                                }
                                dateAdapter.addData(newDates);
                                dateAdapter.notifyDataSetChanged();
                            }
                            // A page size of 10 is taken to mean "there may be more". A last page
                            // of exactly 10 leads to one more request, and that one returns fewer,
                            // which ends loading.
                            if (data.size() == 10) {//判断数据满了没有决定是否上拉加载
                                dateAdapter.loadMoreComplete();
                            } else {
                                dateAdapter.loadMoreEnd();
                            }
                        }
                    }
                }catch (Exception e){
                    // On a later page the number is stepped back and the footer shows the failed
                    // state so the user can retry; on page 1 the list stays as it was.
                    if (page > 1) {
                        page--;
                        dateAdapter.loadMoreFail();
                    }
                }
            }
            @Override
            public void onFailure(Call<BrowsingHistoryBean> call, Throwable t) {
                // Stale responses are dropped here too, before any state is touched.
                if (requestPage != page) return;
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                    dateAdapter.loadMoreFail();
                }
                Log.i("tag", "aa");
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all_selector://全选
                switch (selectAllState) {
                    case 0://全选没选中，现在点击改为选中
                        selectAllState = 1;
                        selectAllIcon.setImageResource(R.drawable.home_follow_select);
                        // Marks every row of every shown day, and selectedItems then holds exactly
                        // those rows.
                        for (BrowsingHistoryBean.DataBean item : allRows()) {
                            item.setSelector(1);
                        }
                        selectedItems.clear();
                        selectedItems.addAll(allRows());
                        break;
                    case 1://全选已选中，现在点击改为没选中
                        selectAllState = 0;
                        selectAllIcon.setImageResource(R.drawable.home_follow_gray);
                        for (BrowsingHistoryBean.DataBean item : allRows()) {
                            item.setSelector(0);
                        }
                        selectedItems.clear();
                        break;
                }
                // Rebinding the day rows builds fresh inner adapters, which redraw each row's
                // selection icon.
                dateAdapter.notifyDataSetChanged();
                break;

            case R.id.text_deleate:
                // The delete button first leaves edit mode in this fragment and in the host's
                // urlHistoryFragment, and hides row checkboxes, before asking for confirmation.
                List<BrowsingHistoryBean.DataBean> rows=allRows();
                activity.urlHistoryFragment.setEditMode(0);
                editMode=0;
                for (BrowsingHistoryBean.DataBean item : rows) {
                    item.setShow(0);
                }
                // With nothing selected no dialog is shown and only the edit state above is reset.
                if (selectedItems.size() > 0) {
                    SimpleDialog dialog = new SimpleDialog(activity);
                    dialog.setTitle("确定取消已选收藏吗？");
                    // The cancel button keeps selectedItems and the selector flags as they are;
                    // only the edit bar and the host's label are reset.
                    dialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            bottomLayout.setVisibility(View.GONE);
                            activity.text_bj.setText("编辑");
                            activity.text_bj.setTextColor(getResources().getColor(R.color.black));
                            dateAdapter.notifyDataSetChanged();

                        }
                    });
                    dialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            // Only the confirm button sends the delete request.
                            deleteSelected();//确定取消收藏
                        }
                    });

                    dialog.show();
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    activity.text_bj.setText("编辑");
                    activity.text_bj.setTextColor(getResources().getColor(R.color.black));
                    dateAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


    /*
     * 删除选中的
     */
    private void deleteSelected() {

        // Builds a JSON array with one object per selected record, each object holding only a
        // history_id key, and sends it as the history_data form field.
        List<Map<String, Object>> historyData = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("history_id", selectedItems.get(i).getHistory_id());
            historyData.add(item);
        }
        String historyDataJson = new com.google.gson.Gson().toJson(historyData);
        Map<String, String> params = new HashMap<>();
        params.put("history_data", historyDataJson);
        params.put("token", token);

        // When detached, nothing is sent and the selection stays as it is.
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().Del_histroy(params)
                .enqueue((Callback<com.alteren.blockchain.http.ResultInfo>) (Callback) new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String msg) {
                        Log.i("tag", msg);
                        // After a successful delete the selection is emptied and the list is
                        // reloaded from page 1, so deleted records disappear.
                        selectedItems.clear();
                        onRefresh();//删除后刷新页面
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure the selection and the list are left unchanged.
                        Log.i("tag", msg);
                    }
                    @Override
                    public void completed() {
                        // Returns the UI to view mode: hides the bottom bar and sets the host's
                        // text_bj label back to 编辑 in black.
                        bottomLayout.setVisibility(View.GONE);//结束编辑状态
                        activity.text_bj.setText("编辑");
                        activity.text_bj.setTextColor(activity.getResources().getColor(R.color.black));
                        dateAdapter.notifyDataSetChanged();
                    }
                });
    }

    /*
     * 设置编辑状态
     * @param edit 0：非编辑状态；1：编辑状态
     */
    public void setEditMode(int edit) {
        // Catches the null bottomLayout when this is called before the view exists.
        try {
            // editMode is set before anything that can throw, so inner rows bound later still read
            // the new mode even when the view is gone.
            editMode = edit;
            //全部切换模式
            if (edit == 0) {//取消了的话所有的选择狂关闭
                // Sets the show flag on every loaded record, then rebinds so each row's icon
                // follows editMode.
                for (BrowsingHistoryBean.DataBean item : allRows()) {
                    item.setShow(0);
                }
                bottomLayout.setVisibility(View.GONE);
            } else {
                for (BrowsingHistoryBean.DataBean item : allRows()) {
                    item.setShow(1);
                }
                bottomLayout.setVisibility(View.VISIBLE);
            }
            dateAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }
    /*
    * 日期适配器*/
    /** The rows of every day shown, in the days' order. */
    private List<BrowsingHistoryBean.DataBean> allRows() {
        // Days in the adapter with no entry in historyByDate are skipped. The list is new, but it
        // holds the same record objects, so flags set on its items change the shown rows.
        List<BrowsingHistoryBean.DataBean> rows = new ArrayList<>();
        for (String date : dateAdapter.getData()) {
            if (historyByDate.containsKey(date)) {
                rows.addAll(historyByDate.get(date));
            }
        }
        return rows;
    }

    /**
     * Binds one day row: the header text plus a nested RecyclerView over that day's records.
     */
    private class DateGroupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public DateGroupAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView text_now_time=(TextView)helper.getView(R.id.text_now_time);
            // The day string is expected as yyyy-MM-dd. If parsing fails, text_now_time is left as
            // the reused row last had it.
            SimpleDateFormat sdf_input = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf_input.parse(item);
                String relativeDay = DateUtils.formatRelativeDay(date);
                text_now_time.setText(relativeDay);
                Log.i("tag",relativeDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Fixed positions of yyyy-MM-dd: characters 0-3 are the year, 5-6 the month and 8-9
            // the day. A string shorter than 10 characters throws here.
            String years = item.substring(0, 4);
            String month = item.substring(5, 7);
            String dayString = item.substring(8, 10);
            // text_month receives the day number and text_year receives "/" plus the month and 月.
            helper.setText(R.id.text_month, dayString + "");
            helper.setText(R.id.text_year, "/" + month + "月");
            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView_item);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The historyAdapter field is overwritten on each bind, so it only refers to the day
            // bound most recently.
            historyAdapter = new HistoryItemAdapter(R.layout.item_like, historyByDate.get(item));
            recyclerView.setAdapter(historyAdapter);
            historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BrowsingHistoryBean.DataBean data = (BrowsingHistoryBean.DataBean) adapter.getData().get(position);
                    int selectState = data.getSelector();
                    // Outside edit mode a tap opens a detail screen chosen by cate_id: 5 article,
                    // 7 video, 9 web link, 1 news flash. Any other id does nothing.
                    if (editMode == 0) {
                        if (data.getCate_id() == 5) {//资讯跳资讯详情
                            Intent intent = new Intent(activity, ArticleDetailActivity.class);
                            intent.putExtra("name", data.getSource());
                            intent.putExtra("head", "");
                            intent.putExtra("title", data.getTitle());
                            intent.putExtra("content", data.getContent());
                            intent.putExtra("id", data.getId());
                            // A null or empty thumb list passes an empty thumb.
                            intent.putExtra("thumb", data.getThumb() == null || data.getThumb().isEmpty() ? "" : data.getThumb().get(0));
                            intent.putExtra("source_url", data.getSource_url());

                            startActivity(intent);
                        } else if (data.getCate_id() == 7) {//视频
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            intent.putExtra("id", data.getId());
                            startActivity(intent);
                        } else if (data.getCate_id() == 9) {//外链
                            Intent intent = new Intent(activity, MultipleWebActivity.class);
                            intent.putExtra("keyword", data.getSource_url());
                            intent.putExtra("name", data.getSource());
                            startActivity(intent);
                        } else if (data.getCate_id() == 1) {//快讯
                            Intent intent = new Intent(activity, NewsDetailActivity.class);
                            intent.putExtra("id", data.getId());
                            startActivity(intent);
                        }
                    } else {
                        // In edit mode a tap toggles the record's flag and adds it to
                        // selectedItems or removes it.
                        if (selectState == 0) {
                            data.setSelector(1);
                            selectedItems.add(data);
                        } else {
                            data.setSelector(0);
                            selectedItems.remove(data);
                        }

                        adapter.getData().set(position, data);
                        adapter.notifyDataSetChanged();

                        // Only this day's rows are checked. If day A is fully selected and day B
                        // is not, selecting A's last row still sets select-all to 1 and shows the
                        // selected icon.
                        List<BrowsingHistoryBean.DataBean> newData = adapter.getData();
                        List<Integer> selectors = new ArrayList<>();
                        for (int i = 0; i < newData.size(); i++) {
                            selectors.add(newData.get(i).getSelector());
                        }
                        if (selectors.contains(0)) {
                            selectAllState = 0;
                            selectAllIcon.setImageResource(R.drawable.home_follow_gray);
                        } else {
                            selectAllState = 1;
                            selectAllIcon.setImageResource(R.drawable.home_follow_select);
                        }
                    }
                }
            });
        }

    }



    /*
     * 历史列表项适配器
     *
     */
    private class HistoryItemAdapter extends BaseQuickAdapter<BrowsingHistoryBean.DataBean, BaseViewHolder> {
        /**
         * The placeholder and error image are the same drawable; these options are applied only to
         * external-link rows.
         */
        private com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img).dontAnimate();
        public HistoryItemAdapter(int layoutResId, @Nullable List<BrowsingHistoryBean.DataBean> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, BrowsingHistoryBean.DataBean item) {
            int selectstate = item.getSelector();
            ImageView image_switch=(ImageView)helper.getView(R.id.image_switch);
            LinearLayout ll_video_time=(LinearLayout)helper.getView(R.id.ll_video_time);
            TextView text_video_time=(TextView)helper.getView(R.id.text_video_time);
            // The mode is read at bind time, so a change in mode shows only after the adapters are
            // rebound, which setEditMode does.
            if (editMode==0){//非编辑模式
                image_switch.setVisibility(View.GONE);
            }else {//编辑模式
                image_switch.setVisibility(View.VISIBLE);
                if (selectstate == 0) {//未选中灰色图标
                    image_switch.setImageResource(R.drawable.home_follow_gray);
                } else {//选中选中状态图标
                    image_switch.setImageResource(R.drawable.home_follow_select);
                }
            }

            helper.setText(R.id.tv_title, item.getTitle());//标题
            ImageView iv_main=(ImageView)helper.getView(R.id.iv_main);//图片logo
            // Stays empty when the thumb list is null or empty, because the catch below swallows
            // the failure.
            String thumb="";
            try {
                 thumb = item.getThumb().get(0);
            }catch (Exception e){

            }
            // Each case sets only the views it names. For other cate ids, text_type,
            // the image and ll_video_time are left as the reused row last showed them.
            switch (item.getCate_id()) {
                // A news flash without a thumb falls back to a bundled drawable.
                case 1://快讯
                    helper.setText(R.id.text_type, "快讯");
                    ll_video_time.setVisibility(View.GONE);
                    if (StringUtils.isEmpty(thumb)) {
                        Glide.with(mContext).load(R.drawable.circle_circle_bulletin)
                                .into(iv_main);
                    } else {
                        Glide.with(mContext).load(thumb)
                                .into(iv_main);
                    }
                    break;
                // An article without a thumb falls back to a different bundled drawable.
                case 5://资讯
                    ll_video_time.setVisibility(View.GONE);
                    helper.setText(R.id.text_type, "资讯");
                    if (StringUtils.isEmpty(thumb)) {
                        Glide.with(mContext).load(R.drawable.img_zx_bg)
                                .into(iv_main);
                    } else {
                        Glide.with(mContext).load(thumb).into(iv_main);
                    }
                    break;
                // A video row loads the thumb as is, even when it is empty, and leaves
                // ll_video_time visibility untouched.
                case 7://视频
                    helper.setText(R.id.text_type, "视频");
                    Glide.with(mContext).load(thumb).into(iv_main);
                    break;
                case 9://外链
                    helper.setText(R.id.text_type, "外链");
                    ll_video_time.setVisibility(View.GONE);
                    Glide.with(mContext).load(thumb).apply(requestOptions).into(iv_main);
                    break;
            }
            // The source name is set for every row, whatever its cate_id.
            helper.setText(R.id.text_name, item.getSource());

        }
    }

}
