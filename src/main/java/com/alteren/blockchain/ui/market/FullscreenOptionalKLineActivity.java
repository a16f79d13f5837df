/*
 * Shows a full-screen candlestick chart for one trading pair or coin, paging history over HTTP and
 * applying live candles and prices from a WebSocket. The launching intent supplies the pair,
 * header labels, time frame, indicator choices and which tab or popup entry to highlight. Each
 * time-frame change clears the chart adapter, resets the paging cursor and reloads the first page,
 * and the response for a cleared chart sends a fresh kline subscription for the new frame. HTTP
 * callbacks and socket messages both run on the UI thread and share the time frame, the date-slice
 * bounds and the chart adapter; a response whose frame no longer matches is dropped. The socket is
 * built on a worker thread and kept consistent with onDestroy through the activity's lock and the
 * destroyed flag.
 */
package com.alteren.blockchain.ui.market;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Pair_klineBean;
import com.alteren.blockchain.bean.PopOptionalBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.WebSocketManager;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.fujianlian.klinechart.KLineChartAdapter;
import com.github.fujianlian.klinechart.KLineChartView;
import com.github.fujianlian.klinechart.KLineEntity;
import com.github.fujianlian.klinechart.formatter.DateFormatter;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the tabs, popups and close button, and implements the chart's refresh
 * listener so the chart can ask for older candles through onLoadMoreBegin; the activity also calls
 * that method itself to load each first page.
 */
public class FullscreenOptionalKLineActivity extends AppActivity implements View.OnClickListener, KLineChartView.KChartRefreshListener {


    /**
     * Same object as this, kept as a Context for Glide, the grid layout manager and toasts,
     * including inside the anonymous callbacks below.
     */
    private Activity activity;

    /**
     * Sent in every HTTP kline request and in the pair_trade and kline socket subscriptions.
     */
    private String pairId;
    /**
     * "coin" or "pair" picks the extra subscription sent on connect and how the price header is
     * filled from socket messages; any other value sends only the kline subscription.
     */
    private String websocketType;
    private String biName;
    private String coinName;
    private String priceValue;
    private String closeValue;
    private String logo;
    private KLineChartView chartView;
    private LinearLayout moreLayout;
    private LinearLayout targetLayout;
    private TextView priceText;
    private TextView closeText;
    private TextView moreText;
    private TextView targetText;

    private TextView oneMinText;
    private TextView fiveMinText;
    private TextView fifteenMinText;
    private TextView fourHourText;
    private List<TextView> tabTexts;

    private PopupWindow morePopup;
    private PopupWindow targetPopup;

    private WebSocketManager webSocketManager;
    /**
     * Sent as coin_id with the basis_coin subscription; 0 when the intent does not carry it.
     */
    private int basisCoinId;
    /**
     * View id of the tab to highlight at start; 0 means none, which is what the check in onCreate
     * tests.
     */
    private int refreshId;
    /**
     * Written under the activity's lock in onDestroy and read by the connect thread; volatile so
     * the unlocked re-check after connect sees the write.
     */
    private volatile boolean destroyed;

    /**
     * Holds only the most recent HTTP page, since each response replaces it; the full series lives
     * in chartAdapter.
     */
    private List<KLineEntity> klineData = new LinkedList<>();
    /**
     * Backing store for the chart view; a count of zero marks a freshly cleared time frame, which
     * is what triggers the kline resubscription.
     */
    private KLineChartAdapter chartAdapter = new KLineChartAdapter();
    /**
     * Paging cursor: the empty string asks for the first page, otherwise it is the id of the first
     * candle of the last page after reversal.
     */
    private String lastTimestamp = "";
    /**
     * The "15min" default is replaced in onCreate by the ts extra; this string is sent as ts and
     * its last three characters choose the date-label format.
     */
    private String timeFrame = "15min";
    /**
     * Ten entries filled by initTimeOptions; their selector flags outlive each popup, so the last
     * choice is shown highlighted the next time the popup opens.
     */
    private List<PopOptionalBean> popOptionalList = new ArrayList<>();
    /**
     * Replaced by a new adapter every time the more popup opens.
     */
    private OptionalAdapter optionalAdapter;

    /**
     * Overwritten in onCreate by the main_picture extra; "MA" selects the MA overlay and any other
     * value selects BOLL.
     */
    private String mainIndicator = "MA"; // "BOLL"
    /**
     * Overwritten in onCreate by the second_picture extra; macd, kdj, rsl and wr map to child
     * draws 0, 1, 2 and 3.
     */
    private String childIndicator = "macd"; // "kdj" "rsl" "wr"

    /**
     * Uses the same loading drawable while loading and on error, with Glide's transition animation
     * turned off.
     */
    private RequestOptions imageOptions = new RequestOptions()
            .placeholder(R.drawable.loading_img)
            .error(R.drawable.loading_img)
            .dontAnimate();

    /**
     * Substring bounds into "yyyy-MM-dd HH:mm:ss", set by each accepted HTTP response and reused
     * for live socket candles; both start at 0, so a live candle that arrives before any response
     * gets an empty date label.
     */
    private int dateStart;
    private int dateEnd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen_optional_kline);
        activity = this;

        // The extras must be read before initViews, because initViews fills the header from them
        // and sends the first request with pairId and timeFrame.
        pairId = getIntent().getStringExtra("pair_id");
        biName = getIntent().getStringExtra("bi_name");
        logo = getIntent().getStringExtra("logo");
        coinName = getIntent().getStringExtra("name");
        closeValue = getIntent().getStringExtra("close");
        priceValue = getIntent().getStringExtra("price");
        websocketType = getIntent().getStringExtra("websocket_type");
        basisCoinId = getIntent().getIntExtra("basis_cid", 0);
        refreshId = getIntent().getIntExtra("refresh_id", 0);
        // The ts extra must be present: the first request sends it and the response handler takes
        // substrings of it.
        timeFrame = getIntent().getStringExtra("ts");
        String morePos = getIntent().getStringExtra("more_pos");
        // Both extras must be non-null, since updateIndicatorColors calls equals on mainIndicator
        // and switches on childIndicator.
        mainIndicator = getIntent().getStringExtra("main_picture");
        childIndicator = getIntent().getStringExtra("second_picture");

        // initViews binds views and fires the first page, initTimeOptions then fills the list the
        // more_pos block indexes into, and connectWebSocket starts the socket thread.
        initViews();
        initTimeOptions();
        connectWebSocket();

        // highlightTab resets the more label to its default, so it must run before the more_pos
        // block writes the chosen label.
        if (refreshId != 0) {
            highlightTab(refreshId);
        }

        // Restores a time frame chosen from the "more" popup. Only the shared beans are marked
        // here, so the next showMorePopup shows that entry highlighted. The adapter and view
        // built here are never shown. A more_pos outside 0..9 or a non-numeric value throws.
        if (!StringUtils.isEmpty(morePos)) {
            for (int i = 0; i < popOptionalList.size(); i++) {
                popOptionalList.get(i).setSelector(0);
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pop_kline_more, null);

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView_more);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
            OptionalAdapter optionalAdapter = new OptionalAdapter(R.layout.item_optional_pop, popOptionalList);
            recyclerView.setAdapter(optionalAdapter);

            PopOptionalBean popOptionalBean = optionalAdapter.getData().get(Integer.parseInt(morePos));
            popOptionalBean.setSelector(1);
            moreText.setText(popOptionalBean.getValue());
        }

        // Runs last so the chart's draw types follow the intent's choices, replacing the
        // setChildDraw(0) made in initViews.
        updateIndicatorColors();
    }

    /**
     * Applies mainIndicator and childIndicator to the chart: MA or otherwise BOLL for the main
     * draw, and child draw 0 to 3 for macd, kdj, rsl and wr. An empty childIndicator or any
     * unlisted string makes no chart call, leaving the child draw as it was. showTargetPopup
     * inflates and colours its own copy of this layout from the same fields each time it opens.
     */
    private void updateIndicatorColors() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_kline_target, null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // 主图
        TextView text_ma = view.findViewById(R.id.text_ma);
        TextView text_boll = view.findViewById(R.id.text_boll);
        if (mainIndicator.equals("MA")) {
            chartView.changeMainDrawType(com.github.fujianlian.klinechart.base.Status.MA);
            text_ma.setTextColor(getResources().getColor(R.color.text_color_botton));
            text_boll.setTextColor(getResources().getColor(R.color.textcolor1));
        } else {
            chartView.changeMainDrawType(com.github.fujianlian.klinechart.base.Status.BOLL);
            text_ma.setTextColor(getResources().getColor(R.color.textcolor1));
            text_boll.setTextColor(getResources().getColor(R.color.text_color_botton));
        }

        TextView text_macd = view.findViewById(R.id.text_macd);
        TextView text_kdj = view.findViewById(R.id.text_kdj);
        TextView text_rsl = view.findViewById(R.id.text_rsl);
        TextView text_wr = view.findViewById(R.id.text_wr);
        // 副图
        switch (childIndicator) {
            // An empty choice greys every child entry and leaves the chart's child draw unchanged.
            case "":
                text_macd.setTextColor(getResources().getColor(R.color.textcolor1));
                text_kdj.setTextColor(getResources().getColor(R.color.textcolor1));
                text_rsl.setTextColor(getResources().getColor(R.color.textcolor1));
                text_wr.setTextColor(getResources().getColor(R.color.textcolor1));
                break;
            case "macd":
                chartView.setChildDraw(0);
                text_macd.setTextColor(getResources().getColor(R.color.text_color_botton));
                text_kdj.setTextColor(getResources().getColor(R.color.textcolor1));
                text_rsl.setTextColor(getResources().getColor(R.color.textcolor1));
                text_wr.setTextColor(getResources().getColor(R.color.textcolor1));
                break;
            case "kdj":
                chartView.setChildDraw(1);
                text_macd.setTextColor(getResources().getColor(R.color.textcolor1));
                text_kdj.setTextColor(getResources().getColor(R.color.text_color_botton));
                text_rsl.setTextColor(getResources().getColor(R.color.textcolor1));
                text_wr.setTextColor(getResources().getColor(R.color.textcolor1));
                break;
            case "rsl":
                chartView.setChildDraw(2);
                text_macd.setTextColor(getResources().getColor(R.color.textcolor1));
                text_kdj.setTextColor(getResources().getColor(R.color.textcolor1));
                text_rsl.setTextColor(getResources().getColor(R.color.text_color_botton));
                text_wr.setTextColor(getResources().getColor(R.color.textcolor1));
                break;
            case "wr":
                chartView.setChildDraw(3);
                text_macd.setTextColor(getResources().getColor(R.color.textcolor1));
                text_kdj.setTextColor(getResources().getColor(R.color.textcolor1));
                text_rsl.setTextColor(getResources().getColor(R.color.textcolor1));
                text_wr.setTextColor(getResources().getColor(R.color.text_color_botton));
                break;
        }
    }

    /**
     * Builds the ten more-popup time frames in a fixed order, which is the index the more_pos
     * extra selects; each pairs the label shown to the user with the ts code sent to the server.
     * Only the first entry, 30min, starts selected. For example more_pos "5" picks the entry with
     * ts "1day" and label "1日".
     */
    private void initTimeOptions() {
        PopOptionalBean thirtyMin = new PopOptionalBean();
        thirtyMin.setSelector(1);
        thirtyMin.setValue("30分");
        thirtyMin.setTs("30min");
        popOptionalList.add(thirtyMin);
        PopOptionalBean oneHour = new PopOptionalBean();
        oneHour.setSelector(0);
        oneHour.setValue("1时");
        oneHour.setTs("1hour");
        popOptionalList.add(oneHour);
        PopOptionalBean twoHour = new PopOptionalBean();
        twoHour.setSelector(0);
        twoHour.setTs("2hour");
        twoHour.setValue("2时");
        popOptionalList.add(twoHour);
        PopOptionalBean sixHour = new PopOptionalBean();
        sixHour.setSelector(0);
        sixHour.setTs("6hour");
        sixHour.setValue("6时");
        popOptionalList.add(sixHour);
        PopOptionalBean twelveHour = new PopOptionalBean();
        twelveHour.setSelector(0);
        twelveHour.setTs("12hour");
        twelveHour.setValue("12时");
        popOptionalList.add(twelveHour);
        PopOptionalBean oneDay = new PopOptionalBean();
        oneDay.setSelector(0);
        oneDay.setTs("1day");
        oneDay.setValue("1日");
        popOptionalList.add(oneDay);
        PopOptionalBean fiveDay = new PopOptionalBean();
        fiveDay.setSelector(0);
        fiveDay.setTs("5day");
        fiveDay.setValue("5日");
        popOptionalList.add(fiveDay);
        PopOptionalBean oneWeek = new PopOptionalBean();
        oneWeek.setSelector(0);
        oneWeek.setTs("7day");
        oneWeek.setValue("1周");
        popOptionalList.add(oneWeek);
        PopOptionalBean oneMonth = new PopOptionalBean();
        oneMonth.setSelector(0);
        oneMonth.setTs("1mon");
        oneMonth.setValue("1月");
        popOptionalList.add(oneMonth);
        PopOptionalBean oneYear = new PopOptionalBean();
        oneYear.setSelector(0);
        oneYear.setTs("12mon");
        oneYear.setValue("1年");
        popOptionalList.add(oneYear);
    }

    /**
     * Fills the header from the intent values, wires the click listeners, configures the chart and
     * starts loading the first page.
     */
    private void initViews() {
        CircleImageView circleImageView = findViewById(R.id.circle_iamge);
        Glide.with(activity).load(logo).apply(imageOptions).into(circleImageView);

        TextView biNameText = findViewById(R.id.text_name2);
        biNameText.setText(biName);

        TextView nameText = findViewById(R.id.text_name);
        nameText.setText(coinName);

        closeText = findViewById(R.id.text_close);
        closeText.setText(closeValue);

        priceText = findViewById(R.id.text_price);
        priceText.setText(priceValue);

        moreLayout = findViewById(R.id.linnear_more);
        moreLayout.setOnClickListener(this);

        targetLayout = findViewById(R.id.linnera_target);
        targetLayout.setOnClickListener(this);

        oneMinText = findViewById(R.id.text_1min);
        oneMinText.setOnClickListener(this);
        fiveMinText = findViewById(R.id.text_5min);
        fiveMinText.setOnClickListener(this);
        fifteenMinText = findViewById(R.id.text_15min);
        fifteenMinText.setOnClickListener(this);
        fourHourText = findViewById(R.id.text_4hour);
        fourHourText.setOnClickListener(this);
        moreText = findViewById(R.id.text_more);
        targetText = findViewById(R.id.text_target);

        // highlightTab colours by view id, so a new tab must be added to this list to be
        // highlighted; moreText is included so the more label itself can be highlighted.
        tabTexts = new ArrayList<>();
        tabTexts.add(oneMinText);
        tabTexts.add(fiveMinText);
        tabTexts.add(fifteenMinText);
        tabTexts.add(fourHourText);
        tabTexts.add(moreText);

        View closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);

        chartView = findViewById(R.id.kLineChartView);
        // The chart stays in its loading state until the first response calls refreshComplete or
        // refreshEnd.
        chartView.justShowLoading();
        chartView.setMainDrawLine(false);
        chartView.setAdapter(chartAdapter);
        chartView.setDateTimeFormatter(new DateFormatter());
        chartView.setGridRows(4);
        chartView.setGridColumns(4);

        chartView.setChildDraw(0);
        chartView.hideSelectData();

        // Registering this activity lets the chart call onLoadMoreBegin for older pages, which
        // then use the current lastTimestamp.
        chartView.setRefreshListener(this);
        // An empty cursor makes the first request ask for the first page rather than a page before
        // some candle.
        lastTimestamp = "";
        onLoadMoreBegin(chartView);
    }

    /**
     * The close button finishes the activity, each of the four fixed tabs switches the time frame,
     * and the two layouts open their popups.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                finish();
                break;
            }
            case R.id.text_1min: {
                // Each tab switch follows this order: set the frame, highlight, clear the adapter
                // and klineData, reset the cursor, reload. The frame is set before the request so
                // the response's stale-frame check compares against it, and clearing the adapter
                // makes its count zero, which lets the response send the new kline subscription.
                timeFrame = "1min";
                highlightTab(R.id.text_1min);
                chartAdapter.clearData();
                klineData.clear();
                lastTimestamp = "";
                onLoadMoreBegin(chartView);
                break;
            }
            case R.id.text_5min: {
                timeFrame = "5min";
                highlightTab(R.id.text_5min);
                chartAdapter.clearData();
                klineData.clear();
                lastTimestamp = "";
                onLoadMoreBegin(chartView);
                break;
            }
            case R.id.text_15min: {
                timeFrame = "15min";
                highlightTab(R.id.text_15min);
                chartAdapter.clearData();
                klineData.clear();
                lastTimestamp = "";
                onLoadMoreBegin(chartView);
                break;
            }
            case R.id.text_4hour: {
                timeFrame = "4hour";
                highlightTab(R.id.text_4hour);
                chartAdapter.clearData();
                klineData.clear();
                lastTimestamp = "";
                onLoadMoreBegin(chartView);
                break;
            }
            case R.id.linnear_more: {
                showMorePopup();
                break;
            }
            case R.id.linnera_target: {
                showTargetPopup();
                break;
            }
        }
    }

    /**
     * Colours the tab whose view id equals tabId and greys all others; an id not in tabTexts greys
     * every tab. The more label is always reset to "更多" first, so callers that want a specific
     * label must set it afterwards.
     */
    private void highlightTab(int tabId) {
        moreText.setText("更多");
        for (int i = 0; i < tabTexts.size(); i++) {
            if (tabTexts.get(i).getId() == tabId) {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.text_color_botton));
            } else {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.textcolor1));
            }
        }
    }

    // 显示PopupWindow
    public void showMorePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_kline_more, null);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_more);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        optionalAdapter = new OptionalAdapter(R.layout.item_optional_pop, popOptionalList);
        recyclerView.setAdapter(optionalAdapter);
        optionalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An item click dismisses the popup, moves the selection to the clicked bean,
                // switches timeFrame to its ts code and runs the same clear-and-reload sequence as
                // the fixed tabs.
                morePopup.dismiss();
                for (int i = 0; i < popOptionalList.size(); i++) {
                    popOptionalList.get(i).setSelector(0);
                }

                PopOptionalBean popOptionalBean = (PopOptionalBean) adapter.getData().get(position);
                popOptionalBean.setSelector(1);

                timeFrame = popOptionalBean.getTs();
                chartAdapter.clearData();
                klineData.clear();
                lastTimestamp = "";
                onLoadMoreBegin(chartView);
                // highlightTab resets the more label, so the chosen entry's label is written after
                // it; swapping these two calls would show "更多" instead.
                highlightTab(R.id.text_more);
                moreText.setText(popOptionalBean.getValue());
            }
        });

        //参1是要显示的导航View  ， 参2宽度 ， 参3高度
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取焦点 确保后退键能用
        morePopup.setFocusable(true);
        // 点击别的地方popupwindow消失
        morePopup.setOutsideTouchable(true);
        morePopup.update();
        // 设置依赖于某个view弹出，指定位置
        LinearLayout linnear_more = findViewById(R.id.linnear_more);
        // The popup view is not laid out yet, so it is measured with UNSPECIFIED specs to get its
        // natural width. x_off is minus (popup width minus anchor width), which lines up the right
        // edges, and the extra 250 pixels shifts it right; for a 600 px popup under a 200 px
        // anchor, x_off is -400 and the popup shows at -150.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int pop_width = view.getMeasuredWidth();
        int x_off = -(pop_width - linnear_more.getWidth());
        // view 代表依附的view  x_offer ，y_offer指x轴y轴偏移量
        morePopup.showAsDropDown(linnear_more, x_off + 250, 0);

        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    // 显示PopupWindow
    public void showTargetPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_kline_target, null);

        //参1是要显示的导航View  ， 参2宽度 ， 参3高度
        targetPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取焦点 确保后退键能用
        targetPopup.setFocusable(true);
        // 点击别的地方popupwindow消失
        targetPopup.setOutsideTouchable(true);
        targetPopup.update();

        // 设置依赖于某个view弹出，指定位置
        LinearLayout linnera_target = findViewById(R.id.linnera_target);
        // Same measuring as the more popup, with a 45 pixel shift; for a 300 px popup and a 120 px
        // anchor, x_off is -180 and the popup shows at -135.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int pop_width = view.getMeasuredWidth();
        int x_off = -(pop_width - linnera_target.getWidth());

        // 主图
        TextView text_ma = view.findViewById(R.id.text_ma);
        TextView text_boll = view.findViewById(R.id.text_boll);
        if (mainIndicator.equals("MA")) {
            text_ma.setTextColor(getResources().getColor(R.color.text_color_botton));
            text_boll.setTextColor(getResources().getColor(R.color.textcolor1));
        } else {
            text_ma.setTextColor(getResources().getColor(R.color.textcolor1));
            text_boll.setTextColor(getResources().getColor(R.color.text_color_botton));
        }
        // The main choices only set the field and the chart; their colours are recomputed from
        // mainIndicator the next time the popup opens.
        text_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetPopup.dismiss();
                mainIndicator = "MA";

                chartView.changeMainDrawType(com.github.fujianlian.klinechart.base.Status.MA);
            }
        });
        text_boll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetPopup.dismiss();
                mainIndicator = "BOLL";

                chartView.changeMainDrawType(com.github.fujianlian.klinechart.base.Status.BOLL);
            }
        });

        // 副图
        TextView text_macd = view.findViewById(R.id.text_macd);
        TextView text_kdj = view.findViewById(R.id.text_kdj);
        TextView text_rsl = view.findViewById(R.id.text_rsl);
        TextView text_wr = view.findViewById(R.id.text_wr);
        switch (childIndicator) {
            case "": {
                text_macd.setTextColor(getResources().getColor(R.color.textcolor1));
                text_kdj.setTextColor(getResources().getColor(R.color.textcolor1));
                text_rsl.setTextColor(getResources().getColor(R.color.textcolor1));
                text_wr.setTextColor(getResources().getColor(R.color.textcolor1));
                break;
            }
            case "macd": {
                text_macd.setTextColor(getResources().getColor(R.color.text_color_botton));
                text_kdj.setTextColor(getResources().getColor(R.color.textcolor1));
                text_rsl.setTextColor(getResources().getColor(R.color.textcolor1));
                text_wr.setTextColor(getResources().getColor(R.color.textcolor1));
                break;
            }
            case "kdj": {
                text_macd.setTextColor(getResources().getColor(R.color.textcolor1));
                text_kdj.setTextColor(getResources().getColor(R.color.text_color_botton));
                text_rsl.setTextColor(getResources().getColor(R.color.textcolor1));
                text_wr.setTextColor(getResources().getColor(R.color.textcolor1));
                break;
            }
            case "rsl": {
                text_macd.setTextColor(getResources().getColor(R.color.textcolor1));
                text_kdj.setTextColor(getResources().getColor(R.color.textcolor1));
                text_rsl.setTextColor(getResources().getColor(R.color.text_color_botton));
                text_wr.setTextColor(getResources().getColor(R.color.textcolor1));
                break;
            }
            case "wr": {
                text_macd.setTextColor(getResources().getColor(R.color.textcolor1));
                text_kdj.setTextColor(getResources().getColor(R.color.textcolor1));
                text_rsl.setTextColor(getResources().getColor(R.color.textcolor1));
                text_wr.setTextColor(getResources().getColor(R.color.text_color_botton));
                break;
            }
        }
        // Each child choice stores its key in childIndicator so the next popup colours it, and
        // uses the same child-draw index as updateIndicatorColors.
        text_macd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childIndicator = "macd";
                targetPopup.dismiss();
                text_macd.setTextColor(getResources().getColor(R.color.text_color_botton));

                chartView.setChildDraw(0);
            }
        });
        text_kdj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childIndicator = "kdj";
                targetPopup.dismiss();
                text_kdj.setTextColor(getResources().getColor(R.color.text_color_botton));

                chartView.setChildDraw(1);
            }
        });
        text_rsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childIndicator = "rsl";
                targetPopup.dismiss();
                text_rsl.setTextColor(getResources().getColor(R.color.text_color_botton));

                chartView.setChildDraw(2);
            }
        });
        text_wr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childIndicator = "wr";
                targetPopup.dismiss();
                text_wr.setTextColor(getResources().getColor(R.color.text_color_botton));

                chartView.setChildDraw(3);
            }
        });

        // view 代表依附的view  x_offer ，y_offer指x轴y轴偏移量
        targetPopup.showAsDropDown(linnera_target, x_off + 45, 0);
        targetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Converts epoch seconds to "yyyy-MM-dd HH:mm:ss" in the device's default time zone and
     * returns an empty string if formatting throws. Callers slice characters 11 to 16 for HH:mm or
     * 5 to 10 for MM-dd, so a result ending "14:05:00" sliced 11 to 16 gives "14:05".
     */
    public static String timestampToString(Integer seconds) {
        // Widened to long before multiplying: 1,700,000,000 seconds times 1000 is far beyond the
        // int maximum of 2,147,483,647. A null argument throws on unboxing.
        long time = seconds;
        long millis = time * 1000;
        Timestamp ts = new Timestamp(millis);
        String tsStr = "";
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            tsStr = dateFormat.format(ts);
            // Prints to standard output on every call, which means once per candle in a page.
            System.out.println(tsStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tsStr;
    }

    /**
     * Sends a basis_coin subscription with coin_id and unit cny. Any exception, from building the
     * JSON or from sending, including while webSocketManager is still unassigned, is caught and
     * printed, so the caller carries on without the message.
     */
    private void sendCoinSubscribe() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "basis_coin");
            jsonObject.put("coin_id", basisCoinId);
            jsonObject.put("unit", "cny");
            String message = jsonObject.toString();
            webSocketManager.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a pair_trade subscription for pairId in unit cny; failures are caught and printed the
     * same way.
     */
    private void sendPairSubscribe() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "pair_trade");
            jsonObject.put("pair_id", pairId);
            jsonObject.put("unit", "cny");
            String message = jsonObject.toString();
            webSocketManager.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a kline subscription for the current timeFrame. It is called from onConnected and from
     * the first non-empty page after the adapter was empty, so a frame switch resubscribes over a
     * socket that is already open.
     */
    private void sendKlineSubscribe() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "kline");
            jsonObject.put("ts", timeFrame);
            jsonObject.put("pair_id", pairId);
            String message = jsonObject.toString();
            webSocketManager.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreBegin(KLineChartView chart) {
        // Each request asks for up to 200 candles for the current pair and frame, before the
        // cursor in lastTimestamp.
        Map<String, Object> params = new HashMap<>();
        params.put("pair_id", pairId);
        params.put("ts", timeFrame);
        params.put("limit", 200);
        params.put("timestamp", lastTimestamp);
        // If the frame changes before this request returns, both callbacks return early, so a page
        // for the old frame is never mixed into the new frame's chart.
        final String requestFrame = timeFrame;
        HttpHelper.getInstance().getApi().Get_pair_kline(params).enqueue(new Callback<Pair_klineBean>() {
            @Override
            public void onResponse(Call<Pair_klineBean> call, Response<Pair_klineBean> response) {
                if (!requestFrame.equals(timeFrame)) {
                    return;
                }
                try {

                    // The last three characters choose the label slice: "1hour" gives "our" and
                    // "15min" gives "min", both HH:mm at 11 to 16, while "1mon", "12mon", "5day"
                    // and "7day" give MM-dd at 5 to 10. A frame shorter than three characters
                    // throws, which the catch below handles.
                    String unit = timeFrame.substring(timeFrame.length() - 3, timeFrame.length());
                    if (unit.equals("our")) {
                        dateStart = 11;
                        dateEnd = 16;
                    } else if (unit.equals("mon") || unit.equals("day")) {
                        dateStart = 5;
                        dateEnd = 10;
                    } else {
                        dateStart = 11;
                        dateEnd = 16;
                    }
                    // A null body, a null data list or a field that is not a number throws here or
                    // in the loop; the catch below still ends the chart's loading state.
                    List<Pair_klineBean.DataBean> list = response.body().getData();
                    List<KLineEntity> datas = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        int id = list.get(i).getId();
                        // The server id is epoch seconds; it is both the candle id and the source
                        // of its date label.
                        String time = timestampToString(id).substring(dateStart, dateEnd);
                        float open = Float.parseFloat(list.get(i).getOpen());
                        float high = Float.parseFloat(list.get(i).getHigh());
                        float low = Float.parseFloat(list.get(i).getLow());
                        float close = Float.parseFloat(list.get(i).getClose());
                        float amount = Float.parseFloat(list.get(i).getAmount());
                        KLineEntity entity = new KLineEntity();
                        entity.setId(id);
                        entity.setDate(time);
                        entity.setOpen(open);
                        entity.setHigh(high);
                        entity.setLow(low);
                        entity.setClose(close);
                        entity.setVolume(amount);
                        datas.add(entity);
                    }
                    // After reversal the candle that came last in the response is at index 0,
                    // which supplies the next cursor.
                    Collections.reverse(datas); // 手动反转data

                    // The cursor only moves on a non-empty page; an empty page keeps the previous
                    // cursor.
                    if (datas.size() > 0) {
                        lastTimestamp = String.valueOf(datas.get(0).getId()); // 请求更多数据时的本地时间戳
                    }

                    klineData = datas;
                    // This subscription fires only when chartAdapter.getCount() is 0 before the page is
                    // handed over and the page is non-empty. That is how a time-frame switch
                    // resubscribes after the chart was cleared.
                    if (chartAdapter.getCount() == 0 && klineData.size() > 0) {
                        sendKlineSubscribe();
                    }

                    // addHeaderData puts the page ahead of the candles already held, which is how
                    // older pages join the series; on a fresh frame the adapter is empty, so it
                    // holds just this page.
                    chartAdapter.addHeaderData(klineData);
                    // The chart is hidden while the adapter has no candles at all.
                    if (chartAdapter.getCount() == 0) {
                        chartView.setVisibility(View.INVISIBLE);
                    } else {
                        chartView.setVisibility(View.VISIBLE);
                    }
                    // A non-empty page calls refreshComplete; an empty page calls refreshEnd
                    // instead.
                    if (klineData.size() > 0) {
                        chartView.refreshComplete();
                    } else {
                        chartView.refreshEnd();
                    }
                } catch (Exception e) {
                    Log.i("tag", "");
                    chartView.refreshComplete();
                }
            }

            @Override
            public void onFailure(Call<Pair_klineBean> call, Throwable t) {
                // A stale-frame failure is ignored; otherwise the loading state is ended and a
                // load-failed toast is shown.
                Log.i("tag", "aaa");
                if (!requestFrame.equals(timeFrame)) {
                    return;
                }
                chartView.refreshComplete();
                ToastUtils.showToast(activity, "加载失败");
            }
        });
    }

    // 连接WebSocket
    private void connectWebSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebSocketManager manager = new WebSocketManager(HttpHelper.getWsUrl());
                synchronized (FullscreenOptionalKLineActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    webSocketManager = manager;
                }
                // The flag is checked again after connect, disconnecting here if the activity was
                // destroyed while the connection was being opened.
                webSocketManager.connect();
                if (destroyed) {
                    webSocketManager.disconnect();
                    return;
                }
                webSocketManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
                    @Override
                    public void onConnected(Map<String, List<String>> headers) {
                        // On connect, a coin or pair subscription is sent depending on
                        // websocketType, and the kline subscription for the current frame is
                        // always sent.
                        if (!StringUtils.isEmpty(websocketType)) {
                            if (websocketType.equals("coin")) {
                                sendCoinSubscribe();
                            } else if (websocketType.equals("pair")) {
                                sendPairSubscribe();
                            }
                        }
                        sendKlineSubscribe();
                    }

                    @Override
                    public void onTextMessage(final String message) {
                        // All handling is posted to the UI thread because it touches views and the
                        // chart adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(message);
                                    // A message without pageType throws and is answered in the
                                    // catch below; a pageType that matches neither case is
                                    // ignored.
                                    String type = jsonObject.getString("pageType");
                                    switch (type) {
                                        case "klineDetailSocket": {
                                            // Detail messages change the header only when
                                            // websocketType is "coin": the formatted price goes in
                                            // the close slot and usd_price, prefixed with "$", in
                                            // the price slot.
                                            if ("coin".equals(websocketType)) {
                                                String data = jsonObject.getString("data");
                                                JSONObject dataObject = new JSONObject(data);
                                                final String price = dataObject.getString("price");
                                                final String close = dataObject.getString("close");
                                                final String usd_price = dataObject.getString("usd_price");
                                                String gain = dataObject.getString("gain");
                                                try {
                                                    // This already runs on the UI thread, so
                                                    // runOnUiThread executes the runnable immediately
                                                    // rather than queuing it.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            String price1 = chartView.formatValue(Float.parseFloat(price));
                                                            String close1 = chartView.formatValue(Float.parseFloat(close));
                                                            if (!StringUtils.isEmpty(websocketType)) {
                                                                if (websocketType.equals("coin")) {
                                                                    closeText.setText(price1);
                                                                    priceText.setText("$" + usd_price);
                                                                } else {
                                                                    priceText.setText("¥" + price);
                                                                    closeText.setText(close1);
                                                                }
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                        case "klineSocket": {
                                            String data = jsonObject.getString("data");
                                            JSONObject dataObject = new JSONObject(data);
                                            int id = dataObject.getInt("id");
                                            String open = dataObject.getString("open");
                                            String close = dataObject.getString("close");
                                            String count = dataObject.getString("count");
                                            String high = dataObject.getString("high");
                                            String low = dataObject.getString("low");
                                            String amount = dataObject.getString("amount");
                                            String price = dataObject.getString("price");
                                            String usd_price = dataObject.getString("usd_price");
                                            String gain = dataObject.getString("gain");

                                            final int timestamp = dataObject.getInt("id");
                                            // The label uses the slice bounds from the last
                                            // accepted HTTP response, so live candles follow the
                                            // same format as the loaded page.
                                            String time = timestampToString(timestamp).substring(dateStart, dateEnd);

                                            final KLineEntity entity = new KLineEntity();
                                            entity.setId(timestamp);
                                            entity.setDate(time);
                                            entity.setOpen(Float.parseFloat(open));
                                            entity.setHigh(Float.parseFloat(high));
                                            entity.setLow(Float.parseFloat(low));
                                            entity.setClose(Float.parseFloat(close));
                                            entity.setVolume(Float.parseFloat(amount));

                                            // Id of the newest candle held, compared with the
                                            // incoming id to choose between updating that candle
                                            // and appending a new one.
                                            final int lastTime = chartAdapter.getId(chartAdapter.getCount() - 1);
                                            // For a non-empty websocketType other than "coin",
                                            // kline messages also refresh the header with "¥" plus
                                            // the raw price and the formatted close; for coin
                                            // types the header comes from detail messages.
                                            if ("coin".equals(websocketType)) {
                                            } else {
                                                String price1 = chartView.formatValue(Float.parseFloat(price));
                                                String close1 = chartView.formatValue(Float.parseFloat(close));
                                                if (!StringUtils.isEmpty(websocketType)) {
                                                    if (websocketType.equals("coin")) {
                                                        closeText.setText(price1);
                                                        priceText.setText("$" + usd_price);
                                                    } else {
                                                        priceText.setText("¥" + price);
                                                        closeText.setText(close1);
                                                    }
                                                }
                                            }
                                            try {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Same id: the incoming candle goes to
                                                        // chartAdapter.changeItem at index chartAdapter.getCount() - 1. A
                                                        // new id goes through
                                                        // chartAdapter.addFooterData on every frame.
                                                        if (lastTime == timestamp) {
                                                            chartAdapter.changeItem(chartAdapter.getCount() - 1, entity);
                                                        } else {
                                                            List<KLineEntity> datas = new LinkedList<>();
                                                            datas.add(entity);
                                                            chartAdapter.addFooterData(datas);
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {

                                            }

                                            break;
                                        }
                                    }
                                } catch (final Exception e) {
                                    // Any failure to parse or handle a message is answered by
                                    // sending a pong message over the socket.
                                    webSocketManager.sendMessage("{\"type\":\"pong\"}");
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Logged on the socket thread, so it may appear before the posted handling
                        // runs.
                        Log.i("tag", message);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            try {
                // If the thread has not yet published the manager, this throws a
                // NullPointerException that the empty catch swallows; the thread then sees
                // destroyed and returns without connecting.
                webSocketManager.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Grid adapter for the more popup, an inner class so convert can read the activity's colour
     * resources.
     */
    private class OptionalAdapter extends BaseQuickAdapter<PopOptionalBean, BaseViewHolder> {

        public OptionalAdapter(int layoutResId, @Nullable List<PopOptionalBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PopOptionalBean item) {
            if (item.getSelector() == 1) {
                helper.setTextColor(R.id.text, getResources().getColor(R.color.text_color_botton));
            } else {
                helper.setTextColor(R.id.text, getResources().getColor(R.color.textcolor1));
            }
            helper.setText(R.id.text, item.getValue());
        }
    }
}
