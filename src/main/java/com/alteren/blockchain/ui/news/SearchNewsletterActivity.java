/*
 * Search screen for news: until a keyword is submitted it shows hot keyword chips and the locally
 * stored search history, and afterwards it hides them and shows two tabs (TopNewsFragment and
 * TwitterFragment), both given the keyword by showSearchResult. A keyword may come from the edit
 * box, a history chip, a hot chip or a String posted on the default EventBus. Each keyword
 * searched from the box or a chip is removed and then saved again through SearchNewsletterManager,
 * and when a token is present the local entries without a summary are uploaded in one batch. After
 * that the server history is fetched and replaces the local store, with each server history id
 * kept in the summary field.
 */
package com.alteren.blockchain.ui.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Hot_keyword_Bean;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.greendao.bean.SearchNewsletterBean;
import com.alteren.blockchain.greendao.dao.SearchNewsletterManager;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.TabPagerAdapter;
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

public class SearchNewsletterActivity extends AppActivity implements View.OnClickListener {
    private Activity context;
    private HistoryAdapter historyAdapter;
    private RecyclerView historyRecycler;
    private List<SearchNewsletterBean> historyList;
    private TabPagerAdapter pagerAdapter;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private EditText queryEdit;
    /**
     * The current search term handed to both fragments by showSearchResult; set back to "" when
     * the box is emptied.
     */
    private String keyword = "";
    private TopNewsFragment topNewsFragment;
    private TwitterFragment twitterFragment;
    private RecyclerView hotRecycler;
    private HotKeywordAdapter hotAdapter;
    private TextView hotText;
    /**
     * Stays null until the hot keyword response arrives.
     */
    private List<String> hotKeywords;
    /**
     * Only sent as the page parameter of fetchHistory; picking a keyword sets it back to 1 and
     * nothing here raises it.
     */
    private int page = 1;
    /**
     * An empty token skips every server history call; it is read again in onResume so that a login
     * made elsewhere takes effect.
     */
    private String token;
    private LinearLayout historyLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_newsletter);
        // Registered before any events can arrive and unregistered in onDestroy; onEvent receives
        // posted Strings while this holds.
        EventBus.getDefault().register(this);
        token = UserPreferences.getToken(this);
        context = this;
        initView();
        // Hot keywords are requested whether or not the user is logged in.
        loadHotKeywords();
        // With a token, local entries that were never uploaded are sent now; uploadHistory then
        // goes on to fetchHistory in every case except a failed upload.
        if (!StringUtils.isEmpty(token)) {
            //提交本地未传历史
            uploadHistory(SearchNewsletterManager.loadNewsletters(context));
        }
    }

    private void initView() {
        findViewById(R.id.iv_voice).setOnClickListener(this);
        findViewById(R.id.text_cancle).setOnClickListener(this);
        findViewById(R.id.text_clear_his).setOnClickListener(this);
        historyRecycler = (RecyclerView) findViewById(R.id.recyclerView_his);
        hotRecycler = (RecyclerView) findViewById(R.id.recyclerView_hot);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        topNewsFragment = TopNewsFragment.newInstance();
        twitterFragment = TwitterFragment.newInstance();
        // The fragment order must match the titles array, since the pager pairs them by index.
        Fragment[] fragments = {topNewsFragment, twitterFragment};
        String[] titles = {"快讯", "动态"};
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        historyLayout = (LinearLayout) findViewById(R.id.linnear_his);
        hotText = (TextView) findViewById(R.id.text_hot);
        queryEdit = (EditText) findViewById(R.id.edit_query);
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the send or done IME actions and to the key-down of a hardware Enter;
                // returning false below leaves the editor's own handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (null != event &&
                                KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                                KeyEvent.ACTION_DOWN == event.getAction())) {


                    //隐藏输入法
                    InputMethodManager mInputmanger = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only if the input method is active.
                    boolean isOpen = mInputmanger.isActive();
                    if (isOpen) {
                        mInputmanger.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String keyword = queryEdit.getText().toString();
                    // An empty submit just hides the results; restoring the history and hot lists
                    // is left to the text watcher.
                    if (keyword.length() == 0) {
                        viewPager.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);
                    } else {
                        viewPager.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                        // Assigns the activity's field, because the local variable of the same
                        // name shadows it.
                        SearchNewsletterActivity.this.keyword = keyword;
                        //显示搜索结果
                        showSearchResult();
                        //本地存储
                        SearchNewsletterManager.removeNewsletter(SearchNewsletterActivity.this.keyword, SearchNewsletterActivity.this.context);
                        // The remove call just before this save drops any entry with the same
                        // title, so a search keeps one entry per keyword; the new entry has no
                        // summary, so uploadHistory will treat it as not yet on the server.
                        SearchNewsletterBean searchNewsletterBean = new SearchNewsletterBean();
                        searchNewsletterBean.setCount(2);
                        searchNewsletterBean.setTitle(SearchNewsletterActivity.this.keyword);
                        SearchNewsletterManager.saveNewsletter(searchNewsletterBean, SearchNewsletterActivity.this.context);

                        //服务器存储
                        List<SearchNewsletterBean> uploadList = SearchNewsletterManager.loadNewsletters(SearchNewsletterActivity.this.context);
                        // The whole local list is passed, but uploadHistory sends only the entries
                        // without a summary.
                        if (!StringUtils.isEmpty(token)) {
                            uploadHistory(uploadList);
                        }
                    }
                    //刷新历史搜索
                    historyList = SearchNewsletterManager.loadNewsletters(SearchNewsletterActivity.this.context);
                }
                // Returning false does not consume the action.
                return false;
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box is handled: it returns to the browse state, hides the tabs,
                // clears the keyword and reloads history from the store so searches made since are
                // shown.
                if (StringUtils.isEmpty(s.toString())) {
                    viewPager.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    keyword = "";
                    hotText.setVisibility(View.VISIBLE);
                    hotRecycler.setVisibility(View.VISIBLE);
                    //显示历史搜索
                    historyList = SearchNewsletterManager.loadNewsletters(context);
                    historyAdapter.setNewData(historyList);
                    // The history section is shown only when the store holds at least one entry.
                    if (historyList.size() > 0) {
                        historyRecycler.setVisibility(View.VISIBLE);
                        historyLayout.setVisibility(View.VISIBLE);
                    } else {
                        historyRecycler.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        queryEdit.addTextChangedListener(watcher);
        // Initial history from the local store; the section starts hidden when it is empty and is
        // shown again later by the text watcher.
        historyList = SearchNewsletterManager.loadNewsletters(context);
        if (historyList.size() <= 0) {
            historyRecycler.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        historyRecycler.setLayoutManager(layoutManager);
        historyAdapter = new HistoryAdapter(R.layout.histroy_item, historyList);
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a history chip makes it the keyword, saves it again as a local entry
                // without a summary, puts the cursor at the end of the box and shows the results;
                // unlike the edit box, nothing is uploaded here.
                page = 1;
                SearchNewsletterBean searchNewsletterBean = (SearchNewsletterBean) adapter.getData().get(position);
                keyword = searchNewsletterBean.getTitle();
                // setText fires the text watcher, but since the text is not empty the watcher does
                // nothing.
                queryEdit.setText(keyword);
                //本地存储
                SearchNewsletterManager.removeNewsletter(keyword, context);
                SearchNewsletterBean item = new SearchNewsletterBean();
                item.setCount(2);
                item.setTitle(keyword);
                SearchNewsletterManager.saveNewsletter(item, context);
                //设置光标
                Editable etext = queryEdit.getText();
                Spannable spanText = etext;
                // Puts the cursor after the last character so that further typing appends to the
                // keyword.
                Selection.setSelection(spanText, etext.length());
                showSearchResult();

            }
        });

        FlexboxLayoutManager hotLayoutManager = new FlexboxLayoutManager(this);
        hotRecycler.setLayoutManager(hotLayoutManager);
        // hotKeywords is still null at this point; the chips appear when loadHotKeywords calls
        // setNewData.
        hotAdapter = new HotKeywordAdapter(R.layout.histroy_item,hotKeywords);
        hotRecycler.setAdapter(hotAdapter);

        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same steps as for a history chip, taking the keyword string from the hot list
                // instead.
                page = 1;
                String keyword1 = (String) adapter.getData().get(position);
                keyword = keyword1;
                queryEdit.setText(keyword);
                //本地存储
                SearchNewsletterManager.removeNewsletter(keyword, context);
                SearchNewsletterBean item = new SearchNewsletterBean();
                item.setCount(2);
                item.setTitle(keyword);
                SearchNewsletterManager.saveNewsletter(item, context);
                //设置光标
                Editable etext = queryEdit.getText();
                Spannable spanText = etext;
                Selection.setSelection(spanText, etext.length());
                showSearchResult();
            }
        });
    }




    /**
     * Gathers local entries whose summary is empty (fetchHistory stores the server history id
     * there) into a JSON array of {"title": ...} objects; with entries A (summary "12") and B (no
     * summary), keyword_data is [{"title":"B"}]. That array is posted with the token and
     * search_type 1, and fetchHistory follows a successful post. With nothing to send,
     * fetchHistory is called at once; a failed post does nothing, so the local list stays as it
     * was.
     */
    private void uploadHistory(List<SearchNewsletterBean> uploadList) {
        List<Map<String, String>> listArray = new ArrayList<>();
        if (uploadList.size() > 0) {
            for (int i = 0; i < uploadList.size(); i++) {
                Map<String, String> keyMap = new HashMap<>();
                if (StringUtils.isEmpty(uploadList.get(i).getSummary())) {
                    keyMap.put("title", uploadList.get(i).getTitle());
                }
                // The map is non-empty only when a title was put into it, so entries that came
                // from the server add nothing.
                if (!keyMap.isEmpty()) {
                    listArray.add(keyMap);
                }
            }
            if (listArray.size() > 0) {
                // Serialised with Gson into one string, so the array is sent as a string field and
                // not as nested data.
                String keyword_data = new Gson().toJson(listArray);
                Map<String, Object> bodyAll = new HashMap<>();
                bodyAll.put("token", token);
                bodyAll.put("keyword_data", keyword_data);
                bodyAll.put("search_type", 1);
                HttpHelper.getInstance(context).getApi().Submit_Batch_histroy(bodyAll).enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String responseBody) {
                        //同步历史
                        Log.i("tag", responseBody);
                        // Brings the local store back in line with the server once the upload has
                        // been accepted.
                        fetchHistory();

                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void onFail(int responseCode, String msg) {

                    }
                });
            } else {
                //已经同步
                fetchHistory();
            }
        } else {
            //已经同步
            fetchHistory();
        }
    }

    /**
     * Asks the server for page "page" of search_type 1 history; a non-empty list replaces the
     * local store and the history chips. A null body, an empty list or a network failure leaves
     * the local history untouched.
     */
    private void fetchHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("page", page);
        map.put("search_type", 1);
        HttpHelper.getInstance(context).getApi().Get_search_Histroy(map).enqueue(new Callback<Search_histroy_Bean>() {
            @Override
            public void onResponse(Call<Search_histroy_Bean> call, Response<Search_histroy_Bean> response) {
                Search_histroy_Bean histroyBean = response.body();
                if (histroyBean != null) {
                    List<Search_histroy_Bean.DataBean> dataBeans = histroyBean.getData();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        //删除本地，用服务器重新载入
                        SearchNewsletterManager.clearNewsletters(context);
                        for (int i = 0; i < dataBeans.size(); i++) {
                            // Remove before save keeps one entry per title, even if the server
                            // lists a title twice.
                            SearchNewsletterManager.removeNewsletter(dataBeans.get(i).getTitle(), context);
                            SearchNewsletterBean searchNewsletterBean = new SearchNewsletterBean();
                            searchNewsletterBean.setCount(2);
                            searchNewsletterBean.setTitle(dataBeans.get(i).getTitle());
                            // The server history id goes into summary, which is what makes
                            // uploadHistory skip this entry next time.
                            searchNewsletterBean.setSummary(String.valueOf(dataBeans.get(i).getHistory_id()));
                            SearchNewsletterManager.saveNewsletter(searchNewsletterBean, context);
                        }
                        // The adapter is refilled from the store rather than from the response, so
                        // it shows what was actually saved.
                        List<SearchNewsletterBean> newHistoryList = SearchNewsletterManager.loadNewsletters(context);
                        //刷新适配器
                        historyAdapter.setNewData(newHistoryList);
                    }

                }
            }

            @Override
            public void onFailure(Call<Search_histroy_Bean> call, Throwable t) {

            }
        });
    }

    private class HistoryAdapter extends BaseQuickAdapter<SearchNewsletterBean, BaseViewHolder> {

        public HistoryAdapter(int layoutResId, @Nullable List<SearchNewsletterBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchNewsletterBean item) {
            // A history chip shows only the entry's title.
            helper.setText(R.id.button_his, item.getTitle());
        }
    }

    private class HotKeywordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public HotKeywordAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.button_his, item);
        }
    }


    /**
     * Switches from the browse view to the results view and gives the current keyword field to
     * both tab fragments, so that field must be set before this is called.
     */
    private void showSearchResult() {
        //设置历史搜索框隐藏
        historyRecycler.setVisibility(View.GONE);
        hotRecycler.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        hotText.setVisibility(View.GONE);
        //Tablayout显示
        tabLayout.setVisibility(View.VISIBLE);
        //viewPager显示
        viewPager.setVisibility(View.VISIBLE);
        topNewsFragment.setKeyword(keyword);
        twitterFragment.setKeyword(keyword);
    }

    private void loadHotKeywords() {
        Map<String,Object> map = new HashMap<>();
        map.put("scene_type",1);
        // Requests hot keywords for scene_type 1; a non-null body replaces the chip list, while a
        // null body or a failure leaves it as it was.
        HttpHelper.getInstance().getApi().Get_Hot_keyword(map).enqueue(new Callback<Hot_keyword_Bean>() {
            @Override
            public void onResponse(Call<Hot_keyword_Bean> call, Response<Hot_keyword_Bean> response) {
                Hot_keyword_Bean keyword_bean = response.body();
                if(keyword_bean!=null){
                    hotKeywords = keyword_bean.getData();
                    hotAdapter.setNewData(hotKeywords);
                }
            }

            @Override
            public void onFailure(Call<Hot_keyword_Bean> call, Throwable t) {

            }
        });
    }

    /**
     * Deletes the search_type 1 history on the server; the response is only logged and a failure
     * is ignored.
     */
    private void clearServerHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("search_type", 1);
        HttpHelper.getInstance(context).getApi().Clear_Histroy(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String responseBody) {
                Log.i("tag", responseBody);
            }

            @Override
            public void completed() {

            }

            @Override
            public void onFail(int responseCode, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancle:
                finish();
                break;
            case R.id.text_clear_his:
                // The local history is always cleared, the server copy only when a token is
                // present; then the history section is hidden.
                SearchNewsletterManager.clearNewsletters(context);
                if (!StringUtils.isEmpty(token)) {
                    clearServerHistory();
                }
                historyRecycler.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_voice:
                //隐藏输入法软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // peekDecorView returns null when the window has no decor view yet, so the
                // keyboard is hidden only when there is one.
                View peekDecorView = getWindow().peekDecorView();
                if (peekDecorView != null) {
                    imm.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
                }
                // Opens SpeackDialogActivity with the extra "from" set to "search_news".
                startActivity(new Intent(context,SpeackDialogActivity.class).putExtra("from","search_news"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a token that may have changed while another screen was in front.
        token = UserPreferences.getToken(this);
    }

    /**
     * Any String posted on the default EventBus while registered becomes the search term; it is
     * delivered on the main thread because it changes views. Unlike the chips and the edit box,
     * this path saves nothing to history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        this.keyword = event;
        page = 1;
        queryEdit.setText(keyword);
        //设置光标
        Editable etext = queryEdit.getText();
        Spannable spanText = etext;
        Selection.setSelection(spanText, etext.length());
        showSearchResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first because unregister on an object that is not registered is reported as an
        // error by EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
