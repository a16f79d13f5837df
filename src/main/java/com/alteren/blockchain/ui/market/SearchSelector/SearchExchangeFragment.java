/*
 * Shows exchanges that match a search keyword in a paged list with pull-to-refresh, and opens an
 * exchange's detail screen when a row is tapped. The keyword comes from the fragment arguments in
 * onCreate, and search() later replaces it and reloads from page 1 after a 100 ms delay. The first
 * load, pull-to-refresh and load-more all go through loadData(), which sends the keyword and page.
 * Each request gets a sequence number, so only the newest response or failure is applied. The
 * shared page field is advanced before a load-more request, and onLoadFailed() steps it back when
 * that request fails.
 */
package com.alteren.blockchain.ui.market.SearchSelector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Exchange_index_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.market.Market_Exchange_DetailsActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchExchangeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String token;
    private String order    = "";
    private int page        = 1;
    private Activity activity;
    private ExchangeAdapter adapter;
    /**
     * Set from the "keyword" argument in onCreate and replaced by search(); loadData reads it each
     * time it builds a request body.
     */
    private String keyword;
    /**
     * Raised by every loadData call and by search(); each callback compares it with the value it
     * captured and returns on a mismatch.
     */
    private int requestSeq;

    /**
     * The keyword travels in the arguments Bundle so onCreate can read it back; onCreate calls
     * getArguments() without a null check, so instances should come from here.
     */
    public static SearchExchangeFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchExchangeFragment fragment = new SearchExchangeFragment();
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
        adapter = new ExchangeAdapter(R.layout.item_hot_exchange, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which holds the loaded pages in
                // order.
                Exchange_index_Bean.DataBean dataBean = (Exchange_index_Bean.DataBean) adapter.getData().get(position);

                Intent intent = new Intent(getActivity(), Market_Exchange_DetailsActivity.class);

                String alias = dataBean.getAlias();
                String name = dataBean.getName();

                // The title prefers the alias and falls back to name when alias is empty; convert
                // uses the same rule for the row label.
                if (StringUtils.isEmpty(alias)) {
                    intent.putExtra("title", name);
                } else {
                    intent.putExtra("title", alias);
                }

                intent.putExtra("exchange_id", dataBean.getId());
                startActivity(intent);

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request because loadData reads the field. A
                // failed request steps it back.
                page++;
                loadData();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        // Resetting to page 1 before the first load makes its response go through setNewData
        // rather than addData.
        page = 1;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the response replace the list, and the new sequence number
        // makes any pending load-more response stale.
        page = 1;
        loadData();
    }

    private void loadData() {
        // requestPage is captured so a failure can tell whether it came from a load-more (page
        // above 1).
        final int requestPage = page;
        // The pre-increment gives this request a fresh number; search() also raises requestSeq, so
        // a response already in flight is dropped before the delayed refresh starts.
        final int seq = ++requestSeq;
        Map<String, Object> body = new HashMap<>();
        body.put("keyword", keyword);
        body.put("page", page);

        HttpHelper.getInstance().getApi().Get_exchange_index(body).enqueue(new Callback<Exchange_index_Bean>() {
            @Override
            public void onResponse(Call<Exchange_index_Bean> call, Response<Exchange_index_Bean> response) {
                try {
                    // Only the latest request is handled, so page still holds the value it was
                    // sent with. A search() or refresh in between drops this response.
                    if (seq != requestSeq) {
                        return;
                    }
                    refreshLayout.setRefreshing(false);

                    // If body() returns null, as Retrofit does for an error status, getData()
                    // throws and the catch treats it as a failed load.
                    List<Exchange_index_Bean.DataBean> list = response.body().getData();
                    // page is compared here rather than requestPage; the sequence check above
                    // makes the two equal.
                    if (page == 1) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                        // A full page is exactly 20 items. For example, 20 items calls loadMoreComplete() and 7
                        // items calls loadMoreEnd(). Page 1 calls neither.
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
                    onLoadFailed(requestPage);
                }
            }

            @Override
            public void onFailure(Call<Exchange_index_Bean> call, Throwable throwable) {
                // Only the latest request is handled; a failed load-more steps the page back.
                if (seq != requestSeq) {
                    return;
                }
                onLoadFailed(requestPage);
            }
        });
    }

    /**
     * Every failure stops the spinner. Only a load-more (requestPage > 1) steps page back: a
     * failed page 3 leaves page at 2, so the next load-more asks for 3 again, and loadMoreFail
     * marks the footer as failed.
     */
    private void onLoadFailed(int requestPage) {
        refreshLayout.setRefreshing(false);
        if (requestPage > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }

    /**
     * page is reset and requestSeq raised at once, so a response already in flight is ignored. The
     * reload itself runs 100 ms later through onRefresh, on the Handler of the calling thread's
     * looper, and sends the new keyword.
     */
    public void search(String keyword) {
        page = 1;
        requestSeq++;
        this.keyword = keyword;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 100);

    }

    /**
     * Binds one exchange row: the logo through Glide and the alias-or-name label.
     */
    private class ExchangeAdapter extends BaseQuickAdapter<Exchange_index_Bean.DataBean, BaseViewHolder> {
        /**
         * One options object is shared by every row: the same loading image serves as placeholder
         * and as error image, and dontAnimate turns off Glide's transition.
         */
        private com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.home_loading_img).error(R.drawable.home_loading_img).dontAnimate();

        public ExchangeAdapter(int layoutResId, @Nullable List<Exchange_index_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Exchange_index_Bean.DataBean item) {
            CircleImageView headView = helper.getView(R.id.img_head);
            // mContext is the context that BaseQuickAdapter keeps for its item views.
            Glide.with(mContext).load(item.getLogo()).apply(options).into(headView);

            TextView nameText = helper.getView(R.id.text_name);

            String alias = item.getAlias();
            String name = item.getName();

            if (StringUtils.isEmpty(alias)) {
                nameText.setText(name);
            } else {
                nameText.setText(alias);
            }
        }
    }
}
