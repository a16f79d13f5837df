/*
 * Shows the reading collection list, pages it from the server, and lets the user select and remove
 * entries in edit mode. initView wires the list, pull-to-refresh and load-more to loadList, whose
 * callback stamps each row's show and selector flags from editMode and allSelected before adding
 * it. Row taps open a detail screen chosen by cate_id outside edit mode, and toggle selection
 * inside it while keeping allSelected and the select-all icon in sync. The delete button asks for
 * confirmation, then deleteSelected sends the chosen ids and reloads from page 1. The host must be
 * CollectionActivity, which calls setEditMode and whose label and sibling fragment this code
 * resets.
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
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.HistoryBean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.ResultInfo;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;

/*我的收藏-阅读收藏*/
public class CollectionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Last page requested; load-more increments it before loading, and a failed later page steps
     * it back.
     */
    private int page = 1;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Also applied to rows as they load, so with select-all on, newly fetched pages arrive already
     * selected.
     */
    private int allSelected = 0;//全选，0，没有全选，1，已经全选
    private LinearLayout bottomLayout;
    /**
     * Set by the host's toggle through setEditMode; 0 makes row taps open details, 1 makes them
     * toggle selection.
     */
    private int editMode=0;//默认非编辑模式，1，编辑模式
    private ImageView selectAllImage;
    public static CollectionFragment newInstance() {
        Bundle args = new Bundle();
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String token;
    private CollectionActivity activity;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a host, activity and token stay null.
        if (getActivity() == null) {
            return;
        }
        // The cast requires the host to be CollectionActivity, whose label and sibling fragment
        // onClick and deleteSelected use. The token is read once here and reused for every
        // request.
        activity = (CollectionActivity) getActivity();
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
        initView(view);
    }

    /**
     * Creates adapter and bottomLayout, which setEditMode needs, so it has to run before the
     * host's first edit toggle reaches this fragment.
     */
    private void initView(View view) {
        bottomLayout = (LinearLayout)view.findViewById(R.id.ll_botton);
        view.findViewById(R.id.ll_all_selector).setOnClickListener(this);//底部全选
        view.findViewById(R.id.text_deleate).setOnClickListener(this);//底部删除
        selectAllImage=(ImageView)view.findViewById(R.id.img_all_selector);//全选图标
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, DensityUtils.dp2px(5.0F), getResources().getColor(R.color.grayBackground)));
        // Starts with no data; the onRefresh call at the end of this method fills it.
        adapter = new HistoryAdapter(R.layout.item_like, null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; onFail steps it back if that page
                // fails.
                page++;
                loadList(page, token);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HistoryBean bean = (HistoryBean) adapter.getData().get(position);
                int isSelector =((HistoryBean) adapter.getData().get(position)).getSelector();
                // Outside edit mode a tap opens a screen chosen by cate_id: 5 opens the article
                // detail, 7 the video, 9 the web page, 1 the news flash. Any other value does
                // nothing.
                if(editMode==0){
                    if (bean.getCate_id() == 5) {
                        Intent intent = new Intent(activity, ArticleDetailActivity.class);
                        intent.putExtra("name", bean.getSource());
                        intent.putExtra("head", "");
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("content", bean.getContent());
                        intent.putExtra("id", bean.getId());
                        String thumb = "";
                        // Only the first thumbnail is passed on; without one an empty string is
                        // sent.
                        if (bean.getThumb() != null && bean.getThumb().size() > 0) {
                            thumb = bean.getThumb().get(0);
                        }
                        intent.putExtra("thumb", thumb);
                        intent.putExtra("source_url", bean.getSource_url());
                        startActivity(intent);
                    }else  if (bean.getCate_id() == 7) {//视频
                        Intent intent = new Intent(activity, VideoDetailActivity.class);
                        intent.putExtra("id", bean.getId());
                        startActivity(intent);
                    }else  if (bean.getCate_id() == 9) {//网址
                        Intent intent = new Intent(activity, MultipleWebActivity.class);
                        intent.putExtra("keyword", bean.getSource_url());
                        intent.putExtra("name", bean.getSource());
                        startActivity(intent);
                    }else  if (bean.getCate_id() == 1) {//快讯
                        Intent intent = new Intent(activity, NewsDetailActivity.class);
                        intent.putExtra("id", bean.getId());
                        startActivity(intent);
                    }
                }else{
                    // In edit mode the tap flips this row's selector between 0 and 1.
                    if(isSelector==0){//未选中
                        bean.setSelector(1);
                    }else{
                        bean.setSelector(0);
                    }
                    // The selection lives in the bean itself, so it survives scrolling and is what
                    // deleteSelected reads later.
                    adapter.getData().set(position,bean);
                    adapter.notifyDataSetChanged();
                    //判断是否全部选中
                    List<HistoryBean> list =adapter.getData();
                    List<Integer> selectors = new ArrayList<>();
                    for(int i=0;i<list.size();i++){
                        selectors.add(list.get(i).getSelector());
                    }
                    if(selectors.contains(0)){//存在0，未全部选中
                        allSelected=0;
                        selectAllImage.setImageResource(R.drawable.home_follow_gray);
                    }else{//已经全部选中
                        allSelected=1;
                        selectAllImage.setImageResource(R.drawable.home_follow_select);
                    }

                }

            }
        });
        recyclerView.setAdapter(adapter);
        // Loads page 1 as soon as the view is ready.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1, which makes bindList replace the rows
        // rather than append them.
        page = 1;
        loadList(page, token);
    }

    /**
     * Binds one collection row: the checkbox appears only when show is non-zero, its image follows
     * selector, the thumbnail is the first one or a default image, and the type label and duration
     * row depend on cate_id.
     */
    private class HistoryAdapter extends BaseQuickAdapter<HistoryBean, BaseViewHolder> {

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.ic_head)
                .error(R.drawable.ic_head)
                .dontAnimate();

        public HistoryAdapter(int layoutResId, @Nullable List<HistoryBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HistoryBean bean) {
            // show comes from editMode, through bindList or setEditMode; selector comes from row
            // taps or select-all.
            int isShow = bean.getShow();
            int isSelector =bean.getSelector();
            ImageView imageView=helper.getView(R.id.image_switch);
            LinearLayout linearLayout=helper.getView(R.id.ll_video_time);//视频时长
            TextView textView=helper.getView(R.id.text_video_time);
            if(isShow==0){//不显示选中按钮
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
                if(isSelector==0){//未选中
                    imageView.setImageResource(R.drawable.home_follow_gray);
                }else{//选中
                    imageView.setImageResource(R.drawable.home_follow_select);
                }
            }
            helper.setText(R.id.tv_title, bean.getTitle());
            ImageView thumbView = helper.getView(R.id.iv_main);
            String url = "";
            // Catches a null or empty thumb list and leaves url empty, so the default image loads
            // instead.
            try {
                url = bean.getThumb().get(0);
            } catch (Exception e) {
                // 无缩略图时使用默认图片
            }
            if (StringUtils.isEmpty(url)) {
                Glide.with(mContext).load(R.drawable.circle_circle_bulletin).into(thumbView);
            } else {
                Glide.with(mContext).load(url).into(thumbView);
            }

            // Of the four handled types, only video (7) shows the duration row.
            switch (bean.getCate_id()) {
                case 1://快讯
                    helper.setText(R.id.text_type, "快讯");
                    linearLayout.setVisibility(View.GONE);
                    break;
                case 5://资讯
                    linearLayout.setVisibility(View.GONE);
                    helper.setText(R.id.text_type, "资讯");
                    break;
                case 7://视频
                    helper.setText(R.id.text_type, "视频");
                    linearLayout.setVisibility(View.VISIBLE);
                    break;
                case 9://网址
                    helper.setText(R.id.text_type, "网址");
                    linearLayout.setVisibility(View.GONE);
                    break;
            }
            helper.setText(R.id.text_name, bean.getSource());
        }
    }

    /**
     * Requests one page of reading collections (scene_type 2) for the token. Inside the callback,
     * page refers to this parameter, the page that was asked for, and not to the field.
     */
    private void loadList(int page, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("token", token);
        map.put("scene_type",2);//阅读收藏
        // A detached fragment skips the request.
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getCollectionList(map).enqueue(new BaseResultCallback<List<HistoryBean>>() {
            @Override
            public void onSucc(List<HistoryBean> data) {
                bindList(data);
            }

            private void bindList(List<HistoryBean> list) {
                if (list != null) {
                    for (HistoryBean bean : list) {
                        // Rows inherit the current edit mode and select-all state, so a page
                        // loaded mid-edit matches the rows already shown.
                        bean.setShow(editMode);//按编辑模式显示按钮
                        if(allSelected==1){
                            bean.setSelector(1);
                        }else{
                            bean.setSelector(0);
                        }

                    }
                    // Page 1 replaces the rows through setNewData; later pages append through
                    // addData.
                    if (page == 1) {
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                    // A full page of 10 rows lets load-more fire again; a short page, for example
                    // 7 rows, ends paging.
                    if (list.size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // Set after every successful reply so that an empty list shows the empty layout.
                adapter.setEmptyView(R.layout.empty_view2, recyclerView);
            }

            @Override
            public void completed() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int code, String message) {
                // Only a failed later page undoes the increment and marks load-more as failed; a
                // failed page 1 leaves the list as it was.
                if (page > 1) {
                    CollectionFragment.this.page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The onPageStart call here pairs with onPageEnd in onPause, so analytics sees one visit
        // per resume.
        MobclickAgent.onPageStart("CollectionFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CollectionFragment");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_all_selector://全选
                // Toggles select-all: every loaded row takes the new selector value and the icon
                // follows.
                switch (allSelected) {
                    case 0:
                        allSelected = 1;
                        selectAllImage.setImageResource(R.drawable.home_follow_select);
                        for (HistoryBean bean : adapter.getData()) {
                            bean.setSelector(1);
                        }
                        break;
                    case 1:
                        allSelected = 0;
                        selectAllImage.setImageResource(R.drawable.home_follow_gray);
                        for (HistoryBean bean : adapter.getData()) {
                            bean.setSelector(0);
                        }
                        break;
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.text_deleate:
                // Edit mode is left before the dialog appears: the sibling fragment, this flag and
                // every row's show flag are reset, and the rows are redrawn by the dialog's
                // buttons.
                List<HistoryBean> list = adapter.getData();
                activity.url_collection_fragment.setEditMode(0);
                editMode=0;
                for (HistoryBean bean : adapter.getData()) {
                    bean.setShow(0);
                }
                // With an empty list no dialog appears, and the bottom bar and host label are left
                // as they are.
                if(list.size()>0){
                    final SimpleDialog dialog = new SimpleDialog(activity);
                    dialog.setTitle("确定取消已选收藏吗？");
                    // The left button keeps the collections: it hides the bottom bar, resets the
                    // host label, and redraws the rows without checkboxes.
                    dialog.setLeftListener(new SimpleDialog.OnLeftClickListener() {
                        @Override
                        public void click(Dialog d) {
                            bottomLayout.setVisibility(View.GONE);
                            activity.text_bj.setText("编辑");
                            activity.text_bj.setTextColor(getResources().getColor(R.color.black));
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // The right button confirms and sends the selected rows for removal.
                    dialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog d) {
                            deleteSelected();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }


    /**
     * Collects every row with selector 1 into a list of maps, one map per row with an id and a
     * cate_id. cate_id is sent as a string such as "5". Gson turns the list into a JSON array;
     * with nothing selected the array is "[]".
     */
    private void deleteSelected() {
        List<HistoryBean> list = adapter.getData();
        List<Map<String, Object>> selected = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getSelector()==1){//选中状态
                Map<String, Object> map = new HashMap<>();
                map.put("id", list.get(i).getId());
                map.put("cate_id", String.valueOf(list.get(i).getCate_id()));
                selected.add(map);
            }
        }
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(selected);

        Map<String, String> map = new HashMap<>();
        // selected, converted to a string, is sent as favorite_data along with the token.
        map.put("favorite_data", json);
        map.put("token", token);
        if (getActivity() == null) {
            return;
        }
        // The cast through the raw Callback type makes the BaseNoValueCallback fit enqueue's
        // Callback<ResultInfo> parameter.
        HttpHelper.getInstance(getActivity()).getApi().del_favorite_cancel(map).enqueue((Callback<ResultInfo>) (Callback) new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                Log.i("tag", data);
                // Success reloads page 1, so removed rows disappear and paging starts over.
                onRefresh();
            }

            @Override
            public void completed() {
                // Restores the non-edit look: the bottom bar is hidden and the host label goes
                // back to "编辑" in black.
                bottomLayout.setVisibility(View.GONE);
                activity.text_bj.setText("编辑");
                activity.text_bj.setTextColor(activity.getResources().getColor(R.color.black));
                adapter.notifyDataSetChanged();//刷新删除后的列表
            }

            @Override
            public void onFail(int code, String message) {
                Log.i("tag", message);
            }
        });
    }

    /**
     * Called by the host's edit toggle and by the sibling fragment. It uses adapter and
     * bottomLayout, so it works only after initView has run. Mode 0 hides every checkbox and the
     * bottom bar, and 1 shows them; row selectors are left unchanged.
     */
    public void setEditMode(int mode) {
        this.editMode = mode;
        if (editMode == 0) {
            for (HistoryBean bean : adapter.getData()) {
                bean.setShow(0);
            }
            bottomLayout.setVisibility(View.GONE);
        } else {
            for (HistoryBean bean : adapter.getData()) {
                bean.setShow(1);
            }
            bottomLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
