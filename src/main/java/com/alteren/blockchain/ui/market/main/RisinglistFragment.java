/*
 * Lists coins for one sort order in a pull-to-refresh, paged list and keeps the rows on screen
 * updated from a websocket price feed. loadData fetches each page over HTTP: page 1 replaces the
 * data and subscribes the top rows, and later pages append through load-more. A background thread
 * opens the socket. When scrolling stops, collectVisibleIds and sendSubscription rebuild the
 * subscription, and each push writes gain and new price into the subscribed rows by position.
 * flashState stays 1 for about a second after a push, so the adapters' convert compares the old
 * and new price and plays a green or red flash.
 */
package com.alteren.blockchain.ui.market.main;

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
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 排行榜
 */
public class RisinglistFragment extends Fragment implements   SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RisingAdapter risingAdapter;
    private AmountAdapter amountAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The sort key from newInstance. It picks the adapter and is sent as the "order" request
     * parameter.
     */
    private String order;
    /**
     * One-based page to request. Load-more increments it before loadData, and a failed later page
     * decrements it again so the next attempt asks for the same page.
     */
    private int page =1;
    /**
     * Assigned on the connect thread, so it stays null until that thread runs. Its uses here sit
     * inside try blocks or run after the connection exists.
     */
    private WebSocketManager socketManager;
    /**
     * visibleStart and visibleEnd form the half-open row range whose ids are in subscribedIds. The
     * push handler writes reply entry 0 into row visibleStart, entry 1 into the next row, and so
     * on.
     */
    private int visibleStart;
    private int visibleEnd;

    /**
     * Create the fragment through this method, because initView reads "order" from the arguments.
     * "amount_desc" shows the amount layout; any other value shows the rising layout.
     */
    public static RisinglistFragment newInstance(String order) {
        Bundle args = new Bundle();
        args.putString("order",order);
        RisinglistFragment fragment = new RisinglistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.sample_recyclerfresh,container,false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        initView(view);

    }

    /**
     * Both adapters are built and wired up front, but only the one matching order is attached.
     * They share the same load-more, click and scroll-resubscribe behaviour.
     */
    private void initView(View view) {
        order=getArguments().getString("order");
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView=view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Data starts null; rows arrive through loadData's setNewData.
        risingAdapter = new RisingAdapter(R.layout.item_market_up_downs,null);
        risingAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener(){

            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request. loadData captures it, so late replies
                // for an older page are dropped.
                page++;
                loadData();
            }
        },recyclerView);
        risingAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // 跳转到币种详情页面
                int id =((Coin_marketBean.DataBean)adapter.getData().get(position)).getId();

                Intent intent = new Intent(getActivity(), OptionalDetailActivity.class);
                intent.putExtra("id",String.valueOf(id));
                startActivity(intent);
            }
        });
        amountAdapter = new AmountAdapter(R.layout.item_market_up_downs2,null);
        amountAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener(){

            @Override
            public void onLoadMoreRequested() {
                page++;
                loadData();
            }
        },recyclerView);
        amountAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // 跳转到币种详情页面
                int id =((Coin_marketBean.DataBean)adapter.getData().get(position)).getId();

                Intent intent = new Intent(getActivity(), OptionalDetailActivity.class);
                intent.putExtra("id",String.valueOf(id));
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The subscription is rebuilt only when scrolling stops, so the pushed ids match
                // the rows left on screen.
                if(newState==RecyclerView.SCROLL_STATE_IDLE ){
                    collectVisibleIds();
                    sendSubscription();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        //初始化Adapter及其布局
        if(order.equals("amount_desc")){
            recyclerView.setAdapter(amountAdapter);
        }else{
            recyclerView.setAdapter(risingAdapter);
        }

        // The HTTP page-1 reply may arrive before the socket exists; onConnected sends the
        // subscription again once it connects.
        page=1;
        loadData();
        connectSocket();
    }

    @Override
    public void onRefresh() {

        // Going back to page 1 makes the reply replace the whole list. A pending load-more reply
        // for a higher page is then ignored because its requestPage no longer matches.
        page=1;
        refreshLayout.setRefreshing(true);
        loadData();
    }

    /**
     * Ids of the rows in the visible range, in row order. The server's reply list is matched to
     * rows by this same order.
     */
    private List<Integer> subscribedIds=new ArrayList<>();

    private void sendSubscription() {
        try {
            // Nothing is sent while no rows are subscribed, e.g. before the first page arrives or
            // after an empty list.
            if(subscribedIds.size()==0){
                return;
            }
            JSONObject subscribeObj = new JSONObject();

            subscribeObj.put("type", "coins");
            subscribeObj.put("ids", subscribedIds);
            subscribeObj.put("unit", "cny");
            subscribeObj.put("gain", "0");
            String message = subscribeObj.toString();
            // 去掉ids数组两侧的引号
            int open = message.indexOf("[");

            // Drops one character just before the first "[" and one just after the first "]", so
            // text like "ids":"[3, 7]" becomes "ids":[3, 7]. This expects ids to be the only
            // bracketed value and to appear quoted.
            message = message.substring(0,open-1)+message.substring(open,message.length());
            int close = message.indexOf("]");
            message = message.substring(0,close+1)+message.substring(close+2,message.length());
            socketManager.sendMessage(message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Socket creation and connection run off the main thread, and the callbacks also arrive off
     * it. Each callback returns early once the fragment is detached and otherwise moves its work
     * to the UI thread.
     */
    private void connectSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                socketManager = new WebSocketManager(HttpHelper.getWsUrl());
                socketManager.connect();
                socketManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
                    @Override
                    public void onConnected(Map<String, List<String>> headers) {
                        if (getActivity() == null) return;
                        // Sends whatever subscription exists at connect time, which covers page 1
                        // having loaded before the socket was ready.
                        getActivity().runOnUiThread(() -> sendSubscription());
                    }
                    @Override
                    public void onTextMessage(String message) {
                        if(getActivity()==null){
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Parsing as a JSONObject first makes any non-JSON frame
                                    // throw. That lands in the catch below, which answers with a
                                    // pong.
                                    JSONObject jsonObject = new JSONObject(message);

                                    WsExchangeDetialBean detialBean =  new com.google.gson.Gson().fromJson(message, WsExchangeDetialBean.class);
                                    List<Coin_marketBean.DataBean> list = risingAdapter.getData();
                                    List<WsExchangeDetialBean.DataBean> wslist = detialBean.getData();
                                    // Example: with visibleStart 5 and visibleEnd 8, rows 5, 6 and
                                    // 7 take reply entries 0, 1 and 2. A reply shorter than the
                                    // range throws and falls to the pong branch.
                                    int index = -1;
                                    for(int i=visibleStart;i<visibleEnd;i++){
                                        index++;
                                        list.get(i).setGain(wslist.get(index).getGain());
                                        list.get(i).setNew_price(wslist.get(index).getPrice());
                                    }

                                    // flashState 1 lets convert compare price with new_price and
                                    // animate. The thread below clears it after 1000 ms and
                                    // redraws, so rows bound after that show plain values.
                                    flashState=1;
                                    recyclerView.getAdapter().notifyDataSetChanged();

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                                flashState=0;
                                                if(getActivity()==null){
                                                    return;
                                                }
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        recyclerView.getAdapter().notifyDataSetChanged();
                                                    }
                                                });
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }catch (Exception e){
                                    // 发送pong过去
                                    socketManager.sendMessage("{\"type\":\"pong\"}");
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
    /**
     * Rebuilds subscribedIds and the range from the layout manager. The end is clamped to the data
     * size so a visible load-more footer isn't counted: with 20 rows and the footer at position 20
     * on screen, the end is min(21, 20) = 20. Any exception, such as position -1 on an empty list,
     * leaves the ids as far as they got and is swallowed.
     */
    public  void collectVisibleIds(){
        try{
            subscribedIds.clear();
            List<Coin_marketBean.DataBean> list = risingAdapter.getData();
            visibleStart = layoutManager.findFirstVisibleItemPosition();
            visibleEnd = Math.min(layoutManager.findLastVisibleItemPosition() + 1, list.size());
            for(int i=visibleStart;i<visibleEnd;i++){
                subscribedIds.add(list.get(i).getId());
            }
            Log.i("tag","aa");
        }catch (Exception e){

        }

    }
    /**
     * 0 for normal binding and 1 during the one-second flash after a push; both adapters' convert
     * read it.
     */
    private int flashState=0;
    /**
     * 拉取数据
     * */
    private void loadData() {
        // Snapshot of the page this request is for. Replies are applied only while it still equals
        // page.
        final int requestPage=page;
        Map<String, Object> params = new HashMap<>();
        params.put("order", order);
        params.put("page", page);

        HttpHelper.getInstance().getApi().Get_coin_market(params).enqueue(new Callback<Coin_marketBean>() {
            @Override
            public void onResponse(Call<Coin_marketBean> call, Response<Coin_marketBean> response) {
                if(requestPage!=page){
                    return;
                }
                try{
                    refreshLayout.setRefreshing(false);
                    List<Coin_marketBean.DataBean> list=response.body().getData();
                    // Page 1 replaces the data in both adapters and subscribes the top rows before
                    // any scroll has happened.
                    if (page==1){
                        risingAdapter.setNewData(list);
                        amountAdapter.setNewData(list);
                        visibleStart=0;
                        // The first 12 rows are taken as on screen: 30 rows give the ids of rows 0
                        // to 11, and 5 rows give rows 0 to 4.
                        if(list.size()>11){
                            visibleEnd=12;
                        }else{
                            visibleEnd=list.size();
                        }
                        List<Coin_marketBean.DataBean> rows = risingAdapter.getData();
                        subscribedIds.clear();
                        for(int i=0;i<visibleEnd;i++){
                            subscribedIds.add(rows.get(i).getId());
                        }
                        sendSubscription();
                    }else{
                        // Later pages append through addData; the page-1 branch replaces through setNewData.
                        // Both adapters hold the same list, so the page is added once.
                        risingAdapter.addData(list);
                        // addData on risingAdapter changes the rows amountAdapter shows, so
                        // amountAdapter is only told to redraw.
                        amountAdapter.notifyDataSetChanged();
                        // An empty page ends load-more so the footer stops requesting; a non-empty
                        // page re-arms it.
                        if(list.size()>0){
                            risingAdapter.loadMoreComplete();
                            amountAdapter.loadMoreComplete();
                        }else{
                            risingAdapter.loadMoreEnd();
                            amountAdapter.loadMoreEnd();
                        }

                    }
                }catch (Exception e){
                    // A throw here, such as from a null body, rolls a later page back so the next
                    // load-more retries it. A failed page 1 just leaves the old rows.
                    if(requestPage>1){
                        page--;
                        risingAdapter.loadMoreFail();
                        amountAdapter.loadMoreFail();
                    }
                }

            }

            @Override
            public void onFailure(Call<Coin_marketBean> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                // The failure rolls back only when no newer request has changed page since this
                // one started.
                if(requestPage>1 && requestPage==page){
                    page--;
                    risingAdapter.loadMoreFail();
                    amountAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Binds rows for the rising order. The typeface and Glide options are built once per adapter.
     * The field initialisers call getActivity(), so the adapter must be created while the fragment
     * is attached.
     */
    private class RisingAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Coin_marketBean.DataBean,com.chad.library.adapter.base.BaseViewHolder> {
        AssetManager assetManager = getActivity().getAssets();
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/DINTBOLD.TTF");
        private com.bumptech.glide.request.RequestOptions requestOptions =new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading_img).error(R.drawable.loading_img).dontAnimate();
        public RisingAdapter(int layoutResId, @Nullable List<Coin_marketBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Coin_marketBean.DataBean item) {
            ImageView img_background = helper.getView(R.id.img_background);
            ImageView img_head = helper.getView(R.id.img_head);
            final TextView tv_price_doc=helper.getView(R.id.tv_price_doc);
            helper.setText(R.id.tv_name1,item.getSymbol());
            String cn_name=item.getCn_name();
            String name=item.getName();
            if(StringUtils.isEmpty(cn_name)){
                helper.setText(R.id.tv_bottom,name);
            }else{
                helper.setText(R.id.tv_bottom,cn_name+","+name);
            }

            tv_price_doc.setTypeface(typeface);
            Glide.with(mContext).load(item.getLogo()).apply(requestOptions).into(img_head);

            String price=item.getPrice();
            String new_price=item.getNew_price();
            // After a push the price cell shows new_price; before any push it shows the HTTP
            // price.
            if(StringUtils.isEmpty(new_price)){
                tv_price_doc.setText(price);
            }else{
                tv_price_doc.setText(new_price);
            }
            TextView tv_gain=helper.getView(R.id.tv_gain);
            String text=item.getGain();

            // A leading "-" gives red, a zero gain such as "0" or "0.00" gives black,
            // and anything else gives green. An empty gain throws here.
            String substring = text.substring(0, 1);
            if (substring.equals("-")){
                tv_gain.setTextColor(getResources().getColor(R.color.text_red));
                tv_price_doc.setTextColor(getResources().getColor(R.color.text_red));
            }else if (text.matches("0(\\.0*)?")){
                tv_gain.setTextColor(getResources().getColor(R.color.black));
                tv_price_doc.setTextColor(getResources().getColor(R.color.black));
            }else {
                tv_gain.setTextColor(getResources().getColor(R.color.text_green));
                tv_price_doc.setTextColor(getResources().getColor(R.color.text_green));
            }
            tv_gain.setText(item.getGain()+"%");

            // The comparison below runs only during a flash and only for rows that have a pushed
            // price.
            if( flashState==0 ||  StringUtils.isEmpty(new_price)){
                return;
            }
            // Both strings must be plain decimal numbers or the BigDecimal constructor throws.
            // Example: price "10.5" and new_price "10.8" give a green flash, and price then
            // becomes "10.8" so the next push compares against it.
            BigDecimal oldPrice = new BigDecimal(price);
            BigDecimal newPrice = new BigDecimal(new_price);
            if (oldPrice.compareTo(newPrice) < 0) {
                System.out.println("第二位数大！");
                item.setPrice(new_price);
                img_background.setImageResource(R.drawable.transition_green);
                TransitionDrawable drawable = (TransitionDrawable) img_background.getDrawable();
                drawable.startTransition(1000);
            } else if (oldPrice.compareTo(newPrice) > 0) {
                item.setPrice(new_price);
                img_background.setImageResource(R.drawable.transition_red);
                TransitionDrawable drawable = (TransitionDrawable) img_background.getDrawable();
                drawable.startTransition(1000); //设置动画执行的时间
            }else {
                item.setPrice(new_price);
                img_background.setBackgroundResource(0);
            }
        }
    }

    /**
     * Binds rows for the amount order with the same name, logo, gain colour and flash logic as
     * RisingAdapter. tv_price shows price, which the flash step updates for the next binding.
     */
    private class AmountAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Coin_marketBean.DataBean,com.chad.library.adapter.base.BaseViewHolder> {
        AssetManager assetManager = getActivity().getAssets();
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/DINTBOLD.TTF");
        private com.bumptech.glide.request.RequestOptions requestOptions =new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading_img).error(R.drawable.loading_img).dontAnimate();
        public AmountAdapter(int layoutResId, @Nullable List<Coin_marketBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Coin_marketBean.DataBean item) {
            ImageView img_background = helper.getView(R.id.img_background);
            final TextView tv_price_doc=helper.getView(R.id.tv_price_doc);
            ImageView img_head = helper.getView(R.id.img_head);
            helper.setText(R.id.tv_name1,item.getSymbol());
            String cn_name=item.getCn_name();
            String name=item.getName();
            if(StringUtils.isEmpty(cn_name)){
                helper.setText(R.id.tv_bottom,name);
            }else{
                helper.setText(R.id.tv_bottom,cn_name+","+name);
            }

            helper.setText(R.id.tv_price,item.getPrice());
            tv_price_doc.setTypeface(typeface);

            Glide.with(mContext).load(item.getLogo()).apply(requestOptions).into(img_head);

            String price=item.getPrice();
            String new_price=item.getNew_price();
            // The coloured cell holds vol_price here, yet its colour still follows the gain sign.
            tv_price_doc.setText(item.getVol_price());
            TextView tv_gain=helper.getView(R.id.tv_gain);
            String text=item.getGain();

            // Same colour rule as RisingAdapter: a leading "-" gives red, a zero gain gives black,
            // and anything else gives green. An empty gain throws.
            String substring = text.substring(0, 1);
            if (substring.equals("-")){
                tv_gain.setTextColor(getResources().getColor(R.color.text_red));
                tv_price_doc.setTextColor(getResources().getColor(R.color.text_red));
            }else if (text.matches("0(\\.0*)?")){
                tv_gain.setTextColor(getResources().getColor(R.color.black));
                tv_price_doc.setTextColor(getResources().getColor(R.color.black));
            }else {
                tv_gain.setTextColor(getResources().getColor(R.color.text_green));
                tv_price_doc.setTextColor(getResources().getColor(R.color.text_green));
            }
            tv_gain.setText(item.getGain()+"%");
            if( flashState==0 || StringUtils.isEmpty(new_price)){
                return;
            }
            // Same flash comparison as RisingAdapter, again storing new_price as price for the
            // next push.
            BigDecimal oldPrice = new BigDecimal(price);
            BigDecimal newPrice = new BigDecimal(new_price);
            if (oldPrice.compareTo(newPrice) < 0) {
                System.out.println("第二位数大！");
                item.setPrice(new_price);
                img_background.setImageResource(R.drawable.transition_green);
                TransitionDrawable drawable = (TransitionDrawable) img_background.getDrawable();
                drawable.startTransition(1000);
            } else if (oldPrice.compareTo(newPrice) > 0) {
                item.setPrice(new_price);
                img_background.setImageResource(R.drawable.transition_red);
                TransitionDrawable drawable = (TransitionDrawable) img_background.getDrawable();
                drawable.startTransition(1000); //设置动画执行的时间
            }else {
                item.setPrice(new_price);
                img_background.setBackgroundResource(0);
            }
        }
    }

    /**
     * The socket is disconnected when the view goes and again on destroy. Exceptions are
     * swallowed, which covers a socketManager that was never assigned.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            socketManager.disconnect();
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        try{
            socketManager.disconnect();
        }catch (Exception e){

        }
    }
}
