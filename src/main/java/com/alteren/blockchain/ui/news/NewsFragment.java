/*
 * Shows paged news search results for one keyword, ten items per page, through a SearchRepository
 * that reports back to this fragment's onSucc, onFail and onFinish. The int field page is shared
 * between request and response: a pull-to-refresh sets it to 1, a load-more raises it by one, and
 * onSucc reads it to choose between replacing and appending the list, while onFail lowers it again
 * after a failed load-more. Tapping a row opens the item's source URL in SimpleWebActivity, and
 * onResume and onPause report the page to MobclickAgent.
 */
package com.alteren.blockchain.ui.news;

import android.content.Intent;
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
import com.alteren.blockchain.base.SimpleWebActivity;
import com.alteren.blockchain.bean.SearchInfo;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CustomLoadMoreView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchRepository.SearchCallback {
    /**
     * Read from the "keyword" argument in onCreate, sent unchanged with every request and also
     * shown in the empty-result message.
     */
    private String keyword;
    private SwipeRefreshLayout refreshLayout;
    private NewsAdapter adapter;
    /**
     * One-based number of the page most recently requested; it must be set before the request goes
     * out, because onSucc uses it to decide whether the returned rows replace or extend the list.
     */
    private int page;
    private SearchRepository presenter;
    private MainActivity activity;
    /**
     * Read once in onCreate; every request in this fragment sends this same value.
     */
    private String token;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is not attached there is no activity to cast, so setup stops here and
        // the fields below stay unset.
        if (getActivity() == null) {
            return;
        }
        activity = (MainActivity) getActivity();
        Bundle bundle = getArguments();
        // getString is called on the arguments directly, so whoever creates this fragment must
        // supply a Bundle with a "keyword" entry.
        keyword = bundle.getString("keyword");
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sample_recyclerfresh, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View RootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(RootView, savedInstanceState);
        initView(RootView);
    }

    private void initView(View rootView) {
        // Created first because both the refresh listener and the initial onRefresh call at the
        // end of this method send requests through it.
        presenter = new SearchRepository(this);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        //刷新
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no rows; the first successful response fills it through setNewData.
        adapter = new NewsAdapter(R.layout.item_news, null);

        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request; if it fails, onFail lowers it again, so
                // after a failed page 2 the next scroll asks for page 2 once more.
                page++;
                // The 10 here is the page size that onSucc compares against to detect the last
                // page; the 5 is passed through unchanged.
                presenter.search(keyword, 5, page, 10, token);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the adapter's own data list, and the row's source
                // URL is handed over under the "web_url" extra.
                SearchInfo.SearchNewsBean bean = (SearchInfo.SearchNewsBean) adapter.getData().get(position);
                Intent intent = new Intent(activity, SimpleWebActivity.class);
                intent.putExtra("web_url", bean.getSource_url());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load goes through onRefresh so that it uses the same page = 1 path as a
        // pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onSucc replace the whole list instead of appending to the old one.
        page = 1;
        presenter.search(keyword, 5, page, 10, token);
    }

    @Override
    public void onSucc(int requestCode, Object data) {
        // The request code is not used; the data is cast to SearchInfo as this fragment's only
        // result type.
        SearchInfo searchInfo = (SearchInfo) data;
        List<SearchInfo.SearchNewsBean> dataList = searchInfo.getData();
        if (dataList.size() != 0) {
            if (page == 1) {
                adapter.setNewData(dataList);
            } else {
                adapter.addData(dataList);
            }
            //一页10条，不足一页说明没有更多
            if (dataList.size() == 10) {
                // Exactly 10 rows keeps load-more enabled, while fewer, for example 7, means the
                // last page was reached and loadMoreEnd stops further requests; a full last page
                // leads to one more request that comes back empty and takes the else branch.
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }

        } else {
            // No rows: load-more is stopped and an empty view naming the keyword is attached,
            // whichever page came back empty.
            adapter.loadMoreEnd();
            adapter.notifyDataSetChanged();
            View emptyView = View.inflate(activity, R.layout.empty_view_search, null);
            TextView textView = (TextView) emptyView.findViewById(R.id.tv_search);
            textView.setText("抱歉，没有找到与“" + keyword + "”相关的内容结果");
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onFail(String msg) {
        ToastUtils.showCustomToast(activity, msg);
        // Only a failed load-more (page above 1) is rolled back; a failed refresh keeps page at 1
        // and only shows the toast.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onFinish() {
        // Clears the pull-to-refresh spinner whenever the repository reports a request as
        // finished.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here is paired with the page end in onPause, so the time on this screen is
        // counted per visit.
        MobclickAgent.onPageStart("NewsFragment");
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsFragment");
        MobclickAgent.onPause(activity);
    }

    /**
     * Binds one news result per row: title, source, a "·"-prefixed time, an optional thumbnail and
     * the source avatar.
     */
    private class NewsAdapter extends BaseQuickAdapter<SearchInfo.SearchNewsBean, BaseViewHolder> {

        private com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_alteren).error(R.drawable.ic_alteren).dontAnimate();

        public NewsAdapter(int layoutResId, @Nullable List<SearchInfo.SearchNewsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchInfo.SearchNewsBean item) {
            ImageView thumbView = (ImageView) helper.getView(R.id.iv_main);
            ImageView avatarView = (ImageView) helper.getView(R.id.iv_from);
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_from, item.getSource())
                    .setText(R.id.tv_time, "·" + item.getFormat_time());

            // Visibility is set in both branches because rows are recycled; a row without a
            // thumbnail would otherwise keep the image state of the item it showed before.
            if (StringUtils.isEmpty(item.getThumb())) {
                thumbView.setVisibility(View.GONE);
            } else {
                thumbView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.getThumb()).into(thumbView);
            }
            // The avatar is loaded for every row, with no empty check.
            Glide.with(mContext).load(item.getAvatar()).into(avatarView);
        }
    }
}
