/*
 * Shows a paged, pull-to-refresh list of exchanges fetched from the server, plus a filter popup
 * whose choices come from a second request. The sort and filter choices live in the string fields
 * sortOrder, tranType, isMining, isDecenter and country, and loadExchanges copies all of them into
 * the query on every call together with page. The popup exists only after loadCategories succeeds
 * and calls initPopup; until then a tap on the filter bar retries that request. Chip taps in the
 * popup change the filter fields at once, but the list is refetched from page 1 only by the
 * confirm button, the sort toggle or a pull-to-refresh. A response for a page that is no longer
 * current is dropped.
 */
package com.alteren.blockchain.ui.market.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Exchange_cate_bean;
import com.alteren.blockchain.bean.Exchange_index_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.Market_Exchange_DetailsActivity;
import com.alteren.blockchain.ui.market.main.Leaderboard_Fragment;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the sort bar, the filter bar and the popup's reset, confirm and
 * "all" buttons, so onClick tells them apart by view id.
 */
public class Market_ExchangeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private MainActivity activity;
    /**
     * The arguments bundle is empty; nothing is passed in, and all state is built later in
     * onCreate and onViewCreated.
     */
    public static Market_ExchangeFragment newInstance() {
        Bundle args = new Bundle();
        Market_ExchangeFragment fragment = new Market_ExchangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String token;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The host must be a MainActivity, or this cast throws. When there is no activity yet,
        // activity and token stay null.
        activity = (MainActivity) getActivity();
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_exchange, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews relies on activity, which onCreate has already set by this point in the
        // lifecycle.
        initViews(view);
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ExchangeAdapter exchangeAdapter;
    private View viewOne;
    private  CateAdapter cateAdapter;
    private CateAdapter wkAdapter;
    private CateAdapter zxhAdapter;
    private CateAdapter countryAdapter;
    private TextView allButton;
    private PopupWindow popupWindow;
    /**
     * One-based number of the last page requested. Load-more raises it before sending, and the
     * callbacks in loadExchanges lower it again when a later page fails.
     */
    private int page=1;
    private ImageView percentIcon;
    /**
     * Cycles "" -> "total_desc" -> "total_asc" -> "" in onClick; the empty string is still sent as
     * the order parameter.
     */
    private String sortOrder="";
    /**
     * Empty string means no filter. tranType, isMining and isDecenter hold item ids as text, and
     * country holds a country name.
     */
    private String tranType="";
    private String isMining="";
    private String isDecenter="";
    private String country="";
    private void initViews(View view){
        percentIcon = view.findViewById(R.id.iv_percent);
        view.findViewById(R.id.ll_percent).setOnClickListener(this);

        viewOne = view.findViewById(R.id.view_one);
        view.findViewById(R.id.linnear_select).setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Starts with no rows; the first page arrives through setNewData in loadExchanges.
        exchangeAdapter = new ExchangeAdapter(R.layout.item_market_hot_exchange,null);
        exchangeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request, so loadExchanges sends the next page number
                // and can lower it back if that page fails.
                page++;
                loadExchanges();
            }
        },recyclerView);
        exchangeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are read from the adapter's live data, so the position matches what was
                // appended by earlier pages.
                Exchange_index_Bean.DataBean mContentObj = (Exchange_index_Bean.DataBean) adapter.getData().get(position);
                Intent exc=new Intent(getActivity(), Market_Exchange_DetailsActivity.class);
                String alias = mContentObj.getAlias();
                String name = mContentObj.getName();
                // Uses the same rule as the row title in convert: the alias when it has text,
                // otherwise the plain name.
                if (StringUtils.isEmpty(alias)) {
                    exc.putExtra("title",name);
                } else {
                    exc.putExtra("title",alias);
                }
                exc.putExtra("exchange_id",mContentObj.getId());
                startActivity(exc);
            }
        });
        recyclerView.setAdapter(exchangeAdapter);

        // Resets to the first page so that setNewData replaces rather than appends.
        page=1;
        loadExchanges();

        // Call list of categories
        loadCategories();
    }

    /**
     * Its field initializers run when the adapter is created in initViews, so getActivity() must
     * be non-null then. The font and Glide options are made once and shared by every row.
     */
    private class ExchangeAdapter extends BaseQuickAdapter<Exchange_index_Bean.DataBean, BaseViewHolder> {

        AssetManager mgr=getActivity().getAssets();//得到AssetManager
        Typeface typeface=Typeface.createFromAsset(mgr, "fonts/DINTBOLD.TTF");//根据路径得到Typeface
        private RequestOptions glideOptions;

        {
            // Placeholder and error use the same drawable; dontAnimate stops a fade when a
            // recycled row swaps its logo.
            glideOptions = new RequestOptions()
                    .placeholder(R.drawable.home_loading_img)
                    .error(R.drawable.home_loading_img)
                    .dontAnimate();
        }

        public ExchangeAdapter(int layoutResId, @Nullable List<Exchange_index_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Exchange_index_Bean.DataBean item) {
            ImageView head_image = helper.getView(R.id.img_head);
            TextView text_num = helper.getView(R.id.text_num);
            TextView exchangeValue = helper.getView(R.id.text_exchange_value);
            exchangeValue.setTypeface(typeface);
            TextView tvName = helper.getView(R.id.text_name);
            String alias = item.getAlias();
            String name = item.getName();
            if (StringUtils.isEmpty(alias)) {
                tvName.setText(name);
            } else {
                tvName.setText(alias);
            }

            // Price and unit are joined with no separator between them.
            exchangeValue.setText(item.getCny_price()+item.getUnit());
            // Concatenating with "" turns the rank into text; passing an int straight to setText
            // would be read as a string resource id.
            text_num.setText(""+item.getSort());
            // Ranks 1, 2 and 3 each get their own badge; any other value, including 0, gets
            // price_hot_more.
            switch (item.getSort()){
                case 1:
                    text_num.setBackground(getResources().getDrawable(R.drawable.price_hot_one));
                    break;
                case 2:
                    text_num.setBackground(getResources().getDrawable(R.drawable.price_hot_two));
                    break;
                case 3:
                    text_num.setBackground(getResources().getDrawable(R.drawable.price_hot_three));
                    break;
                default:
                    text_num.setBackground(getResources().getDrawable(R.drawable.price_hot_more));
                    break;
            }
            Glide.with(mContext).load(item.getLogo()).apply(glideOptions).into(head_image);
        }
    }

    /**
     * Renders one filter chip; state 1 draws it highlighted, and any other state draws it grey.
     */
    private class CateAdapter extends BaseQuickAdapter<StateItem, BaseViewHolder> {

        public CateAdapter(int layoutResId, @Nullable List<StateItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StateItem item) {
            // Every CateAdapter uses item_exchange_cate, so each row must contain button_his.
            TextView cateButton = helper.getView(R.id.button_his);
            if (item.getState() == 1) {
                cateButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang20));
                cateButton.setTextColor(getResources().getColor(R.color.text_color_botton));
            } else {
                cateButton.setBackground(getResources().getDrawable(R.drawable.shape_his));
                cateButton.setTextColor(getResources().getColor(R.color.b8b8b8));
            }
            cateButton.setText(item.getName());
        }
    }

    @Override
    public void onRefresh() {
        // Shared by the swipe gesture and the sort toggle; it keeps the current filters and
        // restarts from page 1.
        page=1;
        loadExchanges();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_percent:
                // Each tap moves one step: first tap gives "total_desc" with the down icon, second
                // gives "total_asc" with the up icon, third clears the order and its icon.
                if (StringUtils.isEmpty(sortOrder)) {
                    sortOrder = "total_desc";
                    percentIcon.setImageResource(R.drawable.sort_xia);
                } else if (sortOrder.equals("total_desc")){
                    sortOrder = "total_asc";
                    percentIcon.setImageResource(R.drawable.sort_shang);
                } else {
                    sortOrder = "";
                    percentIcon.setImageResource(R.drawable.sort_kong);
                }
                onRefresh();
                break;
            case R.id.linnear_select:
                // A null popup means no category response has been handled yet; the request is
                // retried and the network toast shows straight away, whatever the retry's result.
                if (popupWindow == null){
                    loadCategories();
                    ToastUtils.showToast(getActivity(), "请检查网络");
                }else {
                    // The parent must be a Leaderboard_Fragment or this cast throws; the popup
                    // drops down under its tabLayout.
                    Leaderboard_Fragment parentFragment = (Leaderboard_Fragment) getParentFragment();
                    popupWindow.showAsDropDown(parentFragment.tabLayout);
                }

                break;
            // Reset and "all" both clear every filter field and chip and highlight the "all"
            // button, but they do not reload the list; that waits for tv_right.
            case R.id.tv_left:
            case R.id.text_all:
                tranType="";
                isMining="";
                isDecenter="";
                country="";

                allButton.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang20));
                allButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                // These loops reach the same lists the chip adapters hold, because initPopup
                // builds the adapters over the lists that loadCategories has just stored in these
                // fields.
                for (StateItem item : cateList) {
                    item.setState(0);
                }
                for (StateItem item : wkList) {
                    item.setState(0);
                }
                for (StateItem item : zxhList) {
                    item.setState(0);
                }
                for (StateItem item : countryList) {
                    item.setState(0);
                }
                cateAdapter.notifyDataSetChanged();
                wkAdapter.notifyDataSetChanged();
                zxhAdapter.notifyDataSetChanged();
                countryAdapter.notifyDataSetChanged();
                break;
            // Confirm closes the popup and fetches page 1 with whatever filters the chip taps left
            // in the fields.
            case R.id.tv_right:
                popupWindow.dismiss();
                page=1;
                loadExchanges();
                break;
        }
    }

    /**
     * loadCategories replaces these four lists on every successful response and then rebuilds the
     * adapters over the new ones.
     */
    private List<StateItem> cateList = new ArrayList<>();
    private List<StateItem> wkList = new ArrayList<>();
    private List<StateItem> zxhList = new ArrayList<>();
    private List<StateItem> countryList = new ArrayList<>();

    /**
     * Each call inflates a new view and a new popup and replaces the adapters and allButton, so
     * the latest category response decides what is shown.
     */
    private void initPopup(){
        final View selectView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_selector_exchange, null);
        allButton = selectView.findViewById(R.id.text_all);
        selectView.findViewById(R.id.tv_left).setOnClickListener(this);
        selectView.findViewById(R.id.tv_right).setOnClickListener(this);
        popupWindow = new PopupWindow(selectView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is what lets a PopupWindow close on outside touches and the back
        // key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(selectView);
        selectView.measure(View.MeasureSpec.UNSPECIFIED,  View.MeasureSpec.UNSPECIFIED);

        int[] location = new int[2];
        Leaderboard_Fragment parentFragment = (Leaderboard_Fragment) getParentFragment();
        parentFragment.tabLayout.getLocationOnScreen(location);

        // Both the dim area and the close icon only dismiss the popup; any filter fields already
        // changed by chip taps stay set for the next load.
        LinearLayout dissMiss = selectView.findViewById(R.id.dissmiss);
        dissMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ImageView imageX = selectView.findViewById(R.id.image_x);
        imageX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        RecyclerView recycleType = selectView.findViewById(R.id.recycle_exchange_type);
        cateAdapter = new CateAdapter(R.layout.item_exchange_cate, cateList);
        // Single choice within the group: every chip is cleared, the tapped one is marked, and
        // "all" is greyed out. For example, a category with cate_id 7 sets tranType to "7".
        cateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (StateItem item : cateList) {
                    item.setState(0);
                }
                allButton.setBackground(getResources().getDrawable(R.drawable.shape_his));
                allButton.setTextColor(getResources().getColor(R.color.b8b8b8));
                StateItem item = (StateItem)adapter.getData().get(position);
                item.getState();
                item.setState(1);
                adapter.notifyDataSetChanged();
                // The int id is stored as text so that an empty string can stand for no filter.
                tranType = item.getId() + "";
            }
        });
        recycleType.setLayoutManager(new FlexboxLayoutManager(getActivity()));
        recycleType.setAdapter(cateAdapter);
        recycleType.setNestedScrollingEnabled(false);

        RecyclerView recycleMining = selectView.findViewById(R.id.recycle_exchange_wk);
        wkAdapter = new CateAdapter(R.layout.item_exchange_cate, wkList);
        wkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (StateItem item : wkList) {
                    item.setState(0);
                }
                allButton.setBackground(getResources().getDrawable(R.drawable.shape_his));
                allButton.setTextColor(getResources().getColor(R.color.b8b8b8));
                StateItem item = (StateItem)adapter.getData().get(position);
                item.setState(1);
                adapter.notifyDataSetChanged();
                // wkList ids are fixed at 1 and 0 in loadCategories, so isMining becomes "1" or
                // "0".
                isMining = item.getId() + "";
            }
        });
        recycleMining.setLayoutManager(new FlexboxLayoutManager(getActivity()));
        recycleMining.setAdapter(wkAdapter);
        recycleMining.setNestedScrollingEnabled(false);

        RecyclerView recycleDecenter = selectView.findViewById(R.id.recycle_exchange_zxh);
        zxhAdapter = new CateAdapter(R.layout.item_exchange_cate, zxhList);
        zxhAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (StateItem item : zxhList) {
                    item.setState(0);
                }
                allButton.setBackground(getResources().getDrawable(R.drawable.shape_his));
                allButton.setTextColor(getResources().getColor(R.color.b8b8b8));
                StateItem item = (StateItem)adapter.getData().get(position);
                item.setState(1);
                adapter.notifyDataSetChanged();
                // zxhList ids are also 1 and 0, giving "1" or "0".
                isDecenter = item.getId() + "";
            }
        });
        recycleDecenter.setLayoutManager(new FlexboxLayoutManager(getActivity()));
        recycleDecenter.setAdapter(zxhAdapter);
        recycleDecenter.setNestedScrollingEnabled(false);

        RecyclerView recycleCountry = selectView.findViewById(R.id.recycle_exchange_country);
        countryAdapter = new CateAdapter(R.layout.item_exchange_cate, countryList);
        countryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (StateItem item : countryList) {
                    item.setState(0);
                }
                allButton.setBackground(getResources().getDrawable(R.drawable.shape_his));
                allButton.setTextColor(getResources().getColor(R.color.b8b8b8));
                StateItem item = (StateItem)adapter.getData().get(position);
                item.setState(1);
                adapter.notifyDataSetChanged();
                // The name is stored rather than an id, because loadCategories never sets an id on
                // country items.
                country = item.getName();
            }
        });
        recycleCountry.setLayoutManager(new FlexboxLayoutManager(getActivity()));
        recycleCountry.setAdapter(countryAdapter);
        recycleCountry.setNestedScrollingEnabled(false);

        // The "all" chip is handled by the text_all case in onClick, which clears every group.
        allButton.setOnClickListener(Market_ExchangeFragment.this);
    }

    /**
     * Sends an empty parameter map. On success it rebuilds all four chip lists and the popup; any
     * exception in the handler, such as a null body or null data, is swallowed and leaves the
     * previous popup, or none, in place.
     */
    private void loadCategories(){

        Map<String, String> map = new HashMap<String, String>();
        HttpHelper.getInstance().getApi().Get_exchange_cate(map).enqueue(new Callback<Exchange_cate_bean>() {
            @Override
            public void onResponse(Call<Exchange_cate_bean> call, Response<Exchange_cate_bean> response) {
                try {
                    Exchange_cate_bean exchange_cate_bean = response.body();
                    List<Exchange_cate_bean.DataBean.TranTypeBean> trans = exchange_cate_bean.getData().getTran_type();

                    // New lists are made rather than clearing the old ones, so the previous
                    // adapters keep their data until initPopup replaces them.
                    cateList = new ArrayList<>();
                    wkList = new ArrayList<>();
                    zxhList = new ArrayList<>();
                    countryList = new ArrayList<>();

                    // Only the trading-type group comes from the server, each item taking its name
                    // and cate_id.
                    for (int w = 0; w < trans.size(); w++) {
                        StateItem item = new StateItem();
                        item.setName(trans.get(w).getName());
                        item.setId(trans.get(w).getCate_id());
                        cateList.add(item);
                    }

                    // The mining and decentralization groups are fixed two-item lists with id 1
                    // for supported or decentralized and 0 for the opposite.
                    StateItem miningYes = new StateItem();
                    miningYes.setId(1);
                    miningYes.setName("支持交易挖矿");
                    wkList.add(miningYes);
                    StateItem miningNo = new StateItem();
                    miningNo.setId(0);
                    miningNo.setName("不支持交易挖矿");
                    wkList.add(miningNo);

                    StateItem decentralized = new StateItem();
                    decentralized.setId(1);
                    decentralized.setName("去中心化交易所");
                    zxhList.add(decentralized);
                    StateItem centralized = new StateItem();
                    centralized.setId(0);
                    centralized.setName("中心化交易所");
                    zxhList.add(centralized);

                    // Country items get only a name, so their id keeps its default value.
                    List<String> countrys = exchange_cate_bean.getData().getCountry();
                    for (int h = 0; h < countrys.size(); h++) {
                        StateItem item = new StateItem();
                        item.setName(countrys.get(h));
                        countryList.add(item);
                    }
                    // Called only after all four lists are filled, because the adapters capture
                    // the list objects they are given.
                    initPopup();
                } catch (Exception ig){
                }
            }

            @Override
            public void onFailure(Call<Exchange_cate_bean> call, Throwable t) {
                // A failure is only logged; popup stays as it was, so on a first failure a
                // filter-bar tap retries.
                Log.i("tag","aa");
            }
        });
    }

    /**
     * Builds the query from the current page, sort and filters, then either replaces or extends
     * the list depending on page.
     */
    private void loadExchanges(){
        Map<String, Object> map = new HashMap<>();
        map.put("order",sortOrder);
        map.put("tran_type",tranType);
        // An empty filter is sent as an empty string and a set one as an Integer, for example "1"
        // becomes 1. These fields only ever hold "", "0" or "1", so valueOf gets numeric text.
        if (StringUtils.isEmpty(isMining)) {
            map.put("is_mining", isMining);
        } else {
            map.put("is_mining",Integer.valueOf(isMining));
        }
        if (StringUtils.isEmpty(isDecenter)) {
            map.put("is_decenter", isDecenter);
        } else {
            map.put("is_decenter",Integer.valueOf(isDecenter));
        }
        map.put("country",country);
        map.put("page",page);
        // Captures the page this request is for. If the user refreshes while page 3 is in flight,
        // page becomes 1, and when the page-3 response arrives 3 != 1 so it is ignored.
        final int requestPage = page;
        
        HttpHelper.getInstance().getApi().Get_exchange_index(map).enqueue(new Callback<Exchange_index_Bean>() {

            @Override
            public void onResponse(Call<Exchange_index_Bean> call, Response<Exchange_index_Bean> response) {
                // A stale response returns before setRefreshing(false), leaving the spinner to the
                // current request's callback.
                if (requestPage != page) {
                    return;
                }
                try {
                    refreshLayout.setRefreshing(false);
                    Exchange_index_Bean exchange_index_bean = response.body();
                    List<Exchange_index_Bean.DataBean> dataBeans = exchange_index_bean.getData();
                    // Page 1 replaces all rows, which also covers a refresh or a new filter; any
                    // later page is appended.
                    if (page == 1) {
                        exchangeAdapter.setNewData(dataBeans);
                    } else {
                        exchangeAdapter.addData(dataBeans);
                        // Only pages after the first are checked against 20. A page of exactly 20
                        // rows takes the loadMoreComplete() branch, and any shorter page takes loadMoreEnd().
                        if (dataBeans.size() == 20) {
                            exchangeAdapter.loadMoreComplete();
                        } else {
                            exchangeAdapter.loadMoreEnd();
                        }
                    }
                    // Set after every handled response; the adapter shows it only while it has no
                    // rows.
                    View emptyView = View.inflate(getActivity(),R.layout.empty_view2, null);
                    exchangeAdapter.setEmptyView(emptyView);
                }catch (Exception dx){
                    // A failed later page is rolled back so the next load-more asks for the same
                    // page again; a failed first page changes nothing.
                    if (requestPage > 1) {
                        page--;
                        exchangeAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<Exchange_index_Bean> call, Throwable t) {
                // The spinner stops whether or not the response is stale, but page is lowered only
                // when this request is still the current one and is beyond page 1.
                refreshLayout.setRefreshing(false);
                if (requestPage == page && requestPage > 1) {
                    page--;
                    exchangeAdapter.loadMoreFail();
                }
            }
        });
    }

}
