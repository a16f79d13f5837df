/*
 * Lets the user search navigation sites by keyword and follow or unfollow them, with a hot-sites
 * list when the query is empty and a search-history header above that list. onCreate registers for
 * EventBus, reads the login token, builds the views and fetches hot sites; when logged in it
 * uploads unsynced local history, which then pulls server history back into the local database
 * (submitHistory, then loadHistory). A submitted keyword hides the history, swaps hotRecycler for
 * the paged results in refreshLayout, and stores the keyword locally; clearing the field swaps
 * back. The page, keyword and searchGeneration fields are shared by every path that calls
 * loadResults, and they decide whether a reply replaces, extends or is dropped.
 */
package com.alteren.blockchain.ui.navi;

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
import com.alteren.blockchain.bean.Nav_hot_bean;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.bean.TypeNaviInfo;
import com.alteren.blockchain.greendao.bean.SearchNaviBean;
import com.alteren.blockchain.greendao.dao.SearchNaviManager;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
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

public class SearchNaviActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Holds this activity so anonymous listeners and network callbacks can use it as a Context.
     */
    private Activity activity;
    /**
     * 1-based page of search results: set to 1 for a new keyword or a refresh, raised by
     * load-more, and stepped back when a later page fails.
     */
    private int page = 1;
    // Counts page-1 result requests; a reply from an earlier count is dropped.
    private int searchGeneration = 0;
    private EditText queryEdit;
    private ContentAdapter contentAdapter;
    private HistoryAdapter historyAdapter;
    private HotAdapter hotAdapter;
    /**
     * Read in onCreate and again in onRefresh; empty means logged out, so follow buttons open
     * login and history is neither uploaded nor cleared on the server.
     */
    private String token;
    private LinearLayout historyLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Snapshot of the locally stored history records, reloaded from SearchNaviManager after each
     * change.
     */
    private List<SearchNaviBean> historyList;
    // 点击的资讯
    private TypeNaviInfo selectedSearch;
    // 热搜点击
    private Nav_hot_bean.DataBean selectedHot;
    /**
     * Visible only while the query is empty; loadResults and afterTextChanged switch between it
     * and refreshLayout.
     */
    private RecyclerView hotRecycler;
    private RecyclerView historyRecycler;
    // 头
    private View headerView;
    // action from hot list 1
    // action from search results 2
    private int clickSource = 1;

    /**
     * Query sent by loadResults; reset to an empty string when the field is cleared.
     */
    private String keyword = "";

    // current  from history 1
    // from search 2
    private int searchMode = 1;

    /**
     * loadHotNavs needs the token and the adapters built by initViews, so token and views come
     * first.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_library);
        // Paired with the guarded unregister in onDestroy; while registered, String events reach
        // onEvent.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        activity = this;
        token = UserPreferences.getToken(this);
        initViews();
        loadHotNavs();
        // Logged out, neither the upload nor the server history pull runs, and the header keeps
        // the local list loaded in initViews.
        if (!StringUtils.isEmpty(token)) {
            submitHistory(SearchNaviManager.loadNavis(activity));//上传搜索记录
        }
    }

    private void initViews() {
        ImageView imageView = findViewById(R.id.iv_voice);
        imageView.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        // 热门头布局
        hotRecycler = (RecyclerView) findViewById(R.id.recyclerView_hot);
        // A GridLayoutManager with span count 1 lays items out in a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        hotRecycler.setLayoutManager(gridLayoutManager);
        // Starts empty; loadHotNavs fills it with setNewData.
        hotAdapter = new HotAdapter(R.layout.item_navi_search, null);
        // Only tv_add clicks act. The follow flag is flipped and redrawn before the server call,
        // so the label changes at once; addNav and removeNav only show a toast on failure.
        hotAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                clickSource = 1;
                selectedHot = (Nav_hot_bean.DataBean) adapter.getData().get(position);
                int is_index = selectedHot.getIs_index();
                switch (view.getId()) {
                    case R.id.tv_add:
                        // Logged out, this opens LoginActivity with extra exit=1 and leaves the
                        // flag unchanged.
                        if (StringUtils.isEmpty(token)) {
                            startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));
                        } else if (is_index == 1) {
                            // 取消关注
                            selectedHot.setIs_index(0);
                            adapter.notifyDataSetChanged();
                            removeNav(selectedHot.getNav_id());
                        } else {
                            // 未关注
                            selectedHot.setIs_index(1);
                            adapter.notifyDataSetChanged();
                            addNav(selectedHot.getNav_id());

                        }
                        break;
                }
            }
        });

        // Tapping a row opens MultipleWebActivity, passing the site link under the "keyword" extra
        // together with its name and from=1.
        hotAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                Nav_hot_bean.DataBean dataBean = (Nav_hot_bean.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(activity, MultipleWebActivity.class);
                intent.putExtra("keyword", dataBean.getLink());
                intent.putExtra("name",dataBean.getName());
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });
        // 编辑框
        queryEdit = (EditText) findViewById(R.id.edit_query);
        queryEdit.setHint("输入你想浏览的网址");
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // IME send or done actions, or a hardware Enter key-down, all submit; event is
                // null for IME actions, so it is checked before getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // hide keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);

                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    String name = queryEdit.getText().toString();
                    // An empty field submits nothing; only historyList is reloaded below.
                    if (name.length() != 0) {
                        keyword = name;
                        page = 1;
                        // The history header is hidden while results are shown.
                        historyLayout.setVisibility(View.GONE);
                        historyRecycler.setVisibility(View.GONE);
                        // page is 1 here, so loadResults increments searchGeneration and any reply
                        // still pending for an earlier search is ignored.
                        loadResults();
                        //1、移除数据库，去重
                        SearchNaviManager.removeNavi(keyword, activity);
                        //2、添加到数据库
                        SearchNaviBean searchNaviBean = new SearchNaviBean();
                        searchNaviBean.setCount(2);//title type
                        searchNaviBean.setTitle(keyword);
                        // Removing before saving keeps one local record per title, and the new
                        // record has no summary, which is what submitHistory treats as not yet
                        // uploaded.
                        SearchNaviManager.saveNavi(searchNaviBean, activity);
                        //3、添加到历史列表
                        List<SearchNaviBean> searchNaviBeanList = new ArrayList<>();
                        searchNaviBeanList.add(searchNaviBean);
                        // searchMode 2 stops a later loadHistory reply from showing the history
                        // header over the results.
                        searchMode = 2;
                        //4、上报搜索历史
                        if (!StringUtils.isEmpty(token)) {
                            // Uploads only this keyword; on success loadHistory replaces the local
                            // records with the server list.
                            submitHistory(searchNaviBeanList);//上传搜索记录
                        }
                    }
                    // Runs for any matched action, even with an empty query; the adapter itself is
                    // refreshed by afterTextChanged or loadHistory.
                    historyList = SearchNaviManager.loadNavis(activity);
                }
                // Returning false leaves the EditText's default handling of the action in place.
                return false;
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty field acts, whether the user cleared it or setText("") did:
                // keyword and page reset, hot sites are refetched, results hidden, and history
                // shown only if records exist. Non-empty changes, such as setText(keyword) in the
                // history click and onEvent, do nothing here.
                if (StringUtils.isEmpty(s.toString())) {
                    keyword = "";
                    page = 1;
                    loadHotNavs();
                    refreshLayout.setVisibility(View.GONE);
                    hotRecycler.setVisibility(View.VISIBLE);
                    historyList = SearchNaviManager.loadNavis(activity);
                    historyAdapter.setNewData(historyList);
                    if (historyList.size() > 0) {
                        historyLayout.setVisibility(View.VISIBLE);
                        historyRecycler.setVisibility(View.VISIBLE);
                    } else {
                        historyLayout.setVisibility(View.GONE);
                        historyRecycler.setVisibility(View.GONE);
                    }
                }

            }
        };
        queryEdit.addTextChangedListener(textWatcher);
        // Cancel simply finishes the activity through onClick.
        TextView cancel = (TextView) findViewById(R.id.text_cancle);// 取消点击
        cancel.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_search);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // Results adapter starts empty; its empty view appears when a search returns no items.
        contentAdapter = new ContentAdapter(R.layout.item_navi_search, null);
        // Same follow toggle as the hot list, applied to search results.
        contentAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                clickSource = 2;
                selectedSearch = (TypeNaviInfo) adapter.getData().get(position);
                int is_index = selectedSearch.getIs_index();
                switch (view.getId()) {
                    case R.id.tv_add:
                        if (StringUtils.isEmpty(token)) {
                            startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));
                        } else if (is_index == 1) {
                            // 取消关注
                            selectedSearch.setIs_index(0);
                            adapter.notifyDataSetChanged();
                            removeNav(selectedSearch.getNav_id());
                        } else {
                            // 未关注
                            selectedSearch.setIs_index(1);
                            adapter.notifyDataSetChanged();
                            addNav(selectedSearch.getNav_id());

                        }
                        break;
                }
            }
        });

        contentAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

                TypeNaviInfo typeNaviInfo = (TypeNaviInfo) adapter.getData().get(position);

                Intent intent = new Intent(activity, MultipleWebActivity.class);
                intent.putExtra("keyword", typeNaviInfo.getLink());
                intent.putExtra("name",typeNaviInfo.getName());
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });
        // Load-more raises page before loading, so page stays above 1 and searchGeneration is
        // unchanged; the reply is appended unless a newer page-1 search has started.
        contentAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page += 1;
                loadResults();
            }
        }, recyclerView);
        View emptyView = View.inflate(SearchNaviActivity.this, R.layout.empty_view2, null);
        contentAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(contentAdapter);
        // The header holds the history title row and the history chips; it is attached to
        // hotAdapter, so history only appears above the hot list.
        headerView = View.inflate(SearchNaviActivity.this, R.layout.head_his, null);
        historyLayout = headerView.findViewById(R.id.linnear_his);
        TextView tjgz = headerView.findViewById(R.id.text_tjgz);
        tjgz.setText("热门网址");
        TextView clear_his=headerView.findViewById(R.id.text_clear_his);
        clear_his.setOnClickListener(this);


        // Initial visibility follows the local record count: zero records hide both the row and
        // the chips.
        historyRecycler = (RecyclerView) headerView.findViewById(R.id.recyclerView_his);
        historyList = SearchNaviManager.loadNavis(activity);
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
        }
        // FlexboxLayoutManager wraps history chips across lines by their width.
        FlexboxLayoutManager historyLayoutManager = new FlexboxLayoutManager(this);
        historyRecycler.setLayoutManager(historyLayoutManager);
        historyAdapter = new HistoryAdapter(R.layout.histroy_item, historyList);
        historyRecycler.setAdapter(historyAdapter);
        // Tapping a chip reruns that title as a page-1 search: it fills the field, re-saves the
        // title locally, moves the cursor to the end and loads results. It neither uploads the
        // title nor changes searchMode.
        historyAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                page = 1;
                SearchNaviBean item = (SearchNaviBean) adapter.getData()
                        .get(position);
                keyword = item.getTitle();
                queryEdit.setText(keyword);

                //Step 2 添加到历史
                SearchNaviManager.removeNavi(keyword, activity);
                //1、移除数据库，去重
                //2、添加到数据库
                SearchNaviBean searchNaviBean = new SearchNaviBean();
                searchNaviBean.setCount(2);//title type
                searchNaviBean.setTitle(keyword);
                SearchNaviManager.saveNavi(searchNaviBean, activity);

                // Putting the selection at text.length() places the cursor after the restored
                // keyword.
                CharSequence text = queryEdit.getText();
                if (text instanceof Spannable) {
                    Selection.setSelection((Spannable) text, text.length());
                }
                loadResults();


            }
        });
        // Adding the header before setAdapter makes the history block the first row of the hot
        // list.
        hotAdapter.addHeaderView(headerView);
        hotRecycler.setAdapter(hotAdapter);
    }

    /**
     * Binds each history record's title to its chip button.
     */
    private class HistoryAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<SearchNaviBean, BaseViewHolder> {

        public HistoryAdapter(final int layoutResId, @Nullable final List<SearchNaviBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchNaviBean item) {
            helper.setText(R.id.button_his, item.getTitle());
        }
    }

    /**
     * Binds a search result: Glide loads the logo, the name is set, and tv_add is registered with
     * addOnClickListener so that onItemChildClick fires for it.
     */
    public class ContentAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<TypeNaviInfo, BaseViewHolder> {
        /**
         * The same drawable serves as placeholder and error image, and dontAnimate turns off the
         * load transition.
         */
        private com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading_img).error(R.drawable.loading_img).dontAnimate();

        public ContentAdapter(final int layoutResId, @Nullable final List<TypeNaviInfo> data) {

            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, TypeNaviInfo item) {
            int is_index = item.getIs_index();
            ImageView imageView = helper.getView(R.id.iv_head);
            Glide.with(mContext).load(item.getLogo()).apply(options).into(imageView);
            helper.setText(R.id.tv_name, item.getName())
                    .addOnClickListener(R.id.tv_add);
            TextView mTvAdd = helper.getView(R.id.tv_add);
            // is_index 1 shows a grey frame and the "added" label; any other value shows the
            // yellow frame and the "add" label.
            if (is_index == 1) {
                mTvAdd.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang));
                mTvAdd.setText("已添加");
                mTvAdd.setTextColor(getResources().getColor(R.color.textcolor4));
            } else {
                mTvAdd.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang));
                mTvAdd.setText("添加");
                mTvAdd.setTextColor(getResources().getColor(R.color.text_color_botton));
            }

        }
    }

    /**
     * Same binding as ContentAdapter, for hot-site items.
     */
    public class HotAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Nav_hot_bean.DataBean, BaseViewHolder> {
        private com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading_img).error(R.drawable.loading_img).dontAnimate();

        public HotAdapter(final int layoutResId, @Nullable final List<Nav_hot_bean.DataBean> data) {

            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, Nav_hot_bean.DataBean item) {
            int is_index = item.getIs_index();
            ImageView imageView = helper.getView(R.id.iv_head);
            Glide.with(mContext).load(item.getLogo()).apply(options).into(imageView);
            helper.setText(R.id.tv_name, item.getName())
                    .addOnClickListener(R.id.tv_add);
            TextView mTvAdd = helper.getView(R.id.tv_add);
            if (is_index == 1) {
                mTvAdd.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang));
                mTvAdd.setText("已添加");
                mTvAdd.setTextColor(getResources().getColor(R.color.textcolor4));
            } else {
                mTvAdd.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang));
                mTvAdd.setText("添加");
                mTvAdd.setTextColor(getResources().getColor(R.color.text_color_botton));
            }

        }
    }

    /**
     * Asks the server to clear history of search_type 8, the value submitHistory and loadHistory
     * also send; the reply is only logged and failures are ignored.
     */
    private void clearHistory() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("search_type", 8);
        HttpHelper.getInstance(activity).getApi().Clear_Histroy(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(final String errmsg) {
                Log.i("tag",errmsg);
            }

            @Override
            public void completed() {

            }

            @Override
            public void onFail(final int errorCode, final String msg) {

            }
        });
    }

    /**
     * Uploads records whose summary is empty, meaning they lack the history_id that loadHistory
     * stores there. Example: A with no summary and B with summary "17" give keyword_data
     * [{"title":"A"}]. With nothing to send, loadHistory runs at once; otherwise it runs only
     * after a successful upload, and a failed upload calls nothing.
     */
    private void submitHistory(List<SearchNaviBean> searchNaviBeanList) {
        List<Map<String, Object>> objects = new ArrayList<>();
        if (searchNaviBeanList.size() > 0) {
            for (int i = 0; i < searchNaviBeanList.size(); i++) {
                Map<String, Object> stringObjectMap = new HashMap<>();
                if (StringUtils.isEmpty(searchNaviBeanList.get(i).getSummary())) {
                    stringObjectMap.put("title", searchNaviBeanList.get(i).getTitle());
                }
                // The map stays empty for records that already have a summary, so those are
                // skipped.
                if (!stringObjectMap.isEmpty()) {
                    objects.add(stringObjectMap);
                }
            }
            if (objects.size() > 0) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Gson serializes the list of maps as JSON array text, sent as a single form
                // value.
                String historyArray = gson.toJson(objects);
                final Map<String, Object> params = new HashMap<>();
                params.put("token", token);
                params.put("keyword_data", historyArray);
                params.put("search_type", 8);
                HttpHelper.getInstance(activity).getApi().Submit_Batch_histroy(params).enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(final String errmsg) {
                        Log.i("tag",errmsg);
                        loadHistory();
                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void onFail(final int errorCode, final String msg) {

                    }
                });
            } else {
                loadHistory();
            }
        } else {
            loadHistory();
        }

    }

    /**
     * Shows the results view and requests the current page. A page-1 request bumps
     * searchGeneration: searching "a" gives generation 1, and submitting "b" before it replies
     * gives 2, so the reply for "a" is dropped.
     */
    private void loadResults() {

        refreshLayout.setVisibility(View.VISIBLE);
        hotRecycler.setVisibility(View.GONE);
        if (page == 1) {
            searchGeneration++;
        }
        // Copies taken at send time, because page and searchGeneration can change before the reply
        // arrives.
        final int requestPage = page;
        final int requestGeneration = searchGeneration;
        final Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("keyword", keyword);

        params.put("token", token);
        HttpHelper.getInstance(activity).getApi().searchNav(params).enqueue(new BaseResultCallback<List<TypeNaviInfo>>() {
            @Override
            public void onSucc(final List<TypeNaviInfo> data) {
                // Drops replies from an older search so they cannot overwrite or extend the
                // current list.
                if (requestGeneration != searchGeneration) {
                    return;
                }
                if (data != null) {
                    // Page 1 replaces the list, so a new keyword or a refresh never mixes with old
                    // results.
                    if (requestPage == 1) {
                        contentAdapter.setNewData(data);
                    } else {
                        contentAdapter.addData(data);
                    }
                    // Exactly 10 items counts as a full page and allows another load-more; fewer
                    // ends paging. If the last page holds exactly 10, one more request returns
                    // fewer and then ends it.
                    if (data.size() == 10) {
                        contentAdapter.loadMoreComplete();
                    } else {
                        contentAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onFail(final int errorCode, final String msg) {
                // Only a failed later page of the current search rolls back: if page 3 fails, page
                // becomes 2 and the next load-more asks for 3 again. Failures on page 1 or from
                // stale searches only show the toast.
                if (requestGeneration == searchGeneration && requestPage > 1) {
                    page = requestPage - 1;
                    contentAdapter.loadMoreFail();
                }
                ToastUtils.showCustomToast(activity, msg);
            }

            @Override
            public void completed() {

                // Runs after success or failure, stale replies included, so the refresh spinner
                // always stops.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Pulls page 1 of server history and rebuilds the local records from it, each storing its
     * history_id in summary. A null or empty server list leaves the local records and adapter
     * untouched, and network failures are ignored.
     */
    private void loadHistory() {
        final Map<String, Object> params = new HashMap<>();

        params.put("token", token);
        params.put("page", 1);
        params.put("search_type", 8);
        Call<Search_histroy_Bean> info = HttpHelper.getInstance(activity).getApi().Get_search_Histroy(params);

        info.enqueue(new Callback<Search_histroy_Bean>() {
            @Override
            public void onResponse(final Call<Search_histroy_Bean> call, final Response<Search_histroy_Bean> response) {
                Search_histroy_Bean body = response.body();
                if (body != null) {
                    List<Search_histroy_Bean.DataBean> data = body.getData();
                    if (data != null && data.size() > 0) {
                        // Clearing first drops local records the server list no longer has.
                        SearchNaviManager.clearNavis(activity);
                        for (int i = 0; i < data.size(); i++) {
                            //Step 2 添加到历史
                            SearchNaviManager.removeNavi(data.get(i).getTitle(), activity);
                            //1、移除数据库，去重
                            //2、添加到数据库
                            SearchNaviBean searchNaviBean = new SearchNaviBean();//summary===history_id
                            searchNaviBean.setCount(2);//title type
                            searchNaviBean.setTitle(data.get(i).getTitle());
                            // A non-empty summary marks the record as synced, so submitHistory
                            // will not upload it again.
                            searchNaviBean.setSummary(String.valueOf(data.get(i).getHistory_id()));
                            SearchNaviManager.saveNavi(searchNaviBean, activity);
                        }
                        List<SearchNaviBean> searchNaviBeanList = SearchNaviManager.loadNavis(activity);
                        // The adapter always gets the new list, but the header is shown only while
                        // searchMode is 1, before any typed search.
                        if (searchNaviBeanList.size() > 0 && searchMode == 1) {
                            historyLayout.setVisibility(View.VISIBLE);
                            historyRecycler.setVisibility(View.VISIBLE);
                        }
                        historyAdapter.setNewData(searchNaviBeanList);
                    }
                }


            }

            @Override
            public void onFailure(final Call<Search_histroy_Bean> call, final Throwable t) {

            }
        });

    }

    // 热门网址
    private void loadHotNavs() {

        // Sends only the token; the reply replaces the hot list, and failures are ignored. Runs at
        // creation and each time the field is cleared.
        Map<String, String> params = new HashMap<>();

        params.put("token", token);
        Call<Nav_hot_bean> info = HttpHelper.getInstance(activity).getApi().Get_Nav_hot(params);

        info.enqueue(new Callback<Nav_hot_bean>() {
            @Override
            public void onResponse(final Call<Nav_hot_bean> call, final Response<Nav_hot_bean> response) {
                Nav_hot_bean body = response.body();
                if (body != null) {
                    List<Nav_hot_bean.DataBean> data = body.getData();
                    hotAdapter.setNewData(data);
                }

            }

            @Override
            public void onFailure(final Call<Nav_hot_bean> call, final Throwable t) {

            }
        });

    }

    /**
     * Follows a site on the server with nav_type 2; success is only logged, and failure shows the
     * server message without restoring the flag flipped by the click handler.
     */
    private void addNav(final int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("nav_id", id);
        params.put("nav_type", 2);
        params.put("token", token);
        HttpHelper.getInstance(activity).getApi().addSite(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(final String errmsg) {
                Log.i("tag", errmsg);
            }

            @Override
            public void onFail(final int errorCode, final String msg) {
                ToastUtils.showCustomToast(activity, msg);
            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * Unfollows with the same parameters and handling as addNav.
     */
    private void removeNav(final int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("nav_id", id);
        params.put("nav_type", 2);
        params.put("token", token);
        HttpHelper.getInstance(activity).getApi().deleteSite(params).enqueue(new BaseNoValueCallback() {

            @Override
            public void onSucc(final String errmsg) {
                Log.i("tag", errmsg);
            }

            @Override
            public void onFail(final int errorCode, final String msg) {

                ToastUtils.showCustomToast(activity, msg);

            }

            @Override
            public void completed() {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancle:
                finish();
                break;
            case R.id.iv_voice:
                // Hides the keyboard before the voice screen opens; peekDecorView returns null if
                // the window has no decor yet, so that case is skipped.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                View decorView = this.getWindow().peekDecorView();
                if (decorView != null) {
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                startActivity(new Intent(activity, SpeackDialogActivity.class).putExtra("from",
                        "search_nav"));
                break;
            case R.id.text_clear_his://清空历史搜索列表
                // Local history is always cleared; the server copy is cleared only when logged in.
                SearchNaviManager.clearNavis(activity);
                if (!StringUtils.isEmpty(token)) {
                    clearHistory();//上传清空历史搜索列表
                }
                // Reloading after the clear gives the empty list shown by the adapter.
                historyList = SearchNaviManager.loadNavis(activity);
                historyAdapter.setNewData(historyList);
                historyLayout.setVisibility(View.GONE);
                historyRecycler.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A swipe reruns page 1 of the current keyword with a freshly read token, so a login made
     * since creation takes effect.
     */
    @Override
    public void onRefresh() {
        page = 1;
        token = UserPreferences.getToken(this);
        loadResults();
    }

    /**
     * Any String posted on the default EventBus runs a page-1 search for it on the main thread,
     * filling the field and moving the cursor to the end; it does not save the keyword to local
     * history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String keyword) {
        this.keyword = keyword;
        page = 1;
        queryEdit.setText(keyword);
        CharSequence text = queryEdit.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
        loadResults();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running on a subscriber that is not
        // registered.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }
}
