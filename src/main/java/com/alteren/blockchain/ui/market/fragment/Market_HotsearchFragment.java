/*
 * Shows a ranked list of hot coins fetched over HTTP and keeps the price and gain of the rows in a
 * window updated from a WebSocket. initView builds the list, then starts loadHotCoins and
 * connectWebSocket in parallel. Each load and each scroll that comes to rest rebuilds coinIds
 * together with the half-open row window startIndex..endIndex, and subscribeCoins sends those ids.
 * Each price message is written into the rows of that window by position, and animating stays
 * nonzero for about a second so the adapter flashes rows whose price moved. Whichever of the HTTP
 * load and the socket connection finishes last sends the subscription that takes effect.
 */
package com.alteren.blockchain.ui.market.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.recyclerview.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

public class Market_HotsearchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Market_HotsearchFragment.HotSearchAdapter adapter;
    private MainActivity activity;
    private WebSocketManager webSocketManager;
    /**
     * Ids of the rows in the current window, in row order. The order must match
     * startIndex..endIndex-1, because price replies are applied to rows by position.
     */
    private List<Integer> coinIds =new ArrayList<>();
    /**
     * startIndex is inclusive and endIndex exclusive. Both are set together with coinIds and read
     * when a price message arrives.
     */
    private int startIndex;
    private int endIndex;
    private LinearLayoutManager layoutManager;
    private String token;
    /**
     * Nonzero for about one second after a price message. While it is nonzero, convert compares
     * the old and new prices and starts the colour flash.
     */
    private int animating=0;
    public static Market_HotsearchFragment newInstance() {
        Bundle args = new Bundle();
        Market_HotsearchFragment fragment = new Market_HotsearchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If there is no host activity yet, activity and token stay null, and the null token is
        // what goes into the hot-coin request.
        if (getActivity()==null)return;
        activity= (MainActivity) getActivity();
        token= UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 20, ContextCompat.getColor(getActivity(), R.color.white)));
        // The adapter starts with no rows until loadHotCoins fills it.
        adapter = new HotSearchAdapter(R.layout.item_market_hot_search_2,null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<Coin_marketBean.DataBean> data = adapter.getData();
                int id =data.get(position).getId();
                Intent intent=new Intent(getActivity(), OptionalDetailActivity.class);
                // The detail screen receives the coin id as a String under the key "id".
                intent.putExtra("id",String.valueOf(id));
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The subscription is refreshed only when scrolling stops, not on every scroll
                // step. collectVisibleIds must run first so that coinIds and the window describe
                // the rows now on screen before they are sent.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    collectVisibleIds();
                    subscribeCoins();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.setAdapter(adapter);
        loadHotCoins();
        connectWebSocket();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the list and resubscribes through loadHotCoins. The socket
        // connection itself is left as it is.
        refreshLayout.setRefreshing(true);
        loadHotCoins();
    }
    private void loadHotCoins() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("type", "hot");
        HttpHelper.getInstance().getApi().Get_coin_market(map).enqueue(new Callback<Coin_marketBean>() {
            @Override
            public void onResponse(Call<Coin_marketBean> call, Response<Coin_marketBean> response) {
                try {
                    // The spinner is stopped before the body is read, so it also stops when the
                    // parsing below throws into the silent catch.
                    refreshLayout.setRefreshing(false);
                    List<Coin_marketBean.DataBean> listData = response.body().getData();
                    adapter.setNewData(listData);
                    startIndex = 0;


                    // The first subscription covers at most the first 12 rows. For example, 30
                    // rows give the window 0..12 with ids of rows 0 to 11, and 7 rows give 0..7.
                    if (listData.size()>11){
                        endIndex= 12;
                    }
                    else{
                        endIndex=listData.size();
                    }
                    List<Coin_marketBean.DataBean> dataBeans = adapter.getData();
                    // Cleared so that ids from an earlier load or scroll are not sent again with
                    // the new ones.
                    coinIds.clear();
                    for (int i = startIndex; i < endIndex; i++) {
                        coinIds.add(dataBeans.get(i).getId());
                    }
                    subscribeCoins();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<Coin_marketBean> call, Throwable t) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 想服务器订阅实时行情
     */
    private void subscribeCoins() {
        try {
            // Nothing is sent while no rows are known, for example when the socket connects before
            // the HTTP load; the load then subscribes itself.
            if (coinIds.size()==0)return;
            JSONObject object=new JSONObject();
            object.put("type","coins");
            // The list is written into the JSON text as a quoted string, so the steps below cut
            // the character just before the first '[' and just after the first ']'. For example,
            // "ids":"[5, 9]" becomes "ids":[5, 9]. This works only while no earlier value in the
            // message contains a bracket.
            object.put("ids",coinIds);
            object.put("unit","cny");
            object.put("gain","0");
            String message = object.toString();
            int open = message.indexOf("[");
            message=message.substring(0,open-1)+message.substring(open,message.length());
            int close = message.indexOf("]");
            message=message.substring(0,close+1)+message.substring(close+2,message.length());
            // If the socket thread has not created the manager yet, this throws and the catch
            // prints it. onConnected sends the subscription again once the socket is up.
            webSocketManager.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接websocket
     */
    private void connectWebSocket() {
        // The manager is built and connected on a separate thread, away from the main thread. Its
        // callbacks hand their work back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                webSocketManager = new WebSocketManager(HttpHelper.getWsUrl());
                webSocketManager.connect();
                webSocketManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
                    @Override
                    public void onConnected(Map<String, List<String>> headers) {
                        if (getActivity() == null) return;
                        // Runs on the UI thread because coinIds is also rebuilt there by loads and
                        // scrolls.
                        getActivity().runOnUiThread(() -> subscribeCoins());
                    }

                    @Override
                    public void onTextMessage(final String text) {
                        if (getActivity()==null)return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception in this block reaches the catch, which answers
                                // with a pong message. This covers text that is not JSON, such as
                                // a heartbeat, and replies with fewer entries than the window.
                                try {
                                    // throws for messages that are not JSON objects
                                    new JSONObject(text);
                                    Gson gson = new Gson();
                                    WsExchangeDetialBean bean = gson.fromJson(text, WsExchangeDetialBean.class);
                                    List<Coin_marketBean.DataBean> dataBeans = adapter.getData();
                                    int i = -1;
                                    List<WsExchangeDetialBean.DataBean> data = bean.getData();
                                    // Reply entries are applied by position, so entry i updates
                                    // row startIndex + i. For a window 4..9, entries 0 to 4 go to
                                    // rows 4 to 8. This expects the server to return the coins in
                                    // the order they were sent.
                                    for (int j = startIndex; j < endIndex; j++) {
                                        i++;
                                        dataBeans.get(j).setGain(data.get(i).getGain());
                                        dataBeans.get(j).setNew_price(data.get(i).getPrice());
                                    }
                                    // The flag is set before the redraw so that convert compares
                                    // prices and starts the flash in this pass.
                                    animating = 1;
                                    adapter.notifyDataSetChanged();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The one-second wait matches the 1000 ms transition
                                                // started in convert. The flag is then cleared and a
                                                // plain redraw is posted, which stops any further
                                                // flashing.
                                                Thread.sleep(1000);
                                                animating=0;
                                                if (getActivity()==null)return;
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
                                    webSocketManager.sendMessage("{\"type\":\"pong\"}");
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Every raw message is logged, whether or not it parsed.
                        Log.i("tag",text);
                    }
                });
            }
        }).start();
    }



    //收集可见范围币种信息
    public void collectVisibleIds(){
        try {
            // Uses the visible positions, with one added to the last so the window is half-open.
            // If rows 3 to 10 are visible, the window is 3..11 with 8 ids. With an empty list the
            // first position is -1, get(-1) throws, and coinIds stays empty, so nothing is
            // subscribed.
            coinIds.clear();
            List<Coin_marketBean.DataBean> dataBeans = adapter.getData();
            startIndex = layoutManager.findFirstVisibleItemPosition();
            endIndex = layoutManager.findLastVisibleItemPosition() + 1;
            for (int i = startIndex; i < endIndex; i++) {
                coinIds.add(dataBeans.get(i).getId());
            }
            Log.i("tag","aa");
        } catch (Exception e) {
        }
    }
    /**
     * Binds one coin row. Live values are kept in new_price next to the HTTP price, and the two
     * are compared to choose the flash colour.
     */
    private class HotSearchAdapter extends BaseQuickAdapter<Coin_marketBean.DataBean, BaseViewHolder> {
        /**
         * These initializers run when initView constructs the adapter, while the fragment is
         * attached, so the font is loaded once per adapter.
         */
        AssetManager assets = getActivity().getAssets();
        Typeface typeface=Typeface.createFromAsset(assets, "fonts/DINTBOLD.TTF");
        private RequestOptions glideOptions = new RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();

        public HotSearchAdapter(int layoutResId, @Nullable List<Coin_marketBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Coin_marketBean.DataBean item) {
            TextView line2=helper.getView(R.id.line2);
            ImageView img_background=helper.getView(R.id.img_background);
            ImageView img_background_top=helper.getView(R.id.img_background_top);
            ImageView img_top=helper.getView(R.id.img_top);
            TextView text_num=helper.getView(R.id.text_num);
            ImageView img_hot=helper.getView(R.id.img_hot);
            ImageView img_head  = helper.getView(R.id.img_head);
            TextView tvPrice=helper.getView(R.id.tv_name1);
            tvPrice.setTypeface(typeface);
            Glide.with(mContext).load(item.getLogo()).apply(glideOptions).into(img_head);
            helper.setText(R.id.name,item.getSymbol());
            //价钱
            String price = item.getPrice();
            String new_price = item.getNew_price();
            // An empty new_price means no socket update has reached this row yet, so the price
            // from the HTTP load is shown.
            if (StringUtils.isEmpty(new_price)){
                tvPrice.setText(price);
            }else{
                tvPrice.setText(new_price);
            }

            TextView tv_bottom=helper.getView(R.id.tv_bottom);
            String gain = item.getGain();
            //涨跌幅
            String substring = gain.substring(0, 1);
            // A leading '-' is red, and zero forms such as "0", "0." or "0.00" are black.
            // Everything else is green. "-0.00" is red because the sign check comes first.
            if (substring.equals("-")){
                tv_bottom.setTextColor(getResources().getColor(R.color.text_red));
            }else if (gain.matches("0(\\.0*)?")){
                tv_bottom.setTextColor(getResources().getColor(R.color.black));
            }else{
                tv_bottom.setTextColor(getResources().getColor(R.color.text_green));
            }

            tv_bottom.setText(gain+"%");
            //价格对比
            if (animating!=0 && !StringUtils.isEmpty(new_price)) {
                BigDecimal bigDecimal1 = new BigDecimal(price );
                BigDecimal bigDecimal2 = new BigDecimal(new_price);
                if (bigDecimal1.compareTo(bigDecimal2) < 0) {
                    System.out.println("第二位数大！");
                    item.setPrice(new_price);
                    img_background.setImageResource(R.drawable.transition_green);
                    ((TransitionDrawable)img_background.getDrawable()).startTransition(1000);

                } else if (bigDecimal1.compareTo(bigDecimal2) > 0) {
                    item.setPrice(new_price);
                    img_background.setImageResource(R.drawable.transition_red);
                    ((TransitionDrawable)img_background.getDrawable()).startTransition(1000);
                } else {
                    item.setPrice(new_price);
                    img_background.setBackgroundResource(0);
                }
            }

            //设置顺序
            String sort = item.getSort();
            int hot_num = item.getHot_num();
            text_num.setText(sort);
            // Rank labels must be zero-padded strings. "01" to "03" show a medal image and a
            // tinted background, and any other value, including "1", shows the plain number. Every
            // branch sets the visibility of all three views because rows are recycled and may
            // still hold another row's state.
            switch (sort){
                case "01":
                    line2.setVisibility(View.GONE);
                    img_top.setVisibility(View.VISIBLE);
                    img_top.setImageResource(R.drawable.top_one);
                    text_num.setVisibility(View.GONE);
                    img_background_top.setBackground(getResources().getDrawable(R.drawable.one_bg));
                    break;
                case "02":
                    line2.setVisibility(View.GONE);
                    img_top.setVisibility(View.VISIBLE);
                    img_top.setImageResource(R.drawable.top_tow);
                    img_background_top.setBackground(getResources().getDrawable(R.drawable.tow_bg));
                    text_num.setVisibility(View.GONE);
                    break;
                case "03":
                    line2.setVisibility(View.GONE);
                    img_top.setVisibility(View.VISIBLE);
                    img_top.setImageResource(R.drawable.top_three);
                    img_background_top.setBackground(getResources().getDrawable(R.drawable.three_bg));
                    text_num.setVisibility(View.GONE);
                    break;
                default:
                    line2.setVisibility(View.VISIBLE);
                    img_top.setVisibility(View.GONE);
                    text_num.setVisibility(View.VISIBLE);
                    img_background_top.setBackgroundResource(0);
                    break;
            }
            // Only values 1 to 5 set the fire icon. Other values clear it.
            switch (hot_num){
                case 1:
                    img_hot.setImageResource(R.drawable.price_fire_one);
                    break;
                case 2:
                    img_hot.setImageResource(R.drawable.price_fire_two);
                    break;
                case 3:
                    img_hot.setImageResource(R.drawable.price_fire_three);
                    break;
                case 4:
                    img_hot.setImageResource(R.drawable.price_fire_four);
                    break;
                case 5:
                    img_hot.setImageResource(R.drawable.price_fire_five);
                    break;
                default:
                    img_hot.setImageDrawable(null);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The socket is created in initView, so it is closed with the view. A manager that is
            // still null, or one already closed, throws here, and the exception is ignored.
            webSocketManager.disconnect();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes again when the fragment itself is destroyed. Exceptions from a second disconnect
        // or a null manager are ignored in the same way.
        try {
            webSocketManager.disconnect();
        } catch (Exception e) {
        }
    }
}
