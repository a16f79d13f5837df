/*
 * Lists the articles of the member whose uid was passed to newInstance, as a tab page inside
 * PersonalDataActivity, with pull-to-refresh and load-more. onCreate reads the token and uid, then
 * onViewCreated builds the list and loads page 1. Refresh and load-more both go through
 * loadArticles with center_type 4, whose response replaces or extends the NewsAdapter rows.
 * Tapping a row opens ArticleDetailActivity with that article's fields.
 */
package com.alteren.blockchain.ui.personal;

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

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.NewsBean;
import com.alteren.blockchain.bean.PersonalArticleInfo;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.adapter.NewsAdapter;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 *  个人中心Tab 文章
 */
public class PersonalArticleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private PersonalDataActivity activity;
    private String token;
    private int uid;
    /**
     * The 1-based page last requested. It is raised before a load-more request, rolled back when
     * that request fails, and reset to 1 on refresh.
     */
    private int page = 1;

    /**
     * The uid travels in the arguments bundle so that onCreate can read it back.
     */
    public static PersonalArticleFragment newInstance(int uid) {
        Bundle bundle = new Bundle();
        PersonalArticleFragment fragment = new PersonalArticleFragment();
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no host activity the fragment keeps a null token and uid 0. The cast requires the
        // host to be a PersonalDataActivity.
        if (getActivity() == null) return;
        activity = (PersonalDataActivity) getActivity();
        token = UserPreferences.getToken(activity);
        uid = getArguments().getInt("uid");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerfresh,container,false);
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
        adapter = new NewsAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsBean data = (NewsBean) adapter.getData().get(position);
                Intent intent = new Intent(activity, ArticleDetailActivity.class);
                // The detail screen gets the article's data as extras, including only its first
                // thumbnail.
                intent.putExtra("name", data.getSource());
                intent.putExtra("head", data.getAvatar());
                intent.putExtra("title", data.getTitle());
                intent.putExtra("content", data.getContent());
                intent.putExtra("id", data.getId());
                intent.putExtra("thumb", data.getThumb().get(0));
                intent.putExtra("source_url", data.getSource_url());
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(() -> {
            // The page is raised first so the callback can compare the field with the page it
            // requested.
            page++;
            loadArticles(4, uid, page, token);
        }, recyclerView);
        recyclerView.setAdapter(adapter);

        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Articles are requested with center_type 4 for the member uid. Page 1 makes the response
        // replace the rows.
        loadArticles(4, uid, page, token);
    }

    private void loadArticles(int center_type, int to_member_id, int page, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("center_type", center_type);
        params.put("to_member_id", to_member_id);
        params.put("page", page);
        params.put("token", token);
        // With no host activity no request is sent, so this call never stops a running spinner.
        if (getActivity() == null) return;
        HttpHelper.getInstance(getActivity()).getApi().getPersonArticle(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                handleArticles((PersonalArticleInfo) data);
            }

            @Override
            public void completed() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load-more undoes its page step only if the field still holds that page.
                // Requesting page 2 and failing while the field is 2 sets it back to 1, while a
                // refresh that already reset it to 1 is left alone.
                if (page > 1) {
                    if (PersonalArticleFragment.this.page == page) PersonalArticleFragment.this.page--;
                    adapter.loadMoreFail();
                }
            }

            public void handleArticles(PersonalArticleInfo data) {
                // A null list leaves the rows and the load-more state unchanged, but the empty
                // view is still attached below.
                if (null != data.getList()) {
                    if (page == 1) {
                        adapter.setNewData(data.getList());
                    } else {
                        adapter.addData(data.getList());
                    }
                    // Exactly 10 items calls loadMoreComplete(); any other size, 0 included, calls loadMoreEnd().
                    if (data.getList().size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // The empty view is attached after each successful response and shows only while
                // the adapter has no rows.
                adapter.setEmptyView(R.layout.empty_view2, recyclerView);
            }
        });
    }
}
