/*
 * Lists the exchanges for the basis_cid passed to newInstance, fetched page by page over HTTP with
 * pull-to-refresh and load-more, and opens an exchange's detail screen on tap. onCreate reads the
 * id from the arguments, onViewCreated builds the list and requests page 1, and both refresh and
 * load-more set the shared page counter before calling loadExchanges. Each callback compares the
 * page it requested with the current page, so it can drop stale replies and roll back a failed
 * later page.
 */
package com.alteren.blockchain.ui.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Exchange_index_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.ui.market.Market_Exchange_DetailsActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OptionalExchangeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private int basisCid;
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 1-based page of the latest request; stale responses are detected by comparing against it.
     */
    private int page = 1;
    private ExchangeIndexAdapter adapter;


    public static OptionalExchangeFragment newInstance(int basisCid) {
        Bundle bundle = new Bundle();
        bundle.putInt("basis_cid", basisCid);
        OptionalExchangeFragment optionalExchangeFragment = new OptionalExchangeFragment();
        optionalExchangeFragment.setArguments(bundle);
        return optionalExchangeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        activity = getActivity();
        // basis_cid is only read when an activity is attached; otherwise it stays 0.
        basisCid = getArguments().getInt("basis_cid");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Page 1 is requested as soon as the views exist.
        loadExchanges();
    }

    //    加载交易所Exchange_index
    private void loadExchanges() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("basis_cid", basisCid);
        // Captured so the callback can tell whether page has moved on since this request.
        final int requestPage = page;
        HttpHelper.getInstance().getApi().Get_exchange_index(map).enqueue(new Callback<Exchange_index_Bean>() {
            @Override
            public void onResponse(Call<Exchange_index_Bean> call, Response<Exchange_index_Bean> response) {
                // A reply for a page that is no longer current is dropped, for example a page 3
                // reply that arrives after a pull-to-refresh reset page to 1.
                if (requestPage != page) {
                    return;
                }
                try {
                    refreshLayout.setRefreshing(false);
                    List<Exchange_index_Bean.DataBean> data = response.body().getData();
                    // Page 1 replaces the list, and later pages are appended.
                    if (page == 1) {
                        adapter.setNewData(data);
                    } else {
                        adapter.addData(data);
                        // Exactly 20 rows means another page may follow; fewer rows, including
                        // none, end load-more.
                        if (data.size() == 20) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } catch (Exception e) {
                    // An exception, such as a null body, rolls a later page back so load-more can
                    // retry it. A failure on page 1 keeps the old list.
                    if (requestPage > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }

                    try {
                        View view = View.inflate(getActivity(), R.layout.layout_no_tata_k, null);
                        adapter.setEmptyView(view);
                    } catch (Exception e1) {
                    }
                    // Returning here skips the second empty-view setup below.
                    return;
                }

                // After each accepted reply, the no-data layout is set as the adapter's empty
                // view. Errors there, for example once the fragment has no activity, are ignored.
                try {
                    View view = View.inflate(getActivity(), R.layout.layout_no_tata_k, null);
                    adapter.setEmptyView(view);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Exchange_index_Bean> call, Throwable t) {
                // Only a later page that is still current is rolled back.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                    adapter.loadMoreFail();
                }
                try {
                    View view = View.inflate(getActivity(), R.layout.layout_no_tata_k, null);
                    adapter.setEmptyView(view);
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {

                }
            }
        });
    }

    // 初始化view
    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ExchangeIndexAdapter(R.layout.item_market_exchange, null);
        // 上拉加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Bumped before the request and rolled back if that page fails.
                page++;
                loadExchanges();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<Exchange_index_Bean.DataBean> data = adapter.getData();
                Exchange_index_Bean.DataBean dataBean = data.get(position);
                Intent intent = new Intent(getActivity(), Market_Exchange_DetailsActivity.class);
                String alias = dataBean.getAlias();
                String name = dataBean.getName();
                // The title is the alias when it is non-empty and the name otherwise, the same
                // choice the row text makes.
                if (StringUtils.isEmpty(alias)) {
                    intent.putExtra("title", name);
                } else {
                    intent.putExtra("title", alias);
                }
                int id = dataBean.getId();
                intent.putExtra("exchange_id", id);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1. The swipe layout shows its own spinner, and accepted replies
        // and failures hide it.
        page = 1;
        loadExchanges();
    }

    private class ExchangeIndexAdapter extends BaseQuickAdapter<Exchange_index_Bean.DataBean, BaseViewHolder> {
        /**
         * The font is loaded once per adapter, which initViews creates while the activity is
         * attached.
         */
        AssetManager assetManager = getActivity().getAssets();//获得assets资源管理器
        Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/DINTBOLD.TTF");//通过AssetManager来创建字体
        /**
         * The loading image shows while a logo loads and replaces it if loading fails; dontAnimate
         * skips the fade.
         */
        private RequestOptions placeholderOptions = new RequestOptions()
                .placeholder(R.drawable.home_loading_img)
                .error(R.drawable.home_loading_img)
                .dontAnimate();

        public ExchangeIndexAdapter(int layoutResId, @Nullable List<Exchange_index_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Exchange_index_Bean.DataBean item) {
            ImageView img_head = helper.getView(R.id.img_head);
            TextView text_exchange_value = helper.getView(R.id.text_exchange_value);
            text_exchange_value.setTypeface(typeface);
            TextView text_name = helper.getView(R.id.text_name);
            String alias = item.getAlias();
            String name = item.getName();
            if (StringUtils.isEmpty(alias)) {
                text_name.setText(name);
            } else {
                text_name.setText(alias);
            }
            text_exchange_value.setText(item.getMarket_cap());
            Glide.with(mContext).load(item.getLogo()).apply(placeholderOptions).into(img_head);
            helper.setText(R.id.tv_url,item.getWebsite());
        }
    }
}
