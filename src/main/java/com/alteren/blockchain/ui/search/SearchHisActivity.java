/*
 * Runs the search-history screen: a text field, a wrapping cloud of hot keywords and a
 * swipe-to-delete history list, with searches opened in MultipleWebActivity. History lives in the
 * local SearchUrlManager store. With a login token, onResume uploads local entries that have no
 * server id; loadHistory then replaces the store with the server's list, keeping each history_id
 * in the title field, and shows the current clipboard text as an extra first row. Without a token
 * only the local store is used. Deleting and clearing change the store and adapter first, then
 * tell the server and ignore its reply.
 */
package com.alteren.blockchain.ui.search;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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
import com.alteren.blockchain.bean.Hot_keyword_Bean;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.greendao.bean.SearchURLBean;
import com.alteren.blockchain.greendao.dao.SearchUrlManager;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.recyclerview.SlideRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Clicks on the cancel text, the voice button, the clear-history text and the clear-input icon all
 * go to onClick, which tells them apart by view id.
 */
public class SearchHisActivity extends AppActivity implements View.OnClickListener {


    private EditText searchInput;
    private View headerView;
    private SlideRecyclerView historyList;
    private ImageView clearButton;
    private LinearLayout historyContainer;
    /**
     * Initial search text from the "key" extra; when it is not empty it is shown fully selected.
     */
    private String keyword = "";
    /**
     * From the "searchType" extra, default 1: with 1 the screen stays open after a search starts,
     * with 2 it finishes after starting a search or the voice dialog; with any other value
     * startSearch only clears the clipboard.
     */
    private int searchType;
    private Activity activity;
    private View divider;
    /**
     * Copied from AppPreferences.isTrace; it only decides which input hint is shown.
     */
    private boolean normalMode = true;
    /**
     * Login token, read again on every onResume; when empty, history stays local and no history
     * request is sent.
     */
    private String token;
    /**
     * Clipboard text read in onResume. When it is not empty, loadHistory puts it first in the list
     * as an unsaved row with its detail set, and convert and the delete handler use that detail to
     * recognise it.
     */
    private String clipboardText = "";
    /**
     * Last hot-keyword list received; hotAdapter shows the same list.
     */
    private List<String> list;

    private HistoryAdapter historyAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        // Kept so that lambdas and network callbacks can pass this Activity to SearchUrlManager.
        activity = this;
        initView();
    }

    /**
     * Wires the views and listeners once; no history is loaded here, because onResume does that
     * each time the screen comes back.
     */
    public void initView() {
        setPageName("SearchHisActivity");
        token = UserPreferences.getToken(this);
        //关键词传递方式
        searchType = this.getIntent().getIntExtra("searchType", 1);
        searchInput = (EditText) findViewById(R.id.et_search);
        keyword = getIntent().getStringExtra("key");
        divider = findViewById(R.id.line);
        //点击语音搜索
        findViewById(R.id.rl_speak).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        if (!StringUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            // Selecting the whole keyword lets the first keystroke replace it.
            searchInput.setSelection(0, keyword.length());
            clearButton.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_clear_label).setVisibility(View.VISIBLE);
        }
        normalMode = AppPreferences.isTrace(this);
        if (normalMode) {
            searchInput.setHint("搜索或输入网址");
        } else {
            searchInput.setHint("在无痕模式下搜索");
        }

        //历史搜索记录
        historyList = (SlideRecyclerView) findViewById(R.id.recyclerView);
        historyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with no data; onResume fills it from the store or from the server.
        historyAdapter = new HistoryAdapter(R.layout.item_main_search_his, null);
        headerView = View.inflate(SearchHisActivity.this, R.layout.head_search_main, null);
        historyContainer = (LinearLayout) headerView.findViewById(R.id.linnear_his);
        TextView clearHistory = (TextView) headerView.findViewById(R.id.text_clear_his);
        clearHistory.setOnClickListener(this);
        // The header holding the history title, the clear link and the hot keywords is the
        // adapter's first item, so it scrolls together with the history rows.
        historyAdapter.addHeaderView(headerView);
        //热词
         RecyclerView hotHistoryList = (RecyclerView)headerView.findViewById(R.id.recyclerView_hot);
         hotAdapter = new HotKeywordAdapter(R.layout.histroy_item, null);
        // Tapping a hot keyword searches it directly and does not add it to history here.
        hotAdapter.setOnItemClickListener((adapter, view, position) -> {
                               String s = (String) adapter.getData().get(position);
                startSearch(s);
        });
        //自动换行的layoutManager
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        hotHistoryList.setLayoutManager(layoutManager);
        hotHistoryList.setAdapter(hotAdapter);

                                                                                                                                                                     // Tapping a history row searches its summary, then
                                                                                                                                                                     // removes the entry and saves it again with count 2
                                                                                                                                                                     // and no title, the same state as a search not yet
                                                                                                                                                                     // on the server. The store is still updated when
                                                                                                                                                                     // startSearch has called finish, because finish only
                                                                                                                                                                     // schedules the close.
                                                                                                                                                                     historyAdapter.setOnItemClickListener((adapter, view, position) -> {
                               SearchURLBean item = (SearchURLBean) adapter.getData().get(position);
                               String keyword = item.getSummary();
                               startSearch(keyword);
                              SearchUrlManager.removeUrl(item.getSummary(), activity);
                        SearchURLBean res = new SearchURLBean();
                               res.setCount(2);
                               res.setSummary(item.getSummary());
                              SearchUrlManager.saveUrl(res, activity);
                                                                                      });
                                                                                      //删除历史搜索记录的点击事件
                                                                                      historyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                                                                                      // Only the row's delete area, registered in convert,
                                                                                      // leads here; closeMenu slides the swiped row shut
                                                                                      // before the row is removed.
                                                                                      if (view.getId() == R.id.linnear_deleate) {
                                                                                      historyList.closeMenu();
                               SearchURLBean item = (SearchURLBean) adapter.getData().get(position);
                               // A row with no detail is a stored search, so it is removed from
                               // the store by its summary. A row with detail is the clipboard row,
                               // which exists only in the adapter, so the clipboard is emptied
                               // instead; onResume then reads empty text and does not add the row
                               // again.
                               if(StringUtils.isEmpty(item.getDetail())){
                                   SearchUrlManager.removeUrl(item.getSummary(), activity);
                                   historyAdapter.remove(position);
                            }else{
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(ClipData.newPlainText("Label", ""));
                                 historyAdapter.remove(position);
                               }
                                                                                           // The title holds the server history_id that
                                                                                           // loadHistory stored, so the server deletes the same
                                                                                           // entry; this runs only when a token is present.
                                                                                           if (!StringUtils.isEmpty(token)) {
                                                                                           //本地删除后再通知服务器端删除
                                  deleteHistory(item.getTitle());
                            }
                                                                                               // The header's history section is hidden once the
                                                                                               // last row is gone.
                                                                                               if (historyAdapter.getData().size() > 0) {
                                                                                               historyContainer.setVisibility(View.VISIBLE);
                            } else {
                                                                                               historyContainer.setVisibility(View.GONE);
                            }

                                                                                              historyAdapter.notifyDataSetChanged();
                                                                                                                                                                       }
                                                                                                                                                                       });

                                                                                              historyList.setAdapter(historyAdapter);

                                                                                              // 处理搜索键盘事件
                                                                                              searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Send, Done, or a hardware Enter key-down all submit; the event is
                            // null for IME actions, which is why it is checked for null.
                            if (actionId == EditorInfo.IME_ACTION_SEND
                                    || actionId == EditorInfo.IME_ACTION_DONE
                                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                                if (imm.isActive()) {
                                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                                }
                                //搜索内容
                                String urlText = searchInput.getText().toString();
                                // Empty input does nothing beyond closing the keyboard.
                                if (urlText.length() == 0) {
                                } else {
                                    startSearch(urlText);
                                }
                            }
                            // Returning false also lets the default handling of the action run.
                            return false;
                        }
                    });
                                                                                              searchInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // 改变之前调用

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s.length() > 0) {
                                // 显示取消图标
                                clearButton.setVisibility(View.VISIBLE);
                                findViewById(R.id.iv_clear_label).setVisibility(View.VISIBLE);
                                // 显示分割线
                                divider.setVisibility(View.VISIBLE);

                            } else {
                                // 隐藏取消图标
                                clearButton.setVisibility(View.GONE);
                                findViewById(R.id.iv_clear_label).setVisibility(View.GONE);
                                // 隐藏分割线
                                divider.setVisibility(View.GONE);
                            }
                        }

                    });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.rl_speak:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // peekDecorView returns null when the window has no decor view yet, so the
                // keyboard is hidden only when a view exists.
                View view = getWindow().peekDecorView();
                if (view != null) { //视图不为空的时候
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  //隐藏输入法
                }
                // The voice dialog is told it came from "MultipleWeb"; with searchType 2 this
                // screen also finishes, as it does in startSearch.
                startActivity(new Intent(this, SpeackDialogActivity.class).putExtra("from", "MultipleWeb"));
                if (searchType == 2) {
                    finish();
                }
                break;
            case R.id.text_clear_his:
                // The local store is cleared first, then the server copy when logged in; the
                // server reply is ignored.
                SearchUrlManager.clearUrls(activity);

                if (!StringUtils.isEmpty(token)) {
                    clearHistory();
                }
                // Emptying the clipboard keeps the clipboard row out of the list on the next
                // onResume.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", ""));
                // The list shown is reloaded from the store that was just cleared, not set to an
                // empty list directly.
                List<SearchURLBean> list = SearchUrlManager.loadUrls(activity);

                historyContainer.setVisibility(View.GONE);
                historyAdapter.setNewData(list);
                break;
            case R.id.iv_clear:
                //  清空搜索框中的内容
                searchInput.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * Every search first empties the clipboard, so text already offered as the clipboard row is
     * not offered again. searchType then decides whether this screen stays (1) or finishes (2)
     * after opening MultipleWebActivity with the keyword.
     */
    private void startSearch(String s) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("Label", ""));
        if (searchType == 1) {
            Intent intent = new Intent(SearchHisActivity.this, MultipleWebActivity.class);
            intent.putExtra("keyword", s);
            startActivity(intent);
        } else if (searchType == 2) {
            Intent intent = new Intent(this, MultipleWebActivity.class);
            intent.putExtra("keyword", s);
            startActivity(intent);
            finish();
        }


    }

    /*=====================================================历史搜索记录======================================================================*/

    private class HistoryAdapter extends BaseQuickAdapter<SearchURLBean, BaseViewHolder> {

        public HistoryAdapter(int layoutResId, @Nullable List<SearchURLBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchURLBean item) {
            // Rows with a detail are the clipboard row and get the duplicate icon; stored searches
            // get the search icon. Registering the delete area as a child click sends its taps to
            // the child-click handler set in initView.
            helper.setText(R.id.tv_name,
                    item.getSummary());
            helper.addOnClickListener(R.id.linnear_deleate);
            ImageView view = helper.getView(R.id.img_title);
            if(StringUtils.isEmpty(item.getDetail())){
                view.setImageResource(R.drawable.search_search);
            }else{
                view.setImageResource(R.drawable.search_duplicate);
            }

        }
    }

   /*=====================================================热词======================================================================*/
   private class HotKeywordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

       public HotKeywordAdapter(int layoutResId, @Nullable List<String> data) {
           super(layoutResId, data);
       }

       @Override
       protected void convert(BaseViewHolder helper, String item) {
           helper.setText(R.id.button_his,
                   item);
       }
   }
   private HotKeywordAdapter hotAdapter;
    /**
     * Asks the server to delete one entry by history_id; the reply is ignored because the row is
     * already gone locally.
     */
    private void deleteHistory(String historyId){
        Map<String, Object> param = new HashMap<>();
        param.put("history_id",historyId);

        param.put("token", token);
        param.put("search_type", 0);

        HttpHelper.getInstance().getApi().Del_search_histroy(param).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void completed() {
            }
        });
    }
    /**
     * Sends every stored search whose title is empty, meaning it has no server history_id yet, as
     * a JSON array of title objects. For example, summaries "btc" and "eth" become
     * [{"title":"btc"},{"title":"eth"}]. When every entry already has an id, the upload is skipped
     * and the server list is loaded directly.
     */
    private void uploadHistory(List<SearchURLBean> list) {
        List<Map<String,String>> result = new ArrayList<>();
        // An empty local list has nothing to upload, so it goes straight to the server list.
        if(list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                Map<String,String> item = new HashMap<>();
                // Entries that already have a title came from the server; their map stays empty
                // and is dropped by the check below.
                if (StringUtils.isEmpty(list.get(i).getTitle())) {
                    item.put("title",list.get(i).getSummary());
                }
                if(!item.isEmpty()){
                    result.add(item);
                }
            }
            if(result.size()<=0){
                loadHistory();
                return;
            }
            String json = new Gson().toJson(result);

                               Map<String, Object> param = new HashMap<>();

                               param.put("token", token);
                              param.put("keyword_data", json);
                               param.put("search_type", 0);

                               // loadHistory runs only on success; on failure the local store is
                               // shown as it is.
                               HttpHelper.getInstance(this).getApi().Submit_Batch_histroy(param).enqueue(new BaseNoValueCallback() {
                                   @Override
                                   public void onSucc(String data) {
                        Log.i("tag", data);
                                       loadHistory();
                                   }

                                   @Override
                                   public void onFail(int code, String msg) {
                                       // When the upload fails, the local store is shown,
                                       // including the entries that were not sent.
                                       historyAdapter.setNewData(SearchUrlManager.loadUrls(activity));
                                   }

                                   @Override
                                   public void completed() {
                                   }
                               });
                                       } else {
                                           loadHistory();
                                       }
                                   }

                               /**
                                * Fetches page 1 of the server history. When it is not empty it
                                * becomes the whole local store: the store is cleared and each
                                * server entry is saved with its history_id as the title, count 2,
                                * and its server title as the summary.
                                */
                               private void loadHistory() {
                               Map<String, Object> param = new HashMap<>();
                               param.put("token", token);
                                param.put("page", 1);
                              param.put("search_type", 0);
                               HttpHelper.getInstance(this).getApi().Get_search_Histroy(param).enqueue(new retrofit2.Callback<Search_histroy_Bean>() {
                                   @Override
                                   public void onResponse(Call<Search_histroy_Bean> call, Response<Search_histroy_Bean> response) {
                                       // Retrofit gives a null body for non-2xx responses, so an
                                       // HTTP error, like an empty list, leaves both the store and
                                       // the adapter unchanged.
                                       Search_histroy_Bean bean = response.body();
                                       if (bean != null) {
                                                                                               List<Search_histroy_Bean.DataBean> data = bean.getData();
                                                                                                if (data != null && data.size() > 0) {
                                           //清楚服务器数据保存到本地
                                           SearchUrlManager.clearUrls(activity);
                                           for (int i = 0; i < data.size(); i++) {
                                               SearchUrlManager.removeUrl(data.get(i).getTitle(), activity);
                                               SearchURLBean item = new SearchURLBean();
                                               item.setTitle(String.valueOf(data.get(i).getHistory_id()));
                                               item.setCount(2);
                                               item.setSummary(data.get(i).getTitle());
                                               SearchUrlManager.saveUrl(item, activity);
                                                                                                                                                                                                                       }
                                               // Visibility depends only on the stored rows; the
                                               // clipboard row added next does not make the section
                                               // visible by itself.
                                               List<SearchURLBean> savedUrls = SearchUrlManager.loadUrls(activity);
                                               if (savedUrls.size() > 0) {
                                           historyContainer.setVisibility(View.VISIBLE);
                                           } else {
                                           historyContainer.setVisibility(View.GONE);
                                           }
                                           // The clipboard row is added to the top of the
                                           // displayed list only and is never saved; its detail is
                                           // set so that it displays and deletes as the clipboard
                                           // row.
                                           if(!StringUtils.isEmpty(clipboardText)){
                                               SearchURLBean clipboardEntry = new SearchURLBean();
                                               clipboardEntry.setSummary(clipboardText);
                                               clipboardEntry.setDetail(clipboardText);
                                               clipboardEntry.setCount(2);
                                               savedUrls.add(0,clipboardEntry);
                                           }

                                           historyAdapter.setNewData(savedUrls);

                                                                                                                                                                                                               }
                                                                                                                                                                                                               }

                                                                                                                                                                                                               }

                                   @Override
                                   public void onFailure(Call<Search_histroy_Bean> call, Throwable t) {
                                       // On a network failure the local store is shown as it is.
                                       historyAdapter.setNewData(SearchUrlManager.loadUrls(activity));
                                   }
                               });


                               }

                               /**
                                * Asks the server to clear all type-0 history; only success is
                                * logged, because the caller has already cleared the local store.
                                */
                               private void clearHistory() {
                               Map<String, Object> param = new HashMap<>();
                               param.put("token", token);
                               param.put("search_type", 0);
                               HttpHelper.getInstance(this).getApi().Clear_Histroy(param).enqueue(new BaseNoValueCallback() {
                                   @Override
                                   public void onSucc(String data) {
                        Log.i("tag", data);
                                   }

                                   @Override
                                   public void onFail(int code, String msg) {
                                   }

                                   @Override
                                   public void completed() {

                                   }
                               });

                               }


    /**
     * Fetches hot keywords with scene_type 0 into the header cloud; a failure leaves the previous
     * keywords in place.
     */
    private void loadHotKeywords() {
        Map<String, Object> param = new HashMap<>();
        param.put("scene_type",0);
        HttpHelper.getInstance().getApi().Get_Hot_keyword(param).enqueue(new retrofit2.Callback<Hot_keyword_Bean>() {
            @Override
            public void onResponse(Call<Hot_keyword_Bean> call, Response<Hot_keyword_Bean> response) {
                Hot_keyword_Bean body = response.body();
                if(body!=null){
                    list = body.getData();
                                                                       hotAdapter.setNewData(list);
                   }
                                                                                                                        }

            @Override
            public void onFailure(Call<Hot_keyword_Bean> call, Throwable throwable) {

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again so that a login or logout made elsewhere takes effect when the screen
        // returns.
        token = UserPreferences.getToken(this);

        // getPrimaryClip can return null, and a clip item's text can be null; any such exception
        // is swallowed and clipboardText keeps its previous value.
        try {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = cm.getPrimaryClip();
        ClipData.Item item = cd.getItemAt(0);
        clipboardText = item.getText().toString();
            } catch (Exception e) {
                                }

        loadHotKeywords();
        List<SearchURLBean> list = SearchUrlManager.loadUrls(this);

        // Section visibility is set from the local store now; with a token, loadHistory may set it
        // again when the server list arrives.
        if (list.size() > 0) {
            historyContainer.setVisibility(View.VISIBLE);
        } else {
            historyContainer.setVisibility(View.GONE);
        }
        // When logged out, the local store is shown at once. When logged in, uploadHistory sends
        // unsent searches and then replaces the list with the server's.
        if (StringUtils.isEmpty(token)) {
            historyAdapter.setNewData(list);
        } else {
            uploadHistory(list);

        }
    }

}
