/*
 * Shows a paged list of trading pairs for one basis id and keeps the rows on screen updated with
 * prices pushed over a websocket. Pages arrive over HTTP through loadPairs. Page 1 replaces the
 * list and subscribes the first rows, and later pages are appended by load-more. When scrolling
 * stops, the ids of the visible rows are collected and sent as a subscription. Each pushed message
 * is written by position into the rows from firstVisible up to lastVisible. The adapter is then
 * redrawn with highlighting on for about a second, so convert can flash a green or red transition
 * where the close moved. The page, the visible range, the subscribed ids and the highlight flag
 * are shared by the scroll listener, the HTTP callbacks, the socket callbacks and the adapter.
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
import com.alteren.blockchain.bean.Pair_list_Bean;
import com.alteren.blockchain.bean.WsExchangeDetialBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.WebSocketManager;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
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

public class QuotesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Activity activity;
    private String token;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private QuotesAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The page is reset to 1 by refresh and resume and incremented by load-more. failLoadMore
     * steps it back when that page fails, and onResponse compares against it to drop stale pages.
     */
    private int page = 1;//请求第几页
    private int basisCid;
    /**
     * firstVisible is inclusive and lastVisible exclusive. onTextMessage maps pushed entries onto
     * exactly this range, so it must describe the same rows as the ids last sent.
     */
    private int firstVisible;//可视范围内第一个名称
    private int lastVisible;//可视范围内最后一个名称
    /**
     * Set to 1 when a push arrives and back to 0 by a background thread one second later. convert
     * compares close with new_close only while it is nonzero.
     */
    private int highlighting = 0;//1时 高亮
    /**
     * The order matches the rows from firstVisible to lastVisible, which is what makes the
     * positional mapping of pushed data line up.
     */
    private List<Integer> subscribedIds = new ArrayList<>();
    /**
     * Assigned on the thread started by connectWebSocket, so it is null until that thread runs.
     * Callers wrap their use of it in try/catch.
     */
    private WebSocketManager webSocket;

    /**
     * The id is carried in the arguments Bundle, which the framework restores with the fragment,
     * and onCreate reads it back.
     */
    public static QuotesFragment newInstance(int basisCid) {
        Bundle args = new Bundle();
        args.putInt("basis_cid", basisCid);
        QuotesFragment fragment = new QuotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity, onCreate returns early, leaving activity null and basisCid at 0.
        if (getActivity() == null) return;
        activity = getActivity();
        token = UserPreferences.getToken(activity);
        basisCid = getArguments().getInt("basis_cid");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popular_info, container, false);

        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state triggers a resubscription, so a fling sends one subscription
                // when it settles rather than one per frame.
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    //当可视范围内数据改变   更新可视范围 已进行订阅
                    collectVisibleIds();
                    sendSubscription();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        // Starts with no data; loadPairs supplies every row.
        adapter = new QuotesAdapter(R.layout.item_market_quotes, null);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request. failLoadMore undoes this if that page
                // fails.
                page++;
                loadPairs();
            }
        }, recyclerView);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The host activity is finished before the detail screen starts. The pair id is
                // passed as a String extra.
                activity.finish();
                Pair_list_Bean.DataBean bean = (Pair_list_Bean.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), OptionalDetailActivity.class);
                intent.putExtra("pair_id", String.valueOf(bean.getPair_id()));
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
        // One connection is opened each time the view is built.
        connectWebSocket();
    }

    /**
     * 订阅可视范围内的交易对ID
     * ids 列表会被序列化成带引号的字符串，这里去掉数组两侧的引号
     */
    private void sendSubscription() {
        try {
            // An empty id list sends nothing, for example before the first page arrives or when no
            // row is visible.
            if (subscribedIds.size() == 0) return;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "pairs");
            jsonObject.put("ids", subscribedIds);
            jsonObject.put("unit", "cny");
            jsonObject.put("gain", "0");
            String message = jsonObject.toString();
            // Example: a message of {"type":"pairs","ids":"[3, 7]",...} loses the quote before '['
            // here and the quote after ']' below, giving "ids":[3, 7]. If no '[' is present, open
            // - 1 is -2, substring throws and the catch drops the message.
            int open = message.indexOf("[");
            String beforeIds = message.substring(0, open - 1);
            String fromIds = message.substring(open, message.length());
            String unquotedStart = beforeIds + fromIds;

            int close = unquotedStart.indexOf("]");
            String throughIds = unquotedStart.substring(0, close + 1);
            // close + 2 skips the ']' that throughIds already kept and the quote right after it.
            String afterIds = unquotedStart.substring(close + 2, unquotedStart.length());
            String unquoted = throughIds + afterIds;

            webSocket.sendMessage(unquoted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the connection when the views are built; onDestroyView disconnects it.
     */
    private void connectWebSocket() {

        // Creating and connecting the socket runs off the main thread. webSocket stays null until
        // this runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                webSocket = new WebSocketManager(HttpHelper.getWsUrl());
                webSocket.connect();
                webSocket.setWebSocketListener(new WebSocketManager.WebSocketListener() {

                    @Override
                    public void onConnected(Map<String, List<String>> headers) {
                        // Each callback reaches adapter state only through runOnUiThread. Once the
                        // fragment is detached, getActivity() is null and the event is dropped.
                        if (getActivity() == null) return;
                        // Every connect resends the current subscription. If the first page has
                        // not loaded yet, the list is empty and nothing is sent.
                        getActivity().runOnUiThread(() -> sendSubscription());
                    }

                    @Override
                    public void onTextMessage(final String text) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                //ws主动推送价格等
                                try {
                                    // Any exception in this block, whether from a message that is
                                    // not a JSON object or from a pushed list shorter than the
                                    // visible range, ends in the catch, which answers with a pong.
                                    JSONObject jsonObject = new JSONObject(text);
                                    WsExchangeDetialBean bean = new Gson().fromJson(text, WsExchangeDetialBean.class);
                                    List<Pair_list_Bean.DataBean> dataBeans = adapter.getData();
                                    List<WsExchangeDetialBean.DataBean> wsbeans = bean.getData();
                                    int position = -1;
                                    //遍历可视范围内的adapter数据
                                    for (int index = firstVisible; index < lastVisible; index++) {
                                        position = position + 1;
                                        Pair_list_Bean.DataBean adapterbean = dataBeans.get(index);

                                        adapterbean.setGain(wsbeans.get(position).getGain());

                                        adapterbean.setPrice(wsbeans.get(position).getPrice());
                                        // The pushed close goes into new_close, leaving close at
                                        // the old value so convert can compare the two.
                                        adapterbean.setNew_close(wsbeans.get(position).getClose());

                                    }

                                    //进行高亮显示
                                    highlighting = 1;
                                    //刷新适配器
                                    adapter.notifyDataSetChanged();

                                    //1S后取消高亮
                                    final Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1 * 1000);
                                                highlighting = 0;
                                                if (getActivity() == null) return;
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
                                    };
                                    Thread thread = new Thread(runnable);
                                    thread.start();


                                } catch (Exception e) {
                                    // Sent for every message this block cannot apply, including
                                    // messages that only parse partially.
                                    webSocket.sendMessage("{\"type\":\"pong\"}");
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


    /**
     * Rebuilds the subscription from the layout manager. lastVisible is made exclusive and capped
     * at the item count, so trailing load-more footer positions are skipped. Example: visible
     * positions 3 to 10 with 9 items give lastVisible = min(11, 9) = 9 and the ids of rows 3 to 8.
     * With nothing visible, the first position is -1, get(-1) throws, and the list is left empty.
     */
    public void collectVisibleIds() {
        try {
            subscribedIds.clear();

            List<Pair_list_Bean.DataBean> items = adapter.getData();
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            lastVisible = Math.min(layoutManager.findLastVisibleItemPosition() + 1, items.size());
            for (int i = firstVisible; i < lastVisible; i++) {
                subscribedIds.add(items.get(i).getPair_id());
            }
            Log.i("tag", "aa");
        } catch (Exception e) {

        }


    }


    @Override
    public void onRefresh() {
        // Page 1 makes onResponse replace the data instead of appending to it.
        page = 1;
        loadPairs();
    }


    private void loadPairs() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("basis_cid", basisCid);
        // The page this request was made for is captured, because page may change before the
        // response arrives.
        final int requestedPage = page;

        Call<Pair_list_Bean> call = HttpHelper.getInstance().getApi().Get_pair_list(map);
        call.enqueue(new Callback<Pair_list_Bean>() {
            @Override
            public void onResponse(Call<Pair_list_Bean> call, Response<Pair_list_Bean> response) {
                // A later page that answers after a refresh is dropped.
                if (requestedPage > 1 && requestedPage != page) {
                    return;
                }
                try {
                    refreshLayout.setRefreshing(false);
                    // A null body throws here and is treated as a failed load.
                    List<Pair_list_Bean.DataBean> dataBeanList = response.body().getData();
                    if (requestedPage == 1) {
                        adapter.setNewData(dataBeanList);
                        firstVisible = 0;
                        // The first page subscribes at most rows 0 to 11 without asking the layout
                        // manager. With 20 rows that is 12 ids, and with 7 rows it is all 7.
                        if (dataBeanList.size() > 11)
                            lastVisible = 12;
                        else lastVisible = dataBeanList.size();

                        List<Pair_list_Bean.DataBean> items = adapter.getData();
                        subscribedIds.clear();
                        for (int i = 0; i < lastVisible; i++) {
                            subscribedIds.add(items.get(i).getPair_id());
                        }
                        sendSubscription();
                    } else {
                        adapter.addData(dataBeanList);
                        // A full page of 20 allows another load-more. A shorter page, such as 13
                        // rows, ends paging.
                        if (dataBeanList.size() == 20) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                    // The empty view is replaced after every response. The adapter shows it only
                    // while its data is empty.
                    View view = View.inflate(getActivity(), R.layout.layout_no_tata_k, null);
                    adapter.setEmptyView(view);
                } catch (Exception e) {
                    failLoadMore(requestedPage);
                }
            }

            @Override
            public void onFailure(Call<Pair_list_Bean> call, Throwable t) {
                try {
                    failLoadMore(requestedPage);
                    View view = View.inflate(getActivity(), R.layout.layout_no_tata_k, null);
                    adapter.setEmptyView(view);
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Rolls back only a load-more page that is still the current one. Example: page 2 fails while
     * page is 2, so page returns to 1 and loadMoreFail lets the user retry. A page 1 failure
     * leaves page untouched.
     */
    private void failLoadMore(int requestedPage) {
        if (requestedPage > 1 && page == requestedPage) {
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1.
        page = 1;
        // Through onResponse, this reload also re-subscribes the first rows.
        loadPairs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The socket may still be null if the connect thread has not run. The catch absorbs
            // that.
            webSocket.disconnect();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // By this point onDestroyView has already called disconnect once, and this call
            // repeats it.
            webSocket.disconnect();
        } catch (Exception e) {

        }

    }


    /**
     * The font is loaded once, when the adapter is built. That reads getActivity(), so the adapter
     * must be created while the fragment is attached, as initViews does.
     */
    private class QuotesAdapter extends BaseQuickAdapter<Pair_list_Bean.DataBean, BaseViewHolder> {
        AssetManager mgr = getActivity().getAssets();
        Typeface typeface = Typeface.createFromAsset(mgr, "fonts/DINTBOLD.TTF");


        public QuotesAdapter(int layoutResId, @Nullable List<Pair_list_Bean.DataBean> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Pair_list_Bean.DataBean bean) {
            try {

                TextView tvPriceClose = (TextView) viewHolder.getView(R.id.tv_price_close);
                ImageView img_background = (ImageView) viewHolder.getView(R.id.img_background);
                tvPriceClose.setTypeface(typeface);

                viewHolder.setText(R.id.text_vol, bean.getVol() + bean.getQuote_name());
                viewHolder.setText(R.id.tv_bottom, bean.getAmount() + bean.getBasis_name());


                String gain = bean.getGain();

                TextView tvName1 = (TextView) viewHolder.getView(R.id.tv_name1);
                String exchangeName = bean.getExchange_name();
                String alias = bean.getAlias();
                // A non-empty alias takes precedence over the exchange name.
                if (StringUtils.isEmpty(alias))
                    tvName1.setText(exchangeName);
                else
                    tvName1.setText(alias);

                viewHolder.setText(R.id.tv_name2, bean.getBasis_name() + "/" + bean.getQuote_name());
                viewHolder.setText(R.id.tv_price_cny, bean.getUnit() + bean.getPrice());
                tvPriceClose.setText(bean.getClose());

                TextView tvGain = (TextView) viewHolder.getView(R.id.tv_gain);

                //设置自定义字体
                tvGain.setTypeface(typeface);

                // The colour follows gain: a leading "-" red, a zero value black, anything
                // else green. An empty or null gain throws here, so the gain text below is never
                // set for that row.
                String substring = gain.substring(0, 1);
                if (substring.equals("-")) {
                    tvGain.setTextColor(getResources().getColor(R.color.text_red));
                    tvPriceClose.setTextColor(getResources().getColor(R.color.text_red));
                } else if (gain.matches("0(\\.0*)?")) {
                    tvGain.setTextColor(getResources().getColor(R.color.black));
                    tvPriceClose.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tvGain.setTextColor(getResources().getColor(R.color.text_green));
                    tvPriceClose.setTextColor(getResources().getColor(R.color.text_green));
                }

                //收盘颜色变换
                String new_close = bean.getNew_close();
                String close = bean.getClose();
                // Close comparison happens only during the one-second highlight window, so
                // ordinary redraws leave the background alone.
                if (highlighting != 0) {
                    // Rows that no push has updated have no new_close and get the plain white
                    // background.
                    if (StringUtils.isEmpty(new_close)) {
                        img_background.setBackground(getResources().getDrawable(R.drawable.button_white));
                    } else {
                        //大于 为红色
                        BigDecimal bd = new BigDecimal(close);
                        BigDecimal bd2 = new BigDecimal(new_close);

                        if (bd.compareTo(bd2) < 0) {
                            System.out.println("第二位数大！");

                            // Close is replaced by the pushed value, so the next push compares
                            // against the latest price. new_close is kept, so unchanged rows
                            // compare equal later.
                            bean.setClose(new_close);

                            img_background.setImageResource(R.drawable.transition_green);


                            TransitionDrawable mDrawable = (TransitionDrawable) img_background.getDrawable();
                            // The 1000 ms transition matches the one-second highlight window.
                            mDrawable.startTransition(1000);

                        } else if (bd.compareTo(bd2) > 0) {
                            bean.setClose(new_close);

                            img_background.setImageResource(R.drawable.transition_red);
                            TransitionDrawable mDrawable = (TransitionDrawable) img_background.getDrawable();
                            mDrawable.startTransition(1000);

                        } else {
                            bean.setClose(new_close);

                            img_background.setBackground(getResources().getDrawable(R.drawable.button_white));
                        }
                    }
                }

                // The gain text is set last, so an exception earlier in the row, such as an empty
                // gain or a close BigDecimal cannot parse, leaves it unset.
                tvGain.setText(bean.getGain() + "%");
            } catch (Exception e) {
                // The row stays partly bound. The exception is only logged.
                Log.i("tag", "aa");
            }
        }

    }


}
