/*
 * Shows a paged, sortable ranking of coins fetched over HTTP, and keeps the prices of the rows on
 * screen live through a WebSocket subscription. A header click cycles one sort column through
 * descending, ascending and no order, stores the matching order string and reloads from page 1;
 * pull-down and load-more go through the same loader. When page 1 arrives and whenever scrolling
 * stops, the ids of the visible rows are collected into coinIds and sent as a subscription, and
 * pushed updates are written back into those same rows by position. firstVisiblePosition and
 * lastVisiblePosition are shared by the subscription and the push handler, and priceFlashing tells
 * the row binder whether to animate price changes.
 */
package com.alteren.blockchain.ui.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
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
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Coin_marketBean;
import com.alteren.blockchain.bean.WsExchangeDetialBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.WebSocketManager;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Market_value_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * 1-based page of the latest request. It is bumped before a load-more, and failLoadMore rolls
     * it back when that page fails.
     */
    private int page = 1;
    /**
     * Sort key sent with every request, where an empty string means no order is requested. A
     * response whose order no longer matches this value is dropped.
     */
    private String order = "";
    private String token;
    private MarketValueAdapter adapter;
    private WebSocketManager webSocketManager;
    /**
     * Half-open range [first, last) of the adapter rows whose ids were last subscribed. Pushed
     * data is mapped onto these rows in order.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private LinearLayoutManager layoutManager;
    /**
     * Column clicked last: 1 is market value, 2 is price and 3 is gain. Only updateSortIcons reads
     * it.
     */
    private int sortType = 0;
    private ImageView marketImage;
    private ImageView priceImage;
    private ImageView gainImage;
    private int marketSortState = 0;// 0 默认 -1降序 1为升序
    private int priceSortState = 0;// 0 默认 -1降序 1为升序
    private int gainSortState = 0;// 0 默认 -1降序 1为升序
    /**
     * Ids for the next subscription, in row order. An empty list makes sendSubscribeMessage send
     * nothing.
     */
    private List<Integer> coinIds = new ArrayList<>();
    private int priceFlashing = 0;// 0不闪烁 1闪烁

    public static Market_value_Fragment newInstance() {
        Bundle args = new Bundle();
        Market_value_Fragment fragment = new Market_value_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment is not attached yet, activity and token stay null.
        if (getActivity() == null) {
            return;
        }
        activity = getActivity();
        // Read once here, so a token that changes later is not used until the fragment is created
        // again.
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_value, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    // 初始化view
    private void initViews(View view) {
        // The adapter must exist before loadCoinMarket and connectWebSocket run, because their
        // callbacks write into it.
        view.findViewById(R.id.ll_market).setOnClickListener(this);
        marketImage = (ImageView) view.findViewById(R.id.img_market);
        view.findViewById(R.id.ll_price).setOnClickListener(this);
        priceImage = (ImageView) view.findViewById(R.id.iv_price);
        view.findViewById(R.id.ll_gain).setOnClickListener(this);
        gainImage = (ImageView) view.findViewById(R.id.iv_gain);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no rows; the first page fills it through setNewData.
        adapter = new MarketValueAdapter(R.layout.item_market_value_ranking, null);
        // 市值排行item点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<Coin_marketBean.DataBean> data = adapter.getData();
                // The row's coin id goes to the detail screen as a string extra.
                int id = data.get(position).getId();
                Intent intent = new Intent(getActivity(), OptionalDetailActivity.class);
                intent.putExtra("id", String.valueOf(id));
                startActivity(intent);
            }
        });
        // 上拉加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is bumped before the request, and failLoadMore undoes this if the page
                // fails.
                page++;
                loadCoinMarket();
            }
        }, recyclerView);
        // 滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The subscription is sent once per stop rather than on every scrolled frame.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    // 记录显示的条目的id
                    recordVisibleIds();
                    // 发送消息订阅
                    sendSubscribeMessage();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.setAdapter(adapter);
        // 加载数据
        page = 1;
        // Page 1's response sends the first subscription. The socket is opened on a background
        // thread, so that first send can run before webSocketManager exists; it then only logs,
        // and onConnected subscribes again.
        loadCoinMarket();
        // 初始化websocket并连接
        connectWebSocket();
    }

    @Override
    public void onRefresh() {
        // Set explicitly because updateSortIcons also calls this, not only a swipe.
        refreshLayout.setRefreshing(true);
        page = 1;
        loadCoinMarket();
    }

    // 市值排行数据加载
    private void loadCoinMarket() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("order", order);
        map.put("page", page);
        // Page and order are captured at send time so the callback can tell whether this response
        // is still the current one.
        final int requestPage = page;
        final String requestOrder = order;
        HttpHelper.getInstance().getApi().Get_coin_market(map).enqueue(new Callback<Coin_marketBean>() {
            @Override
            public void onResponse(Call<Coin_marketBean> call, Response<Coin_marketBean> response) {
                // Any exception here, such as an empty body, leaves the list as it was and fails
                // a later-page load.
                try {
                    // A reply for an order that has changed in the meantime is discarded, for
                    // example a market_desc reply arriving after the user switched to price_desc.
                    if (!requestOrder.equals(order)) {
                        return;
                    }
                    refreshLayout.setRefreshing(false);
                    List<Coin_marketBean.DataBean> data = response.body().getData();
                    if (requestPage == 1) {
                        adapter.setNewData(data);
                        firstVisiblePosition = 0;
                        // Page 1 subscribes the top rows before any scroll. With 20 rows, rows 0
                        // to 11 give 12 ids; with 8 rows, all 8 are used.
                        if (data.size() > 11) {
                            lastVisiblePosition = 12;
                        } else {
                            lastVisiblePosition = data.size();
                        }
                        List<Coin_marketBean.DataBean> dataList = adapter.getData();
                        coinIds.clear();
                        for (int i = 0; i < lastVisiblePosition; i++) {
                            int id = dataList.get(i).getId();
                            coinIds.add(id);
                        }
                        // 发送消息订阅
                        sendSubscribeMessage();
                    } else {
                        adapter.addData(data);
                        // An empty later page ends load-more, and any non-empty page allows
                        // another request.
                        if (data.size() > 0) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } catch (Exception e) {
                    failLoadMore(requestPage);
                }
            }

            @Override
            public void onFailure(Call<Coin_marketBean> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                failLoadMore(requestPage);
            }
        });
    }

    /**
     * Rolls back only a later page that is still the latest request. If page 3 fails while page is
     * 3, page drops to 2 and the retry footer shows; a failure on page 1 or on a superseded
     * request changes nothing.
     */
    private void failLoadMore(int requestPage) {
        if (requestPage > 1 && requestPage == page) {
            page--;
            adapter.loadMoreFail();
        }
    }

    // 发送消息订阅
    private void sendSubscribeMessage() {
        // 发送消息订阅
        try {
            // Nothing is subscribed until some rows are known.
            if (coinIds.size() == 0) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "coins");
            jsonObject.put("ids", coinIds);
            jsonObject.put("unit", "cny");
            jsonObject.put("gain", "0");
            String message = jsonObject.toString();
            // The code expects the id list to appear in the text as a quoted string. It drops the
            // character just before the first '[' and the one just after the first ']', turning
            // "ids":"[1, 2]" into "ids":[1, 2].
            int open = message.indexOf("[");
            String unquotedStart = message.substring(0, open - 1) + message.substring(open, message.length());
            int close = unquotedStart.indexOf("]");
            String unquoted = unquotedStart.substring(0, close + 1) + unquotedStart.substring(close + 2, unquotedStart.length());
            // If webSocketManager is still null, this throws into the catch and the subscription
            // is not sent.
            webSocketManager.sendMessage(unquoted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 连接websocket
    private void connectWebSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any earlier socket is closed before a new manager replaces it.
                if (webSocketManager != null) {
                    webSocketManager.disconnect();
                }
                webSocketManager = new WebSocketManager(HttpHelper.getWsUrl());
                webSocketManager.connect();
                webSocketManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
                    @Override
                    public void onConnected(Map<String, List<String>> headers) {
                        if (getActivity() == null) return;
                        // Each connection resends the current coinIds, which covers the case where
                        // page 1 arrived before the socket was open.
                        getActivity().runOnUiThread(() -> sendSubscribeMessage());
                    }

                    @Override
                    public void onTextMessage(String message) {
                        // Updates that arrive after the fragment has left its activity are
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Parsing with JSONObject first makes any non-JSON message
                                    // throw into the catch below.
                                    JSONObject jsonObject = new JSONObject(message);
                                    Gson gson = new Gson();
                                    WsExchangeDetialBean wsExchangeDetialBean = gson.fromJson(message, WsExchangeDetialBean.class);
                                    List<Coin_marketBean.DataBean> dataList = adapter.getData();
                                    List<WsExchangeDetialBean.DataBean> data = wsExchangeDetialBean.getData();
                                    // index counts pushed entries from 0 while i walks the
                                    // subscribed rows, so entry k updates row firstVisiblePosition
                                    // + k; for example, rows 5 to 8 take entries 0 to 3. This
                                    // relies on the push listing coins in the subscribed order,
                                    // and a push with fewer entries than rows throws into the
                                    // catch.
                                    int index = -1;
                                    for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
                                        index++;
                                        dataList.get(i).setGain(data.get(index).getGain());
                                        dataList.get(i).setNew_price(data.get(index).getPrice());
                                    }
                                    // The first redraw compares old and new prices and animates.
                                    // The thread below clears the flag after about a second and
                                    // redraws again, so later rebinds do not animate.
                                    priceFlashing = 1;
                                    adapter.notifyDataSetChanged();
                                    // 开启一个线程，准备刷新界面
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                                priceFlashing = 0;
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                } catch (Exception e) {
                                    // Any message that cannot be parsed or applied as a price
                                    // update is answered with a pong.
                                    webSocketManager.sendMessage("{\"type\":\"pong\"}");
                                    e.printStackTrace();
                                }
                            }
                        });
                        Log.i("tag", message);

                    }
                });
            }
        }).start();
    }

    // 记录显示的条目的id
    public void recordVisibleIds() {
        try {
            coinIds.clear();
            List<Coin_marketBean.DataBean> dataList = adapter.getData();
            // The end is exclusive, as in the push loop. If no row is visible these are -1, get(-1)
            // throws, and the catch leaves coinIds empty, so nothing is sent.
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // The min keeps the range inside the data when the last visible position lies past it,
            // such as a footer row.
            lastVisiblePosition = Math.min(layoutManager.findLastVisibleItemPosition() + 1, dataList.size());
            for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
                int id = dataList.get(i).getId();
                coinIds.add(id);
            }
            Log.i("tag", "aa");
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Each header only records which column was clicked; updateSortIcons then cycles that
        // column and reloads.
        switch (v.getId()) {
            case R.id.ll_market:
                sortType = 1;
                updateSortIcons();
                break;
            case R.id.ll_price:
                sortType = 2;
                updateSortIcons();
                break;
            case R.id.ll_gain:
                sortType = 3;
                updateSortIcons();
                break;
            default:
        }
    }

    private void updateSortIcons() {
        // A click sets the other two columns to the blank icon and state 0, so a newly chosen
        // column always starts descending. Clicking the same column again moves it from 0 to -1
        // (descending), then to 1 (ascending), then back to 0 with an empty order.
        switch (sortType) {
            case 1: // 点击了市值
                priceImage.setImageResource(R.drawable.sort_kong);
                gainImage.setImageResource(R.drawable.sort_kong);
                priceSortState = 0;
                gainSortState = 0;
                if (marketSortState == 0) {
                    marketSortState = -1;
                    order = "market_desc";
                    marketImage.setImageResource(R.drawable.sort_xia);
                } else if (marketSortState == -1) {
                    marketSortState = 1;
                    order = "market_asc";
                    marketImage.setImageResource(R.drawable.sort_shang);
                } else {
                    marketSortState = 0;
                    order = "";
                    marketImage.setImageResource(R.drawable.sort_kong);
                }
                break;
            case 2:// 点击了最新价格
                gainImage.setImageResource(R.drawable.sort_kong);
                marketImage.setImageResource(R.drawable.sort_kong);
                marketSortState = 0;
                gainSortState = 0;
                if (priceSortState == 0) {
                    priceSortState = -1;
                    order = "price_desc";
                    priceImage.setImageResource(R.drawable.sort_xia);
                } else if (priceSortState == -1) {
                    priceSortState = 1;
                    order = "price_asc";
                    priceImage.setImageResource(R.drawable.sort_shang);
                } else {
                    priceSortState = 0;
                    order = "";
                    priceImage.setImageResource(R.drawable.sort_kong);
                }
                break;
            case 3:// 点击了涨幅
                marketImage.setImageResource(R.drawable.sort_kong);
                priceImage.setImageResource(R.drawable.sort_kong);
                marketSortState = 0;
                priceSortState = 0;
                if (gainSortState == 0) {
                    gainSortState = -1;
                    order = "gain_desc";
                    gainImage.setImageResource(R.drawable.sort_xia);
                } else if (gainSortState == -1) {
                    gainSortState = 1;
                    order = "gain_asc";
                    gainImage.setImageResource(R.drawable.sort_shang);
                } else {
                    gainSortState = 0;
                    order = "";
                    gainImage.setImageResource(R.drawable.sort_kong);
                }
                break;
            default:
        }
        // Every click reloads page 1 with the new order, and loadCoinMarket's order check drops
        // replies for the old order.
        onRefresh();
    }

    // 市值排行adapter
    private class MarketValueAdapter extends BaseQuickAdapter<Coin_marketBean.DataBean, BaseViewHolder> {

        /**
         * The adapter is built in initViews while an activity is attached, and the font is loaded
         * once and shared by all rows.
         */
        AssetManager assetManager = getActivity().getAssets();//获得assets资源管理器
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/DINTBOLD.TTF");//通过AssetManager来创建字体

        public MarketValueAdapter(int layoutResId, @Nullable List<Coin_marketBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Coin_marketBean.DataBean item) {
            TextView text_num = helper.getView(R.id.text_num);
            TextView tv_range = helper.getView(R.id.tv_range);
            TextView tv_price_doc = helper.getView(R.id.tv_price_doc);
            String price = item.getPrice();
            String new_price = item.getNew_price();
            tv_price_doc.setTypeface(typeface);
            tv_range.setTypeface(typeface);
            // Once a pushed price is present, it is shown instead of the listed price.
            if (StringUtils.isEmpty(new_price)) {
                tv_price_doc.setText(price);
            } else {
                tv_price_doc.setText(new_price);
            }
            ImageView img_background = helper.getView(R.id.img_background);
            String gain = item.getGain();
            // A leading '-' is red, a zero gain such as "0.00" is black, anything else (such as
            // "0.52") is green. gain must hold at least one character.
            String substring = gain.substring(0, 1);
            if (substring.equals("-")) {
                tv_range.setTextColor(getResources().getColor(R.color.text_red));
                tv_price_doc.setTextColor(getResources().getColor(R.color.text_red));
            } else if (gain.matches("0(\\.0*)?")) {
                tv_range.setTextColor(getResources().getColor(R.color.black));
                tv_price_doc.setTextColor(getResources().getColor(R.color.black));
            } else {
                tv_range.setTextColor(getResources().getColor(R.color.text_green));
                tv_price_doc.setTextColor(getResources().getColor(R.color.text_green));
            }
            tv_range.setText(item.getGain() + "%");
            // 判断是否闪烁
            if (priceFlashing != 0) {
                if (StringUtils.isEmpty(new_price)) {
                    img_background.setBackground(getResources().getDrawable(R.drawable.button_white));
                } else {
                    try {
                        // Price text that BigDecimal cannot parse throws, so the background is
                        // left as it was.
                        BigDecimal priceB = new BigDecimal(price);
                        BigDecimal new_priceB = new BigDecimal(new_price);
                        if (priceB.compareTo(new_priceB) < 0) {
                            System.out.println("第二位数大！");
                            // The new price becomes the baseline, so the next push is compared
                            // against it.
                            item.setPrice(new_price);
                            img_background.setImageResource(R.drawable.transition_green);
                            TransitionDrawable td_1 = (TransitionDrawable) img_background.getDrawable();
                            td_1.startTransition(1000);
                        } else {
                            if (priceB.compareTo(new_priceB) > 0) {
                                item.setPrice(new_price);
                                img_background.setImageResource(R.drawable.transition_red);
                                TransitionDrawable td_1 = (TransitionDrawable) img_background.getDrawable();
                                td_1.startTransition(1000);
                            } else {
                                item.setPrice(new_price);
                                img_background.setBackground(getResources().getDrawable(R.drawable.button_white));
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            }
            CircleImageView img_head = helper.getView(R.id.img_head);
            String sort = item.getSort();
            text_num.setText("" + sort);
            // Ranks 1 to 3 each get their own badge, and every other rank string gets the shared
            // badge.
            switch (sort) {
                case "1":
                    text_num.setBackground(getResources().getDrawable(R.drawable.price_value_one));
                    break;
                case "2":
                    text_num.setBackground(getResources().getDrawable(R.drawable.price_value_two));
                    break;
                case "3":
                    text_num.setBackground(getResources().getDrawable(R.drawable.price_value_three));
                    break;
                default:
                    text_num.setBackground(getResources().getDrawable(R.drawable.price_value_more));
            }
            Glide.with(mContext).load(item.getLogo()).into(img_head);
            helper.setText(R.id.tv_name1, item.getSymbol()).setText(R.id.tv_bottom, item.getMarket_cap());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because the socket thread may not have created webSocketManager yet.
            webSocketManager.disconnect();
        } catch (Exception e) {
        }
    }

}
