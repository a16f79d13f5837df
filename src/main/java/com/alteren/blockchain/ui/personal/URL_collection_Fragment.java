/*
 * Shows the user's saved web links as a paged list that can be pulled to refresh, loads more items
 * on scroll, and lets the user select entries and remove them from favorites. Each page is fetched
 * through HttpHelper with the stored token, and the result is either put in place of the adapter's
 * data or added to it, depending on the current page. The edit mode is set from outside through
 * setEditMode, and it decides whether tapping an item opens the link or toggles its selection. The
 * select-all button and the delete button act on the selector flags kept on each HistoryBean, and
 * removal sends the selected ids to the server and then reloads from page one.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.LinearLayout;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.HistoryBean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.ResultInfo;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;

public class URL_collection_Fragment  extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private String token;
    /**
     * One-based page number: load-more increments it, refresh resets it to 1, and a failed
     * load-more decrements it so the same page is requested again.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CollectionAdapter adapter;
    private ImageView selectAllImage;
    private LinearLayout bottomLayout;
    //选择状态
    private int selectState = 0;
    /**
     * 0 means normal browsing, where tapping opens the link; any other value means tapping toggles
     * selection. It also decides which icon convert() shows.
     */
    private int editMode = 0;
    /**
     * Set by casting the host in onCreate, so the fragment must be hosted by a CollectionActivity
     * or that cast throws ClassCastException; the activity's collectionFragment and text_bj fields
     * are used when leaving edit mode.
     */
    private CollectionActivity activity;

    public static URL_collection_Fragment newInstance() {
        Bundle args = new Bundle();
        URL_collection_Fragment fragment = new URL_collection_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=(CollectionActivity)getActivity();
        // The token is read once here and reused by both the list request and the removal request.
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        bottomLayout = view.findViewById(R.id.ll_botton);
        view.findViewById(R.id.ll_all_selector).setOnClickListener(this);
        view.findViewById(R.id.text_deleate).setOnClickListener(this);
        selectAllImage = view.findViewById(R.id.img_all_selector);
        adapter = new CollectionAdapter(R.layout.item_url_collection, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HistoryBean bean = (HistoryBean) adapter.getData().get(position);
                int selector = bean.getSelector();
                // In browsing mode the item's source_url is passed to the web screen under the
                // "keyword" extra.
                if (editMode == 0) {
                    Intent intent=new Intent(activity, MultipleWebActivity.class);
                    intent.putExtra("keyword",bean.getSource_url());
                    startActivity(intent);
                } else {
                    // Flips between selected and unselected; any value other than 0 becomes 0.
                    if (selector == 0) {
                        bean.setSelector(1);
                    } else {
                        bean.setSelector(0);
                    }
                    adapter.getData().set(position, bean);
                    adapter.notifyDataSetChanged();
                    List<HistoryBean> list = adapter.getData();
                    // Rebuilds the select-all state from every item: one unselected item turns it
                    // off. For example, selectors 1,1,0 give state 0 with the gray icon, and
                    // tapping the third item gives 1,1,1, which gives state 1.
                    List<Integer> selectors = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        selectors.add(list.get(i).getSelector());
                    }
                    if (selectors.contains(0)) {
                        selectState = 0;
                        selectAllImage.setImageResource(R.drawable.home_follow_gray);
                    } else {
                        selectState = 1;
                        selectAllImage.setImageResource(R.drawable.home_follow_select);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before loading; onFail lowers it again if the request fails.
                page++;
                loadData();
            }
        }, recyclerView);
        if (getActivity() == null) {
            return;
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.grayBackground)));
        recyclerView.setAdapter(adapter);
        // The first load happens here, so the list fills as soon as the view exists.
        onRefresh();

    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Resetting to page 1 makes bindList replace the adapter data instead of appending to it.
        page = 1;
        loadData();
    }

    //获取列表
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("token", token);
        params.put("scene_type", 1);
        // The page this request was made for is captured so that a response arriving after the
        // page has changed is dropped. For example, if a refresh resets page to 1 while page 3 is
        // loading, the page 3 result is ignored.
        final int requestPage = page;
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getCollectionList(params).enqueue(new BaseResultCallback<List<HistoryBean>>() {
            @Override
            public void onSucc(List<HistoryBean> result) {
                if (requestPage != page) return;
                //加载数据
                bindList(result);
            }

            @Override
            public void onFail(int code, String msg) {
                if (requestPage != page) return;
                // A failed first page leaves the current list untouched. A failed later page rolls
                // the counter back and marks load-more as failed so it can be retried.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {
                // There is no page check here, so the spinner also stops for stale responses.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void bindList(List<HistoryBean> list) {
        if (list != null) {
            // Page 1 replaces the data and later pages append to it. Exactly 10 items counts as a
            // full page, so more may follow; for example 7 items ends load-more. A null list
            // changes neither the data nor the load-more state.
            if (page == 1) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            if (list.size() == 10) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
        // The empty view is set again after every successful response.
        View view = View.inflate(activity, R.layout.empty_view2, null);
        adapter.setEmptyView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all_selector:
                // Select-all sets the same flag on every loaded item and flips the icon between
                // its two states.
                if (selectState == 0) {
                    selectState = 1;
                    selectAllImage.setImageResource(R.drawable.home_follow_select);
                    List<HistoryBean> list = adapter.getData();
                    for (HistoryBean bean : list) {
                        bean.setSelector(1);
                    }
                } else if (selectState == 1) {
                    selectState = 0;
                    selectAllImage.setImageResource(R.drawable.home_follow_gray);
                    List<HistoryBean> list = adapter.getData();
                    for (HistoryBean bean : list) {
                        bean.setSelector(0);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.text_deleate:
                // Edit mode is left before the dialog opens, both in the activity's
                // collectionFragment and here. The dialog appears whenever the list is non-empty,
                // whether or not anything is selected.
                List<HistoryBean> beans = adapter.getData();
                //取消编辑
                activity.collectionFragment.setEditMode(0);
                editMode=0;
                //取消选中
                List<HistoryBean> list = adapter.getData();
                for (HistoryBean bean : list) {
                    bean.setShow(0);
                }
                if (beans.size() > 0) {
                    SimpleDialog dialog = new SimpleDialog(activity);
                    dialog.setTitle("确定取消已选收藏吗？");
                    // The left button only restores the browsing UI and label; the selector flags
                    // stay as they are.
                    dialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            //隐藏底部布局
                            bottomLayout.setVisibility(View.GONE);
                            activity.text_bj.setText("编辑");
                            activity.text_bj.setTextColor(getResources().getColor(R.color.black));
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            //取消已选收藏
                            cancelFavorites();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Collects one map with id and cate_id, the latter as a string, for each item whose selector
     * is 1, and sends them as one JSON array in favorite_data. For example, selectors 1,0,1
     * produce a two-entry array.
     */
    private void cancelFavorites() {
        List<HistoryBean> list = adapter.getData();
        List<Map<String, Object>> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelector() == 1) {
                Map<String, Object> beanMap = new HashMap<>();
                beanMap.put("id", list.get(i).getId());
                beanMap.put("cate_id", String.valueOf(list.get(i).getCate_id()));
                ids.add(beanMap);
            }
        }

        String ids_json = new com.google.gson.Gson().toJson(ids);
        Map<String, String> params = new HashMap<>();
        params.put("favorite_data", ids_json);
        params.put("token", token);
        if (getActivity() == null) {
            return;
        }
        // The callback is cast through the raw Callback type so that the enqueue call, which
        // expects Callback<ResultInfo>, accepts it.
        HttpHelper.getInstance(getActivity()).getApi().del_favorite_cancel(params).enqueue((Callback<ResultInfo>) (Callback) new BaseNoValueCallback() {
            @Override
            public void onSucc(String result) {
                Log.i("tag", result);
                // After a successful removal the list reloads from page 1, so removed entries
                // disappear.
                onRefresh();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("tag", msg);
            }

            // The bottom bar and the activity's label are reset here, outside the success and
            // failure branches.
            @Override
            public void completed() {
                //隐藏底部布局
                bottomLayout.setVisibility(View.GONE);
                activity.text_bj.setText("编辑");
                activity.text_bj.setTextColor(activity.getResources().getColor(R.color.black));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Mode 0 clears each item's show flag and hides the bottom bar; any other mode sets the flag
     * and shows the bar. Selector flags are not changed, so earlier selections remain.
     */
    public void setEditMode(int mode) {
        editMode = mode;
        if (mode == 0) {
            List<HistoryBean> list = adapter.getData();
            for (HistoryBean bean : list) {
                bean.setShow(0);
            }
            bottomLayout.setVisibility(View.GONE);
        } else {
            List<HistoryBean> list = adapter.getData();
            for (HistoryBean bean : list) {
                bean.setShow(1);
            }
            bottomLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each row's title and source URL, then shows either the favorite icon or the selection
     * circle, chosen from the fragment's editMode field rather than the item's show flag.
     */
    private class CollectionAdapter extends BaseQuickAdapter<HistoryBean, BaseViewHolder> {

        public CollectionAdapter(int layoutResId, @Nullable List<HistoryBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HistoryBean item) {
            //收藏
            ImageView image_switch = helper.getView(R.id.image_switch);
            //选择
            ImageView img_cicle = helper.getView(R.id.image_cicle);

            int selector = item.getSelector();
            helper.setText(R.id.tv_title, item.getTitle());

            helper.setText(R.id.tv_from,item.getSource_url());
            if (editMode == 0) {
                image_switch.setVisibility(View.VISIBLE);
                img_cicle.setVisibility(View.GONE);
            } else {
                image_switch.setVisibility(View.GONE);
                img_cicle.setVisibility(View.VISIBLE);
                // In edit mode the circle's drawable follows the item's selector, with 0 shown
                // gray and any other value shown as selected.
                if (selector == 0) {
                    img_cicle.setImageResource(R.drawable.home_follow_gray);
                } else {
                    img_cicle.setImageResource(R.drawable.home_follow_select);
                }
            }
        }
    }
}
