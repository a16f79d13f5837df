/*
 * Lets the user search platforms they can subscribe to. It shows a hot list topped by a
 * search-history header, and swaps in a paged result list when a keyword is searched. Keywords are
 * kept in a local store through SearchNoticeManager. With a token, local-only entries are uploaded
 * in a batch, then the server history overwrites the local copy and the history chips. A search
 * starts from the keyboard action, a history chip tap or a String posted on EventBus; each sets
 * keyword and page before calling loadSearchResults. Subscribe buttons in either list go through
 * SubscribeRepository, and success(String) flips the flag on the row recorded at the last tap.
 */
package com.alteren.blockchain.ui.announcement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.text.TextUtils;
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
import com.alteren.blockchain.bean.MySubscribeBean;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.greendao.bean.SearchNoticeBean;
import com.alteren.blockchain.greendao.dao.SearchNoticeManager;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.ui.dialog.SubscriptionDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the refresh listener for the result list, the click listener for the voice, cancel and
 * clear-history views, and the SubscribeRepository listener passed in onCreate.
 */
public class SearchNoticeActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SubscribeRepository.SubscribeListener {
    private EditText queryEdit;
    /**
     * Page of search results last requested. It is reset to 1 for each new keyword and raised by
     * load-more. A later page that fails lowers it again, so the next attempt asks for the same
     * page.
     */
    private int page = 1;
    /**
     * Keyword behind the current result list; it is empty while the hot list shows. Response
     * callbacks compare against it to drop replies for an older search.
     */
    private String keyword = "";
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout historyLayout;
    private RecyclerView historyRecycler;
    private HistoryAdapter historyAdapter;
    private SearchAdapter searchAdapter;
    /**
     * Local history records last loaded; reloaded from SearchNoticeManager after this screen
     * changes the store.
     */
    private List<SearchNoticeBean> historyList;
    private Activity activity;
    /**
     * Read in onCreate and read again before each subscribe tap and on refresh, so a login made
     * from this screen counts there. An empty token skips history syncing and sends subscribe taps
     * to LoginActivity.
     */
    private String token;
    /**
     * Starts at 1 and becomes 2 after a keyboard search; loadHistory only reveals the history
     * header while it is still 1.
     */
    private int searchMode = 1;    //1表示热门搜索 2表示搜索列表
    private View  headView;
    private RecyclerView hotRecycler;
    private SubscribeRepository presenter;
    private HotAdapter hotAdapter;
    // 0 热门列表中的订阅操作，2 搜索列表中的订阅操作
    private int selectedSource = 1;


    /**
     * Rows behind the last tapped child view in each list. selectedSource names which of the two
     * success(String) should update; its starting value of 1 matches neither branch, so success
     * does nothing before a tap.
     */
    private MySubscribeBean.DataBean hotSelected;
    private MySubscribeBean.DataBean searchSelected;

    /**
     * Order matters: initViews must build the adapters before loadHotList can deliver rows. Only
     * with a stored token is local history pushed to the server, and that push ends by reloading
     * the server history.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_library);
        EventBus.getDefault().register(this);

        this.activity = this;
        // The activity passes itself as listener, so subscribe results arrive in success and fail.
        presenter = new SubscribeRepository(this);

        token = UserPreferences.getToken(this);

        initViews();

        loadHotList();

        if (!StringUtils.isEmpty(token)) {
            submitHistory(SearchNoticeManager.loadNotices(activity));
        }

    }

    /**
     * Builds both lists and their listeners. The hot list carries headView, which holds the
     * history chips, so history is on screen only while the hot list is. The result list sits
     * inside refreshLayout; loadSearchResults and clearing the query text swap the two.
     */
    private void initViews() {
        ImageView voice = (ImageView) findViewById(R.id.iv_voice);
        voice.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        hotRecycler = (RecyclerView) findViewById(R.id.recyclerView_hot);
        GridLayoutManager manager1 = new GridLayoutManager(this, 1);
        hotRecycler.setLayoutManager(manager1);
        hotAdapter = new HotAdapter(R.layout.item_tj_subscription, null);
        hotAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any registered child view, the logo included, records the source and row here;
                // only the subscribe button acts below.
                selectedSource = 0;
                hotSelected = (MySubscribeBean.DataBean) adapter.getData().get(position);
                // A flag of 1 means subscribed: that case asks for confirmation through
                // SubscriptionDialog before unsubscribing, and any other value subscribes at once.
                int is_subscription = hotSelected.getSubscribe();
                switch (view.getId()) {
                    case R.id.tv_invitation:
                        // Read again so that a login finished since onCreate counts; an empty
                        // token opens LoginActivity instead of calling the presenter.
                        token = UserPreferences.getToken(activity);
                        if (StringUtils.isEmpty(token)) {
                            startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));
                        } else {
                            if (is_subscription == 1) {
                                SubscriptionDialog dialog1 = new SubscriptionDialog(activity);
                                dialog1.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                                    @Override
                                    public void click(Dialog dialog) {
                                        // Runs only when the dialog's left button is pressed;
                                        // hotSelected is read at that moment.
                                        presenter.unsubscribe(hotSelected.getNav_id(), token);
                                    }
                                });
                                dialog1.show();
                            } else {
                                // subscribeAll takes the id as a string, while unsubscribe
                                // above takes it as returned by getNav_id.
                                presenter.subscribeAll(hotSelected.getNav_id() + "", token);
                            }
                        }
                        break;
                }

            }
        });
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MySubscribeBean.DataBean subscribe = (MySubscribeBean.DataBean) adapter.getData().get(position);
                // Opening a row hands its nav_id to NoticeplatformActivity and changes no state on
                // this screen.
                startActivity(new Intent(activity, NoticeplatformActivity.class).putExtra("nav_id", subscribe.getNav_id()));
            }
        });
        queryEdit = (EditText) findViewById(R.id.edit_query);
        queryEdit.setHint("输入平台名称搜索");

        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            //处理软键盘的确认按键
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the Send or Done action, or an Enter key-down from a hardware keyboard;
                // anything else falls through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String content = queryEdit.getText().toString();
                    // An empty query starts no search; only historyList is reloaded below.
                    if (content.length() != 0) {
                        // keyword and page must be set before loadSearchResults reads them; page 1
                        // makes the reply replace the rows.
                        keyword = content;
                        page = 1;
                        historyLayout.setVisibility(View.GONE);
                        historyRecycler.setVisibility(View.GONE);
                        loadSearchResults();

                        // The keyword is recorded locally with count 2 and no summary. The empty
                        // summary is what marks it for upload in submitHistory, and only this new
                        // record is sent, in a one-element list.
                        SearchNoticeManager.removeNotice(keyword,activity);
                        SearchNoticeBean record = new SearchNoticeBean();
                        record.setCount(2);
                        record.setTitle(keyword);
                        SearchNoticeManager.saveNotice(record,activity);
                        List<SearchNoticeBean> newRecords = new ArrayList<>();
                        newRecords.add(record);
                        // From here on loadHistory leaves the history header hidden.
                        searchMode = 2;
                        if (!StringUtils.isEmpty(token)) {
                            submitHistory(newRecords);
                        }
                    }
                    historyList = SearchNoticeManager.loadNotices(activity);
                }
                // Returning false lets the editor's default action handling run too.
                return false;
            }
        });

        //处理过滤内容
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field acts; typing, or setText from a chip tap or event, leaves
                // the screen alone. Clearing resets keyword and page, reloads the hot list and
                // swaps the result list out. It then reads local history again to decide whether
                // the header shows.
                String content = s.toString();
                if (StringUtils.isEmpty(content)) {
                    keyword = "";
                    page = 1;
                    loadHotList();
                    refreshLayout.setVisibility(View.GONE);
                    hotRecycler.setVisibility(View.VISIBLE);
                    historyList = SearchNoticeManager.loadNotices(activity);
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
        findViewById(R.id.text_cancle).setOnClickListener(this);
        //初始化搜索后的列表
        RecyclerView subscriptionRecycler = (RecyclerView) findViewById(R.id.recyclerView_search);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        subscriptionRecycler.setLayoutManager(manager);
        searchAdapter = new SearchAdapter(R.layout.item_tj_subscription, null);
        // Same handling as the hot list, but records the row in searchSelected with source 2, so
        // success updates the result list.
        searchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selectedSource = 2;
                searchSelected = (MySubscribeBean.DataBean) adapter.getData().get(position);
                int is_subscription = searchSelected.getSubscribe();
                switch (view.getId()) {
                    case R.id.tv_invitation:
                        token = UserPreferences.getToken(activity);
                        if (StringUtils.isEmpty(token)) {
                            startActivity(new Intent(activity, LoginActivity.class).putExtra("exit", 1));
                        } else {
                            if (is_subscription == 1) {
                                SubscriptionDialog dialog1 = new SubscriptionDialog(activity);
                                dialog1.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                                    @Override
                                    public void click(Dialog dialog) {
                                        presenter.unsubscribe(searchSelected.getNav_id(), token);
                                    }
                                });
                                dialog1.show();
                            } else {
                                presenter.subscribeAll(searchSelected.getNav_id() + "", token);
                            }
                        }
                        break;
                }
            }
        });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MySubscribeBean.DataBean subscribe = (MySubscribeBean.DataBean) adapter.getData().get(position);
                startActivity(new Intent(activity, NoticeplatformActivity.class).putExtra("nav_id", subscribe.getNav_id()));
            }
        });
        // Each bump is undone in loadSearchResults if that page fails, so the next load-more asks
        // for the same page again.
        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                    page++;
                    loadSearchResults();
            }
        }, subscriptionRecycler);
        // Shown while the result adapter holds no rows.
        View emptyView = View.inflate(this, R.layout.empty_view2, null);
        searchAdapter.setEmptyView(emptyView);
        subscriptionRecycler.setAdapter(searchAdapter);
        //初始化历史记录
        headView = View.inflate(this, R.layout.head_his, null);
        historyLayout = (LinearLayout) headView.findViewById(R.id.linnear_his);
        ((TextView) headView.findViewById(R.id.text_tjgz)).setText("热门平台");
        headView.findViewById(R.id.text_clear_his).setOnClickListener(this);
        historyRecycler = (RecyclerView) headView.findViewById(R.id.recyclerView_his);
        // The first chips come only from the local store; with a token, loadHistory later
        // overwrites them with the server list.
        historyList = SearchNoticeManager.loadNotices(activity);
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
        }
        // Flexbox lets the chips wrap across lines by their width.
        historyRecycler.setLayoutManager(new FlexboxLayoutManager(this));

        historyAdapter = new HistoryAdapter(R.layout.histroy_item, historyList);
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A chip tap searches for its title. keyword and page are set before setText, so
                // the TextWatcher sees non-empty text and does nothing. The title is then recorded
                // locally again, but not uploaded, and searchMode is left as it is.
                page = 1;
                SearchNoticeBean item = (SearchNoticeBean) adapter.getData().get(position);
                keyword = item.getTitle();
                queryEdit.setText(keyword);

                SearchNoticeManager.removeNotice(keyword,activity);
                SearchNoticeBean record = new SearchNoticeBean();
                record.setCount(2);
                record.setTitle(keyword);
                SearchNoticeManager.saveNotice(record,activity);

                Editable etext = queryEdit.getText();
                Spannable spanText = etext;
                // Moves the cursor to the end of the inserted title.
                Selection.setSelection(spanText, etext.length());

                loadSearchResults();
            }
        });
        // The history block scrolls as the first entry of the hot list.
        hotAdapter.addHeaderView(headView);
        hotRecycler.setAdapter(hotAdapter);
    }

    /**
     * Asks the server to drop this user's history for search_type 12. The reply is only logged and
     * failures are ignored; the caller has already cleared the local store.
     */
    private void clearHistory() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("search_type", 12);
        HttpHelper.getInstance(activity).getApi().Clear_Histroy(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String s) {
                Log.i("tag", s);
            }

            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void completed() {

            }
        });
    }

    //提交用户搜索信息
    private void submitHistory(final List<SearchNoticeBean> histroylists) {
        // Builds a JSON array of title objects from records with an empty summary, which are those
        // not written by loadHistory. Example: A with summary 5 and B with none send only B's
        // title. If something is sent, loadHistory runs after a successful upload. With nothing to
        // send it runs at once, and a failed upload reloads nothing.
        List<Map<String, Object>> lists = new ArrayList<>();
        if (histroylists.size() > 0) {
            for (int i = 0; i < histroylists.size(); i++) {
                Map<String, Object> titleMap = new HashMap<>();
                if (StringUtils.isEmpty(histroylists.get(i).getSummary())) {
                    titleMap.put("title", histroylists.get(i).getTitle());
                }
                if (!titleMap.isEmpty()) {
                    lists.add(titleMap);
                }
            }
            if (lists.size() > 0) {
                Gson gson = new Gson();
                String historyJson = gson.toJson(lists);
                Map<String, Object> params = new HashMap<>();
                params.put("token", token);
                params.put("keyword_data", historyJson);
                params.put("search_type", 12);
                HttpHelper.getInstance(activity).getApi().Submit_Batch_histroy(params).enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String s) {
                        Log.i("tag", s);
                        loadHistory();
                    }

                    @Override
                    public void onFail(int code, String message) {

                    }

                    @Override
                    public void completed() {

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
     * Requests one page of results for the current keyword and token, showing the result list in
     * place of the hot list. page and keyword are copied at call time so a reply that no longer
     * matches them can be dropped.
     */
    private void loadSearchResults() {
        refreshLayout.setVisibility(View.VISIBLE);
        hotRecycler.setVisibility(View.GONE);
        Map map = new HashMap<>();
        map.put("page", page);
        // hot 热门
        map.put("type", "hot");
        map.put("keyword", keyword);
        final int requestPage = page;
        final String requestKeyword = keyword;
        map.put("token", token);
        Call<MySubscribeBean> call = HttpHelper.getInstance().getApi().Subscribe_wantNew(map);
        call.enqueue(new Callback<MySubscribeBean>() {
            @Override
            public void onResponse(Call<MySubscribeBean> call, Response<MySubscribeBean> response) {
                // Example: page 2 is requested, then the user searches again and page becomes 1;
                // the page-2 reply fails this check and is discarded.
                if (requestPage != page || !TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                try {
                    // The spinner is stopped before the body is read, so a reply that throws below
                    // still ends it.
                    refreshLayout.setRefreshing(false);
                    MySubscribeBean bean = response.body();
                    // A null body throws here and lands in the catch. A null data list leaves the
                    // rows and load-more state untouched.
                    List<MySubscribeBean.DataBean> datas = bean.getData();
                    if (datas != null) {
                        // Page 1 replaces the rows through setNewData. Later pages append through
                        // addData.
                        if (page == 1) {
                            searchAdapter.setNewData(datas);
                        } else {
                            searchAdapter.addData(datas);
                        }
                        // Exactly 10 rows keeps load-more enabled; any other count, such as 7,
                        // ends it so no further page is requested.
                        if (datas.size() == 10) {
                            searchAdapter.loadMoreComplete();
                        } else {
                            searchAdapter.loadMoreEnd();
                        }
                    }
                } catch (Exception e) {
                    // An error on page 1 is swallowed and the rows stay as they were.
                    if (requestPage > 1) {
                        page--;
                        searchAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<MySubscribeBean> call, Throwable t) {
                // The spinner stops even for an outdated call; the page is only rolled back when
                // the failed call is still the current one.
                refreshLayout.setRefreshing(false);
                if (requestPage > 1 && requestPage == page && TextUtils.equals(requestKeyword, keyword)) {
                    page--;
                    searchAdapter.loadMoreFail();
                }
            }
        });
    }

    //这里加载历史记录
    private void loadHistory() {
        // Fetches page 1 of the server history and, when it is non-empty, rewrites the local store
        // from it. Each title gets count 2 and its history_id as summary, which keeps
        // submitHistory from sending it again. An empty or missing list leaves local records
        // alone, and failures are ignored.
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("page", 1);
        params.put("search_type", 12);
        Call<Search_histroy_Bean> call = HttpHelper.getInstance(activity).getApi().Get_search_Histroy(params);
        call.enqueue(new Callback<Search_histroy_Bean>() {
            @Override
            public void onResponse(Call<Search_histroy_Bean> call, Response<Search_histroy_Bean> response) {
                Search_histroy_Bean bean = response.body();
                if (bean != null) {
                    List<Search_histroy_Bean.DataBean> histroylist = bean.getData();
                    if (histroylist != null && histroylist.size() > 0) {
                        SearchNoticeManager.clearNotices(activity);
                        for (int i = 0; i < histroylist.size(); i++) {
                            // The store was just cleared, so this removal only meets titles saved
                            // earlier in this same loop.
                            SearchNoticeManager.removeNotice(histroylist.get(i).getTitle(), activity);
                            SearchNoticeBean record = new SearchNoticeBean();
                            record.setCount(2);
                            record.setTitle(histroylist.get(i).getTitle());
                            record.setSummary(String.valueOf(histroylist.get(i).getHistory_id()));
                            SearchNoticeManager.saveNotice(record, activity);
                        }
                        List<SearchNoticeBean> list = SearchNoticeManager.loadNotices(activity);
                        // The chips are always refreshed here, but the header is only revealed
                        // while searchMode is 1 and is never hidden by this method.
                        if (list.size() > 0 && searchMode == 1) {
                            historyLayout.setVisibility(View.VISIBLE);
                            historyRecycler.setVisibility(View.VISIBLE);
                        }
                        historyAdapter.setNewData(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<Search_histroy_Bean> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches hot platforms with type hot and no page or keyword, and replaces the hot rows. A
     * null body throws and is swallowed, leaving the old rows; onFailure only stops the spinner.
     */
    private void loadHotList() {
        Map<String, Object> map = new HashMap<>();
        // hot 热门
        map.put("type", "hot");
        map.put("token", token);
        Call<MySubscribeBean> call = HttpHelper.getInstance().getApi().Subscribe_wantNew(map);
        call.enqueue(new Callback<MySubscribeBean>() {
            @Override
            public void onResponse(Call<MySubscribeBean> call, Response<MySubscribeBean> response) {
                try {
                    MySubscribeBean bean = response.body();
                    List<MySubscribeBean.DataBean> datas = bean.getData();
                    hotAdapter.setNewData(datas);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<MySubscribeBean> call, Throwable t) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Handles the voice button, the cancel text and the clear-history link that initViews
     * registers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_voice:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                View view = getWindow().peekDecorView();
                // peekDecorView returns null until the window has a decor view, so the keyboard is
                // only hidden when one exists.
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                startActivity(new Intent(activity, SpeackDialogActivity.class).putExtra("from", "search_notice"));
                break;
            case R.id.text_cancle:
                finish();
                break;
            case R.id.text_clear_his:
                // Local records are cleared first whether or not the user is logged in. The server
                // copy is cleared only with a token, and historyList is then reloaded from the
                // emptied store.
                SearchNoticeManager.clearNotices(activity);
                if (!StringUtils.isEmpty(token)) {
                    clearHistory();
                }
                historyList = SearchNoticeManager.loadNotices(activity);
                historyAdapter.setNewData(historyList);
                historyLayout.setVisibility(View.GONE);
                historyRecycler.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * History chips, each showing a record's title.
     */
    private class HistoryAdapter extends BaseQuickAdapter<SearchNoticeBean, BaseViewHolder> {
        public HistoryAdapter(int layoutResId, @Nullable List<SearchNoticeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchNoticeBean item) {
            helper.setText(R.id.button_his, item.getTitle());
        }
    }

    /**
     * Pull-to-refresh restarts the current keyword at page 1 with a newly read token, so the reply
     * replaces the rows.
     */
    @Override
    public void onRefresh() {
        page = 1;
        token = UserPreferences.getToken(this);
        loadSearchResults();
    }


    /**
     * Binds a result row: logo, name, remark and a subscribe button whose text and colours follow
     * the flag, 1 meaning subscribed. Logo and button clicks go to the child click listener.
     */
    public class SearchAdapter extends BaseQuickAdapter<MySubscribeBean.DataBean, BaseViewHolder>  {
        private RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img).dontAnimate();

        public SearchAdapter(int layoutResId, @Nullable List<MySubscribeBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MySubscribeBean.DataBean item) {
            CircleImageView imageView = helper.getView(R.id.iv_head);
            helper.addOnClickListener(R.id.iv_head).addOnClickListener(R.id.tv_invitation);
            // Glide is tied to headView, so headView must exist before any row binds; initViews
            // inflates it before any network reply can fill an adapter.
            Glide.with(headView).load(item.getLogo()).apply(ImageOptions.loadingRequestOptions()).into(imageView);
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_content, item.getRemark());
            TextView textView = helper.getView(R.id.tv_invitation);
            if (item.getSubscribe() == 1) {
                textView.setText("已订阅");
                textView.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                textView.setTextColor(getResources().getColor(R.color.text_yellow_gary));
            } else {
                textView.setText("订阅");
                textView.setBackground(getResources().getDrawable(R.drawable.button_yellow));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Binds hot rows exactly as SearchAdapter binds results, so a change to the row layout needs
     * both convert methods changed.
     */
    private class HotAdapter extends BaseQuickAdapter<MySubscribeBean.DataBean, BaseViewHolder> {

        public HotAdapter(int layoutResId, @Nullable List<MySubscribeBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MySubscribeBean.DataBean item) {
            CircleImageView imageView = helper.getView(R.id.iv_head);
            helper.addOnClickListener(R.id.iv_head).addOnClickListener(R.id.tv_invitation);
            Glide.with(headView).load(item.getLogo()).apply(ImageOptions.loadingRequestOptions()).into(imageView);
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_content, item.getRemark());
            TextView textView = helper.getView(R.id.tv_invitation);
            if (item.getSubscribe() == 1) {
                textView.setText("已订阅");
                textView.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                textView.setTextColor(getResources().getColor(R.color.text_yellow_gary));
            } else {
                textView.setText("订阅");
                textView.setBackground(getResources().getDrawable(R.drawable.button_yellow));
                textView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    //接收搜索关键字事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str) {
        // Runs on the main thread for any String posted to the default EventBus between
        // registration in onCreate and onDestroy. It searches that String like a chip tap but
        // records nothing in history.
        keyword = str;
        page = 1;
        queryEdit.setText(keyword);
        Editable etext = queryEdit.getText();
        Spannable spanText = etext;
        Selection.setSelection(spanText, etext.length());
        loadSearchResults();
    }

    /**
     * Flips the flag of the row recorded at the last button tap and rebinds that list so the
     * button follows. Example: a hot row with flag 1 whose unsubscribe succeeds becomes 0 and
     * shows the subscribe style.
     */
    @Override
    public void success(String msg) {
        if (selectedSource == 0) {
            if (hotSelected.getSubscribe() == 1) {
                hotSelected.setSubscribe(0);
            } else {
                hotSelected.setSubscribe(1);
            }
            hotAdapter.notifyDataSetChanged();
        } else if (selectedSource == 2) {
            if (searchSelected.getSubscribe() == 1) {
                searchSelected.setSubscribe(0);
            } else {
                searchSelected.setSubscribe(1);
            }
            searchAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Failures change nothing, so rows keep their current flag.
     */
    @Override
    public void fail(String msg) {

    }

    @Override
    public void success(int code, Object msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard skips unregistering when this instance is not registered; afterwards onEvent
        // receives nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
