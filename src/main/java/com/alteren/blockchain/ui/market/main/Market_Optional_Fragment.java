/*
 * Shows the signed-in user's watchlist of trading pairs, keeps the prices of the visible rows live
 * over a WebSocket, and lets the user sort, reorder, pin, delete and share entries. onResume reads
 * the token. With a token it loads the list through loadOptionalList; without one it shows a
 * recommendation grid, and createOptional adds the pairs checked there. Each change (sort header,
 * drag, pin to top or bottom, delete, add) is sent to the server and then calls loadOptionalList
 * again, which replaces the adapter data and subscribes the first rows. When scrolling stops,
 * recordVisibleIds and sendSubscribeMessage resubscribe the rows now on screen, and each push is
 * written by position into those rows, with the flags touching and orderChanged and the popup's
 * state holding back row rebinding.
 */
package com.alteren.blockchain.ui.market.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Optional_index_bean;
import com.alteren.blockchain.bean.Pair_list_Bean;
import com.alteren.blockchain.bean.WsExchangeDetialBean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.WebSocketManager;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.Market_Selector_SearchActivity;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.recyclerview.OnRecyclerItemTouchListener;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.tencent.connect.share.QQShare;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the pull-to-refresh listener and as the one click handler for the sort headers, the
 * long-press popup's buttons and the recommendation view's buttons, all dispatched by view id in
 * onClick.
 */
public class Market_Optional_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Host activity, cast in onCreate; the cast requires the fragment to be hosted by
     * MainActivity.
     */
    private MainActivity mainActivity;

    //交易量币的排序方式   0 是空白   1是升序   -1 是降序
    private int volSortState = 0;
    /**
     * Same scheme as volSortState; at most one of the three states is nonzero, since
     * updateSortIcons resets the other two on each header click.
     */
    private int priceSortState = 0;
    private int gainSortState = 0;
    //排序规则  vol_desc/price_desc/vol_asc  gain_desc  gain_asc 没排序就是空
    private String sortOrder = "";

    private RecyclerView recyclerView;
    private OptionalIndexAdapter optionalAdapter;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Kept as a field so recordVisibleIds can ask which adapter positions are on screen.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Built once in initPopup and reused for every long press; while it is showing, price pushes
     * do not rebind rows.
     */
    private PopupWindow popupWindow;

    /**
     * Recommendation layout shown when the watchlist is empty or no user is signed in.
     */
    private View emptyView;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Re-read from preferences in each onResume; an empty value means no user is signed in.
     */
    private String token;

    //当前可见条目的pair_id集合，用于向socket订阅行情
    private List<Integer> pairIds = new ArrayList<>();

    //首次可见的position和尾部 position
    private int firstVisiblePosition;
    /**
     * Together with firstVisiblePosition this forms the half-open range [first, last) of rows the
     * last subscription covered; pushes are written onto exactly this range, so both must stay in
     * step with pairIds.
     */
    private int lastVisiblePosition;

    //用户选择的position
    private int selectedPosition;

    //用户选择的那一条
    private volatile Optional_index_bean.DataBean selectedItem;

    /**
     * Created on a worker thread in connectWebSocket, so it stays null until that thread runs.
     */
    private WebSocketManager webSocket;

    //收到行情推送后1秒内为1，用于显示价格涨跌动画
    private int priceUpdating = 0;
    private WeiboShare weiboShare;


    /**
     * Factory with an empty arguments bundle; this fragment reads no arguments.
     */
    public static Market_Optional_Fragment newInstance() {
        Bundle args = new Bundle();
        Market_Optional_Fragment fragment = new Market_Optional_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no activity attached the cast is skipped and mainActivity stays null.
        if (getActivity() == null) return;

        mainActivity = (MainActivity) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_optional, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Wires the sort headers, the popup, the recommendation grid and the watchlist with its drag
     * and long-press handling, then opens the WebSocket. The socket comes last, after
     * optionalAdapter and the popup exist, because push handling reads both.
     */
    private void initViews(View view) {
        weChatApi = new WeChatApi(getActivity());
        shareHelper = new ShareAuthManager(getActivity());
        weiboShare = new WeiboShare(getActivity());


        LinearLayout ll_vol = view.findViewById(R.id.ll_vol);
        img_vol = view.findViewById(R.id.img_vol);
        ll_vol.setOnClickListener(this);

        LinearLayout ll_price = view.findViewById(R.id.ll_price);
        iv_price = view.findViewById(R.id.iv_price);
        ll_price.setOnClickListener(this);

        LinearLayout ll_gain = view.findViewById(R.id.ll_gain);
        iv_gain = view.findViewById(R.id.iv_gain);
        ll_gain.setOnClickListener(this);

        initPopup();

        //未添加自选时显示的推荐布局
        emptyView = view.findViewById(R.id.optional_layout);

        RecyclerView recyclerView_tj = emptyView.findViewById(R.id.recyclerView_tj);
        recyclerView_tj.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Starts with no data; loadRecommendPairs fills it later.
        pairAdapter = new PairListAdapter(R.layout.item_optional_tj, null);

        pairAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Pair_list_Bean.DataBean dataBean = (Pair_list_Bean.DataBean) adapter.getData().get(position);
                // Toggling between 0 and 1 marks a pair for createOptional, which collects every
                // item whose selector is 1.
                if (dataBean.getSelector() == 0) {
                    dataBean.setSelector(1);
                } else {
                    dataBean.setSelector(0);
                }
                adapter.getData().set(position, dataBean);
                // Redraws the grid so PairListAdapter.convert swaps the follow icon.
                adapter.notifyDataSetChanged();
            }
        });

        recyclerView_tj.setAdapter(pairAdapter);

        LinearLayout linenear_change = emptyView.findViewById(R.id.linnear_change);
        linenear_change.setOnClickListener(this);

        TextView tv_right = emptyView.findViewById(R.id.tv_right);
        tv_right.setText("确定添加");
        tv_right.setOnClickListener(this);

        LinearLayout linear_top = view.findViewById(R.id.linnera_selector);
        linear_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pair search screen.
                startActivity(new Intent(getActivity(), Market_Selector_SearchActivity.class));
            }
        });


        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(mainActivity);

        recyclerView.setLayoutManager(layoutManager);

        //长按拖动
        recyclerView.addOnItemTouchListener(new OnRecyclerItemTouchListener(recyclerView) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // itemTouchHelper is assigned further down in this method, and this callback reads
                // it only when a long press happens, by which point it exists. The drag is started
                // here by hand because isLongPressDragEnabled returns false.
                itemTouchHelper.startDrag(vh);
                //获取系统震动服务，震动500毫秒
                Vibrator vib = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(500);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }
        });

        // Starts empty; loadOptionalList supplies the rows with setNewData.
        optionalAdapter = new OptionalIndexAdapter(R.layout.item_market1, null);

        View view2 = View.inflate(getActivity(), R.layout.footview_white, null);

        // The footer takes the adapter position right after the last data row, which is why
        // recordVisibleIds caps its range at the data size.
        optionalAdapter.addFooterView(view2);

        optionalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Optional_index_bean.DataBean dataBean = (Optional_index_bean.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), OptionalDetailActivity.class);
                // The detail screen receives pair_id as a string.
                intent.putExtra("pair_id", String.valueOf(dataBean.getPair_id()));
                startActivity(intent);

            }
        });
        optionalAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                clickedPosition=position;
                selectedItem = (Optional_index_bean.DataBean) adapter.getData().get(position);
                // The logo is fetched off the UI thread for sharing. logoBitmap is null for an
                // empty logo, and a share started before the fetch ends has no logo.
                final Optional_index_bean.DataBean shareItem = selectedItem;
                logoBitmap = null;
                new Thread(()->{
                        String logo = shareItem.getLogo();
                        if (!StringUtils.isEmpty(logo)){
                            Bitmap bitmap = BitmapUtils.loadBitmap(logo);
                            // The identity check drops a bitmap whose fetch finishes after another
                            // long press has replaced selectedItem.
                            if (shareItem == selectedItem) {
                                logoBitmap = bitmap;
                            }
                        }

                }).start();

                // Used by the pin-to-top and pin-to-bottom buttons to skip a move that would
                // change nothing.
                selectedPosition = position;
                View itemLayout = view.findViewById(R.id.relativeLayout);
                // Centers the popup horizontally on the finger: with touchX 300 and popupWidth
                // 200, xOff is 200.
                int xOff = touchX - popupWidth / 2;
                // showAsDropDown places the popup under the anchor's bottom edge. Subtracting the
                // distance from the finger to that edge, and then the popup height, puts the
                // popup's bottom at the finger. With row height 150, touchY 60 and popupHeight
                // 100, the offset is -(90) - 100 = -190, so the popup spans from 40 above the
                // row's top down to y 60 in the row.
                int yOff = 0 - (itemLayout.getHeight() - touchY) - popupHeight;
                popupWindow.showAsDropDown(itemLayout, xOff, yOff);
                // Returning true consumes the long click, so no plain click follows it.
                return true;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Order matters here: pairIds and the visible range must be recomputed before
                    // the message is built from them.
                    recordVisibleIds();

                    sendSubscribeMessage();

                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                //不产生长按拖动手柄的效果，自定义的
                return false;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
                try {
                    // Marks the list as reordered, so clearView sends the new order and price
                    // pushes stop rebinding rows until the next successful load resets the flag.
                    orderChanged = true;

                    int firstPos = viewHolder.getAdapterPosition();
                    int finalPos = viewHolder1.getAdapterPosition();

                    // Moves the dragged row one step at a time by swapping neighbors, which shifts
                    // the rows in between by one. Dragging from 1 to 4 swaps (1,2), (2,3) and
                    // (3,4), so the item lands at 4 and the former rows 2 to 4 each move up one.
                    if (firstPos < finalPos) {


                        for (int i = firstPos; i < finalPos; ) {
                            // The pre-increment inside the call both supplies i + 1 as the second
                            // index and advances the loop.
                            Collections.swap(optionalAdapter.getData(), i, ++i);

                        }
                    } else {
                        // An upward move mirrors this: going from 4 to 1 swaps (4,3), (3,2) and
                        // (2,1).
                        for (int i = firstPos; i > finalPos; i--) {
                            Collections.swap(optionalAdapter.getData(), i, i - 1);
                        }
                    }

                    try {
                        // Closes the action popup if it is open, so it does not stay over a row
                        // that has moved.
                        popupWindow.dismiss();
                    } catch (Exception e) {

                    }

                    // Only the dragged item's move is announced; the swaps above have already put
                    // the list in that order.
                    optionalAdapter.notifyItemMoved(firstPos, finalPos);

                } catch (Exception e) {

                }

                // Every move is accepted, and any exception inside is swallowed.
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            }

            //对当前长按的item的操作
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    //改变背景色
                    viewHolder.itemView.setBackgroundColor(Color.WHITE);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            /**恢复格式*/
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Transparent undoes the white set in onSelectedChanged.
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

                // onMove sets the flag and only a successful loadOptionalList clears it, so once
                // the list has been reloaded, a long press released without moving saves nothing.
                if (orderChanged) {
                    List<Optional_index_bean.DataBean> data = optionalAdapter.getData();

                    // Rebuilt from scratch as a comma-separated list of entry ids (getId, not the
                    // pair id) in the new display order, for example "12,5,9".
                    sortIds = "";

                    //组装positon集合,给服务器发修改后的顺序
                    for (int i = 0; i < data.size(); i++) {
                        if (StringUtils.isEmpty(sortIds)) {

                            sortIds += data.get(i).getId();
                        } else {

                            sortIds += "," + data.get(i).getId();
                        }
                    }

                    // The server callback reloads the list on success and on failure alike, which
                    // also clears orderChanged.
                    saveOptionalOrder();


                }
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //限制拖动方向
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    return makeMovementFlags(dragFlags, 0);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    // Zero swipe flags means rows cannot be swiped away, which is why onSwiped
                    // stays empty.
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

            }

        });

        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(optionalAdapter);

        // Opened only after the adapter is attached, since incoming pushes read
        // optionalAdapter.getData().
        connectWebSocket();
    }

    private WeChatApi weChatApi;
    private ShareAuthManager shareHelper;

    /**
     * Builds the long-press menu, whose delete, top, bottom and share buttons all route to
     * onClick, and measures it once so the long-click handler can position it.
     */
    public void initPopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_optional, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        // Focusable with outside touches enabled, so a tap elsewhere dismisses the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        ImageView img_delete = view.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(this);

        ImageView img_top = view.findViewById(R.id.img_top);
        img_top.setOnClickListener(this);

        ImageView img_bottom = view.findViewById(R.id.img_bottom);
        img_bottom.setOnClickListener(this);

        ImageView img_share = view.findViewById(R.id.img_share);
        img_share.setOnClickListener(this);

        //这样测量弹出窗口的大小是没有问题的.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measured with UNSPECIFIED specs, these are the content's natural height and width, known
        // before the popup is ever shown.
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
    }

    @Override
    public void onRefresh() {
        // Also called by updateSortIcons, so a header click reloads with the new sortOrder; both
        // callbacks of loadOptionalList stop the spinner.
        refreshLayout.setEnabled(true);

        loadOptionalList();
    }

    private PairListAdapter pairAdapter;


    /**
     * Requests the first page of eight recommended pairs and replaces the grid's data, which drops
     * any selections toggled on the previous items. A missing body or a network failure leaves the
     * grid as it was.
     */
    private void loadRecommendPairs() {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "rec");
        param.put("page", 1);
        param.put("limit", 8);

        HttpHelper.getInstance().getApi().Get_pair_list(param).enqueue(new Callback<Pair_list_Bean>() {
            @Override
            public void onResponse(Call<Pair_list_Bean> call, Response<Pair_list_Bean> response) {
                try {
                    List<Pair_list_Bean.DataBean> data = response.body().getData();
                    pairAdapter.setNewData(data);
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Call<Pair_list_Bean> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the watchlist with the current sortOrder and replaces the adapter data. It then
     * subscribes the first rows on the assumption that the list is at the top, and resets touching
     * and orderChanged so price pushes may rebind rows again. Any exception while handling the
     * response, such as a missing body, is swallowed.
     */
    private void loadOptionalList() {
        Map<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("order", sortOrder);

        HttpHelper.getInstance().getApi().Get_optional_index(param).enqueue(new retrofit2.Callback<Optional_index_bean>() {
            @Override
            public void onResponse(Call<Optional_index_bean> call, Response<Optional_index_bean> response) {
                try {

                    // Stopped first, so the spinner ends even when the body turns out to be
                    // unusable.
                    refreshLayout.setRefreshing(false);

                    List<Optional_index_bean.DataBean> data = response.body().getData();
                    // An empty watchlist shows the recommendations and starts loading them; the
                    // adapter still receives the empty list below.
                    if (data.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);

                        loadRecommendPairs();


                    } else {

                        emptyView.setVisibility(View.GONE);
                    }

                    optionalAdapter.setNewData(data);

                    firstVisiblePosition = 0;

                    // Treats the first 12 rows as visible after a load: 20 rows give the range 0
                    // to 11 and 12 ids, while 5 rows give 0 to 4 and 5 ids.
                    if (data.size() > 11) {
                        lastVisiblePosition = 12;
                    } else {
                        lastVisiblePosition = data.size();
                    }

                    List<Optional_index_bean.DataBean> list = optionalAdapter.getData();
                    pairIds.clear();
                    for (int i = 0; i < lastVisiblePosition; i++) {
                        pairIds.add(list.get(i).getPair_id());
                    }

                    // With an empty list pairIds is empty, and the send returns without a message.
                    sendSubscribeMessage();

                    touching = false;
                    orderChanged = false;


                } catch (Exception e) {

                }


            }

            @Override
            public void onFailure(Call<Optional_index_bean> call, Throwable t) {
                refreshLayout.setRefreshing(false);
            }
        });


    }

    //排序后的自选id，用逗号隔开
    private String sortIds;

    /**
     * Recomputes the on-screen range and its pair ids after a scroll stops. The end is made
     * exclusive by adding 1, then capped at the data size because the footer can be the last
     * visible position. With 8 rows and the footer showing, findLastVisibleItemPosition gives 8,
     * so min(9, 8) = 8.
     */
    public void recordVisibleIds() {
        try {

            pairIds.clear();
            List<Optional_index_bean.DataBean> data = optionalAdapter.getData();
            //首次可见的position
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

            //尾部可见的position
            lastVisiblePosition = Math.min(layoutManager.findLastVisibleItemPosition() + 1, data.size());

            for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
                pairIds.add(data.get(i).getPair_id());
            }


            Log.i("tag", "aa");
        } catch (Exception e) {

        }

    }

    /**
     * Builds the subscription message for pairIds in CNY and sends it. Empty pairIds sends
     * nothing, which also covers a connection that opens before any list has loaded.
     */
    private void sendSubscribeMessage() {
        try {
            if (pairIds.size() == 0) {
                return;
            }

            //ids集合会被序列化成带引号的字符串，这里去掉"["前和"]"后的引号
            JSONObject object = new JSONObject();
            object.put("type", "pairs");
            object.put("ids", pairIds);
            object.put("unit", "cny");
            object.put("gain", "0");
            String message = object.toString();

            // The first "[" and the first "]" are taken as the bounds of the ids list, so no value
            // placed before them may contain a bracket. Cutting beforeIds at open - 1 drops the
            // one character just before "[".
            int open = message.indexOf("[");
            String beforeIds = message.substring(0, open - 1);

            String fromIds = message.substring(open, message.length());
            String unquotedStart = beforeIds + fromIds;
            int close = unquotedStart.indexOf("]");
            String throughIds = unquotedStart.substring(0, close + 1);

            // Skipping close + 1 drops the one character just after "]", so "ids":"[3, 7]" becomes
            // "ids":[3, 7].
            String afterIds = unquotedStart.substring(close + 2, unquotedStart.length());
            String unquoted = throughIds + afterIds;

            webSocket.sendMessage(unquoted);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates and connects the WebSocket on a new thread, then registers the listener after
     * connect() returns. Both callbacks move their work to the UI thread and return early once the
     * fragment is detached, so the list and the popup are only touched on the UI thread.
     */
    private void connectWebSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String wsUrl = HttpHelper.getWsUrl();
                webSocket = new WebSocketManager(wsUrl);
                webSocket.connect();
                webSocket.setWebSocketListener(new WebSocketManager.WebSocketListener() {
                    @Override
                    public void onConnected(Map<String, List<String>> map) {
                        if (getActivity() == null) return;
                        // Resubscribes with whatever pairIds holds when the connection opens.
                        getActivity().runOnUiThread(() -> sendSubscribeMessage());

                    }

                    @Override
                    public void onTextMessage(final String text) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // 不是JSON的消息会抛异常，在catch里回复pong
                                    JSONObject obj = new JSONObject(text);
                                    //解析socket数据
                                    Gson gson = new Gson();
                                    // The JSONObject above only checks that the text is JSON; the
                                    // Gson parse here produces the bean that is actually used.
                                    WsExchangeDetialBean exchangeDetialBean = gson.fromJson(text, WsExchangeDetialBean.class);

                                    List<Optional_index_bean.DataBean> data = optionalAdapter.getData();
                                    List<WsExchangeDetialBean.DataBean> pushed = exchangeDetialBean.getData();

                                    // Pushed entries are matched by position, not by pair id:
                                    // entry j goes to row firstVisiblePosition + j. With the range
                                    // 3 to 6, rows 3, 4 and 5 take entries 0, 1 and 2, so the
                                    // server must answer in the order of the subscribed ids.
                                    int j = -1;
                                    for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
                                        j++;
                                        data.get(i).setGain(pushed.get(j).getGain());
                                        data.get(i).setPrice(pushed.get(j).getPrice());
                                        // The push's close is stored as new_close, so convert can
                                        // compare it with the old close and flash the row.
                                        data.get(i).setNew_close(pushed.get(j).getClose());

                                    }

                                    // Turns on the flash in convert for the rebind below; the
                                    // thread started next turns it off after one second.
                                    priceUpdating = 1;

                                    // Rebinding is skipped while the popup is open, a finger is
                                    // down or a drag has reordered rows, so the popup's anchor and
                                    // the drag are left undisturbed. The new values still sit in
                                    // the data and appear on the next rebind.
                                    if (popupWindow.isShowing() || touching || orderChanged) {

                                    } else {
                                        optionalAdapter.notifyDataSetChanged();
                                    }

                                    // After one second this clears the flag and rebinds again, so
                                    // later rebinds skip the flash code; the same three conditions
                                    // can skip this rebind too.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                                priceUpdating = 0;


                                                if (getActivity() == null) return;

                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        if (popupWindow.isShowing() || touching || orderChanged) {

                                                        } else {
                                                            optionalAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }).start();

                                } catch (Exception e) {
                                    // Any text that is not a price push, and any failure while
                                    // applying one, is answered with a pong message.
                                    webSocket.sendMessage("{\"type\":\"pong\"}");
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Runs on the socket's thread right away, before the UI-thread work above,
                        // and logs every text, including those answered with pong.
                        Log.i("tag", text);
                    }
                });
            }

        }).start();
    }

    /**
     * Binds one watchlist row: name, volume, logo, CNY price, close price, gain with sign-based
     * colors and, while priceUpdating is set, a one-second green or red transition when the close
     * has moved.
     */
    private class OptionalIndexAdapter extends BaseQuickAdapter<Optional_index_bean.DataBean, BaseViewHolder> {

        private RequestOptions imageOptions;
        /**
         * Read when the adapter is constructed in initViews, so the fragment must already be
         * attached; the font loads once and every row shares it.
         */
        AssetManager assets = getActivity().getAssets();
        Typeface typeFace = Typeface.createFromAsset(assets, "fonts/DINTBOLD.TTF");

        public OptionalIndexAdapter(int layoutResId, @Nullable List<Optional_index_bean.DataBean> data) {
            super(layoutResId, data);
            imageOptions = new RequestOptions()
                    .placeholder(R.drawable.loading_img)
                    .error(R.drawable.loading_img)
                    .dontAnimate();
        }

        @Override
        protected void convert(BaseViewHolder helper, Optional_index_bean.DataBean item) {

            RelativeLayout relativeLayout = helper.getView(R.id.relativeLayout);

            // Records the finger position for the popup, and keeps touching true between down and
            // up or cancel. Returning false lets the click and long-click handlers still receive
            // the event.
            relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Coordinates are relative to the row layout and are overwritten on every
                    // event, so at a long press they hold the last position reported before the
                    // press was recognized.
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touching = true;
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            touching = false;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            TextView tv_bottom = helper.getView(R.id.tv_bottom);
            String alias = item.getAlias();
            String exchange_name = item.getExchange_name();

            // An empty alias falls back to the exchange name; the share title makes the same
            // choice.
            if (StringUtils.isEmpty(alias)) {
                tv_bottom.setText(exchange_name);
            } else {
                tv_bottom.setText(alias);
            }



            helper.setText(R.id.text_vol, item.getVol());

            ImageView img_background = helper.getView(R.id.img_background);

            TextView tv_price_close = helper.getView(R.id.tv_price_close);
            tv_price_close.setTypeface(typeFace);

            String gain = item.getGain();
            String close = item.getClose();
            String new_close = item.getNew_close();

            TextView tv_gain = helper.getView(R.id.tv_gain);
            tv_gain.setTypeface(typeFace);
            tv_gain.setText(gain+"%");

            try {
                CircleImageView imageView = helper.getView(R.id.iv_head);
                helper.setText(R.id.tv_name1, item.getBasis_name());
                helper.setText(R.id.tv_name2, item.getQuote_name());

                Glide.with(mContext)
                        .load(item.getLogo())
                        .apply(imageOptions)
                        .into(imageView);
                // Shows the unit followed directly by the value, with no separator.
                helper.setText(R.id.tv_price_cny, item.getUnit() + item.getPrice());

                // A pushed close, when present, replaces the loaded one on screen.
                if (StringUtils.isEmpty(new_close)) {
                    tv_price_close.setText(close);

                } else {

                    tv_price_close.setText(new_close);

                }
                // A leading "-" such as "-1.2" is red, a zero gain such as "0.00" is black, and
                // anything else such as "3.1" or "0.5" is green. An empty gain throws here, and the
                // catch skips the rest of this row's styling.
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


                if (priceUpdating == 0) {

                } else {

                    // With no pushed close yet, the background is reset to white.
                    if (StringUtils.isEmpty(new_close)) {
                        img_background.setBackground(getResources().getDrawable(R.drawable.button_white));

                    } else {
                        // BigDecimal compares by value, so "1.20" and "1.2" count as equal and
                        // take the white branch. With close "1.20" and new_close "1.25", compareTo
                        // is below zero and the green transition runs.
                        BigDecimal big1 = new BigDecimal(close);//原先数据
                        BigDecimal big2 = new BigDecimal(new_close);//服务器传回数据

                        if (big1.compareTo(big2) < 0) {
                            System.out.println("第二位数大！");

                            // Each branch copies new_close into close, so the next push is
                            // compared with this value rather than the loaded one.
                            item.setClose(new_close);

                            img_background.setImageResource(R.drawable.transition_green);
                            ((TransitionDrawable) img_background.getDrawable()).startTransition(1000);


                        } else if (big1.compareTo(big2) > 0) {

                            item.setClose(new_close);

                            img_background.setImageResource(R.drawable.transition_red);
                            ((TransitionDrawable) img_background.getDrawable()).startTransition(1000);

                        } else {

                            item.setClose(new_close);

                            img_background.setBackground(getResources().getDrawable(R.drawable.button_white));
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Binds a recommended pair: coin and pair names, price with the gain colored red for a leading
     * "-" and green otherwise, including a null gain, and a follow icon that reflects selector.
     */
    private class PairListAdapter extends BaseQuickAdapter<Pair_list_Bean.DataBean, BaseViewHolder> {

        private RequestOptions requestOptions;


        public PairListAdapter(int layoutResId, @Nullable List<Pair_list_Bean.DataBean> data) {
            super(layoutResId, data);
            requestOptions = new RequestOptions()
                    .placeholder(R.drawable.loading_img)
                    .error(R.drawable.loading_img)
                    .dontAnimate();

        }

        @Override
        protected void convert(BaseViewHolder helper, Pair_list_Bean.DataBean item) {


            helper.setText(R.id.text_name, item.getCoin_name());
            helper.setText(R.id.text_basis_name, item.getBasis_name());
            helper.setText(R.id.text_quote_name, item.getQuote_name());
            TextView text_price = helper.getView(R.id.text_price);
            String gainValue = item.getGain();
            // Unlike the watchlist rows, a zero gain is green here.
            if (gainValue != null && gainValue.startsWith("-")) {
                text_price.setTextColor(getResources().getColor(R.color.text_red));

            } else {
                text_price.setTextColor(getResources().getColor(R.color.text_green));
            }

            text_price.setText(item.getPrice() + "  " + item.getGain() + "%");

            // selector is toggled by the grid's click listener and read by createOptional.
            int selector = item.getSelector();
            ImageView image_switch = helper.getView(R.id.image_switch);

            if (selector == 0) {
                image_switch.setImageResource(R.drawable.home_follow_gray);
            } else {
                image_switch.setImageResource(R.drawable.home_follow_select);
            }

        }
    }

    /**
     * 记录发生长按事件时手指在View里面的位置
     **/
    private int touchX;
    private int touchY;

    /**
     * 菜单的高度
     */
    private int popupHeight;
    private int popupWidth;

    private ImageView img_vol;
    private ImageView iv_price;
    private ImageView iv_gain;

    private int clickedPosition;

    //手指是否正按在条目上
    private boolean touching = false;
    //拖动是否改变了顺序
    private boolean orderChanged = false;

    /**
     * Written by the logo thread and read on the UI thread when sharing; null means no logo has
     * arrived yet.
     */
    private volatile Bitmap logoBitmap;

    /**
     * The popup buttons act on selectedItem and selectedPosition as the last long press set them.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Each sort header sets sortType and lets updateSortIcons advance that column's state
            // and reload.
            case R.id.ll_vol:

                sortType =1;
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


            //置顶

            case R.id.img_top:
                popupWindow.dismiss();
                if (selectedPosition == 0) {//如果已经是第一个了 不用去置顶
                    return;
                }
                // The adapter's list is copied before the removal, so the rows on screen keep
                // their order until the reload after saveOptionalOrder. The removal matches
                // against selectedItem with equals.
                List<Optional_index_bean.DataBean> data = optionalAdapter.getData();

                List<Optional_index_bean.DataBean> newlist = new ArrayList<>();

                //置顶所选的
                newlist.add(selectedItem);

                //把新集合加入所有其他的
                data = new ArrayList<>(data);
                data.remove(selectedItem);
                for (int i = 0; i < data.size(); i++) {
                    newlist.add(data.get(i));
                }

                // Uses the same comma-separated id format as after a drag, with the pinned entry
                // first: pinning 9 in "5,9,2" sends "9,5,2".
                sortIds = "";
                //组装positon集合,给服务器发修改后的顺序
                for (int i = 0; i < newlist.size(); i++) {
                    if (StringUtils.isEmpty(sortIds)) {
                        sortIds += newlist.get(i).getId();
                    } else {
                        sortIds += "," + newlist.get(i).getId();
                    }
                }

                saveOptionalOrder();

                break;

            //置底
            case R.id.img_bottom:
                //这里的序号是排序后的
                popupWindow.dismiss();
                List<Optional_index_bean.DataBean> data1 = optionalAdapter.getData();
                // An entry that is already last needs no move.
                if (selectedPosition == data1.size() - 1) {
                    return;
                }

                List<Optional_index_bean.DataBean> newlist2 = new ArrayList<>();

                //移除点击的
                data1 = new ArrayList<>(data1);
                data1.remove(selectedItem);
                for (int i = 0; i < data1.size(); i++) {
                    newlist2.add(data1.get(i));
                }

                //置底所选的
                newlist2.add(selectedItem);

                // Moving 5 to the bottom of "5,9,2" sends "9,2,5".
                sortIds = "";
                //组装positon集合,给服务器发修改后的顺序
                for (int i = 0; i < newlist2.size(); i++) {
                    if (StringUtils.isEmpty(sortIds)) {
                        sortIds += newlist2.get(i).getId();
                    } else {
                        sortIds += "," + newlist2.get(i).getId();
                    }
                }

                saveOptionalOrder();


                break;
            case R.id.img_delete:
                popupWindow.dismiss();

                // The delete request carries the pair id of selectedItem.
                deleteOptional();
                break;
            case R.id.img_share:
                popupWindow.dismiss();

                // Share positions map as follows: 1 is the WeChat timeline scene, 2 the WeChat
                // session scene, 3 a QQ friend and 4 Weibo.
                ShareLinkDialog dialog = new ShareLinkDialog(getActivity());

                dialog.setIconResIds(R.drawable.share_circle,
                        R.drawable.share_wechat,
                        R.drawable.share_qq,
                        R.drawable.share_weibo
                        );
                dialog.setLabels("朋友圈", "微信好友", "QQ好友","新浪微博");
                dialog.setShareListener(new ShareLinkDialog.OnShareListener() {
                    @Override
                    public void onShare(int position) {
                        String alias = selectedItem.getAlias();
                        String exchange_name = selectedItem.getExchange_name();
                        String name = StringUtils.isEmpty(alias) ? exchange_name : alias;
                        // The title uses close, which convert has already replaced with the last
                        // pushed close once a flash has run.
                        String title = selectedItem.getBasis_name()+"在"+name+"上现价为"+selectedItem.getClose() + selectedItem.getQuote_name()+",涨跌幅"+selectedItem.getGain()+"%";
                        String desc = "点击查看"+selectedItem.getBasis_name()+"行情、简介、上线交易所、资讯等内容";
                        // Links to the pair's detail page under the search base URL, priced in
                        // CNY.
                        String shareUrl = HttpHelper.getSearch_Base_URl() + "pairdetail?pair_id=" +
                                selectedItem.getPair_id() + "&unit=cny";

                        switch (position) {

                            case 1:

                                // Both WeChat targets first check that WeChat is available and
                                // otherwise show a toast.
                                if (WXManager.isWebchatAvaliable()) {

                                    weChatApi.ShareUrlToWeChatForSugar(shareUrl, title, desc, logoBitmap, WeChatApi.WXSceneTimeline);


                                } else {

                                    ToastUtils.showCustomToast(getActivity(), "请先安装微信！");

                                }

                                break;
                            case 2:

                                if (WXManager.isWebchatAvaliable()) {

                                    weChatApi.ShareUrlToWeChatForSugar(shareUrl,title, desc, logoBitmap, WeChatApi.WXSceneSession);


                                } else {

                                    ToastUtils.showCustomToast(getActivity(), "请先安装微信！");

                                }

                                break;
                            //分享到QQ好友
                            case 3:
                                // QQ receives the logo URL rather than logoBitmap, so it does not
                                // depend on the background fetch having finished.
                                shareHelper.shareToQq(shareUrl, title, selectedItem.getLogo(), desc, QQShare.SHARE_TO_QQ_TYPE_DEFAULT,
                                        2);
                                break;

                                //分享到新浪微博
                            case 4:
                                weiboShare.share(4, title, shareUrl,logoBitmap);
                                break;
                        }
                    }
                });
                dialog.show();
                // These views are hidden after show(), once the dialog's views exist.
                dialog.findViewById(R.id.share_bottom).setVisibility(View.GONE);
                dialog.findViewById(R.id.ll_share_qzone).setVisibility(View.GONE);
                dialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);



                break;
            case R.id.linnear_change:
                // Loads the recommendation page again, replacing the current choices.
                loadRecommendPairs();
                break;

            case R.id.tv_right:
                // Without a token the user is sent to login, with exit set to 1, instead of adding
                // pairs.
                if (StringUtils.isEmpty(token)) {
                    startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit",1));
                } else {
                    createOptional();
                }
                break;
        }
    }

    /**
     * 1 is volume, 2 price and 3 gain; onClick sets it just before updateSortIcons reads it.
     */
    private int sortType=0;

    /**
     * Advances the clicked column from none to descending, then ascending, then back to none,
     * resets the other two columns' icons and states, and reloads. Clicking price twice gives
     * sortOrder "price_desc" and then "price_asc"; clicking volume next starts at "vol_desc",
     * because choosing another column restarts the new column's state from 0.
     */
    private void updateSortIcons()
    {
        //未排序交易量   向下   向上

        switch (sortType)
        {
            case 1:
                iv_price.setImageResource(R.drawable.sort_kong);
                iv_gain.setImageResource(R.drawable.sort_kong);
                priceSortState = 0;
                gainSortState = 0;

                if (volSortState == 0) {

                    volSortState = -1;
                    sortOrder = "vol_desc";
                    img_vol.setImageResource(R.drawable.sort_xia);
                } else if (volSortState == -1) {

                    volSortState = 1;
                    sortOrder = "vol_asc";
                    img_vol.setImageResource(R.drawable.sort_shang);
                } else if (volSortState == 1) {

                    volSortState = 0;
                    sortOrder = "";
                    img_vol.setImageResource(R.drawable.sort_kong);

                }


                break;
            case 2:
                iv_gain.setImageResource(R.drawable.sort_kong);
                img_vol.setImageResource(R.drawable.sort_kong);
                volSortState = 0;
                gainSortState = 0;

                if (priceSortState == 0) {

                    priceSortState = -1;
                    sortOrder = "price_desc";
                    iv_price.setImageResource(R.drawable.sort_xia);
                } else if (priceSortState == -1) {

                    priceSortState = 1;
                    sortOrder = "price_asc";
                    iv_price.setImageResource(R.drawable.sort_shang);
                } else if (priceSortState == 1) {

                    priceSortState = 0;
                    sortOrder = "";
                    iv_price.setImageResource(R.drawable.sort_kong);

                }

                break;
            case 3:
                img_vol.setImageResource(R.drawable.sort_kong);
                iv_price.setImageResource(R.drawable.sort_kong);
                volSortState = 0;
                priceSortState = 0;

                if (gainSortState == 0) {

                    gainSortState = -1;
                    sortOrder = "gain_desc";
                    iv_gain.setImageResource(R.drawable.sort_xia);
                } else if (gainSortState == -1) {

                    gainSortState = 1;
                    sortOrder = "gain_asc";
                    iv_gain.setImageResource(R.drawable.sort_shang);
                } else if (gainSortState == 1) {

                    gainSortState = 0;
                    sortOrder = "";
                    iv_gain.setImageResource(R.drawable.sort_kong);

                }


                break;
        }
        // Reloads through onRefresh so the list comes back in the chosen order; after a third
        // click sortOrder is empty.
        onRefresh();
    }


    //自选删除
    private void deleteOptional() {
        // Removes selectedItem's pair from the watchlist and reloads on success; a failure is only
        // logged and the list stays as it is.
        refreshLayout.setEnabled(true);

        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("id", selectedItem.getPair_id());
        HttpHelper.getInstance().getApi().Optional_Deleate(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String s) {
                loadOptionalList();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.i("tag", "aa");
            }

            @Override
            public void completed() {

            }
        });
    }


    /**
     * Adds every recommended pair whose selector is 1, sending the pair ids joined with commas and
     * type 2, and reloads on success. With nothing selected it shows a toast and sends nothing;
     * with 7 and 12 selected it sends id "7,12".
     */
    private void createOptional() {
        String ids = "";

        List<Pair_list_Bean.DataBean> data = pairAdapter.getData();

        for (int i = 0; i < data.size(); i++) {

            int selector = data.get(i).getSelector();
            int pair_id = data.get(i).getPair_id();
            if (selector == 1) {
                if (StringUtils.isEmpty(ids)) {

                    ids += pair_id;

                } else {
                    ids += "," + pair_id;
                }
            }
        }

        if (StringUtils.isEmpty(ids)) {
            ToastUtils.showToast(mainActivity, "请至少选择一个");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        map.put("id", ids);
        map.put("token", token);

        if (getActivity() == null) return;

        HttpHelper.getInstance(getActivity()).getApi().Optional_Create(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String s) {

                loadOptionalList();


            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.i("tag", errorMsg);
            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * Sends sortIds as the new order and reloads whether the request succeeds or fails, so after a
     * failure the list shows the order the server returns and orderChanged is cleared.
     */
    private void saveOptionalOrder() {
        refreshLayout.setEnabled(true);

        Map<String, String> optionalParam = new HashMap<>();
        optionalParam.put("token", token);
        optionalParam.put("ids", sortIds);

        HttpHelper.getInstance().getApi().Optional_sort(optionalParam).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String s) {

                loadOptionalList();


            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.i("tag", "aa");
                loadOptionalList();
            }

            @Override
            public void completed() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so a sign-in made on another screen takes effect when the user
        // comes back.
        token = UserPreferences.getToken(mainActivity);
        if (StringUtils.isEmpty(token)) {

           // Without a token only recommendations are shown, and the watchlist is not requested.
           emptyView.setVisibility(View.VISIBLE);
           loadRecommendPairs();


        } else {
            loadOptionalList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The catch covers a socket the worker thread has not created yet, which would still
            // be null here.
            webSocket.disconnect();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Disconnect is tried again on destroy, and exceptions are ignored as in
            // onDestroyView.
            webSocket.disconnect();
        } catch (Exception e) {

        }
    }


}
