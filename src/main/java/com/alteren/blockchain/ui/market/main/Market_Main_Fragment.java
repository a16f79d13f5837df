/*
 * Builds the market overview screen from two REST summaries and one WebSocket feed. The market
 * info request fills the totals, the two leading coins and the index grid, and it records the
 * index ids in indexIds. The quote change request draws the up/down histogram, its Y labels and
 * the up-share seek bar. A background thread creates the socket manager; the index subscription is
 * sent from the info callback and again on connect, and each push updates the index rows in place
 * on the UI thread. A pager of three ranking lists and click handlers that hand navigation to the
 * parent fragment complete the screen.
 */
package com.alteren.blockchain.ui.market.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Market_info_Bean;
import com.alteren.blockchain.bean.Market_quote_change_Bean;
import com.alteren.blockchain.bean.WsExchangeDetialBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.WebSocketManager;
import com.alteren.blockchain.ui.market.Up_down_statistic_Activity;
import com.alteren.blockchain.utils.HistogramView;
import com.alteren.blockchain.view.TabPagerAdapter;
import com.alteren.blockchain.view.XCRoundProgressBar;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Market_Main_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Y-axis labels of the histogram, filled in loadQuoteChange: textY1 gets the rounded maximum
     * and textY2 to textY4 get three, two and one quarter steps.
     */
    private TextView textY4;
    private TextView textY3;
    private TextView textY2;
    private TextView textY1;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private TextView textAmountTotal;
    private TextView textAmountTotalGain;
    private TextView textMarketValue;
    private TextView textCoinTotalGain;
    private TextView textCoinNum;
    private TextView textExchangeNum;
    private TextView textCoins1;
    private TextView textCoinMarketCap1;
    private XCRoundProgressBar progressBar1;
    private TextView textCoins2;
    private TextView textCoinMarketCap2;
    private XCRoundProgressBar progressBar2;
    private ImageView imgCoins1;
    private ImageView imgCoins2;
    private IndexAdapter indexAdapter;
    private HistogramView histogramView;
    private TextView textUpNum;
    private TextView textDownNum;
    private SeekBar seekBar;
    /**
     * Assigned on a background thread in connectWebSocket, so it can still be null when
     * sendSubscribe or the destroy callbacks run; those paths catch the resulting exception.
     */
    private WebSocketManager webSocketManager;
    /**
     * Index ids in display order, filled from the market info response and sent as the
     * subscription list; incoming pushes are matched to rows in this same order.
     */
    private List<Integer> indexIds = new ArrayList<>();

    public static Market_Main_Fragment newInstance(){
        Bundle args = new Bundle();
        Market_Main_Fragment fragment = new Market_Main_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.market_main_fragment, container, false);
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Binds every view, then sets up the index grid and the ranking pager. The two requests and
     * the socket connection start last, because their callbacks write into the fields bound above.
     */
    private void bindViews(View view) {

        view.findViewById(R.id.text_xq).setOnClickListener(this);//详情
        textY4 = (TextView)view.findViewById(R.id.text_y4);
        textY3 = (TextView)view.findViewById(R.id.text_y3);
        textY2 = (TextView)view.findViewById(R.id.text_y2);
        textY1 = (TextView)view.findViewById(R.id.text_y1);

        // One typeface shared by all the numeric header fields below.
        Typeface typefaceDIN = Typeface.createFromAsset(getActivity().getAssets(),"fonts/DINTBOLD.TTF");

        RecyclerView recyclerViewZs = (RecyclerView)view.findViewById(R.id.recyclerView_zs);//指数行情recyclerView
        // A span count of 2 with horizontal orientation gives two rows, so index items fill column
        // by column and scroll sideways.
        recyclerViewZs.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL,false));
        // Starts empty; loadMarketInfo supplies the rows through setNewData.
        indexAdapter = new IndexAdapter(R.layout.item_index,null);
        recyclerViewZs.setAdapter(indexAdapter);

        view.findViewById(R.id.linn_bz).setOnClickListener(this);//币种
        view.findViewById(R.id.linn_pt).setOnClickListener(this);//平台

        tabLayout = (XTabLayout) view.findViewById(R.id.tabLayout);// 涨跌幅
        viewPager = (ViewPager)view.findViewById(R.id.viewPager);// 涨跌幅
        textAmountTotal = (TextView)view.findViewById(R.id.text_amount_total);//总市值
        textAmountTotal.setTypeface(typefaceDIN);

        textAmountTotalGain = (TextView)view.findViewById(R.id.text_amount_total_gain);//总市值涨跌
        textMarketValue = (TextView)view.findViewById(R.id.text_market_value);//总交易额
        textMarketValue.setTypeface(typefaceDIN);
        textCoinTotalGain = (TextView)view.findViewById(R.id.text_coin_total_gain);//交易额涨跌
        textCoinNum = (TextView)view.findViewById(R.id.text_coin_num);//数字货币
        textCoinNum.setTypeface(typefaceDIN);
        textExchangeNum = (TextView)view.findViewById(R.id.text_exchange_num);//交易所
        textExchangeNum.setTypeface(typefaceDIN);

        textCoins1 = (TextView)view.findViewById(R.id.text_coins1);//币种1
        textCoinMarketCap1 = (TextView)view.findViewById(R.id.text_coin_market_cap1);//市值
        textCoinMarketCap1.setTypeface(typefaceDIN);
        progressBar1 = (XCRoundProgressBar)view.findViewById(R.id.xcprogressbar1);//百分比

        textCoins2 = (TextView)view.findViewById(R.id.text_coins2);//币种2
        textCoinMarketCap2 = (TextView)view.findViewById(R.id.text_coin_market_cap2);//市值
        textCoinMarketCap2.setTypeface(typefaceDIN);
        progressBar2 = (XCRoundProgressBar)view.findViewById(R.id.xcprogressbar2);//百分比

        imgCoins1 = (ImageView)view.findViewById(R.id.img_coins1);//币种1
        imgCoins2 = (ImageView)view.findViewById(R.id.img_coins2);//币种2

        progressBar1.setTextColor(getResources().getColor(R.color.text_blue_light));
        progressBar1.setRoundProgressColor(getResources().getColor(R.color.text_blue_light));

        progressBar2.setTextColor(getResources().getColor(R.color.text_color_botton));
        progressBar2.setRoundProgressColor(getResources().getColor(R.color.text_color_botton));

        String[] titles = new String[]{"涨幅榜","跌幅榜","成交额"};

        // Each page is the same list fragment and differs only by the sort key passed in; the
        // order must match titles.
        Fragment[] fragments = new Fragment[]{
                RisinglistFragment.newInstance("gain_desc"),
                RisinglistFragment.newInstance("gain_asc"),
                RisinglistFragment.newInstance("amount_desc")
        };

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(),fragments, titles);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(0);//显示第一个fragment
        tabLayout.setupWithViewPager(viewPager);

        final LinearLayout linnear2 = (LinearLayout)view.findViewById(R.id.linnear_2);
        final LinearLayout linnear1 = (LinearLayout)view.findViewById(R.id.linnear_1);
        // The listener moves the pager itself and swaps which of two header rows is visible: tabs
        // 0 and 1 show linnear_1, and tab 2, the amount list, shows linnear_2.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int pos = tab.getPosition();
                viewPager.setCurrentItem(pos);

                switch (pos){
                    case 0:
                    case 1:
                        linnear2.setVisibility(View.GONE);
                        linnear1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        linnear2.setVisibility(View.VISIBLE);
                        linnear1.setVisibility(View.GONE);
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

        histogramView = (HistogramView)view.findViewById(R.id.histogramview);// 柱状图

        seekBar = (SeekBar)view.findViewById(R.id.seekbar);
        textUpNum = (TextView)view.findViewById(R.id.text_up_num);
        textDownNum = (TextView)view.findViewById(R.id.text_down_num);

        // Both requests are asynchronous and fill separate views, so their order does not matter;
        // only loadMarketInfo feeds the socket subscription through indexIds.
        loadMarketInfo();
        loadQuoteChange();

        connectWebSocket();
    }

    /**
     * Requests the market summary with an empty parameter map. A null body, a missing field or an
     * unparsable number throws inside the try, and the rest of the update is skipped without
     * notice, while views already set keep their new values.
     */
    private void loadMarketInfo() {
        HashMap<String,String> maps = new HashMap<>();
        HttpHelper.getInstance().getApi().market_info(maps).enqueue(new Callback<Market_info_Bean>() {
            @Override public void onResponse(Call<Market_info_Bean> call,
                                             Response<Market_info_Bean> response) {

                try {
                    Market_info_Bean bean = response.body();
                    String amount_value = bean.getData().getAmount_value();//总交易额
                    String amount_total_gain = bean.getData().getAmount_total_gain();//总交易额涨跌幅
                    String market_value = bean.getData().getMarket_value();//总市值
                    String coin_total_gain = bean.getData().getCoin_total_gain();//总市值涨跌幅
                    int coin_num = bean.getData().getCoin_num();//数字货币
                    int exchange_num = bean.getData().getExchange_num();//交易所
                    List<Market_info_Bean.DataBean.CoinsBean> coins = bean.getData().getCoins();//币种 百分比
                    final List<Market_info_Bean.DataBean.IndexBean> index = bean.getData().getIndex();//指数

                    //总市值和总市值涨跌幅 变色
                    String pos_coin_total_gain = coin_total_gain.substring(0,1);
                    // Only a leading '-' picks the red fall styling: "-2.31" is red, and "1.05" or
                    // "+1.05" is green. An empty gain string makes substring throw into the catch.
                    if (pos_coin_total_gain.equals("-")){//如果第一个字符是-号，则为负值
                        textAmountTotal.setTextColor(getResources().getColor(R.color.text_red_one));
                        textAmountTotalGain.setTextColor(getResources().getColor(R.color.text_red_one));
                        textAmountTotalGain.setBackground(getResources().getDrawable(R.drawable.market_red_shape));
                        Drawable drawable= getResources().getDrawable(R.drawable.price_value_fall);
                        textAmountTotalGain.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                    }else {
                        textAmountTotal.setTextColor(getResources().getColor(R.color.text_green));

                        textAmountTotalGain.setTextColor(getResources().getColor(R.color.text_green));
                        textAmountTotalGain.setBackground(getResources().getDrawable(R.drawable.market_green_shape));
                        Drawable drawable= getResources().getDrawable(R.drawable.price_value_rise);
                        textAmountTotalGain.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                    }

                    // Views are paired by what they show, not by field name: textAmountTotal gets
                    // market_value, and textMarketValue gets amount_value.
                    textAmountTotal.setText(market_value);
                    textAmountTotalGain.setText(coin_total_gain);

                    textCoinTotalGain.setText(amount_total_gain);
                    textMarketValue.setText(amount_value);

                    // Appending an empty string turns the int into text; passing the int itself to
                    // setText would be read as a string resource id.
                    textCoinNum.setText(coin_num + "");
                    textExchangeNum.setText(exchange_num + "");

                    //交易额和交易额涨跌幅 变色
                    String pos_amount_total_gain = amount_total_gain.substring(0,1);
                    // The same sign test as above, here colouring the trade amount pair from
                    // amount_total_gain.
                    if (pos_amount_total_gain.equals("-")){//如果第一个字符是-号，则为负值
                        textMarketValue.setTextColor(getResources().getColor(R.color.text_red_one));
                        textCoinTotalGain.setTextColor(getResources().getColor(R.color.text_red_one));
                        textCoinTotalGain.setBackground(getResources().getDrawable(R.drawable.market_red_shape));
                        Drawable drawable= getResources().getDrawable(R.drawable.price_value_fall);
                        textCoinTotalGain.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

                    }else {
                        textMarketValue.setTextColor(getResources().getColor(R.color.text_green));
                        textCoinTotalGain.setTextColor(getResources().getColor(R.color.text_green));
                        textCoinTotalGain.setBackground(getResources().getDrawable(R.drawable.market_green_shape));
                        Drawable drawable= getResources().getDrawable(R.drawable.price_value_rise);
                        textCoinTotalGain.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                    }

                    // 币种数据（前两个币种）
                    if (coins.size() > 0) {
                        String coin_1 = coins.get(0).getSymbol();//币种名称1
                        String valueMarket1 = coins.get(0).getMarket_cap();//币种1市值
                        String percent1 = coins.get(0).getPortion();//币种1占比

                        textCoins1.setText(coin_1 + "市值");
                        textCoinMarketCap1.setText(valueMarket1);
                        // The portion arrives as text such as "42.5%"; stripping '%' gives 42.5
                        // for the ring. Text that is not a number throws and abandons the rest of
                        // the update, including the index grid.
                        String s1 = percent1.replace("%", "");
                        progressBar1.setProgress(Float.parseFloat(s1));
                        Glide.with(getActivity()).load(coins.get(0).getLogo())
                                .into(imgCoins1);
                    }
                    if (coins.size() > 1) {
                        String coin_2 = coins.get(1).getSymbol();//币种名称2
                        String valueMarket2 = coins.get(1).getMarket_cap();//币种2市值
                        String percent2 = coins.get(1).getPortion();//币种2占比
                        textCoins2.setText(coin_2 + "市值");
                        textCoinMarketCap2.setText(valueMarket2);
                        String s2 = percent2.replace("%", "");
                        progressBar2.setProgress(Float.parseFloat(s2));
                        Glide.with(getActivity()).load(coins.get(1).getLogo())
                                .into(imgCoins2);
                    }

                    //指数行情集合
                    indexIds.clear();
                    // indexIds is cleared first so a repeated load replaces the ids instead of
                    // appending; the ids are collected before setNewData so the subscription and
                    // the adapter rows share one order.
                    for (int i=0;i<index.size();i++){
                        indexIds.add(index.get(i).getId());
                    }
                    // Sends the subscription now if the socket manager already exists; otherwise
                    // the onConnected callback sends it later.
                    sendSubscribe();
                    indexAdapter.setNewData(index);

                }catch (Exception e){
                }

            }

            @Override public void onFailure(Call<Market_info_Bean> call, Throwable t) {
                Log.i("tag","aa");
            }
        });
    }

    /**
     * Requests the up/down counts and a bucketed distribution, then draws the histogram, the four
     * Y labels and the up share on the seek bar. A failure inside the try leaves the remaining
     * views unchanged.
     */
    private void loadQuoteChange() {
        HashMap<String,String> maps = new HashMap<>();
        HttpHelper.getInstance().getApi().market_quote_change(maps).enqueue(new Callback<Market_quote_change_Bean>() {
            @Override public void onResponse(Call<Market_quote_change_Bean> call,
                                             Response<Market_quote_change_Bean> response) {
                try {
                    Market_quote_change_Bean bean = response.body();
                    int down_num = bean.getData().getDown_num();
                    int up_num = bean.getData().getUp_num();
                    List<Market_quote_change_Bean.DataBean.ListBean> list = bean.getData().getList();

                    // Tracks the largest bucket count while building the bars, to scale the Y
                    // labels; an empty list leaves max at 0, so every label shows 0.
                    int max = 0;
                    List<HistogramView.HistogramBar> bars = new ArrayList<>();
                    for (int i =0;i<list.size();i++){
                        if (list.get(i).getNumber() > max){
                            max = list.get(i).getNumber();
                        }
                        HistogramView.HistogramBar bar = new HistogramView.HistogramBar(list.get(i).getNumber());
                        bars.add(bar);
                    }

                    textUpNum.setText(up_num + "");
                    textDownNum.setText(down_num + "");
                    histogramView.setData(bars);
                    // Rounds max up to the next ten only when its last digit is above 5: 47
                    // becomes 50, while 45 and 43 stay as they are. Step is an integer quarter, so
                    // 50 gives 12 and labels 50, 36, 24, 12 for textY1 to textY4, and the top
                    // label need not equal four steps.
                    int lastDigit = max % 10;
                    int tens = max / 10;
                    if (lastDigit>5){
                        max = (tens+1)*10;
                    }
                    int step = max / 4;

                    textY1.setText(max + "");
                    textY4.setText(step + "");
                    textY3.setText(step*2 + "");
                    textY2.setText(step*3 + "");

                    // The up share becomes a 0 to 100 progress. For example, 30 up and 70 down
                    // gives 0.3, formatted "0.30", progress 30; 1.00 gives 100. When both counts are
                    // 0 the ratio is NaN, the parse throws, and the catch leaves the seek bar
                    // unchanged.
                    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));//格式化小数，不足的补0
                    float upRatio = (float)up_num/(up_num+down_num);
                    float progress = Float.parseFloat(df.format(upRatio)) * 100;
                    seekBar.setProgress(Math.round(progress));


                }catch (Exception e){
                }
            }

            @Override public void onFailure(Call<Market_quote_change_Bean> call, Throwable t) {
                Log.i("tag","aa");
            }
        });
    }

    /**
     * The cast runs before the switch, so for any click, the detail link included, the parent must
     * be a Qoutes_Main_Fragment.
     */
    @Override public void onClick(View v) {
        Qoutes_Main_Fragment fragment=(Qoutes_Main_Fragment)getParentFragment();

        switch (v.getId()){
            case R.id.linn_bz://币种
                fragment.selectPage(1,1);
                break;
            case R.id.linn_pt://平台
                fragment.selectPage(1,2);
                break;
            case R.id.text_xq: //详情
                startActivity(new Intent(getActivity(),Up_down_statistic_Activity.class));
                break;
        }
    }

    /**
     * Renders each index as its symbol, its price and "diff  gain%". A gain starting with '-'
     * colours the row red with the fall icon; any other gain colours it green with the rise icon.
     * The two icon drawables load once per adapter and are shared by every row.
     */
    private class IndexAdapter extends BaseQuickAdapter<Market_info_Bean.DataBean.IndexBean,BaseViewHolder> {

        Drawable fall = getResources().getDrawable(R.drawable.price_index_fall);
        Drawable rise = getResources().getDrawable(R.drawable.price_index_rise);

        public IndexAdapter(int layoutResId, @Nullable List<Market_info_Bean.DataBean.IndexBean> data) {
            super(layoutResId, data);
        }

        @Override protected void convert(BaseViewHolder helper, Market_info_Bean.DataBean.IndexBean item) {
            // gain must hold at least one character, or substring throws while binding the row. It
            // arrives without a percent sign: gain "-1.2" with diff "-30" shows "-30  -1.2%".
            String pos_diff_gain = item.getGain().substring(0,1);
            String symbol = item.getSymbol();
            TextView price = (TextView)helper.getView(R.id.text_price);
            TextView diff_gain = (TextView)helper.getView(R.id.text_diff_gain);
            helper.setText(R.id.text_symbol,symbol);
            price.setText(item.getPrice() + "");
            diff_gain.setText(item.getDiff()+ "  " + item.getGain() + "%");

            if (pos_diff_gain.equals("-")){//如果第一个字符是-号，则为负值
                price.setTextColor(getResources().getColor(R.color.text_red_one));
                price.setCompoundDrawablesWithIntrinsicBounds(null,null,fall,null);
                diff_gain.setTextColor(getResources().getColor(R.color.text_red_one));
            }else {
                price.setTextColor(getResources().getColor(R.color.text_green));
                price.setCompoundDrawablesWithIntrinsicBounds(null,null,rise,null);
                diff_gain.setTextColor(getResources().getColor(R.color.text_green));
            }

        }
    }

    /**
     * Builds the subscription message from indexIds with fixed type, unit and gain fields, then
     * sends it over the socket. It runs after the index list loads and again when the socket
     * connects, so the request goes out once both are ready, whichever comes last. With no ids it
     * returns early; with no manager yet the call throws into the catch.
     */
    private void sendSubscribe() {
        try {
            if (indexIds.size() == 0) return;
            //创建JSONObject， 往里存放数据
            JSONObject json = new JSONObject();
            json.put("type", "coins");
            json.put("ids", indexIds);
            json.put("unit", "cny");
            json.put("gain", "0");
            String message = json.toString();
            // 去掉ids数组两边的引号
            int open = message.indexOf("[");
            String unquotedStart = message.substring(0, open - 1) + message.substring(open, message.length());
            int close = unquotedStart.indexOf("]");
            // close + 2 skips the single character right after ']'. For example,
            // {"type":"coins","ids":"[12, 34]",...} becomes {"type":"coins","ids":[12, 34],...}.
            String unquoted = unquotedStart.substring(0, close + 1) + unquotedStart.substring(close + 2, unquotedStart.length());
            webSocketManager.sendMessage(unquoted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectWebSocket() {
        // The manager is created and connected on a new thread; the listener is attached only
        // after connect has been called.
        new Thread(new Runnable() {
            @Override public void run() {
                webSocketManager = new WebSocketManager(HttpHelper.getWsUrl());
                webSocketManager.connect();
                webSocketManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
                    @Override
                    public void onConnected(Map<String, List<String>> headers) {
                        // Returning when the fragment has no activity keeps a detached fragment
                        // from touching views; runOnUiThread moves the work to the main thread,
                        // where the views and indexIds are used.
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendSubscribe();
                            }
                        });
                    }

                    @Override
                    public void onTextMessage(final String message) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 非JSON消息时进入catch回复pong
                                    new JSONObject(message);
                                    // Push rows are paired with adapter rows by position, so each
                                    // push must list the subscribed ids in subscription order. A
                                    // shorter push list or a missing data array throws into the
                                    // catch below, which also answers with pong.
                                    WsExchangeDetialBean pushBean = new Gson().fromJson(message, WsExchangeDetialBean.class);
                                    List<Market_info_Bean.DataBean.IndexBean> list = indexAdapter.getData();
                                    List<WsExchangeDetialBean.DataBean> pushed = pushBean.getData();
                                    // Only gain and price come from the push; symbol and diff keep
                                    // their earlier values.
                                    for (int i = 0; i < list.size(); i++) {

                                        list.get(i).setGain(pushed.get(i).getGain());
                                        list.get(i).setSymbol(list.get(i).getSymbol());
                                        list.get(i).setDiff(list.get(i).getDiff());
                                        list.get(i).setPrice(pushed.get(i).getPrice());

                                    }
                                    // One full refresh after the loop redraws every changed row at
                                    // once.
                                    indexAdapter.notifyDataSetChanged();

                                } catch (Exception e) {
                                    webSocketManager.sendMessage("{\"type\":\"pong\"}");
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Logs every message, including those answered with pong; it runs right
                        // after the UI work is queued, so the log line can appear before the row
                        // update.
                        Log.i("tag", message);
                    }

                });
            }
        }).start();

    }

    /**
     * Disconnects when the view goes away, since the socket callbacks update views. An exception,
     * for example from a manager that was never created, is ignored.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        try {
            webSocketManager.disconnect();
        }catch (Exception e){
            //Ignore
        }
    }

    /**
     * Calls disconnect a second time after the call in onDestroyView, and ignores any exception in
     * the same way.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        try {
            webSocketManager.disconnect();
        }catch (Exception e){
            //Ignore
        }
    }
}
