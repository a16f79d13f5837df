/*
 * Fetches one pair's or coin's detail and builds everything from that reply: the header, the four
 * pages, the candle chart and a WebSocket feed. Until loadDetail's success callback reaches
 * showDetail, only the views exist. Candles arrive in pages of up to 200 through onLoadMoreBegin,
 * which the chart also calls back for older history; lastTimestamp is the paging cursor and
 * timeFrame the frame in force. The first page of each frame subscribes the kline feed, whose
 * messages then update the header prices and the newest candle. Picking a frame, fixed or from the
 * "more" popup, clears the chart and cursor and starts over, while refreshId and morePos record
 * the choice for the full-screen chart.
 */
package com.alteren.blockchain.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Coin_detail_Bean;
import com.alteren.blockchain.bean.Pair_DetailBean;
import com.alteren.blockchain.bean.Pair_klineBean;
import com.alteren.blockchain.bean.PopOptionalBean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.WebSocketManager;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.market.fragment.MarketNewsFragment;
import com.alteren.blockchain.ui.market.fragment.OptionalExchangeFragment;
import com.alteren.blockchain.ui.market.fragment.OptionalIntroductionFragment;
import com.alteren.blockchain.ui.market.fragment.QuotesFragment;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.TabPagerAdapter;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.fujianlian.klinechart.KLineChartAdapter;
import com.github.fujianlian.klinechart.KLineChartView;
import com.github.fujianlian.klinechart.KLineEntity;
import com.github.fujianlian.klinechart.formatter.DateFormatter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail of one trading pair (extra "pair_id") or one coin (extra "id"): price header, candle chart
 * with live updates, watchlist toggle (pairs), and pages for the coin's introduction, pairs,
 * exchanges and news. The chart opens full screen in FullscreenOptionalKLineActivity with the
 * time frame chosen here.
 */
public class OptionalDetailActivity extends AppActivity implements View.OnClickListener, KLineChartView.KChartRefreshListener {

    /**
     * "pair" when opened with pair_id, "coin" when opened with id. It picks the detail request,
     * the price feed and the header format, as in FullscreenOptionalKLineActivity.
     */
    private String websocketType;
    /**
     * Comes from the "pair_id" extra. For a coin it is filled from the coin detail reply, and
     * while it is empty the chart requests and the full-screen button do nothing.
     */
    private String pairId;
    private String coinId;
    /**
     * The coin id handed to the four pages and to the coin feed: basis_cid of a pair reply, or id
     * of a coin reply.
     */
    private int basisCid;
    private String coinName;
    private String biName;
    private String logo;
    /**
     * Header texts as first received. priceValue carries its currency sign, "¥" for a pair and "$"
     * for a coin.
     */
    private String closeValue;
    private String priceValue;
    /**
     * 1 means the pair is in the watchlist. It is flipped only after a successful add or remove,
     * and is never set for a coin, whose add button is hidden.
     */
    private int isOpt;
    /**
     * Read at start and read again when the watchlist button is pressed, so a login made in
     * between is picked up.
     */
    private String token;

    private CircleImageView logoImage;
    private TextView nameText;
    private TextView biNameText;
    private TextView closeText;
    private TextView priceText;
    private TextView gainText;
    private ImageView addImage;
    private TextView moreText;
    /**
     * The four fixed frame tabs followed by moreText, so highlightTab can colour all five by id.
     */
    private List<TextView> tabTexts = new ArrayList<>();
    private KLineChartView chartView;
    private KLineChartAdapter chartAdapter = new KLineChartAdapter();
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private PopupWindow morePopup;
    /**
     * Null until showDetail connects. sendMessage does nothing while it is null.
     */
    private WebSocketManager webSocketManager;

    /**
     * Sent as "ts" in kline requests and subscriptions. A captured copy is compared with it to
     * drop replies for a frame already left.
     */
    private String timeFrame = "15min";
    /**
     * Id of the highlighted fixed tab (0 when a "more" frame is chosen) and index of the chosen
     * "more" frame ("" when a fixed tab is chosen); both are handed to the full-screen chart.
     */
    private int refreshId = R.id.text_15min;
    private String morePos = "";
    /**
     * Indicator names only passed to the full-screen chart; this screen never changes them.
     */
    private String mainIndicator = "MA";
    private String childIndicator = "macd";
    /**
     * Id of the oldest candle loaded so far, sent as "timestamp" to get the page before it. ""
     * asks for the newest page.
     */
    private String lastTimestamp = "";
    /**
     * Bounds of the substring of timestampToString(id) used as the axis label. Both pairs, 11 to
     * 16 and 5 to 10, cut 5 characters, and they are reset with each page.
     */
    private int dateStart = 11;
    private int dateEnd = 16;
    /**
     * Reused by every popup opening, so the selector flags keep the chosen "more" entry marked
     * between openings.
     */
    private List<PopOptionalBean> popOptionalList = new ArrayList<>();

    private RequestOptions imageOptions = new RequestOptions()
            .placeholder(R.drawable.loading_img)
            .error(R.drawable.loading_img)
            .dontAnimate();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optional_detail);
        setPageName("OptionalDetailActivity");
        token = UserPreferences.getToken(this);
        pairId = getIntent().getStringExtra("pair_id");
        coinId = getIntent().getStringExtra("id");
        // An empty or absent pair_id means coin mode, whatever "id" holds.
        websocketType = StringUtils.isEmpty(pairId) ? "coin" : "pair";
        initViews();
        initTimeOptions();
        // The views must exist before the detail reply arrives, and the frame list before the
        // popup can open.
        loadDetail();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_fullscreen).setOnClickListener(this);
        findViewById(R.id.linnear_more).setOnClickListener(this);
        logoImage = findViewById(R.id.circle_iamge);
        nameText = findViewById(R.id.text_name);
        biNameText = findViewById(R.id.text_name2);
        closeText = findViewById(R.id.text_close);
        priceText = findViewById(R.id.text_price);
        gainText = findViewById(R.id.text_gain);
        addImage = findViewById(R.id.img_add);
        addImage.setOnClickListener(this);
        // Only a pair can go into the watchlist.
        addImage.setVisibility(websocketType.equals("pair") ? View.VISIBLE : View.GONE);
        findViewById(R.id.img_add_label).setVisibility(websocketType.equals("pair") ? View.VISIBLE : View.GONE);
        moreText = findViewById(R.id.text_more);
        // The fixed tabs pass their own id to changeTimeFrame. Frames from the popup use
        // text_more's id so that only moreText is highlighted.
        int[] tabIds = {R.id.text_1min, R.id.text_5min, R.id.text_15min, R.id.text_4hour};
        for (int id : tabIds) {
            TextView tab = findViewById(id);
            tab.setOnClickListener(this);
            tabTexts.add(tab);
        }
        tabTexts.add(moreText);
        // The initial highlight, text_15min, matches the initial timeFrame, "15min".
        highlightTab(refreshId);

        chartView = findViewById(R.id.kLineChartView);
        chartView.justShowLoading();
        chartView.setMainDrawLine(false);
        chartView.setAdapter(chartAdapter);
        chartView.setDateTimeFormatter(new DateFormatter());
        chartView.setGridRows(4);
        chartView.setGridColumns(4);
        chartView.setChildDraw(0);
        chartView.hideSelectData();
        // The chart calls onLoadMoreBegin when it wants more candles, which loads the page older
        // than lastTimestamp.
        chartView.setRefreshListener(this);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    /**
     * Same list and order as FullscreenOptionalKLineActivity.initTimeOptions: the index chosen
     * here is sent as "more_pos" and used there as an index into its own list.
     */
    private void initTimeOptions() {
        // labels and frames are index-aligned: the popup shows labels[i] and loads frames[i], and
        // i is the more_pos sent on.
        String[] labels = {"30分", "1时", "2时", "6时", "12时", "1日", "5日", "1周", "1月", "1年"};
        String[] frames = {"30min", "1hour", "2hour", "6hour", "12hour", "1day", "5day", "7day", "1mon", "12mon"};
        for (int i = 0; i < labels.length; i++) {
            PopOptionalBean bean = new PopOptionalBean();
            // Selector 0 means not chosen; showMorePopup sets 1 on the picked entry.
            bean.setSelector(0);
            bean.setValue(labels[i]);
            bean.setTs(frames[i]);
            popOptionalList.add(bean);
        }
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Prices in the pair reply are in yuan, hence the "¥" sign below.
        params.put("unit", "cny");
        if (websocketType.equals("pair")) {
            params.put("pair_id", pairId);
            HttpHelper.getInstance().getApi().Get_pair_detail(params).enqueue(new Callback<Pair_DetailBean>() {
                @Override
                public void onResponse(Call<Pair_DetailBean> call, Response<Pair_DetailBean> response) {
                    // A reply without data leaves the header empty and the chart loading, and no
                    // socket is opened.
                    if (response.body() == null || response.body().getData() == null) {
                        return;
                    }
                    Pair_DetailBean.DataBean data = response.body().getData();
                    basisCid = data.getBasis_cid();
                    coinName = data.getSymbol();
                    biName = data.getExchange_name();
                    logo = data.getLogo();
                    closeValue = data.getClose();
                    priceValue = "¥" + data.getPrice();
                    isOpt = data.getIs_opt();
                    // The pair's basis_name is the keyword for the news page.
                    showDetail(data.getGain(), data.getBasis_name());
                }

                @Override
                public void onFailure(Call<Pair_DetailBean> call, Throwable t) {
                    ToastUtils.showCustomToast(OptionalDetailActivity.this, "请求失败");
                }
            });
        } else {
            params.put("coin_id", coinId);
            HttpHelper.getInstance().getApi().Get_coin_detail(params).enqueue(new Callback<Coin_detail_Bean>() {
                @Override
                public void onResponse(Call<Coin_detail_Bean> call, Response<Coin_detail_Bean> response) {
                    if (response.body() == null || response.body().getData() == null) {
                        return;
                    }
                    Coin_detail_Bean.DataBean data = response.body().getData();
                    // A coin is its own basis coin, so its id feeds the pages and the coin feed.
                    basisCid = data.getId();
                    // The coin's chart is the chart of its main pair.
                    pairId = String.valueOf(data.getPair_id());
                    coinName = data.getName();
                    biName = data.getCn_name();
                    logo = data.getLogo();
                    closeValue = data.getPrice();
                    // For a coin the close line shows the price and the price line shows the USD
                    // price, as showPrice does later.
                    priceValue = "$" + data.getUsd_price();
                    showDetail(data.getGain(), data.getName());
                }

                @Override
                public void onFailure(Call<Coin_detail_Bean> call, Throwable t) {
                    ToastUtils.showCustomToast(OptionalDetailActivity.this, "请求失败");
                }
            });
        }
    }

    /**
     * Fills the header, then the pages, the chart and the live feed, which all need the coin id
     * or the pair id from the reply.
     */
    private void showDetail(String gain, String newsKeyword) {
        // The reply can land after the user has left. Glide refuses to start a load for a
        // destroyed activity, and the fragments could not be attached.
        if (isDestroyed()) {
            return;
        }
        Glide.with(this).load(logo).apply(imageOptions).into(logoImage);
        nameText.setText(coinName);
        biNameText.setText(biName);
        closeText.setText(closeValue);
        priceText.setText(priceValue);
        showGain(gain);
        showOptional();
        Fragment[] fragments = {
                OptionalIntroductionFragment.newInstance(basisCid),
                QuotesFragment.newInstance(basisCid),
                OptionalExchangeFragment.newInstance(basisCid),
                MarketNewsFragment.newInstance(newsKeyword)};
        String[] titles = {"简介", "行情", "交易所", "资讯"};
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // The limit equals the page count (4), so no page is destroyed when the user swipes away
        // from it.
        viewPager.setOffscreenPageLimit(fragments.length);
        tabLayout.setupWithViewPager(viewPager);

        // Reset so the first request asks for the newest page. The socket is opened after pairId
        // is known, which matters for a coin.
        lastTimestamp = "";
        onLoadMoreBegin(chartView);
        connectWebSocket();
    }

    /**
     * Coloured as in the market lists: a gain starting with "-" is red, a zero gain black, any
     * other green.
     */
    private void showGain(String gain) {
        // An empty gain leaves the previous text and colour as they were.
        if (StringUtils.isEmpty(gain)) {
            return;
        }
        gainText.setText(gain + "%");
        if (gain.startsWith("-")) {
            gainText.setTextColor(getResources().getColor(R.color.text_red));
        } else if (gain.matches("0(\\.0*)?")) {
            gainText.setTextColor(getResources().getColor(R.color.black));
        } else {
            gainText.setTextColor(getResources().getColor(R.color.text_green));
        }
    }

    private void showOptional() {
        // In the watchlist (1) the button shows the remove image; otherwise it shows the add
        // image.
        addImage.setImageResource(isOpt == 1 ? R.drawable.price_cancel : R.drawable.price_details_collect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_add:
                token = UserPreferences.getToken(this);
                if (StringUtils.isEmpty(token)) {
                    // With exit 1 the login screen finishes and returns here; the next press reads
                    // the new token.
                    startActivity(new Intent(this, LoginActivity.class).putExtra("exit", 1));
                } else {
                    toggleOptional();
                }
                break;
            case R.id.iv_fullscreen:
                openFullscreen();
                break;
            case R.id.text_1min:
                // Fixed tabs clear morePos so the full-screen chart uses refresh_id alone.
                changeTimeFrame("1min", v.getId(), "");
                break;
            case R.id.text_5min:
                changeTimeFrame("5min", v.getId(), "");
                break;
            case R.id.text_15min:
                changeTimeFrame("15min", v.getId(), "");
                break;
            case R.id.text_4hour:
                changeTimeFrame("4hour", v.getId(), "");
                break;
            case R.id.linnear_more:
                showMorePopup();
                break;
        }
    }

    /**
     * Opens the full-screen chart with what this screen shows, so it starts on the same frame.
     */
    private void openFullscreen() {
        // No chart can be shown before the pair is known; for a coin that is after the detail
        // reply.
        if (StringUtils.isEmpty(pairId)) {
            return;
        }
        Intent intent = new Intent(this, FullscreenOptionalKLineActivity.class);
        intent.putExtra("pair_id", pairId);
        intent.putExtra("bi_name", biName);
        intent.putExtra("logo", logo);
        intent.putExtra("name", coinName);
        // The shown texts include live socket updates, unlike closeValue and priceValue.
        intent.putExtra("close", closeText.getText().toString());
        intent.putExtra("price", priceText.getText().toString());
        intent.putExtra("websocket_type", websocketType);
        intent.putExtra("basis_cid", basisCid);
        // 0 together with more_pos tells the full-screen chart that a "more" frame is in use.
        intent.putExtra("refresh_id", refreshId);
        intent.putExtra("ts", timeFrame);
        intent.putExtra("more_pos", morePos);
        intent.putExtra("main_picture", mainIndicator);
        intent.putExtra("second_picture", childIndicator);
        startActivity(intent);
    }

    /**
     * Adds the pair to the watchlist or removes it, as the search results do.
     */
    private void toggleOptional() {
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        // The watchlist request is keyed by the pair id.
        body.put("id", pairId);
        BaseNoValueCallback callback = new BaseNoValueCallback() {
            @Override
            public void onSucc(String message) {
                // The icon flips only once the server confirms. On failure only the message is
                // shown.
                isOpt = isOpt == 1 ? 0 : 1;
                showOptional();
                ToastUtils.showCustomToast(OptionalDetailActivity.this, message);
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showCustomToast(OptionalDetailActivity.this, message);
            }

            @Override
            public void completed() {
            }
        };
        // A pair already in the watchlist (isOpt 1) is removed; any other value adds it.
        if (isOpt == 1) {
            HttpHelper.getInstance().getApi().Optional_Deleate(body).enqueue(callback);
        } else {
            HttpHelper.getInstance().getApi().Optional_Create(body).enqueue(callback);
        }
    }

    /**
     * A new frame clears the chart and loads its first page; the kline feed is subscribed again
     * when that page arrives.
     */
    private void changeTimeFrame(String frame, int tabId, String pos) {
        timeFrame = frame;
        refreshId = tabId;
        morePos = pos;
        highlightTab(tabId);
        // Emptying the adapter makes the next reply count as a first page, which subscribes the
        // new frame's feed.
        chartAdapter.clearData();
        lastTimestamp = "";
        onLoadMoreBegin(chartView);
    }

    private void highlightTab(int tabId) {
        // Resets the "more" label. A popup choice sets its own label after this runs.
        moreText.setText("更多");
        for (TextView tab : tabTexts) {
            tab.setTextColor(getResources().getColor(tab.getId() == tabId ? R.color.text_color_botton : R.color.textcolor1));
        }
    }

    private void showMorePopup() {
        View view = View.inflate(this, R.layout.pop_kline_more, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_more);
        // Five columns put the ten frames in two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        OptionalAdapter adapter = new OptionalAdapter(R.layout.item_optional_pop, popOptionalList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                morePopup.dismiss();
                // Only the picked entry stays marked, so reopening the popup shows the current
                // choice.
                for (PopOptionalBean bean : popOptionalList) {
                    bean.setSelector(0);
                }
                PopOptionalBean bean = popOptionalList.get(position);
                bean.setSelector(1);
                // The full-screen chart takes refresh_id 0 as "no fixed tab" and restores the
                // frame from more_pos; its own "more" entry is text_more.
                changeTimeFrame(bean.getTs(), R.id.text_more, String.valueOf(position));
                // This runs after changeTimeFrame, which needs text_more's id so that highlightTab
                // colours moreText. refreshId is only then cleared for the full-screen chart.
                refreshId = 0;
                // Set after highlightTab, which reset the label to "更多".
                moreText.setText(bean.getValue());
            }
        });
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches enabled, the popup closes when the user taps outside it.
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.showAsDropDown(findViewById(R.id.linnear_more));
    }

    /**
     * Serves both the first page of a frame and the chart's requests for older history.
     */
    @Override
    public void onLoadMoreBegin(KLineChartView chart) {
        if (StringUtils.isEmpty(pairId)) {
            return;
        }
        // The frame at request time, compared with timeFrame when the reply comes back.
        final String frame = timeFrame;
        Map<String, Object> params = new HashMap<>();
        params.put("pair_id", pairId);
        params.put("ts", frame);
        // At most 200 candles per page. The timestamp is the paging cursor: "" for the newest
        // page.
        params.put("limit", 200);
        params.put("timestamp", lastTimestamp);
        HttpHelper.getInstance().getApi().Get_pair_kline(params).enqueue(new Callback<Pair_klineBean>() {
            @Override
            public void onResponse(Call<Pair_klineBean> call, Response<Pair_klineBean> response) {
                // A reply for a frame the user has already left is dropped.
                if (!frame.equals(timeFrame)) {
                    return;
                }
                if (response.body() == null || response.body().getData() == null) {
                    // Ends the chart's loading state even when there is no data.
                    chartView.refreshComplete();
                    return;
                }
                // Minute and hour frames label the axis with HH:mm, day and month frames with MM-dd.
                if (frame.endsWith("day") || frame.endsWith("mon")) {
                    dateStart = 5;
                    dateEnd = 10;
                } else {
                    dateStart = 11;
                    dateEnd = 16;
                }
                List<KLineEntity> datas = new ArrayList<>();
                for (Pair_klineBean.DataBean item : response.body().getData()) {
                    datas.add(toEntity(item.getId(), item.getOpen(), item.getHigh(), item.getLow(),
                            item.getClose(), item.getAmount()));
                }
                // The server sends newest first; the chart wants oldest first.
                Collections.reverse(datas);
                if (datas.size() > 0) {
                    // After the reversal index 0 holds the oldest candle, whose id becomes the
                    // cursor for the next older page.
                    lastTimestamp = String.valueOf(datas.get(0).getId());
                }
                // Measured before adding: only a frame's first non-empty page subscribes the live
                // feed.
                boolean firstPage = chartAdapter.getCount() == 0;
                // Older pages go in front of what is already loaded.
                chartAdapter.addHeaderData(datas);
                if (firstPage && datas.size() > 0) {
                    sendKlineSubscribe();
                }
                if (datas.size() > 0) {
                    chartView.refreshComplete();
                } else {
                    // An empty page tells the chart there is no older history.
                    chartView.refreshEnd();
                }
            }

            @Override
            public void onFailure(Call<Pair_klineBean> call, Throwable t) {
                if (!frame.equals(timeFrame)) {
                    return;
                }
                // A failed page only ends the loading state; the cursor stays as it was, so the
                // same page can be asked for again.
                chartView.refreshComplete();
            }
        });
    }

    private KLineEntity toEntity(int id, String open, String high, String low, String close, String amount) {
        KLineEntity entity = new KLineEntity();
        entity.setId(id);
        // Socket candles use the dateStart and dateEnd set by the last page, so their labels match
        // that frame.
        entity.setDate(FullscreenOptionalKLineActivity.timestampToString(id).substring(dateStart, dateEnd));
        entity.setOpen(Float.parseFloat(open));
        entity.setHigh(Float.parseFloat(high));
        entity.setLow(Float.parseFloat(low));
        entity.setClose(Float.parseFloat(close));
        entity.setVolume(Float.parseFloat(amount));
        return entity;
    }

    /**
     * Takes key, value pairs: ("type", "kline", "ts", "15min", "pair_id", "7") gives a JSON object
     * with those three fields. An odd count runs past the array, and the exception is caught here,
     * so nothing is sent.
     */
    private void sendMessage(String... keyValues) {
        if (webSocketManager == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                jsonObject.put(keyValues[i], keyValues[i + 1]);
            }
            webSocketManager.sendMessage(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendKlineSubscribe() {
        // Subscribes the frame in force when it runs. It is called on connection and after each
        // frame's first page.
        sendMessage("type", "kline", "ts", timeFrame, "pair_id", pairId);
    }

    /**
     * Live prices: the coin feed for a coin, the pair's trade feed for a pair, and the candles of
     * the shown frame. Messages are read as in the full-screen chart.
     */
    private void connectWebSocket() {
        webSocketManager = new WebSocketManager(HttpHelper.getWsUrl());
        webSocketManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
            @Override
            public void onConnected(Map<String, List<String>> headers) {
                // The coin feed is keyed by basisCid, the pair feed by pairId; both ask for cny.
                if (websocketType.equals("coin")) {
                    sendMessage("type", "basis_coin", "coin_id", String.valueOf(basisCid), "unit", "cny");
                } else {
                    sendMessage("type", "pair_trade", "pair_id", pairId, "unit", "cny");
                }
                sendKlineSubscribe();
            }

            @Override
            public void onTextMessage(final String message) {
                // Views may only be changed on the UI thread, so each message is handled there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            String pageType = jsonObject.getString("pageType");
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            // Both page types carry the header prices; only klineSocket also
                            // carries a candle.
                            if (pageType.equals("klineDetailSocket") || pageType.equals("klineSocket")) {
                                showPrice(data.getString("price"), data.getString("close"),
                                        data.getString("usd_price"), data.getString("gain"));
                            }
                            // Candles are ignored until a first page is loaded, so there is a last
                            // candle to compare against.
                            if (pageType.equals("klineSocket") && chartAdapter.getCount() > 0) {
                                KLineEntity entity = toEntity(data.getInt("id"), data.getString("open"),
                                        data.getString("high"), data.getString("low"),
                                        data.getString("close"), data.getString("amount"));
                                // For example, a last candle with id 1000 and a message with id
                                // 1000 replace it; a message with id 1060 is appended.
                                int last = chartAdapter.getCount() - 1;
                                // The same candle is updated in place; a new one is appended.
                                if (chartAdapter.getId(last) == entity.getId()) {
                                    chartAdapter.changeItem(last, entity);
                                } else {
                                    List<KLineEntity> datas = new ArrayList<>();
                                    datas.add(entity);
                                    chartAdapter.addFooterData(datas);
                                }
                            }
                        } catch (Exception e) {
                            // Heartbeats are not JSON and are answered with a pong.
                            webSocketManager.sendMessage("{\"type\":\"pong\"}");
                        }
                    }
                });
            }
        });
        webSocketManager.connect();
    }

    private void showPrice(String price, String close, String usdPrice, String gain) {
        if (websocketType.equals("coin")) {
            // For a coin, "price" fills the close line, formatted by the chart.
            closeText.setText(chartView.formatValue(Float.parseFloat(price)));
            priceText.setText("$" + usdPrice);
        } else {
            priceText.setText("¥" + price);
            closeText.setText(chartView.formatValue(Float.parseFloat(close)));
        }
        // The gain is coloured by the same rules as in the detail reply.
        showGain(gain);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The socket exists only if a detail reply reached showDetail.
        if (webSocketManager != null) {
            webSocketManager.disconnect();
        }
    }

    /**
     * Grid of the "more" time frames; the chosen one is drawn in the highlight colour.
     */
    private class OptionalAdapter extends BaseQuickAdapter<PopOptionalBean, BaseViewHolder> {

        public OptionalAdapter(int layoutResId, @Nullable List<PopOptionalBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PopOptionalBean item) {
            // Selector 1 marks the frame chosen from the popup.
            helper.setTextColor(R.id.text, getResources().getColor(item.getSelector() == 1 ? R.color.text_color_botton : R.color.textcolor1));
            helper.setText(R.id.text, item.getValue());
        }
    }
}
