/*
 * Implements a library search screen that shows hot books with a search-history header, then swaps
 * to a paged grid of search results once a keyword is submitted. Keywords come from the edit box,
 * from tapping a history chip, or from a String posted on the default EventBus, and each path
 * resets the page to 1 before calling loadSearchResults. History is kept in a local greenDAO
 * store. When the user has a token, entries created on the device are uploaded and the local store
 * is then replaced by the server's list. Add and remove favorite taps go through LibraryPresenter,
 * whose success callback flips the flag on whichever bean was tapped last.
 */
package com.alteren.blockchain.ui.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Hot_read_Bean;
import com.alteren.blockchain.bean.LibraryMainInfo;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.greendao.bean.SearchLibraryBean;
import com.alteren.blockchain.greendao.dao.SearchLibraryManager;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.utils.StringUtils;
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
 * Acts as its own refresh, click and presenter callback listener, so every collect result arrives
 * in success or fail here.
 */
public class SearchLibraryActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LibraryPresenter.LibraryCallback {
    private SearchResultAdapter searchResultAdapter;
    private SearchHistoryAdapter historyAdapter;
    private HotBookAdapter hotBookAdapter;
    private EditText queryEdit;
    private SwipeRefreshLayout refreshLayout;
    private View historyHeaderView;
    private LinearLayout historyLayout;
    private RecyclerView historyRecyclerView;
    private RecyclerView hotRecyclerView;
    private Activity activity;

    /**
     * Search results page to request next, starting at 1; load-more raises it and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    /**
     * Login token read in onCreate and again on pull-to-refresh; an empty token means a guest, who
     * gets local-only history and is sent to login when tapping add.
     */
    private String token;
    /**
     * Current search keyword; it is reset to empty when the edit box is cleared.
     */
    private String keyword = "";
    /**
     * Snapshot of the local history store, reloaded after each change to it.
     */
    private List<SearchLibraryBean> historyList;
    private LibraryPresenter presenter;
    /**
     * Last hot-book item tapped; success toggles its favorite flag when type is 1.
     */
    private Hot_read_Bean.DataBean hotReadBean;
    /**
     * Last search-result item tapped; success toggles its favorite flag when type is 2.
     */
    private LibraryMainInfo.LibraryBean libraryBean;
    /**
     * Set to 1 by a hot-book tap and to 2 by a search-result tap, so success knows which bean and
     * adapter to update.
     */
    private int type = 1;//标记点击哪一块：热读，搜索结果
    /**
     * Stays 1 until a keyword is typed and submitted, when it becomes 2; loadSearchHistory only
     * reveals the history panel while it is 1.
     */
    private int source = 1;//搜索历史来源：进来，搜索

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_library);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        activity = this;
        // Read before initViews because the adapter click handlers and the history branch below
        // test it.
        token = UserPreferences.getToken(this);
        presenter = new LibraryPresenter(this);
        initViews();
        // The hot list is requested at once, so the screen opens on hot books rather than on
        // results.
        loadHotBooks();
        // Guests only see the local history. A logged-in user's local entries are uploaded first,
        // and saveSearchHistory then reloads the server list into the store and the adapter.
        // historyAdapter must already exist, which is why initViews runs first.
        if (StringUtils.isEmpty(token)) {
            historyAdapter.setNewData(SearchLibraryManager.loadLibraries(activity));
        } else {
            saveSearchHistory(SearchLibraryManager.loadLibraries(activity));
        }
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.iv_voice)).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));

        hotRecyclerView = findViewById(R.id.recyclerView_hot);
        // Three columns, the same as the search results grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        hotRecyclerView.setLayoutManager(gridLayoutManager);
        // Starts with no data; loadHotBooks fills it.
        hotBookAdapter = new HotBookAdapter(R.layout.item_library1, null);
        // Child clicks come only from the views registered with addOnClickListener in
        // HotBookAdapter.convert. type and hotReadBean are set before the switch so a later
        // presenter callback updates this item.
        hotBookAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                type = 1;
                hotReadBean = (Hot_read_Bean.DataBean) adapter.getData().get(position);
                switch (view.getId()) {
                    // Tapping the cover records a read through the presenter and opens
                    // ReadActivity with the book's source url, title and thumbnail as extras.
                    case R.id.iv_face:
                        presenter.readLibrary(hotReadBean.getLibrary_id());
                        Intent intent = new Intent(activity, ReadActivity.class);
                        intent.putExtra("path", hotReadBean.getSource_url());
                        intent.putExtra("title", hotReadBean.getTitle());
                        intent.putExtra("thumb", hotReadBean.getThumb());
                        startActivity(intent);
                        break;
                    // Adding needs a token: a guest is sent to LoginActivity with exit set to 1.
                    // Otherwise the id goes to collectLibrary as a string, and success later
                    // toggles the label.
                    case R.id.tv_add:
                        if (StringUtils.isEmpty(token)) {
                            Intent intent1 = new Intent(activity, LoginActivity.class);
                            intent1.putExtra("exit", 1);
                            startActivity(intent1);
                        } else {
                            presenter.collectLibrary(String.valueOf(hotReadBean.getLibrary_id()), token);
                        }
                        break;
                }
            }
        });
        queryEdit = findViewById(R.id.edit_query);
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send or done IME actions, or a hardware Enter key-down. event can be
                // null for IME actions, so it is checked before being read.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //按完搜索键后保存当前查询的关键字，已存在的先移除
                    final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden whether or not the query is empty.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String query = queryEdit.getText().toString();
                    // An empty query runs no search; only historyList is refreshed below.
                    if (query.length() != 0) {
                        keyword = query;
                        page = 1;
                        // Hides the history panel now; loadSearchResults then hides the whole hot
                        // list and shows the results.
                        historyLayout.setVisibility(View.GONE);
                        historyRecyclerView.setVisibility(View.GONE);
                        loadSearchResults();
                        List<SearchLibraryBean> searchList = new ArrayList<>();
                        // Removing the keyword before saving it keeps a single local entry per
                        // keyword. keyWords is left empty, which marks the entry as not yet on the
                        // server.
                        SearchLibraryManager.removeLibrary(keyword, activity);
                        SearchLibraryBean search = new SearchLibraryBean();
                        search.setType(2);
                        search.setRemoteId(keyword);
                        SearchLibraryManager.saveLibrary(search, activity);
                        // Only this new keyword is passed to saveSearchHistory, so a logged-in
                        // user uploads one entry and then the server history is reloaded.
                        searchList.add(search);
                        source = 2;
                        if (!StringUtils.isEmpty(token)) {
                            saveSearchHistory(searchList);
                        }
                    }
                    historyList = SearchLibraryManager.loadLibraries(activity);
                    // Both paths return false, so the edit box's default action handling still
                    // runs.
                    return false;
                }
                return false;
            }
        });
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the box becomes empty. It drops the keyword, resets paging,
                // reloads hot books, hides the results and shows the hot list again, and shows the
                // history panel only if the local store has entries.
                if (StringUtils.isEmpty(s.toString())) {
                    keyword = "";
                    page = 1;
                    loadHotBooks();
                    refreshLayout.setVisibility(View.GONE);
                    hotRecyclerView.setVisibility(View.VISIBLE);
                    historyList = SearchLibraryManager.loadLibraries(activity);
                    historyAdapter.setNewData(historyList);
                    if (historyList.size() > 0) {
                        historyLayout.setVisibility(View.VISIBLE);
                        historyRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        historyLayout.setVisibility(View.GONE);
                        historyRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
        ((TextView) findViewById(R.id.text_cancle)).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_search);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        searchResultAdapter = new SearchResultAdapter(R.layout.item_library1, null);
        // Same as the hot-book handler, but sets type to 2 and reads the item as a search-result
        // bean, so success updates searchResultAdapter instead.
        searchResultAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                type = 2;
                libraryBean = (LibraryMainInfo.LibraryBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_face:
                        presenter.readLibrary(libraryBean.getLibrary_id());
                        Intent intent = new Intent(activity, ReadActivity.class);
                        intent.putExtra("path", libraryBean.getSource_url());
                        intent.putExtra("title", libraryBean.getTitle());
                        intent.putExtra("thumb", libraryBean.getThumb());
                        startActivity(intent);
                        break;
                    case R.id.tv_add:
                        if (StringUtils.isEmpty(token)) {
                            Intent intent1 = new Intent(activity, LoginActivity.class);
                            intent1.putExtra("exit", 1);
                            startActivity(intent1);
                        } else {
                            presenter.collectLibrary(String.valueOf(libraryBean.getLibrary_id()), token);
                        }
                        break;
                }
            }
        });
        // Fired by the adapter near the end of the list; it asks for the next page. handleResults
        // only keeps this listener active while full pages arrive.
        searchResultAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadSearchResults();
            }
        }, recyclerView);
        recyclerView.setAdapter(searchResultAdapter);

        // The history block is a header view placed inside hotRecyclerView. Hiding the hot list
        // while results show therefore hides the history too.
        historyHeaderView = View.inflate(this, R.layout.head_his, null);
        historyLayout = historyHeaderView.findViewById(R.id.linnear_his);
        ((TextView) historyHeaderView.findViewById(R.id.text_tjgz)).setText("热门阅读");
        // The clear button is handled in onClick under text_clear_his.
        historyHeaderView.findViewById(R.id.text_clear_his).setOnClickListener(this);
        historyRecyclerView = historyHeaderView.findViewById(R.id.recyclerView_his);
        //初始化历史搜索
        historyList = SearchLibraryManager.loadLibraries(activity);
        // The panel is shown only when the local store already has entries; an empty store keeps
        // it hidden.
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.GONE);
        }
        // The flexbox manager wraps history chips across rows by their width.
        historyRecyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        historyAdapter = new SearchHistoryAdapter(R.layout.histroy_item, historyList);
        historyRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                //点击带出关键字进行搜索
                page = 1;
                SearchLibraryBean search = (SearchLibraryBean) adapter.getData().get(position);
                keyword = search.getRemoteId();
                // setText fires afterTextChanged. A non-empty keyword does nothing there, so the
                // hot list is not reloaded.
                queryEdit.setText(keyword);
                SearchLibraryManager.removeLibrary(keyword, activity);
                SearchLibraryBean search1 = new SearchLibraryBean();
                search1.setType(2);
                search1.setRemoteId(keyword);
                SearchLibraryManager.saveLibrary(search1, activity);
                CharSequence text = queryEdit.getText();
                // Puts the cursor after the inserted keyword when the text supports spans.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                loadSearchResults();
            }
        });
        // The header is added before the adapter is attached, so it is the first row of the hot
        // grid.
        hotBookAdapter.addHeaderView(historyHeaderView);
        hotRecyclerView.setAdapter(hotBookAdapter);
    }

    //热门图书适配器
    public class HotBookAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Hot_read_Bean.DataBean, BaseViewHolder> {
        /**
         * One options object per adapter: the same book drawable is used while loading and on
         * error, with no fade animation.
         */
        private com.bumptech.glide.request.RequestOptions glideOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.loading_img_book)
                .error(R.drawable.loading_img_book)
                .dontAnimate();

        public HotBookAdapter(int layoutResId, @Nullable List<Hot_read_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Hot_read_Bean.DataBean item) {
            int isFavorite = item.getIs_favorite();
            ImageView img = helper.getView(R.id.iv_face);
            Glide
                    .with(mContext)
                    .load(item.getThumb())
                    .apply(glideOptions)
                    .into(img);

            // Registering the cover and add button as child clicks is what routes their taps to
            // the OnItemChildClickListener set in initViews.
            helper.setText(R.id.tv_name, item.getTitle()).addOnClickListener(R.id.iv_face).addOnClickListener(R.id.tv_add);
            TextView textView = helper.getView(R.id.tv_add);
            // Only a favorite flag of exactly 1 shows the grey added state; any other value shows
            // the yellow add state.
            if (isFavorite == 1) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang));
                textView.setText("已添加");
                textView.setTextColor(getResources().getColor(R.color.textcolor4));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang));
                textView.setText("添加");
                textView.setTextColor(getResources().getColor(R.color.text_color_botton));
            }

        }
    }

    //清除搜索历史
    private void clearSearchHistory() {
        // Asks the server to clear this user's history. It uses the same search_type value as
        // saving and loading, so only this kind of history is targeted. Success is only logged and
        // the local store is cleared separately.
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("search_type", 7);
        HttpHelper.getInstance(activity).getApi().Clear_Histroy(params)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String desc) {
                        Log.i("tag", desc);
                    }

                    @Override
                    public void onFail(int code, String message) {

                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    //保存搜索历史
    private void saveSearchHistory(List<SearchLibraryBean> searchList) {
        // Builds the upload list. Entries loaded from the server carry their history id in
        // keyWords, so only entries with empty keyWords, meaning created on this device, are sent.
        // Each one becomes a map holding just its title.
        List<Map<String, Object>> maps = new ArrayList<>();  //保存本地搜索历史
        // An empty input list does nothing at all, not even a history reload.
        if (searchList.size() > 0) {
            for (int i = 0; i < searchList.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                if (StringUtils.isEmpty(searchList.get(i).getKeyWords())) {
                    map.put("title", searchList.get(i).getRemoteId());
                }
                if (!map.isEmpty()) {
                    maps.add(map);
                }
            }

            // Entries are sent as one JSON array under keyword_data, for example [{"title":"abc"}]
            // for one new keyword. On success the server list is reloaded, and a failed upload
            // leaves the local store unchanged.
            if (maps.size() > 0) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String json = gson.toJson(maps);
                Map<String, Object> par = new HashMap<>();
                par.put("token", token);
                par.put("keyword_data", json);
                par.put("search_type", 7);
                HttpHelper.getInstance(activity).getApi().Submit_Batch_histroy(par)
                        .enqueue(new BaseNoValueCallback() {
                            @Override
                            public void onSucc(String desc) {
                                Log.i("tag", desc);
                                loadSearchHistory();
                            }

                            @Override
                            public void onFail(int code, String message) {

                            }

                            @Override
                            public void completed() {

                            }
                        });
            } else {
                loadSearchHistory();
            }
        }
    }
    //搜索结果适配器

    public class SearchResultAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<LibraryMainInfo.LibraryBean, BaseViewHolder> {
        private com.bumptech.glide.request.RequestOptions glideOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.loading_img_book)
                .error(R.drawable.loading_img_book)
                .dontAnimate();

        public SearchResultAdapter(int layoutResId, @Nullable List<LibraryMainInfo.LibraryBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LibraryMainInfo.LibraryBean item) {
            int isFavorite = item.getIs_favorite();
            ImageView img = helper.getView(R.id.iv_face);
            Glide
                    .with(mContext)
                    .load(item.getThumb())
                    .apply(glideOptions)
                    .into(img);

            helper.setText(R.id.tv_name, item.getTitle()).addOnClickListener(R.id.iv_face).addOnClickListener(R.id.tv_add);

            TextView textView = helper.getView(R.id.tv_add);
            // A flag of 1 shows the grey added label; anything else shows the yellow add label.
            if (isFavorite == 1) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang));
                textView.setText("已添加");
                textView.setTextColor(getResources().getColor(R.color.textcolor4));
            } else {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang));
                textView.setText("添加");
                textView.setTextColor(getResources().getColor(R.color.text_color_botton));
            }
        }
    }

    //载入历史搜索
    private void loadSearchHistory() {
        // Only the first page of server history is requested.
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("page", 1);
        params.put("search_type", 7);
        HttpHelper.getInstance(activity).getApi().Get_search_Histroy(params)
                .enqueue(new Callback<Search_histroy_Bean>() {
                    @Override
                    public void onResponse(Call<Search_histroy_Bean> call, Response<Search_histroy_Bean> response) {
                        Search_histroy_Bean historyBean = response.body();
                        if (historyBean != null) {
                            List<Search_histroy_Bean.DataBean> data = historyBean.getData();
                            // The local store is replaced only when the server returns at least
                            // one entry; an empty or missing list leaves local history as it is.
                            if (data != null && data.size() > 0) {
                                SearchLibraryManager.clearLibraries(activity);
                                for (int i = 0; i < data.size(); i++) {
                                    // Removing by title before each save keeps one entry when the
                                    // server list repeats a title.
                                    SearchLibraryManager.removeLibrary(data.get(i).getTitle(), activity);
                                    //保存到本地数据库
                                    SearchLibraryBean bean = new SearchLibraryBean();
                                    bean.setType(2);
                                    // The server history id is stored in keyWords, which tells
                                    // saveSearchHistory not to upload this entry again.
                                    bean.setKeyWords(String.valueOf(data.get(i).getHistory_id()));
                                    bean.setRemoteId(data.get(i).getTitle());
                                    SearchLibraryManager.saveLibrary(bean, activity);
                                }
                                List<SearchLibraryBean> searchHistroys = SearchLibraryManager.loadLibraries(activity);
                                // The panel is revealed only on the initial load (source 1); after
                                // a typed search it stays hidden while the adapter data is still
                                // refreshed.
                                if (searchHistroys.size() > 0 && source == 1) {
                                    historyLayout.setVisibility(View.VISIBLE);
                                    historyRecyclerView.setVisibility(View.VISIBLE);
                                }
                                historyAdapter.setNewData(searchHistroys);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Search_histroy_Bean> call, Throwable t) {

                    }
                });
    }

    /**
     * Fetches hot books for the token, which may be empty for guests. The response replaces the
     * grid data and keeps the history header.
     */
    private void loadHotBooks() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        HttpHelper.getInstance(activity).getApi().Get_hot_read(params)
                .enqueue(new Callback<Hot_read_Bean>() {
                    @Override
                    public void onResponse(Call<Hot_read_Bean> call, Response<Hot_read_Bean> response) {
                        // A missing body throws inside the try and is ignored, so the grid keeps
                        // its previous rows.
                        try {
                            Hot_read_Bean body = response.body();
                            List<Hot_read_Bean.DataBean> data = body.getData();
                            hotBookAdapter.setNewData(data);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Call<Hot_read_Bean> call, Throwable t) {

                    }
                });
    }


    //搜索历史适配器

    private class SearchHistoryAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<SearchLibraryBean, BaseViewHolder> {

        public SearchHistoryAdapter(int layoutResId, @Nullable List<SearchLibraryBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchLibraryBean item) {
            helper.setText(R.id.button_his, item.getRemoteId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancle:
                finish();
                break;
            case R.id.text_clear_his:
                // Local history is cleared even for guests; the server copy is cleared only when a
                // token exists. The panel is then hidden and the adapter gets the now-empty list.
                SearchLibraryManager.clearLibraries(activity);
                if (!StringUtils.isEmpty(token)) {
                    clearSearchHistory();
                }
                historyList = SearchLibraryManager.loadLibraries(activity);
                historyAdapter.setNewData(historyList);
                historyLayout.setVisibility(View.GONE);
                historyRecyclerView.setVisibility(View.GONE);
                break;
            case R.id.iv_voice:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                View focusView = getWindow().peekDecorView();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
                // Opens the voice dialog tagged as coming from the library.
                startActivity(new Intent(activity, SpeackDialogActivity.class).putExtra("from", "library"));
                break;
        }
    }

    @Override
    public void success(String msg) {
        // Flips the favorite flag on the bean chosen by type, then redraws its adapter so the add
        // button changes label. For example, is_favorite 0 becomes 1 and shows "已添加". A type with
        // no matching case changes nothing.
        switch (type) {
            case 1:
                if (hotReadBean.getIs_favorite() == 0) {
                    hotReadBean.setIs_favorite(1);
                } else {
                    hotReadBean.setIs_favorite(0);
                }
                hotBookAdapter.notifyDataSetChanged();
                break;
            case 2:
                if (libraryBean.getIs_favorite() == 0) {
                    libraryBean.setIs_favorite(1);
                } else {
                    libraryBean.setIs_favorite(0);
                }
                searchResultAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void fail(String message) {
        // A failure with an empty message shows no toast.
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.showCustomToast(activity, message);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 of the current keyword and re-reads the token, picking up
        // a login that happened after onCreate.
        page = 1;
        token = UserPreferences.getToken(this);
        loadSearchResults();
    }

    private void loadSearchResults() {
        // Any search switches the screen from the hot list to the refreshable results grid.
        refreshLayout.setVisibility(View.VISIBLE);
        hotRecyclerView.setVisibility(View.GONE);
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("keyword", keyword);
        // The page at send time is captured so late replies can be recognised. For example, if a
        // page-2 load-more is in flight and a refresh resets page to 1, the page-2 reply sees 2 !=
        // 1 and is dropped.
        final int requestPage = page;
        HttpHelper.getInstance()
                .getApi()
                .searchLibrary(params)
                .enqueue(new BaseResultCallback<List<LibraryMainInfo.LibraryBean>>() {
                    @Override
                    public void onSucc(List<LibraryMainInfo.LibraryBean> value) {
                        if (requestPage != page) return;
                        handleResults(value);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (requestPage != page) return;
                        // A failed load-more steps page back, so the next load-more asks for the
                        // same page again. A failed first page changes nothing.
                        if (page > 1) {
                            page--;
                            searchResultAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void completed() {
                        // Runs after success or failure and stops the refresh spinner.
                        refreshLayout.setRefreshing(false);
                    }

                    public void handleResults(List<LibraryMainInfo.LibraryBean> value) {
                        // A null list leaves the rows and load-more state unchanged, but the empty
                        // view is still set below.
                        if (value != null) {
                            // Page 1 replaces the rows through setNewData; later pages append through
                            // addData.
                            if (page == 1) {
                                searchResultAdapter.setNewData(value);
                            } else {
                                searchResultAdapter.addData(value);
                            }
                            // Twelve results are taken as a full page, so more may follow. Any
                            // other count, for example 7, ends load-more.
                            if (value.size() == 12) {
                                searchResultAdapter.loadMoreComplete();
                            } else {
                                searchResultAdapter.loadMoreEnd();
                            }
                        }

                        // The empty view is inflated on every reply and is shown only while the
                        // adapter has no rows.
                        View emptyView = View.inflate(activity, R.layout.empty_view2, null);
                        searchResultAdapter.setEmptyView(emptyView);
                    }
                });
    }

    //mainthread才会执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String key) {
        //带出关键字进行搜索
        keyword = key;
        page = 1;
        // A non-empty keyword leaves afterTextChanged doing nothing; the cursor is then moved to
        // the end, as with a history tap.
        queryEdit.setText(keyword);
        CharSequence text = queryEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        loadSearchResults();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register in onCreate, guarded so it only unregisters a registered subscriber.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

}
