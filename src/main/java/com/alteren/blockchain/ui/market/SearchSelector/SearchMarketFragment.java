/*
 * Shows coins that match a search keyword in a paged list with pull-to-refresh, with each coin's
 * price and gain, and opens the coin's detail screen when a row is tapped. The keyword comes from
 * the fragment arguments, and search() later replaces it. The first load, pull-to-refresh and
 * load-more all call loadData(), which sends the token, keyword, order and page. Each callback
 * compares the page and keyword it sent with the current fields and drops the result if they
 * differ. Load-more raises page before its request, and a failure rolls it back.
 */
package com.alteren.blockchain.ui.market.SearchSelector;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Coin_marketBean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchMarketFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Read once in onCreate and sent with every list request.
     */
    private String token;
    /**
     * Sent as the "order" field of every list request.
     */
    private String order = "";
    private String keyword;
    private int page = 1;
    private Activity activity;
    private MarketAdapter adapter;

    public static SearchMarketFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchMarketFragment fragment = new SearchMarketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there is no activity, the method returns early and activity, token and keyword stay
        // null.
        if (getActivity() == null) {
            return;
        }
        activity = getActivity();
        token = UserPreferences.getToken(activity);
        // newInstance stores the keyword under this key; getArguments() is used without a null
        // check.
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
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter starts with no data; the first successful response fills it through
        // setNewData.
        adapter = new MarketAdapter(R.layout.item_search_market, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Coin_marketBean.DataBean dataBean = (Coin_marketBean.DataBean) adapter.getData().get(position);
                int id = dataBean.getId();

                Intent intent = new Intent(getActivity(), OptionalDetailActivity.class);
                // The coin id goes as a String extra named "id"; the pair search opens the same
                // activity with "pair_id" instead.
                intent.putExtra("id", String.valueOf(id));
                startActivity(intent);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before loadData so the request carries the next page and
                // requestPage captures it.
                page++;
                loadData();
            }
        }, recyclerView);


        recyclerView.setAdapter(adapter);
        // Starting at page 1 makes the first response go through setNewData.
        page = 1;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Setting page to 1 also makes any pending load-more response fail the page check and be
        // dropped.
        page = 1;
        loadData();
    }

    private void loadData() {
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("keyword", keyword);
        body.put("order", order);
        body.put("page", page);
        // Captured for the staleness check: if a refresh arrives during a page-3 load, page
        // becomes 1, and the page-3 response no longer matches.
        final int requestPage = page;
        // TextUtils.equals is used on the captured keyword because it treats two nulls as equal.
        final String requestKeyword = keyword;

        HttpHelper.getInstance().getApi().Get_coin_market(body).enqueue(new Callback<Coin_marketBean>() {
            @Override
            public void onResponse(Call<Coin_marketBean> call, Response<Coin_marketBean> response) {
                try {
                    // A response whose page or keyword no longer matches the current state is dropped.
                    if (requestPage != page || !TextUtils.equals(requestKeyword, keyword)) {
                        return;
                    }
                    refreshLayout.setRefreshing(false);

                    // A null body makes getData() throw, which lands in the catch.
                    List<Coin_marketBean.DataBean> list = response.body().getData();
                    // The page check above makes page equal requestPage here.
                    if (page == 1) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                        // Exactly 20 items counts as a full page: 20 calls loadMoreComplete(), and 12 calls loadMoreEnd().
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
                    // An error while handling a later page steps page back, so a failed page 2
                    // returns page to 1 and the next load-more asks for 2 again; a page-1 error
                    // leaves the list unchanged.
                    if (requestPage > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<Coin_marketBean> call, Throwable throwable) {
                if (requestPage != page || !TextUtils.equals(requestKeyword, keyword)) {
                    return;
                }
                // The spinner stops; a failed later page is rolled back and marked failed.
                refreshLayout.setRefreshing(false);
                if (requestPage > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Loads the DIN bold font from assets when the adapter is built and applies it to the gain and
     * price text.
     */
    private class MarketAdapter extends BaseQuickAdapter<Coin_marketBean.DataBean, BaseViewHolder> {
        /**
         * getActivity() is read during construction; initView builds the adapter after the view
         * exists, while the fragment is attached.
         */
        AssetManager assetManager = getActivity().getAssets();
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/DINTBOLD.TTF");

        public MarketAdapter(int layoutResId, @Nullable List<Coin_marketBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Coin_marketBean.DataBean item) {

            TextView tv_range = helper.getView(R.id.tv_range);
            TextView tv_price_doc = helper.getView(R.id.tv_price_doc);

            tv_range.setTypeface(typeface);
            tv_price_doc.setTypeface(typeface);

            // The gain is shown as sent with a "%" appended, so "1.5" becomes "1.5%".
            tv_range.setText(item.getGain() + "%");
            // One colour is shared by price and gain. A leading "-" such as "-0.8" is red, a zero
            // gain such as "0.00" is black, and anything else such as "1.5" or "0.3" is green.
            String colorRange = item.getGain().substring(0, 1);
            if (colorRange.equals("-")) {
                tv_price_doc.setTextColor(getResources().getColor(R.color.text_red));
                tv_range.setTextColor(getResources().getColor(R.color.text_red));
            } else if (item.getGain().matches("0(\\.0*)?")) {
                tv_price_doc.setTextColor(getResources().getColor(R.color.black));
                tv_range.setTextColor(getResources().getColor(R.color.black));
            } else {
                tv_price_doc.setTextColor(getResources().getColor(R.color.text_green));
                tv_range.setTextColor(getResources().getColor(R.color.text_green));
            }
            // The price string is shown unchanged, in the colour chosen above.
            tv_price_doc.setText(item.getPrice());

            // The symbol goes on the top line.
            helper.setText(R.id.tv_name1, item.getSymbol());
            String cn_name = item.getCn_name();

            // The bottom line joins cn_name and name with a comma, so a cn_name of "A" and a name
            // of "B" give "A,B"; an empty cn_name shows the name alone.
            if (StringUtils.isEmpty(cn_name)) {
                helper.setText(R.id.tv_bottom, item.getName());
            } else {
                helper.setText(R.id.tv_bottom, cn_name + "," + item.getName());
            }
        }
    }

    /**
     * No counter is raised here. Resetting page to 1 and changing keyword is enough to make
     * in-flight responses mismatch and be dropped, and onRefresh reloads 100 ms later on the
     * calling thread's looper.
     */
    public void search(String keyword) {
        page = 1;
        this.keyword = keyword;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);
    }
}
