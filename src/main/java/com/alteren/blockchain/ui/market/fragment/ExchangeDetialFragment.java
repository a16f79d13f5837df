/*
 * Lists the trading pairs of one exchange and quote currency page by page, with pull-to-refresh
 * and load-more, and keeps the rows on screen live through a websocket. loadPairList fills the
 * adapter. After page 1 arrives, and whenever scrolling stops, the positions of the visible rows
 * are stored and their pair ids are sent as a subscription. Each pushed message is copied into the
 * rows from firstVisiblePosition onward, in the order the ids were sent, so the stored range and
 * the subscribed ids must stay in step. The updating flag is raised for one second after a push so
 * that rebinding plays a colour flash on rows whose price changed.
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
import com.alteren.blockchain.application.MyApplication;
import com.alteren.blockchain.bean.Pair_list_Bean;
import com.alteren.blockchain.bean.WsExchangeDetialBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.WebSocketManager;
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

public class ExchangeDetialFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ExchangeDetailAdapter adapter;
    /**
     * Read from the arguments in onCreate and sent with every page request; 0 when the argument is
     * absent.
     */
    private int exchangeId;
    private int quoteCid;
    /**
     * 1-based page of the last request. It is raised before a load-more and lowered again when
     * that load fails, so the next attempt asks for the same page.
     */
    private int page = 1;
    private LinearLayoutManager layoutManager;
    /**
     * Start (inclusive) and end (exclusive) adapter positions of the rows whose ids were last
     * subscribed; the push handler writes pushed values into exactly this range.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * Assigned on a background thread in connectWebSocket, so it is null until that thread runs;
     * calls made before then throw and are caught.
     */
    private WebSocketManager webSocketManager;

    //定义当前看见的数据列表
    private List<Integer> visibleIds = new ArrayList<>();
    /**
     * Set to 1 for one second after each push. While it is non-zero, convert compares old and new
     * closing prices and animates the row background.
     */
    private int updating = 0;

    /**
     * Arguments go in a Bundle rather than a constructor so the platform can recreate the fragment
     * with them.
     */
    public static ExchangeDetialFragment newInstance(int exchangeId, int quoteCid) {
        Bundle bundle = new Bundle();
        bundle.putInt("exchange_id", exchangeId);
        bundle.putInt("quote_cid", quoteCid);

        ExchangeDetialFragment fragment = new ExchangeDetialFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exchangeId = getArguments().getInt("exchange_id", 0);
        quoteCid = getArguments().getInt("quote_cid", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerfresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view) {
        // 加载动画样式
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        // 内容
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // 实例化一个线性布局管理器
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; the first page response fills it.
        adapter = new ExchangeDetailAdapter(R.layout.item_market1, null);

        // load more 上拉加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request; the response handlers lower it
                // again if the load fails.
                page += 1;
                loadPairList();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Pair_list_Bean.DataBean item = (Pair_list_Bean.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), OptionalDetailActivity.class);
                // The detail screen receives the pair id as a string.
                intent.putExtra("pair_id", String.valueOf(item.getPair_id()));
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Subscriptions are refreshed only when scrolling settles, not on each scroll
                // step, so one message is sent per stop.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 停止
                    recordVisibleIds();
                    sendSubscribe();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.setAdapter(adapter);

        // The page request and the socket connection run in parallel, and whichever finishes last
        // sends the first subscription. onConnected finds ids only if page 1 already arrived, and
        // the page-1 send only gets through once the socket object exists.
        loadPairList();

        connectWebSocket();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The spinner stays on until one of the response handlers turns it off.
        refreshLayout.setRefreshing(true);
        loadPairList();
    }

    private void loadPairList() {
        // The saved sort order is added to the query only when it is non-empty; otherwise no order
        // key is sent.
        String order = MyApplication.getInstance().getData("order");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("exchange_id", exchangeId);
        map.put("quote_cid", quoteCid);
        if (!StringUtils.isEmpty(order)) {
            map.put("order", order);
        }

        // Captured so the callbacks can tell whether the page has changed while this request was
        // in flight.
        final int requestPage = page;
        HttpHelper.getInstance().getApi().Get_pair_list(map).enqueue(new Callback<Pair_list_Bean>() {
            @Override
            public void onResponse(Call<Pair_list_Bean> call, Response<Pair_list_Bean> response) {
                // A reply for a page other than the current one (a sort or refresh since) is dropped.
                if (requestPage != page) {
                    return;
                }
                try {
                    // Stopped first so the spinner ends even if the body is null or parsing below
                    // throws. An exception marks a pending load-more failed.
                    refreshLayout.setRefreshing(false);
                    List<Pair_list_Bean.DataBean> pairs = response.body().getData();

                    // Page 1 replaces the whole list. Later pages append, then either allow
                    // another load-more or, on an empty page, end paging.
                    if (page == 1) {
                        adapter.setNewData(pairs);
                    } else {
                        adapter.addData(pairs);
                        if (pairs.size() > 0) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                    if (page == 1) {
                        firstVisiblePosition = 0;
                        // At most the first 12 rows count as visible: 20 pairs give the ids of
                        // rows 0 to 11, and 7 pairs give rows 0 to 6.
                        if (pairs.size() > 11) {
                            lastVisiblePosition = 12;
                        } else {
                            lastVisiblePosition = pairs.size();
                        }
                        List<Pair_list_Bean.DataBean> list = adapter.getData();
                        visibleIds.clear();
                        for (int i = 0; i < lastVisiblePosition; i++) {
                            visibleIds.add(list.get(i).getPair_id());
                        }
                        // Sends the subscription for the new list, so a refresh or sort change
                        // resubscribes without waiting for a scroll.
                        sendSubscribe();
                    }
                } catch (Exception e) {
                    // Only a load-more is rolled back; page 1 stays at 1.
                    if (page > 1) {
                        page -= 1;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<Pair_list_Bean> call, Throwable t) {
                if (requestPage != page) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    page -= 1;
                    adapter.loadMoreFail();
                }
            }
        });

    }

    /**
     * 记录现在看得见的id列表数据
     */
    public void recordVisibleIds() {
        try {
            // Cleared first, so an exception below leaves no ids and sendSubscribe then sends
            // nothing. For example, an empty list gives position -1, and reading it throws.
            visibleIds.clear();
            List<Pair_list_Bean.DataBean> list = adapter.getData();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // Adding 1 makes the end exclusive. The cap at the data size leaves out the load-more
            // footer row, which has no data item.
            lastVisiblePosition = Math.min(layoutManager.findLastVisibleItemPosition() + 1, list.size());
            // The end is exclusive, as in the push loop: rows 4 to 15 give 12 ids.
            for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
                visibleIds.add(list.get(i).getPair_id());
            }
            Log.i("tag", "aa");
        } catch (Exception e) {

        }
    }

    /**
     * 发送当前所看的数据列表
     */
    private void sendSubscribe() {
        try {
            // Nothing is sent before any ids are recorded, such as before page 1 arrives.
            if (visibleIds.size() == 0) {
                return;
            }
            JSONObject sub = new JSONObject();
            sub.put("type", "pairs");
            // The ids go in as a plain Java list. The string work below drops the character just
            // before the first "[" and the one just after the first "]". So if the list is written
            // as a quoted string such as "[3, 8]", the message carries the bare array [3, 8]
            // instead.
            sub.put("ids", visibleIds);
            sub.put("unit", "cny");
            sub.put("gain", "0");
            String message = sub.toString();
            // With no "[" in the message, open is -1 and the substring throws; the catch reports
            // it and nothing is sent.
            int open = message.indexOf("[");
            String beforeIds = message.substring(0, open - 1);
            String fromIds = message.substring(open, message.length());
            String unquotedStart = beforeIds + fromIds;
            int close = unquotedStart.indexOf("]");
            String throughIds = unquotedStart.substring(0, close + 1);
            String afterIds = unquotedStart.substring(close + 2, unquotedStart.length());
            String unquoted = throughIds + afterIds;
            // Throws while webSocketManager is still null; the catch below absorbs that case.
            webSocketManager.sendMessage(unquoted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectWebSocket() {
        // Construction and connect run off the main thread. The callbacks post back with
        // runOnUiThread because they touch the adapter and the shared positions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                webSocketManager = new WebSocketManager(HttpHelper.getWsUrl());
                webSocketManager.connect();
                webSocketManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
                    @Override
                    public void onConnected(Map<String, List<String>> headers) {
                        // A detached fragment has no activity to post to, so the event is dropped.
                        if (getActivity() == null) return;
                        // Resubscribes with the current ids on every connect, so rows recorded
                        // before the socket was ready still get updates.
                        getActivity().runOnUiThread(() -> sendSubscribe());
                    }

                    @Override
                    public void onTextMessage(String text) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Parsed once with org.json as a syntax check, so a message
                                    // that is not a JSON object lands in the catch before Gson
                                    // runs.
                                    JSONObject jsonObject = new JSONObject(text);
                                    WsExchangeDetialBean wsPairBean = new Gson().fromJson(text, WsExchangeDetialBean.class);
                                    List<Pair_list_Bean.DataBean> list = adapter.getData();
                                    List<WsExchangeDetialBean.DataBean> newList = wsPairBean.getData();
                                    //遍历显示数据
                                    int index = -1;
                                    // Pushed entries are matched to rows by order only: entry 0
                                    // goes to firstVisiblePosition, entry 1 to the next row, and
                                    // so on. With rows 4 to 15 stored, entry 11 updates row 15. A
                                    // reply with fewer entries than the range throws part way
                                    // through, and the rows before that point keep their new
                                    // values.
                                    for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
                                        index++;
                                        list.get(i).setGain(newList.get(index).getGain());
                                        list.get(i).setPrice(newList.get(index).getPrice());
                                        // The pushed close goes to new_close, leaving close as the
                                        // previous value for convert to compare against.
                                        list.get(i).setNew_close(newList.get(index).getClose());
                                    }
                                    // Raised before the refresh so convert plays the flash for
                                    // rows whose price changed.
                                    updating = 1;
                                    adapter.notifyDataSetChanged();
                                    //启动
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Waits one second on its own thread so the flash
                                                // can play. It then clears the flag and rebinds the
                                                // rows once more without the comparison.
                                                Thread.sleep(1000);
                                                updating = 0;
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
                                    // Any message that fails to parse or apply, including one of
                                    // another shape, is answered with a pong message.
                                    webSocketManager.sendMessage("{\"type\":\"pong\"}");
                                    e.printStackTrace();
                                }
                            }
                        });
                        Log.i("tag", text);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initViews opens a new socket when the view is recreated.
        try {
            webSocketManager.disconnect();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Also covers a fragment destroyed without its view. A null manager, left when the
            // socket thread has not yet run, throws here and is ignored.
            webSocketManager.disconnect();
        } catch (Exception e) {
        }
    }

    private class ExchangeDetailAdapter extends BaseQuickAdapter<Pair_list_Bean.DataBean, BaseViewHolder> {
        /**
         * The adapter is built in initViews, so the activity is attached at this point. The font
         * is loaded once per adapter, not once per row.
         */
        AssetManager assetManager = getActivity().getAssets();
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/DINTBOLD.TTF");
        private com.bumptech.glide.request.RequestOptions imageOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.home_loading_img)
                .error(R.drawable.home_loading_img)
                .dontAnimate();

        public ExchangeDetailAdapter(int layoutResId, @Nullable List<Pair_list_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Pair_list_Bean.DataBean item) {
            try {
                TextView tv_price_close = helper.getView(R.id.tv_price_close);
                tv_price_close.setTypeface(typeface);
                TextView tv_gain = helper.getView(R.id.tv_gain);
                tv_gain.setTypeface(typeface);
                // Volume is followed directly by the quote name, and amount by the base name, with
                // no separator.
                helper.setText(R.id.text_vol, item.getVol() + item.getQuote_name());
                helper.setText(R.id.tv_bottom, item.getAmount() + item.getBasis_name());
                ImageView img_background = helper.getView(R.id.img_background);
                String gain = item.getGain();
                String close = item.getClose();
                String new_close = item.getNew_close();
                // A pushed price (new_close) takes precedence over the close from the page
                // request.
                if (StringUtils.isEmpty(new_close)) {
                    tv_price_close.setText(close);
                } else {
                    tv_price_close.setText(new_close);
                }

                CircleImageView iv_head = helper.getView(R.id.iv_head);
                helper.setText(R.id.tv_name1, item.getBasis_name());
                helper.setText(R.id.tv_name2, item.getQuote_name());
                Glide.with(mContext).load(item.getLogo()).apply(imageOptions).into(iv_head);
                String price = item.getPrice();
                String unit = item.getUnit();
                helper.setText(R.id.tv_price_cny, unit + price);
                // The first character, and for a leading "0" the value, decide the colour: "-1.25"
                // is red, "0.00" black, "2.40" and "0.8" green. An empty gain
                // throws here, and the catch skips the rest of the row.
                String substring = gain.substring(0, 1);
                if (substring.equals("-")) {
                    tv_gain.setTextColor(getResources().getColor(R.color.text_red));
                    tv_price_close.setTextColor(getResources().getColor(R.color.text_red));
                } else if (gain.matches("0(\\.0*)?")) {
                    tv_gain.setTextColor(getResources().getColor(R.color.black));
                    tv_price_close.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tv_gain.setTextColor(getResources().getColor(R.color.text_green));
                    tv_price_close.setTextColor(getResources().getColor(R.color.text_green));
                }
                tv_gain.setText(item.getGain() + "%");

                // Only during the one-second window after a push does the row background flash:
                // green when the price rose, red when it fell. close is then set to new_close so
                // the next push compares against this one. For example, close 10.5 and new_close
                // 10.7 give a green flash, and close becomes 10.7.
                if (updating != 0) {
                    if (StringUtils.isEmpty(new_close)) {
                        img_background.setBackground(getResources().getDrawable(R.drawable.button_white));
                    } else {
                        // BigDecimal compares by value, so "1.50" and "1.5" count as equal. A
                        // non-numeric price throws, and the catch ends this row.
                        BigDecimal b1 = new BigDecimal(close);
                        BigDecimal b2 = new BigDecimal(new_close);
                        if (b1.compareTo(b2) < 0) {
                            System.out.println("第二位数大！");
                            item.setClose(new_close);
                            img_background.setImageResource(R.drawable.transition_green);
                            TransitionDrawable transition = (TransitionDrawable) img_background.getDrawable();
                            // The transition lasts 1000 ms, the same time the push handler waits
                            // before clearing updating.
                            transition.startTransition(1000);
                        } else if (b1.compareTo(b2) > 0) {
                            item.setClose(new_close);
                            img_background.setImageResource(R.drawable.transition_red);
                            TransitionDrawable transition = (TransitionDrawable) img_background.getDrawable();
                            transition.startTransition(1000);
                        } else {
                            item.setClose(new_close);
                            img_background.setBackground(getResources().getDrawable(R.drawable.button_white));
                        }
                    }
                }


            } catch (Exception e) {
                Log.i("tag", "aa");
            }


        }
    }

}
