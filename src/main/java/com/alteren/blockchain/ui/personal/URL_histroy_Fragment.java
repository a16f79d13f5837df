/*
 * Shows the user's browsing history as a list of days, each holding a nested list of visited
 * pages, with paging, pull-to-refresh, edit-mode selection and deletion. loadHistory fetches one
 * page at a time and merges its items into dateToHistory, keyed by formatted day, and into the
 * sorted dates list that feeds DateAdapter. Each bound day builds a UrlAdapter over its bucket.
 * The same item objects sit in the buckets, the adapters and selectedItems, so their selector
 * flags carry selection across redraws. deleteSelected sends the history ids in selectedItems and
 * then reloads from page 1.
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
import com.alteren.blockchain.http.ResultInfo;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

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

public class URL_histroy_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Day keys, each kept once and re-sorted newest first after every page; DateAdapter.convert
     * parses each as yyyy-MM-dd and cuts month and day from fixed character positions.
     */
    private ArrayList<String> dates =new ArrayList<>() ;
    /**
     * Each day key maps to its rows from every page loaded since the last refresh; only a page-1
     * response clears it.
     */
    private Map<String, List<BrowsingHistoryBean.DataBean>> dateToHistory=new HashMap<String, List<BrowsingHistoryBean.DataBean>>();
    private String token;
    private DateAdapter dateAdapter;
    private UrlAdapter urlAdapter;
    private BrowsingHistoryActivity activity;
    /**
     * The page of the next or in-flight request: 1 after a refresh, raised by load-more, and
     * lowered again when that later page fails, so the next load-more retries it.
     */
    private int page = 1;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout bottomBar;
    private ImageView selectAllImage;
    /**
     * 0 or 1, mirrored by selectAllImage; the select-all click flips it across all days, while a
     * row tap recomputes it from the tapped day's rows only.
     */
    private int selectAllState=0;
    private int editMode=0;//0代表非编辑模式，1代表编辑模式
    /**
     * Filled by row taps and by select-all; deleteSelected sends the history_id of each entry, and
     * onRefresh empties it.
     */
    private List<BrowsingHistoryBean.DataBean> selectedItems = new ArrayList<>(); // 用于存储已选中的项目

    public static URL_histroy_Fragment newInstance() {
        Bundle args = new Bundle();
        URL_histroy_Fragment fragment = new URL_histroy_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be BrowsingHistoryActivity, whose readHistoryFragment and
        // text_bj fields the delete flow uses.
        activity = (BrowsingHistoryActivity) getActivity();
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The collection layout supplies the bottom bar, the select-all row, the delete text, the
        // refresh layout and the list used below.
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        bottomBar=view.findViewById(R.id.ll_botton);
        LinearLayout llAll=view.findViewById(R.id.ll_all_selector);
        // The select-all row starts hidden; nothing in this class sets it visible again.
        llAll.setVisibility(View.GONE);
        llAll.setOnClickListener(this);
        View deleate=view.findViewById(R.id.text_deleate);
        deleate.setOnClickListener(this);
        selectAllImage=view.findViewById(R.id.img_all_selector);
        // When detached, setup stops here, after the bottom-bar views are bound but before the
        // list exists, and no first load is made.
        if (getActivity() == null) return;
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.grayBackground)));
        //初始化日期adapter
        dateAdapter = new DateAdapter(R.layout.item_sugar_history2, null);
        // The day adapter starts empty; the onRefresh call below fills it with page 1.
        recyclerView.setAdapter(dateAdapter);
        // Each scroll to the end asks for the next page; both failure paths in loadHistory step
        // page back.
        dateAdapter.setOnLoadMoreListener(() -> {
            page++;
            loadHistory();
        }, recyclerView);
        // Shows the spinner and loads page 1 as soon as the views exist.
        onRefresh();

    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 also makes any reply still pending for an older page stale, so
        // loadHistory drops it.
        refreshLayout.setRefreshing(true);
        selectedItems.clear();
        page = 1;
        loadHistory();
    }
    //调接口按页加载浏览历史并按日期分组
    private void loadHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("scene", 1);
        map.put("page", page);
        // The page this request is for; a reply that arrives after page has moved on, through a
        // refresh or another load-more, is ignored.
        final int requestPage = page;
        // No request is sent once the fragment is detached.
        if (getActivity()==null)return;
        HttpHelper.getInstance(getActivity()).getApi().getHistory(map).enqueue(new Callback<BrowsingHistoryBean>() {
            @Override
            public void onResponse(Call<BrowsingHistoryBean> call, Response<BrowsingHistoryBean> response) {
                // A stale reply changes neither the spinner nor the paging state.
                if (requestPage != page) return;
                // The spinner stops first. An item with a non-numeric created value is skipped;
                // anything else that throws (a null body) drops the response, and a later page is
                // stepped back and marked failed.
                try {
                    refreshLayout.setRefreshing(false);
                    List<BrowsingHistoryBean.DataBean> data = response.body().getData();
                    if (data != null) {
                        // Later pages merge into the existing days, so a day that spans two pages
                        // keeps the rows from both.
                        if (page == 1){
                            //清除所有日期，保证获取到最新得数据
                            dates.clear();
                            dateToHistory.clear();
                        }
                        for (int i=0;i<data.size();i++){
                            String dateCreate;
                            try {
                                // getCreated is read as a long, and DateUtils turns it into a day
                                // key, so items from the same day fall into one bucket in server
                                // order.
                                dateCreate = DateUtils.formatDate(Long.valueOf(data.get(i).getCreated()));
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            // 按日期分组
                            if (dateToHistory.containsKey(dateCreate)) {
                                // The bucket is changed in place, and the put stores the same list
                                // again.
                                List<BrowsingHistoryBean.DataBean> dateList = dateToHistory.get(dateCreate);
                                dateList.add(data.get(i));
                                dateToHistory.put(dateCreate,dateList);
                            }else{
                                List<BrowsingHistoryBean.DataBean> dateList=new ArrayList<>();
                                dateList.add(data.get(i));
                                dateToHistory.put(dateCreate, dateList);
                            }
                        }
                        // 遍历dateToHistory的键值对，并将日期存入数组中
                        for(String key : dateToHistory.keySet()) {
                            // dates may already hold keys from earlier pages, so only new day keys
                            // are appended before sorting.
                            if (dates.contains(key)){
                                Log.i("tag","已经有了");
                            }else{
                                dates.add(key);
                            }

                            System.out.println("key值：" + key + " value值："+dateToHistory.get(key));
                        }
                        //把所有的日期排序
                        dates=DateUtils.sortDatesDescending(dates);
                        if ((data) != null) {
                            if (page == 1){
                                // On page 1, the whole sorted list replaces the adapter's days.
                                dateAdapter.setNewData(dates);
                            }else {
                                // Later pages append, in sorted order, only the days the adapter
                                // lacks. Rows added to days already shown appear when
                                // notifyDataSetChanged rebinds each day with a fresh UrlAdapter
                                // over its bucket.
                                List<String> newDates=new ArrayList<String>();
                                for (int i=0;i<dates.size();i++){
                                    if (dateAdapter.getData().contains(dates.get(i))){
                                        Log.i("tag","已经有了");
                                    }else{
                                        newDates.add(dates.get(i));
                                    }
                                }
                                dateAdapter.addData(newDates);
                                dateAdapter.notifyDataSetChanged();
                            }

                            // 如果数据大小为10，说明可以加载更多
                            if (data.size() == 10) {
                                dateAdapter.loadMoreComplete();
                            } else {
                                dateAdapter.loadMoreEnd();
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // A failed page 1 leaves the days shown as they were, and page stays at 1.
                    if (page > 1) {
                        page--;
                        dateAdapter.loadMoreFail();
                    }
                }
            }
            @Override
            public void onFailure(Call<BrowsingHistoryBean> call, Throwable t) {
                if (requestPage != page) return;
                // A network failure stops the spinner on any page; only a later page is stepped
                // back and marked failed.
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                    dateAdapter.loadMoreFail();
                }
                Log.i("tag","aa");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_all_selector:
                // The flags change on the rows of every day, and the selection follows them.
                // Rebinding the days then redraws the rows from those flags.
                if (selectAllState==0){
                    selectAllState=1;
                    selectAllImage.setImageResource(R.drawable.home_follow_select);
                    // allRows is rebuilt on each call, so both the flag loop and the addAll walk
                    // the days bound right now.
                    for (BrowsingHistoryBean.DataBean dataBean : allRows()) {
                        dataBean.setSelector(1);
                    }
                    // Clearing before addAll keeps each row in the selection once, even if some
                    // were tapped before.
                    selectedItems.clear();
                    selectedItems.addAll(allRows());
                }else if (selectAllState==1){
                    selectAllState=0;
                    selectAllImage.setImageResource(R.drawable.home_follow_gray);
                    for (BrowsingHistoryBean.DataBean dataBean : allRows()) {
                        dataBean.setSelector(0);
                    }
                    // Deselecting empties the whole selection, including rows ticked one by one.
                    selectedItems.clear();
                }

                    dateAdapter.notifyDataSetChanged();
                    break;
            // Edit mode is left here and in activity.readHistoryFragment, and the row show flags
            // are cleared, before the dialog appears. The left button only restores the bar and
            // the "编辑" label. The right button deletes.
            case R.id.text_deleate:
                // data holds every shown row, not just the ticked ones, so the dialog appears
                // whenever any history is listed, even with nothing ticked.
                List<BrowsingHistoryBean.DataBean> data = allRows();
                activity.readHistoryFragment.setEditMode(0);
                // Only the field changes here, without setEditMode's redraw or bar hiding; the
                // bottom bar stays until the left button or deleteSelected's completed callback
                // hides it.
                editMode = 0;
                for (int i = 0; i < data.size(); i++) {
                    BrowsingHistoryBean.DataBean dataBean = data.get(i);
                    dataBean.setShow(0);
                }
                //列表不为空时弹出确认删除对话框
                if (data.size()>0){
                    SimpleDialog dialog = new SimpleDialog(activity);
                    dialog.setTitle("确定取消已选收藏吗？");

                    dialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                        @Override
                        public void click(Dialog dialogs) {
                            // With editMode already 0, the redraw shows rows without their
                            // circles; the selector flags and selectedItems are kept.
                            bottomBar.setVisibility(View.GONE);
                            activity.text_bj.setText("编辑");
                            activity.text_bj.setTextColor(getResources().getColor(R.color.black));
                            dateAdapter.notifyDataSetChanged();
                        }
                    });

                    dialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialogs) {
                            // Only this button sends the delete request, for the rows in
                            // selectedItems at this moment.
                            deleteSelected();
                        }
                    });

                    dialog.show();
                }
                break;

            default: break;
        }
    }

    private void deleteSelected() {
        // Builds a JSON array with one object per selected row holding only its history_id: two
        // ticked rows give two objects. It goes in the history_data field next to the token.
        List<Map<String, Object>> historyData = new ArrayList<>();

        for (int i = 0; i < selectedItems.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("history_id", selectedItems.get(i).getHistory_id());
            historyData.add(item);
        }

        String historyDataJson = new Gson().toJson(historyData);
        Map<String, String> map = new HashMap<>();
        map.put("history_data", historyDataJson);
        map.put("token",token);
        // If detached, the request is skipped, and the bar and label stay as they were.
        if (getActivity()==null)return;
        // The BaseNoValueCallback is cast through a raw Callback to fit the Callback<ResultInfo>
        // that Del_histroy's call expects.
        HttpHelper.getInstance(getActivity()).getApi().Del_histroy(map).enqueue((Callback<ResultInfo>) (Callback) new BaseNoValueCallback() {

            @Override
            public void onSucc(String data) {
                Log.i("tag", data);
                selectedItems.clear();
                // On success, the reload from page 1 replaces the days, so the deleted rows drop
                // out of the list.
                onRefresh();


            }

            @Override
            public void onFail(int code, String msg) {
                // On failure, the selection and the rows' selector flags are kept.
                Log.i("tag", msg);

            }

            @Override
            public void completed() {
                // The same reset as the dialog's left button: it hides the bar, restores the 编辑
                // label in black and redraws.
                bottomBar.setVisibility(View.GONE);
                activity.text_bj.setText("编辑");
                activity.text_bj.setTextColor(activity.getResources().getColor(R.color.black));
                dateAdapter.notifyDataSetChanged();

            }
        });
    }
    // 切换编辑模式
    public void setEditMode(int mode) {
        // editMode is assigned first, so it holds even if the loops throw.
        try {
            // mode 0 hides the bar and sets show to 0 on every row of every shown day; any other
            // value shows the bar and sets show to 1. allRows is rebuilt on every loop test and
            // access, so each pass walks the days bound at that moment.
            editMode = mode;
            // 更新UI，例如显示/隐藏可编辑的Item
            if (mode == 0) {
                // 非编辑模式
                for (int i = 0; i < allRows().size(); i++) {
                    BrowsingHistoryBean.DataBean dataBean = allRows().get(i);
                    dataBean.setShow(0);
                }
                bottomBar.setVisibility(View.GONE);
            } else {
                // 编辑模式
                for (int i = 0; i < allRows().size(); i++) {
                    BrowsingHistoryBean.DataBean dataBean = allRows().get(i);
                    dataBean.setShow(1);
                }
                bottomBar.setVisibility(View.VISIBLE);
            }
            // Rebinding the days rebuilds each UrlAdapter, which reads editMode to choose between
            // the arrow and the circle.
            dateAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    /** The rows of every day shown, in the days' order. */
    private List<BrowsingHistoryBean.DataBean> allRows() {
        // Days in the adapter without a bucket are skipped, and the result is a new list, so
        // adding to it leaves the buckets unchanged.
        List<BrowsingHistoryBean.DataBean> rows = new ArrayList<>();
        for (String date : dateAdapter.getData()) {
            if (dateToHistory.containsKey(date)) {
                rows.addAll(dateToHistory.get(date));
            }
        }
        return rows;
    }

    //日期列表的adpter
    private class DateAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<String, com.chad.library.adapter.base.BaseViewHolder> {

        public DateAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        /**
         * Binds one day key. It builds a new UrlAdapter over that day's list from dateToHistory.
         */
        @Override
        protected void convert(final com.chad.library.adapter.base.BaseViewHolder helper, final String item) {
            TextView text_now_time=helper.getView(R.id.text_now_time);
            // 用SimpleDateFormat解析日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // A key that fails to parse only prints the stack trace, and the recycled view keeps
            // its earlier relative-day text.
            try {
                // 解析日期字符串
                Date date = sdf.parse(item);
                String relativeDay = DateUtils.formatRelativeDay(date);
                text_now_time.setText(relativeDay);
                Log.i("tag",relativeDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The positions assume yyyy-MM-dd: for a key of that form, text_month gets the DD part
            // and text_year gets "/MM月".
            String year=item.substring(0,4);
            String month=item.substring(5,7);
            String day=item.substring(8,10);
            helper.setText(R.id.text_month,day+"");
            helper.setText(R.id.text_year,"/"+month+"月");
            RecyclerView itemList=helper.getView(R.id.recyclerView_item);
            itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The field is overwritten on every bind, so it ends up holding the adapter of the day
            // bound last; each day's nested list has its own adapter over its bucket.
            urlAdapter=new UrlAdapter(R.layout.item_url_collection,dateToHistory.get(item));
            itemList.setAdapter(urlAdapter);
            urlAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                    try {
                        // adapter is the tapped day's own UrlAdapter, so position indexes that
                        // day's bucket.
                        BrowsingHistoryBean.DataBean dataBean = (BrowsingHistoryBean.DataBean) adapter.getData().get(position);
                        int select=dataBean.getSelector();

                        // In normal mode, a tap opens the row's source URL, passed as the keyword
                        // extra; in edit mode it flips the selector and adds the row to or removes
                        // it from selectedItems in step.
                        if (editMode ==0){
                            //点击进入详情
                            Intent intent = new Intent(activity, MultipleWebActivity.class);
                            intent.putExtra("keyword",dataBean.getSource_url());
                            startActivity(intent);
                        }else{
                            if (select==0){
                                dataBean.setSelector(1);
                                selectedItems.add(dataBean);
                            }else{
                                dataBean.setSelector(0);
                                selectedItems.remove(dataBean);

                            }
                            // The same object is written back, and then the whole day's list is
                            // redrawn.
                            adapter.getData().set(position,dataBean);
                            adapter.notifyDataSetChanged();
                            List<BrowsingHistoryBean.DataBean> data=adapter.getData();
                            List<Integer> selectors=new ArrayList<>();
                            for (int i=0;i<data.size();i++){
                                selectors.add(data.get(i).getSelector());
                            }

                            // Select-all follows only the tapped day: it turns on when every row
                            // of this day is ticked, even if other days have unticked rows, and
                            // turns off when any row here is unticked.
                            if (selectors.contains(0)){
                                selectAllState=0;
                                selectAllImage.setImageResource(R.drawable.home_follow_gray);
                            }else{
                                selectAllState=1;
                                selectAllImage.setImageResource(R.drawable.home_follow_select);
                            }

                        }
                    }catch (Exception e){
                        Log.i("tag","aa");

                    }
                }
            });
        }
    }
    private class UrlAdapter extends com.chad.library.adapter.base.BaseQuickAdapter <BrowsingHistoryBean.DataBean, BaseViewHolder >{
        /**
         * The history icon shows while the favicon loads and when it fails, and dontAnimate turns
         * off Glide's transition for it.
         */
        private RequestOptions glideOptions=new RequestOptions().placeholder(R.drawable.history_website).error(R.drawable.history_website).dontAnimate();
        public UrlAdapter(int layoutResId, @Nullable List<BrowsingHistoryBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, BrowsingHistoryBean.DataBean item) {
            ImageView circle_image=helper.getView(R.id.image_circle);
            ImageView switchImage=helper.getView(R.id.image_switch);
            ImageView cicleImage=helper.getView(R.id.image_cicle);
            // In normal mode, the switch arrow shows. In edit mode, the circle shows: grey for
            // selector 0 and ticked for any other value.
            int selector=item.getSelector();
            helper.setText(R.id.tv_title,item.getTitle());
            helper.setText(R.id.tv_from,item.getSource_url());
            if (editMode==0){
                switchImage.setVisibility(View.VISIBLE);
                cicleImage.setVisibility(View.GONE);
            }else{
                switchImage.setVisibility(View.GONE);
                cicleImage.setVisibility(View.VISIBLE);
                if (selector==0){
                    cicleImage.setImageResource(R.drawable.home_follow_gray);
                }else{
                    cicleImage.setImageResource(R.drawable.home_follow_select);
                }
            }
            // The icon is fetched from source_url with /favicon.ico appended; a failed load keeps
            // the history icon.
            String faviconUrl=item.getSource_url()+"/favicon.ico";
            Glide.with(mContext).load(faviconUrl).apply(glideOptions).into(circle_image);

        }
    }
}
