/*
 * Lists trading pairs that match a search keyword in a paged list with pull-to-refresh, and opens
 * the pair's detail screen when a row is tapped. Each row's add icon adds or removes the pair
 * through the Optional_Create and Optional_Deleate calls. loadData() tags each list request with
 * loadSeq, and search() raises it, so only the newest request's callbacks run. For the icon, the
 * child-click handler stores the row's bean and pair id, then addOptional or removeOptional sends
 * them. On success, that bean's is_opt flips and every row is redrawn, so the icon follows the
 * result.
 */
package com.alteren.blockchain.ui.market.SearchSelector;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Pair_list_Bean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTransactionpairFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private int page = 1;
    private TransactionPairAdapter adapter;
    private String token;
    /**
     * Set from the tapped row's pair id just before addOptional or removeOptional, which send it
     * as "id".
     */
    private int pairId;
    /**
     * Read by convert: when it is 0, the row gets the white background and binding stops there.
     */
    private int status = 0;
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * The last row tapped or toggled. The toggle requests copy it into a final local, so a later
     * tap cannot change which bean their callbacks update.
     */
    private Pair_list_Bean.DataBean selectedPair;
    private int sortType = 0;
    /**
     * Starts empty and is replaced in onCreate by the argument value, then by search().
     */
    private String keyword = "";
    /**
     * Raised by each loadData call and by search(); a callback runs only if it still equals the
     * value captured when its request was sent.
     */
    private int loadSeq = 0;

    public static SearchTransactionpairFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchTransactionpairFragment fragment = new SearchTransactionpairFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the keyword is read here; the token is fetched later, in initView.
        keyword = getArguments().getString("keyword");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sample_recyclerfresh, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // The token is read each time the view is built and sent with list and toggle requests.
        token = UserPreferences.getToken(getActivity());

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; the first successful response fills it.
        adapter = new TransactionPairAdapter(R.layout.item_search_transactionpair, null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before loadData so the request asks for the next page; a failed
                // response steps it back.
                page++;
                loadData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPair = (Pair_list_Bean.DataBean) adapter.getData().get(position);

                Intent intent = new Intent(getActivity(), OptionalDetailActivity.class);
                // The pair id goes as a String extra named "pair_id".
                intent.putExtra("pair_id", String.valueOf(selectedPair.getPair_id()));
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // convert registers img_add as a child-click target, so this branch handles only
                // the add/remove icon.
                if (view.getId() == R.id.img_add) {
                    selectedPair = (Pair_list_Bean.DataBean) adapter.getData().get(position);

                    // pairId and selectedPair must be set before addOptional or removeOptional,
                    // which read them. The success callbacks update the item that was selected
                    // when the request was sent.
                    int is_opt = selectedPair.getIs_opt();
                    pairId = selectedPair.getPair_id();

                    // An is_opt of 1 means the pair is already added, so the click removes it; any
                    // other value adds it.
                    if (is_opt == 1) {
                        removeOptional();
                    } else {
                        addOptional();
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load uses the current page field, which starts at 1.
        loadData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    /**
     * Unlike the exchange list, the callbacks read the shared page field rather than a captured
     * copy; the loadSeq check makes page still equal the value this request sent.
     */
    private void loadData() {
        Map<String, Object> body = new HashMap<>();
        body.put("page", page);
        body.put("keyword", keyword);
        body.put("token", token);
        // Captured per request; search() and later loads raise loadSeq, so older callbacks return
        // without touching the list.
        final int requestSeq = ++loadSeq;

        HttpHelper.getInstance().getApi().Get_pair_list(body).enqueue(new Callback<Pair_list_Bean>() {
            @Override
            public void onResponse(Call<Pair_list_Bean> call, Response<Pair_list_Bean> response) {
                // Responses to requests superseded by a later search() or refresh are ignored.
                if (requestSeq != loadSeq) {
                    return;
                }
                try {
                    refreshLayout.setRefreshing(false);

                    // A null body makes getData() throw, which lands in the catch.
                    List<Pair_list_Bean.DataBean> list = response.body().getData();
                    // On page 1 the list is replaced; later pages are appended.
                    if (page == 1) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                        // A full page is exactly 20 items: 20 calls loadMoreComplete(), and 5 calls loadMoreEnd().
                        if (list.size() == 20) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                    // A new empty view is inflated and set on every successful response.
                    View empty_view = View.inflate(getActivity(), R.layout.empty_view2, null);
                    adapter.setEmptyView(empty_view);

                } catch (Exception e) {
                    // A handling error on a later page steps page back: a failed page 2 returns
                    // page to 1, so the next load-more asks for 2 again. On page 1 nothing is
                    // rolled back.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<Pair_list_Bean> call, Throwable throwable) {
                if (requestSeq != loadSeq) {
                    return;
                }
                // The spinner stops; a failed next page rolls page back and marks load-more failed.
                refreshLayout.setRefreshing(false);
                // page > 1 here means the failed request was a load-more, because loadSeq still
                // matches the request that sent this page.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Loads the DIN bold font from assets when the adapter is built; only the gain text uses it.
     */
    private class TransactionPairAdapter extends BaseQuickAdapter<Pair_list_Bean.DataBean, BaseViewHolder> {
        AssetManager assetManager = getActivity().getAssets();
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/DINTBOLD.TTF");

        public TransactionPairAdapter(int layoutResId, @Nullable List<Pair_list_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Pair_list_Bean.DataBean item) {
            try {
                ImageView img_add = helper.getView(R.id.img_add);
                // Registering the icon as a child-click view routes its taps to the fragment's
                // OnItemChildClickListener instead of the row click.
                helper.addOnClickListener(R.id.img_add);
                // An is_opt of 1 shows the cancel icon; any other value shows the collect icon.
                if (item.getIs_opt() == 1) {
                    img_add.setImageResource(R.drawable.price_cancel);
                } else {
                    img_add.setImageResource(R.drawable.price_details_collect);
                }

                String cn_name = item.getCn_name();
                // The bottom line joins cn_name and coin_name with a comma, so "A" and "B" give
                // "A,B"; an empty cn_name shows coin_name alone.
                if (StringUtils.isEmpty(cn_name)) {
                    helper.setText(R.id.tv_bottom, item.getCoin_name());
                } else {
                    helper.setText(R.id.tv_bottom, cn_name + "," + item.getCoin_name());
                }

                TextView text_name = helper.getView(R.id.text_exchange_name);
                String name = item.getExchange_name();
                String alias = item.getAlias();

                // The exchange label prefers the alias and falls back to exchange_name when alias
                // is empty.
                if (StringUtils.isEmpty(alias)) {
                    text_name.setText(name);
                } else {
                    text_name.setText(alias);
                }

                ImageView imageView = helper.getView(R.id.img_background);
                // The raw gain string chooses the colour below; the "%" is added only for display.
                String value = item.getGain();

                RelativeLayout rel = helper.getView(R.id.rel_bg);

                // The base name and the quote name fill the two name fields.
                helper.setText(R.id.tv_name1, item.getBasis_name());
                helper.setText(R.id.tv_name2, item.getQuote_name());

                TextView tv_gain = helper.getView(R.id.tv_gain);
                tv_gain.setTypeface(typeface);
                // Gain must be non-empty here. A leading "-" such as "-2.1" is red, a zero gain
                // such as "0.00" is black, and anything else such as "4" or "0.3" is green.
                String substring = value.substring(0, 1);
                if (substring.equals("-")) {
                    tv_gain.setTextColor(getResources().getColor(R.color.text_red));
                } else if (value.matches("0(\\.0*)?")) {
                    tv_gain.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tv_gain.setTextColor(getResources().getColor(R.color.text_green));
                }
                // "4" is displayed as "4%".
                tv_gain.setText(item.getGain() + "%");


                // With status 0, the rel_bg background becomes the white button drawable and
                // binding ends, so img_background is left as it is.
                if (status == 0) {
                    rel.setBackground(getResources().getDrawable(R.drawable.button_white));
                    return;
                }
                if (value.equals(value)) {
                    imageView.setBackground(getResources().getDrawable(R.drawable.button_white));
                } else if (substring.equals("-")) {
                    item.setGain(value);
                    imageView.setImageResource(R.drawable.transition_red);
                    TransitionDrawable tran = (TransitionDrawable) imageView.getDrawable();
                    tran.startTransition(1000);
                } else {
                    item.setGain(value);
                    imageView.setImageResource(R.drawable.transition_green);
                    TransitionDrawable tran = (TransitionDrawable) imageView.getDrawable();
                    tran.startTransition(1000);
                }

            } catch (Exception e) {
                // Any exception during binding, for example an empty gain making substring(0, 1)
                // throw, stops binding for that row and is only logged.
                Log.i("tag", "aa");
            }

        }
    }

    /**
     * Sends the token and the stored pairId. On success, the bean captured at send time gets
     * is_opt 1 and notifyDataSetChanged redraws every row, so its icon switches to cancel. On
     * failure, only a log line is written and is_opt stays as it was.
     */
    private void addOptional() {
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("id", pairId);
        // Captured now, because selectedPair may point to another row by the time the callback
        // runs.
        final Pair_list_Bean.DataBean pair = selectedPair;
        HttpHelper.getInstance().getApi().Optional_Create(body).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String message) {
                pair.setIs_opt(1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String message) {
                Log.i("tag", "aa");
            }

            @Override
            public void completed() {
            }
        });
    }

    /**
     * Mirrors addOptional: on success, the captured bean's is_opt becomes 0 and every row is
     * redrawn, so the icon switches back to collect.
     */
    private void removeOptional() {
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("id", pairId);
        final Pair_list_Bean.DataBean pair = selectedPair;
        HttpHelper.getInstance().getApi().Optional_Deleate(body).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String message) {
                pair.setIs_opt(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String message) {
                Log.i("tag", "aa");
            }

            @Override
            public void completed() {
            }
        });
    }

    /**
     * loadSeq is raised at once, so a response already in flight is ignored, and page returns to
     * 1. onRefresh then reloads with the new keyword 100 ms later on the calling thread's looper.
     */
    public void search(String keyword) {
        page = 1;
        loadSeq++;
        this.keyword = keyword;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
