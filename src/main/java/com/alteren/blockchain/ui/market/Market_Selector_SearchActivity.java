/*
 * Runs a search screen that switches between two views. While the query box is empty, it shows a
 * list of hot exchanges. Above that list, a header holds the stored search history and hot keyword
 * chips. Typing and confirming, tapping a history or hot keyword chip, or receiving a String on
 * EventBus leads to search(). search() stores the keyword and shows three result fragments in a
 * tabbed ViewPager. History is kept locally through SearchMarketSelectorManager and, when a login
 * token exists, synced with the server: new local records are uploaded, then the server list
 * replaces the local one.
 */
package com.alteren.blockchain.ui.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Exchange_index_Bean;
import com.alteren.blockchain.bean.Hot_keyword_Bean;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.greendao.bean.SearchMarketSelectorBean;
import com.alteren.blockchain.greendao.dao.SearchMarketSelectorManager;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.ui.market.SearchSelector.SearchExchangeFragment;
import com.alteren.blockchain.ui.market.SearchSelector.SearchMarketFragment;
import com.alteren.blockchain.ui.market.SearchSelector.SearchTransactionpairFragment;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.TabPagerAdapter;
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

/**搜索全局搜索
 *
 */
public class Market_Selector_SearchActivity extends AppActivity implements View.OnClickListener {

    private EditText queryEdit;
    /**
     * Current search term, empty while the box is empty. search() and the tab listener both read
     * this field rather than a parameter, so every caller assigns it before calling search().
     */
    private String keyword="";
    private RecyclerView hotRecycler;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private SearchTransactionpairFragment transactionPairFragment;
    private SearchMarketFragment marketFragment;
    private SearchExchangeFragment exchangeFragment;
    private View headView;
    /**
     * page is sent as the page parameter of the history request; the code here only ever sets it
     * to 1.
     */
    private int page =1;private  int initialPage=1;
    /**
     * Local history as last loaded from SearchMarketSelectorManager; it is reassigned after each
     * reload rather than edited in place.
     */
    private List<SearchMarketSelectorBean> historyList;

    private HistoryAdapter historyAdapter;
    private HotKeywordAdapter hotKeywordAdapter;
    private HotExchangeAdapter hotExchangeAdapter;
    private RecyclerView marketHotRecycler;
    private Activity activity;

    private RecyclerView historyRecycler;
    private LinearLayout historyLayout;
    /**
     * Read once in onCreate; when StringUtils.isEmpty reports it empty, searches and clears stay
     * local and nothing is sent to the server.
     */
    private String token;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_selector_search);
        activity=this;
        // The token is read before initViews so that any history call made while setting up views
        // already has it.
        token= UserPreferences.getToken(this);
        initViews();
        // Registration comes after initViews, so onEvent, which touches queryEdit and the views,
        // cannot be delivered before those fields are assigned.
        EventBus.getDefault().register(this);//订阅

    }

    private void initViews() {
        findViewById(R.id.iv_voice).setOnClickListener(this);
        findViewById(R.id.text_cancle).setOnClickListener(this);
        viewPager=findViewById(R.id.viewPager);
        tabLayout=findViewById(R.id.tabLayout);

        queryEdit=findViewById(R.id.edit_query);
        queryEdit.setHint("搜索 币种/交易对/交易所");
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts Send, Done, or a hardware Enter key-down; event is null for plain IME
                // actions, hence the null check before reading its key code.
                if(actionId== EditorInfo.IME_ACTION_SEND || actionId==EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER==event.getKeyCode()
                        && KeyEvent.ACTION_DOWN== event.getAction())){
                    InputMethodManager imm=(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
                    }
                    String keyWord= queryEdit.getText().toString();
                    // An empty box does not search; a non-empty one resets page, hides the hot
                    // list and runs search().
                    if(keyWord.length()!=0){
                        keyword=keyWord;
                        page=1;
                        hotRecycler.setVisibility(View.GONE);
                        search();
                    }
                    // Reloads the local history field in both cases; the adapter is not given this
                    // list here.
                    historyList= SearchMarketSelectorManager.loadMarketSelectors(activity);
                }
                // Returning false leaves the action unconsumed, so the EditText's default handling
                // still runs.
                return false;
            }
        });
        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the transition to an empty box is handled: results and tabs are hidden, the
                // hot view returns, and history is reloaded into the adapter.
                if(StringUtils.isEmpty(s.toString())){
                    viewPager.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    keyword="";
                    hotRecycler.setVisibility(View.VISIBLE);
                    historyList= SearchMarketSelectorManager.loadMarketSelectors(activity);
                    historyAdapter.setNewData(historyList);
                    //加载历史数据
                    if(historyList.size()>0){
                        historyRecycler.setVisibility(View.VISIBLE);
                        historyLayout.setVisibility(View.VISIBLE);
                    }else {
                        historyRecycler.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        queryEdit.addTextChangedListener(textWatcher);
        hotRecycler=findViewById(R.id.recyclerView_hot);
        LinearLayoutManager hotLayoutManager=new LinearLayoutManager(this);
        hotRecycler.setLayoutManager(hotLayoutManager);
        hotExchangeAdapter=new HotExchangeAdapter(R.layout.item_hot_exchange,null);
        // The header is inflated without a parent and attached to hotExchangeAdapter below, so
        // history and hot keywords scroll together above the hot exchange rows.
        headView= View.inflate(this,R.layout.head_market_selector,null);
        TextView text_clear_his=headView.findViewById(R.id.text_clear_his);
        text_clear_his.setOnClickListener(this);
        historyLayout=headView.findViewById(R.id.linnear_his);
        marketHotRecycler=headView.findViewById(R.id.recyclerView_market_hot);
        // FlexboxLayoutManager lets the keyword chips wrap across rows instead of forming a single
        // column.
        FlexboxLayoutManager hotKeywordLayoutManager=new FlexboxLayoutManager(this);
        marketHotRecycler.setLayoutManager(hotKeywordLayoutManager);
        hotKeywordAdapter=new HotKeywordAdapter(R.layout.histroy_item,null);
        marketHotRecycler.setAdapter(hotKeywordAdapter);

        historyRecycler=headView.findViewById(R.id.recyclerView_his);
        FlexboxLayoutManager historyLayoutManager=new FlexboxLayoutManager(this);
        historyRecycler.setLayoutManager(historyLayoutManager);

        hotExchangeAdapter.addHeaderView(headView);
        hotRecycler.setAdapter(hotExchangeAdapter);
        historyList= SearchMarketSelectorManager.loadMarketSelectors(activity);
        // Initial visibility for the history block; later changes are made by the text watcher,
        // the clear button and search.
        if(historyList.size()<=0){
            historyRecycler.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }
        historyAdapter=new HistoryAdapter(R.layout.histroy_item,historyList);
        historyRecycler.setAdapter(historyAdapter);


        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //历史记录被点击了
                SearchMarketSelectorBean data= (SearchMarketSelectorBean) adapter.getData().get(position);
                // Setting the title into the box fires afterTextChanged, but the text is non-empty
                // so the watcher does nothing, and search() then runs with the assigned keyword.
                keyword=data.getTitle();
                queryEdit.setText(keyword);
                search();
            }
        });
        hotKeywordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object keywordBean= adapter.getData().get(position);
                // The hot keyword adapter holds Strings from the hot keyword response, so
                // String.valueOf returns the keyword itself.
                keyword=String.valueOf(keywordBean);
                queryEdit.setText(keyword);
                search();
            }
        });
        hotExchangeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a hot exchange does not search; it opens the exchange detail screen with
                // the exchange's name as title and its id.
                Exchange_index_Bean.DataBean data= (Exchange_index_Bean.DataBean) adapter.getData().get(position);
                Intent intent=new Intent(activity,Market_Exchange_DetailsActivity.class);
                intent.putExtra("title",data.getName());
                intent.putExtra("exchange_id",data.getId());
                startActivity(intent);
            }
        });
        // Both requests are asynchronous and independent, so their lists may fill in either order.
        loadHotExchanges();
        loadHotKeywords();
    }

    private void loadHotKeywords() {
        Map map=new HashMap();
        map.put("scene_type",10);
        // scene_type is sent as 10; a null body, which Retrofit returns for non-success responses,
        // leaves the keyword chips unchanged.
        HttpHelper.getInstance().getApi().Get_Hot_keyword(map).enqueue(new Callback<Hot_keyword_Bean>() {
            @Override
            public void onResponse(Call<Hot_keyword_Bean> call, Response<Hot_keyword_Bean> response) {
                Hot_keyword_Bean hotKeywordBean=response.body();
                if(null!=hotKeywordBean){
                    List<String> keywordList=hotKeywordBean.getData();
                    hotKeywordAdapter.setNewData(keywordList);
                }
            }

            @Override
            public void onFailure(Call<Hot_keyword_Bean> call, Throwable t) {

            }
        });
    }

    private void loadHotExchanges() {
        Map<String ,Object > param=new HashMap<>();
        param.put("type","hot");
        HttpHelper.getInstance().getApi().Get_exchange_index(param).enqueue(new Callback<Exchange_index_Bean>() {
            @Override
            public void onResponse(Call<Exchange_index_Bean> call, Response<Exchange_index_Bean> response) {
                try {
                    // A null body makes getData throw inside the try; the exception is dropped and
                    // the hot exchange list keeps its previous content.
                    Exchange_index_Bean exchangeIndexBean=response.body();
                    List<Exchange_index_Bean.DataBean> dataBeanList=exchangeIndexBean.getData();
                    hotExchangeAdapter.setNewData(dataBeanList);
                }catch (Exception e){}
            }
            @Override
            public void onFailure(Call<Exchange_index_Bean> call, Throwable t) {
                Log.i("tag","aaa");
            }
        });

    }

    /**
     * Uploads only records not yet on the server, then refreshes from the server. For example, a
     * list holding one record titled "BTC" with no summary yields paramList [{title=BTC}], sent as
     * the JSON string [{"title":"BTC"}] in keyword_data.
     */
    private void saveSearchHistory( List<SearchMarketSelectorBean> recordDataList) {
        List<Map<String,String>> paramList=new ArrayList<>();
        if(recordDataList.size()>0){
            for(int i=0;i<recordDataList.size();i++){
                Map<String,String> params=new HashMap<>();
                // Records written by loadSearchHistory carry the server history id in summary, so
                // only records with an empty summary, such as the one search() builds, are sent.
                if(StringUtils.isEmpty(recordDataList.get(i).getSummary())){
                    params.put("title",recordDataList.get(i).getTitle());
                }
                if(!params.isEmpty()){
                    paramList.add(params);
                }
            }
            // With nothing to upload, the server list is fetched directly.
            if(paramList.size()<=0){
                loadSearchHistory();
                return;
            }
            String keywordData= new Gson().toJson(paramList);
            Map param=new HashMap();
            param.put("token",token);
            param.put("keyword_data",keywordData);
            param.put("search_type",10);
            HttpHelper.getInstance(activity).getApi().Submit_Batch_histroy(param).enqueue(new BaseNoValueCallback() {
                @Override
                public void onSucc(String response) {
                    //上传记录成功后,再加载记录数据
                    Log.i("tag",response);
                    // Fetching only after a successful upload means the returned list already
                    // includes the new keyword; on failure no reload happens and local history
                    // stays as it is.
                    loadSearchHistory();
                }

                @Override
                public void onFail(int msgCode, String reason) {

                }

                @Override
                public void completed() {

                }
            });
        }else {
            loadSearchHistory();
        }
    }




    /**加载历史搜索记录
     */
    private void loadSearchHistory() {
        // Requests the page given by the page field with search_type 10, authenticated by the
        // token.
        Map param=new HashMap();
        param.put("token",token);
        param.put("page",page);
        param.put("search_type",10);
        HttpHelper.getInstance(activity).getApi().Get_search_Histroy(param).enqueue(new Callback<Search_histroy_Bean>() {
            @Override
            public void onResponse(Call<Search_histroy_Bean> call, Response<Search_histroy_Bean> response) {
                Search_histroy_Bean historyBean=response.body();
                if(null!=historyBean){
                    List<Search_histroy_Bean.DataBean> dataBeanList=historyBean.getData();
                    // Only a non-empty server list replaces local history; a null body or an empty
                    // or null list leaves the local records untouched.
                    if(dataBeanList!=null&&dataBeanList.size()>0){
                        SearchMarketSelectorManager.clearMarketSelectors(activity);
                        for(int i=0;i<dataBeanList.size();i++){
                            // removeMarketSelector is called for each title before its record is
                            // saved, as search() also does.
                            SearchMarketSelectorManager.removeMarketSelector(dataBeanList.get(i).getTitle(),activity);
                            SearchMarketSelectorBean  recordData=new  SearchMarketSelectorBean();
                            recordData.setCount(2);
                            recordData.setTitle(dataBeanList.get(i).getTitle());
                            // Storing the server history id in summary marks the record as already
                            // uploaded, so saveSearchHistory skips it on later searches.
                            recordData.setSummary(String.valueOf(dataBeanList.get(i).getHistory_id()));
                            SearchMarketSelectorManager.saveMarketSelector(recordData,activity);
                        }
                        // The adapter is refreshed from the manager after all saves rather than
                        // from the response, so it shows what was actually stored.
                        List<SearchMarketSelectorBean> searchHistoryList= SearchMarketSelectorManager.loadMarketSelectors(activity);
                        historyAdapter.setNewData(searchHistoryList);
                    }
                }

            }
            @Override
            public void onFailure(Call<Search_histroy_Bean> call, Throwable t) {

            }
        });
    }

    /**
     * Records keyword locally, optionally syncs it, then rebuilds the result tabs. Callers must
     * assign keyword beforehand.
     */
    private void search() {
        SearchMarketSelectorManager.removeMarketSelector(keyword,activity);
        SearchMarketSelectorBean recordData=new SearchMarketSelectorBean();
        recordData.setCount(2);
        recordData.setTitle(keyword);
        SearchMarketSelectorManager.saveMarketSelector(recordData,activity);
        // Only the newly created record is passed on for upload, not the whole stored history.
        List<SearchMarketSelectorBean> recordDataList=new ArrayList<>();
        recordDataList.add(recordData);

        Editable etext=queryEdit.getText();
        // Places the cursor after the last character of the query text.
        if(etext instanceof Spannable){
            Selection.setSelection((Spannable)etext,etext.length());
        }
        // Without a token, history stays local and no server request is made.
        if(!StringUtils.isEmpty(token)){
            saveSearchHistory(recordDataList);
        }

        hotRecycler.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // Each search creates three new fragments and a new pager adapter, replacing the previous
        // set.
        transactionPairFragment=SearchTransactionpairFragment.newInstance(keyword);
        marketFragment=SearchMarketFragment.newInstance(keyword);
        exchangeFragment=SearchExchangeFragment.newInstance(keyword);
        Fragment[] fragments=new Fragment[]{transactionPairFragment,marketFragment,exchangeFragment};
        // Title order matches the fragments array, so tab positions 0, 1 and 2 map to the
        // transaction pair, market and exchange fragments used in the switch below.
        String[] titles=new String[]{"交易对","币种","交易所"};
        pagerAdapter=new TabPagerAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting a tab moves the pager there and calls that fragment's search with the current
        // keyword. Because the listener is set again on every search, it always uses the fragments
        // just built.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int position=tab.getPosition();
                viewPager.setCurrentItem(position);
                switch (position){
                    case 0:
                        transactionPairFragment.search(keyword);
                        break;
                    case 1:
                        marketFragment.search(keyword);
                        break;
                    case 2:
                        exchangeFragment.search(keyword);
                        break;
                }
            }
            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_voice:
                InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // peekDecorView may return null if the window has no decor yet, so the keyboard is
                // hidden only when a view exists to supply a window token.
                View focusView=getWindow().peekDecorView();
                if(focusView != null){
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(),0);
                }
                // The from extra tells the voice dialog which screen opened it.
                startActivity(new Intent(activity,SpeackDialogActivity.class).putExtra("from","Market_Selector"));
                break;
            case R.id.text_clear_his:
                // Local history is cleared and the block hidden at once, whether or not the server
                // clear succeeds.
                SearchMarketSelectorManager.clearMarketSelectors(activity);
                if(!StringUtils.isEmpty(token)){
                    clearRemoteHistory();
                }
                historyList= SearchMarketSelectorManager.loadMarketSelectors(activity);
                historyAdapter.setNewData(historyList);
                historyLayout.setVisibility(View.GONE);
                historyRecycler.setVisibility(View.GONE);
                break;
            case R.id.text_cancle:
                finish();
                break;
        }
    }

    /**
     * Asks the server to clear search_type 10 history for this token; a success is only logged and
     * a failure is ignored.
     */
    private void clearRemoteHistory() {
        Map param=new HashMap();
        param.put("token",token);
        param.put("search_type",10);
        HttpHelper.getInstance(activity).getApi().Clear_Histroy(param).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String response) {
                Log.i("tag",response);
            }

            @Override
            public void onFail(int msgCode, String reason) {

            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * Shows each stored record's title on a chip.
     */
    private class HistoryAdapter extends BaseQuickAdapter<SearchMarketSelectorBean, BaseViewHolder> {

        public HistoryAdapter(int layoutResId, @Nullable List<SearchMarketSelectorBean> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, SearchMarketSelectorBean item) {
            helper.setText(R.id.button_his,item.getTitle());
        }
    }
    public class HotExchangeAdapter extends BaseQuickAdapter<Exchange_index_Bean.DataBean, BaseViewHolder> {
        /**
         * One shared set of options uses the same drawable as placeholder and error image and
         * disables the load animation.
         */
        private RequestOptions requestOptions=new RequestOptions()
                .placeholder(R.drawable.loading_img_book)
                .error(R.drawable.loading_img_book)
                .dontAnimate();
        public HotExchangeAdapter(int layoutResId, @Nullable List<Exchange_index_Bean.DataBean> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, Exchange_index_Bean.DataBean item) {
            ImageView imageView= (ImageView) helper.getView(R.id.img_head);
            Glide.with(mContext).load(item.getLogo()).apply(requestOptions).into(imageView);
            TextView textView=helper.getView(R.id.text_name);
            String alias=item.getAlias();
            String name=item.getName();
            // The alias is shown when StringUtils.isEmpty reports it non-empty; otherwise the name
            // is shown.
            if(StringUtils.isEmpty(alias)){
                textView.setText(name);
            }else {
                textView.setText(alias);
            }
        }
    }

    /**
     * Reuses the history chip layout and its button_his view, so hot keywords look like history
     * entries.
     */
    public class HotKeywordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public HotKeywordAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.button_his,item);
        }
    }

    /**
     * Any String posted to the default EventBus while this screen is registered becomes a new
     * search, delivered on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String keyWord) {
        keyword=keyWord;
        page=1;
        // The text is set before search() runs so the box shows the keyword; a non-empty value
        // does not trigger the watcher's reset branch.
        queryEdit.setText(keyword);
        Editable etext=queryEdit.getText();//获取EditText的文字
        if(etext instanceof Spannable){
            Selection.setSelection((Spannable)etext,etext.length());
        }
        search();

    }
    /**销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids calling unregister on a subscriber that is not registered.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);//解除订阅
    }
}
