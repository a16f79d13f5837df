/*
 * Runs a search screen for trading pairs within one exchange, with a keyword history. A search
 * starts when the user presses send, done or Enter, taps a history chip, or when a String arrives
 * on the default EventBus; it fetches pages of pairs for the exchange id and shows them in a paged
 * list, and clearing the text brings back the history panel. History is stored locally through
 * SearchMarketExchangeManager and, when a login token exists, mirrored to the server: local
 * entries with no summary are uploaded in a batch, then the server list is pulled back and
 * rebuilds the local store. The shared fields keyword and page drive every pair-list request, and
 * a reply is dropped if either changed while it was in flight.
 */
package com.alteren.blockchain.ui.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Pair_list_Bean;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.greendao.bean.SearchMarketExchangeBean;
import com.alteren.blockchain.greendao.dao.SearchMarketExchangeManager;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own refresh and click listener: onRefresh reloads page 1, and onClick handles the
 * voice, cancel and clear-history buttons.
 */
public class Market_Exchange_SearchActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Activity activity;
    private EditText searchEdit;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Current search term; it is empty while the history panel is showing, and together with page
     * it is used to recognise stale replies.
     */
    private String keyword = "";
    private RecyclerView hotRecycler, historyRecycler;
    private PairListAdapter hotAdapter, searchAdapter;
    /**
     * 1-based page of results; load-more increments it before the request, and a failed later page
     * decrements it again so the same page is retried.
     */
    private int page = 1;
    private LinearLayout historyLayout;
    private List<SearchMarketExchangeBean> historyList;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Login token read in onCreate and again on pull-to-refresh; when it is empty, history stays
     * local and nothing is sent to the server.
     */
    private String token;
    /**
     * Starts at 1 and becomes 2 after the first typed search; loadSearchHistory re-shows the
     * history panel only while it is still 1, so a late server reply does not reopen the panel
     * over results.
     */
    private int searchType = 1;
    /**
     * Header that holds the history panel; it is attached to hotAdapter, so it is visible only
     * while hotRecycler is visible.
     */
    private View historyHeadView;
    /**
     * Read from the "exchange_id" intent extra (0 if absent) and sent with every pair-list
     * request.
     */
    private int exchangeId;
    /**
     * Row style switch for PairListAdapter: 0 gives a plain white background, and any other value
     * plays a red or green transition; this class assigns only 0.
     */
    private int displayMode = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_library);
        activity = Market_Exchange_SearchActivity.this;
        initViews();
        // Registration must follow initViews because onEvent uses searchEdit; onDestroy
        // unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        exchangeId = getIntent().getIntExtra("exchange_id", 0);

        token = UserPreferences.getToken(this);

        //保存搜索历史
        if (StringUtils.isEmpty(token)) {
            // Without a token, local history goes straight into the adapter; otherwise the adapter
            // is refilled once the server round trip in submitSearchHistory completes.
            List<SearchMarketExchangeBean> list = SearchMarketExchangeManager.loadMarketExchanges(activity);
            historyAdapter.setNewData(list);
        } else {
            List<SearchMarketExchangeBean> list = SearchMarketExchangeManager.loadMarketExchanges(activity);
            submitSearchHistory(list);

        }
    }

    /**
     * Builds all views; historyAdapter must exist before onCreate uses it, and hotAdapter is
     * attached only at the end, after its history header has been added.
     */
    private void initViews() {
        findViewById(R.id.iv_voice).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        //热门搜索
        hotRecycler = findViewById(R.id.recyclerView_hot);
        LinearLayoutManager hotLayoutManager = new LinearLayoutManager(this);
        hotRecycler.setLayoutManager(hotLayoutManager);
        // Created with null data and never given rows here; it serves only as the host of the
        // history header.
        hotAdapter = new PairListAdapter(R.layout.item_market1, null);

        //输入搜索
        searchEdit = findViewById(R.id.edit_query);
        searchEdit.setHint("输入币名搜索");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send or done IME actions, or a hardware Enter key-down; event is
                // null for IME actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {

                    /*隐藏软键盘*/
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String content = searchEdit.getText().toString();
                    // Empty text starts no search; non-empty text starts a fresh search from page
                    // 1 and records the keyword.
                    if (content.length() != 0) {
                        keyword = content;
                        page = 1;
                        historyLayout.setVisibility(View.GONE);
                        historyRecycler.setVisibility(View.GONE);
                        loadPairList();

                        // Removing before saving keeps a repeated keyword as a single, newest
                        // entry.
                        SearchMarketExchangeManager.removeMarketExchange(keyword, activity);

                        SearchMarketExchangeBean histroyRecord = new SearchMarketExchangeBean();
                        histroyRecord.setCount(2);
                        histroyRecord.setTitle(keyword);
                        SearchMarketExchangeManager.saveMarketExchange(histroyRecord, activity);

                        // Only the new record is passed on; it has no summary, so
                        // submitSearchHistory uploads exactly this one title.
                        List<SearchMarketExchangeBean> list = new ArrayList<>();
                        list.add(histroyRecord);
                        searchType = 2;
                        if (!StringUtils.isEmpty(token)) {
                            submitSearchHistory(list);
                        }

                    }
                    historyList = SearchMarketExchangeManager.loadMarketExchanges(activity);

                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only a fully cleared box resets the screen; typing itself never triggers a
                // search.
                if (StringUtils.isEmpty(s.toString())) {

                    keyword = "";
                    page = 1;
                    // Hiding the results and showing hotRecycler reveals the history header, whose
                    // visibility depends on whether any history remains.
                    refreshLayout.setVisibility(View.GONE);
                    hotRecycler.setVisibility(View.VISIBLE);
                    historyList = SearchMarketExchangeManager.loadMarketExchanges(activity);
                    historyAdapter.setNewData(historyList);
                    if (historyList.size() > 0) {
                        historyLayout.setVisibility(View.VISIBLE);
                        historyRecycler.setVisibility(View.VISIBLE);
                    } else {
                        historyLayout.setVisibility(View.GONE);
                        historyRecycler.setVisibility(View.GONE);
                    }
                }
                historyList = SearchMarketExchangeManager.loadMarketExchanges(activity);
            }
        });
        findViewById(R.id.text_cancle).setOnClickListener(this);

        //搜索结果
        RecyclerView hotRecyclerView1 = findViewById(R.id.recyclerView_search);
        LinearLayoutManager hotLayoutManager1 = new LinearLayoutManager(this);
        hotRecyclerView1.setLayoutManager(hotLayoutManager1);
        searchAdapter = new PairListAdapter(R.layout.item_market1, null);
        // page is advanced before loading; loadPairList rolls it back if that page fails.
        searchAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadPairList();
            }
        }, hotRecyclerView1);

        searchAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The pair id is passed to the detail screen as a String extra.
                Pair_list_Bean.DataBean bean = (Pair_list_Bean.DataBean) adapter.getData().get(position);

                Intent intent = new Intent(activity, OptionalDetailActivity.class);
                intent.putExtra("pair_id", String.valueOf(bean.getPair_id()));
                startActivity(intent);

            }
        });
        hotRecyclerView1.setAdapter(searchAdapter);


        //历史搜索
        historyHeadView = View.inflate(this, R.layout.head_his_market, null);
        historyLayout = (LinearLayout) historyHeadView.findViewById(R.id.linnear_his);
        ((TextView) historyHeadView.findViewById(R.id.text_tjgz)).setVisibility(View.GONE);
        historyHeadView.findViewById(R.id.text_clear_his).setOnClickListener(this);
        historyRecycler = historyHeadView.findViewById(R.id.recyclerView_his);
        // The initial history snapshot decides whether the panel starts visible; the same list
        // instance backs historyAdapter.
        historyList = SearchMarketExchangeManager.loadMarketExchanges(activity);

        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
        }
        // Flexbox lets the history chips wrap across lines.
        FlexboxLayoutManager layoutManager1 = new FlexboxLayoutManager(this);
        historyRecycler.setLayoutManager(layoutManager1);

        historyAdapter = new SearchHistoryAdapter(R.layout.histroy_item, historyList);
        historyRecycler.setAdapter(historyAdapter);

        historyAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Tapping a chip moves its keyword to the front of local history and searches for
                // it from page 1.
                page = 1;
                //点击搜索历史
                SearchMarketExchangeBean tappedRecord = (SearchMarketExchangeBean) adapter.getData().get(position);
                keyword = tappedRecord.getTitle();
                // setText fires afterTextChanged, but with non-empty text, so the history reset
                // there does not run.
                searchEdit.setText(keyword);

                SearchMarketExchangeManager.removeMarketExchange(keyword, activity);

                SearchMarketExchangeBean histroyRecord = new SearchMarketExchangeBean();
                histroyRecord.setCount(2);
                histroyRecord.setTitle(keyword);
                SearchMarketExchangeManager.saveMarketExchange(histroyRecord, activity);


                /*设置光标到末尾*/
                CharSequence text = searchEdit.getText();
                // EditText text is normally a Spannable, which lets the cursor be placed after the
                // last character.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }

                loadPairList();


            }
        });

        //热门搜索
        hotAdapter.addHeaderView(historyHeadView);
        hotRecycler.setAdapter(hotAdapter);
    }

    /**
     * Asks the server to clear history of the same search_type used when submitting and loading;
     * the reply is only logged.
     */
    private void clearSearchHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("search_type", 11);
        HttpHelper.getInstance(activity).getApi().Clear_Histroy(map)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String value) {
                        Log.i("tag", value);

                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void onFail(int errorCode, String value) {

                    }
                });
    }

    /**
     * Uploads titles of entries whose summary is empty; loadSearchHistory stores the server
     * history_id in summary, so only local-only entries are sent. Example: A (no summary) and B
     * (summary "17") produce [{"title":"A"}]. An empty input list does nothing, not even a reload.
     */
    private void submitSearchHistory(List<SearchMarketExchangeBean> list) {
        List<Map<String, String>> keywordData = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> mapKey = new HashMap<>();
                if (StringUtils.isEmpty(list.get(i).getSummary())) {
                    mapKey.put("title", list.get(i).getTitle());
                }
                // mapKey stays empty for entries that already have a summary, and these are
                // skipped.
                if (!mapKey.isEmpty()) {
                    keywordData.add(mapKey);
                }
            }
            if (keywordData.size() > 0) {

            } else {
                // There is nothing new to upload, so only the server history is pulled.
                loadSearchHistory();
                return;
            }

            com.google.gson.Gson gson = new com.google.gson.Gson();
            String keywordDatas = gson.toJson(keywordData);
            Map<String, Object> map = new HashMap<>();
            map.put("token", token);
            map.put("keyword_data", keywordDatas);
            map.put("search_type", 11);
            HttpHelper.getInstance(activity).getApi().Submit_Batch_histroy(map)
                    .enqueue(new BaseNoValueCallback() {
                        @Override
                        public void onSucc(String value) {
                            Log.i("tag", value);
                            // Server history is reloaded only after a successful upload; on
                            // failure, local history stays as it is.
                            loadSearchHistory();
                        }

                        @Override
                        public void completed() {

                        }

                        @Override
                        public void onFail(int errorCode, String value) {

                        }
                    });
        }
    }

    /**
     * Switches to the results view and requests the current page for keyword and exchangeId;
     * keyword and page are captured so the reply can be checked against the state at send time.
     */
    private void loadPairList() {
        refreshLayout.setVisibility(View.VISIBLE);
        hotRecycler.setVisibility(View.GONE);

        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("keyword", keyword);
        map.put("exchange_id", exchangeId);
        final int requestPage = page;
        final String requestKeyword = keyword;
        HttpHelper.getInstance().getApi().Get_pair_list(map)
                .enqueue(new Callback<Pair_list_Bean>() {
                    @Override
                    public void onResponse(Call<Pair_list_Bean> call, Response<Pair_list_Bean> response) {
                        // Drops replies that no longer match: if a search for "btc" is pending and
                        // the user then searches "eth", the "btc" reply returns here without
                        // touching the list.
                        if (requestPage != page || !requestKeyword.equals(keyword)) {
                            return;
                        }
                        try {
                            refreshLayout.setRefreshing(false);
                            // A null body or null data throws inside the try and is handled by the
                            // catch below.
                            List<Pair_list_Bean.DataBean> list = response.body().getData();
                            // Page 1 replaces the list; later pages append, and a full page of 20
                            // keeps load-more open. For example, a page 3 with 7 rows ends
                            // load-more.
                            if (page == 1) {
                                searchAdapter.setNewData(list);
                            } else {
                                searchAdapter.addData(list);
                                if (list.size() == 20) {
                                    searchAdapter.loadMoreComplete();
                                } else {
                                    searchAdapter.loadMoreEnd();
                                }
                            }
                            // The empty view is set only after a reply, so "no results" never
                            // appears while the first request is still pending.
                            View emptyView = View.inflate(Market_Exchange_SearchActivity.this.activity, R.layout.empty_view2, null);
                            searchAdapter.setEmptyView(emptyView);
                        } catch (Exception e) {
                            // For a later page the counter is rolled back and load-more marked
                            // failed; a page-1 error leaves the list unchanged.
                            if (requestPage > 1) {
                                page--;
                                searchAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Pair_list_Bean> call, Throwable t) {
                        // The spinner stops even for stale failures, but page is rolled back only
                        // if this request is still the current one.
                        refreshLayout.setRefreshing(false);
                        if (requestPage > 1 && requestPage == page && requestKeyword.equals(keyword)) {
                            page--;
                            searchAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Fetches the first page of server history. A non-empty reply rebuilds the local store so
     * each entry carries its server history_id. An empty or missing reply leaves local history as
     * it is.
     */
    private void loadSearchHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("page", 1);
        map.put("search_type", 11);
        HttpHelper.getInstance(activity).getApi().Get_search_Histroy(map)
                .enqueue(new Callback<Search_histroy_Bean>() {
                    @Override
                    public void onResponse(Call<Search_histroy_Bean> call, Response<Search_histroy_Bean> response) {
                        Search_histroy_Bean bean = response.body();
                        if (bean != null) {
                            List<Search_histroy_Bean.DataBean> list = bean.getData();
                            if (list != null && list.size() > 0) {
                                // The store is cleared first; the per-title remove then makes a
                                // title listed twice by the server end up as one entry.
                                SearchMarketExchangeManager.clearMarketExchanges(activity);
                                for (int i = 0; i < list.size(); i++) {
                                    SearchMarketExchangeManager.removeMarketExchange(list.get(i).getTitle(), activity);

                                    SearchMarketExchangeBean histroyRecord = new SearchMarketExchangeBean();
                                    histroyRecord.setCount(2);
                                    // Storing history_id in summary marks the entry as already on
                                    // the server, which keeps submitSearchHistory from uploading
                                    // it again.
                                    histroyRecord.setSummary(String.valueOf(list.get(i).getHistory_id()));
                                    histroyRecord.setTitle(list.get(i).getTitle());
                                    SearchMarketExchangeManager.saveMarketExchange(histroyRecord, activity);
                                }

                                List<SearchMarketExchangeBean> datas = SearchMarketExchangeManager.loadMarketExchanges(activity);
                                if (datas.size() > 0 && searchType == 1) {
                                    historyLayout.setVisibility(View.VISIBLE);
                                    historyRecycler.setVisibility(View.VISIBLE);
                                }
                                // The adapter is updated even when the panel stays hidden, so the
                                // data is current when the search box is next cleared.
                                historyAdapter.setNewData(datas);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Search_histroy_Bean> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_voice:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // peekDecorView returns null if the window's decor has not been created yet, so
                // the keyboard is hidden only when it exists.
                View view1 = getWindow().peekDecorView();
                if (view1 != null) {
                    //隐藏键盘的方法
                    imm1.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                Intent intent = new Intent(activity, SpeackDialogActivity.class).putExtra("from", "Market_exchange");
                startActivity(intent);

                break;
            case R.id.text_cancle:
                finish();
                break;
            // Local history is cleared first and the server copy only when logged in; the adapter
            // gets the now-empty list and the panel is hidden.
            case R.id.text_clear_his:
                //清除搜索历史
                SearchMarketExchangeManager.clearMarketExchanges(activity);
                if (!StringUtils.isEmpty(token)) {
                    clearSearchHistory();
                }
                historyList = SearchMarketExchangeManager.loadMarketExchanges(activity);

                historyAdapter.setNewData(historyList);

                historyLayout.setVisibility(View.GONE);
                historyRecycler.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Re-reads the token, in case login changed, and reloads page 1 of the current keyword.
     */
    @Override
    public void onRefresh() {
        page = 1;
        token = UserPreferences.getToken(this);
        loadPairList();
    }

    /**
     * Runs on the main thread for every String posted to the default EventBus, filling the box
     * with it and searching from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String content) {
        keyword = content;
        page = 1;
        searchEdit.setText(keyword);
        /*移动光标到最后*/
        CharSequence text = searchEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        loadPairList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /*交易对列表*/
    public class PairListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Pair_list_Bean.DataBean, BaseViewHolder> {

        //取得DIN字体
        AssetManager assetManager = getAssets();
        /**
         * Both adapter instances each load this font from assets when they are created.
         */
        Typeface dinTypeface = Typeface.createFromAsset(assetManager, "fonts/DINTBOLD.TTF");
        private com.bumptech.glide.request.RequestOptions imageOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.home_loading_img)
                .error(R.drawable.home_loading_img)
                .dontAnimate();

        public PairListAdapter(int layoutResId, @Nullable List<Pair_list_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Pair_list_Bean.DataBean item) {
            // Any binding error, such as an empty gain making substring throw, stops the row
            // partway and is only logged.
            try {
                helper.setText(R.id.text_vol, item.getVol() + item.getQuote_name());
                helper.setText(R.id.tv_bottom, item.getAmount() + item.getBasis_name());
                ImageView imageView = helper.getView(R.id.img_background);
                String gain = item.getGain();
                RelativeLayout rel_bg = helper.getView(R.id.rel_bg);
                CircleImageView iv_head = helper.getView(R.id.iv_head);
                helper.setText(R.id.tv_name1, item.getBasis_name());
                helper.setText(R.id.tv_name2, item.getQuote_name());
                Glide.with(mContext).load(item.getLogo()).apply(imageOptions).into(iv_head);
                helper.setText(R.id.tv_price_cny, item.getUnit() + item.getPrice());
                TextView tv_price_close = helper.getView(R.id.tv_price_close);
                //字体
                tv_price_close.setTypeface(dinTypeface);
                tv_price_close.setText(item.getClose());
                TextView tv_gain = helper.getView(R.id.tv_gain);

                //字体
                tv_gain.setTypeface(dinTypeface);

                // A leading "-" gives red ("-2.35"), a zero gain gives black ("0.00"), and any
                // other gain, such as "1.20" or "0.52", gives green.
                String sign = gain.substring(0, 1);
                if (sign.equals("-")) {
                    tv_gain.setTextColor(getResources().getColor(R.color.text_red));
                } else if (gain.matches("0(\\.0*)?")) {
                    tv_gain.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tv_gain.setTextColor(getResources().getColor(R.color.text_green));

                }
                tv_gain.setText(item.getGain() + "%");
                // With a non-zero displayMode, a zero gain also gets the green transition, because
                // only the leading minus is tested there.
                if (displayMode == 0) {
                    rel_bg.setBackground(getResources().getDrawable(R.drawable.button_white));
                } else if (sign.equals("-")) {
                    // Writes the same gain string back to the item.
                    item.setGain(gain);
                    imageView.setImageResource(R.drawable.transition_red);
                    TransitionDrawable redTransition = (TransitionDrawable) imageView.getDrawable();
                    redTransition.startTransition(1000);
                } else {
                    item.setGain(gain);
                    imageView.setImageResource(R.drawable.transition_green);
                    TransitionDrawable greenTransition = (TransitionDrawable) imageView.getDrawable();
                    greenTransition.startTransition(1000);

                }

            } catch (Exception e) {
                Log.i("tag", "aa");
            }


        }
    }

    /*历史搜索*/
    private class SearchHistoryAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<SearchMarketExchangeBean, BaseViewHolder> {

        public SearchHistoryAdapter(int layoutResId, @Nullable List<SearchMarketExchangeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchMarketExchangeBean item) {
            // Each chip shows only the stored title.
            helper.setText(R.id.button_his, item.getTitle());

        }
    }
}
