/*
 * One fragment serves two modes, chosen by whether its category has child categories. With
 * children it shows a left column of tabs and a 4-column site grid for the selected child, paged
 * 40 rows at a time; in add mode each site has a toggle that calls addSite or removeSite. Without
 * children it shows the user's own sites in a 5-column grid, with delete buttons, drag reordering
 * in edit mode and a trailing item that opens AddNaviActivity2. onResume re-reads the token,
 * selects the first tab and calls onRefresh, so each resume reloads page 1.
 */
package com.alteren.blockchain.ui.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Member_nav_bean;
import com.alteren.blockchain.bean.Nav_all_cate;
import com.alteren.blockchain.bean.Nav_list_bean2;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.recyclerview.OnRecyclerItemTouchListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavChildFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, NavDetailController.NavDetailView {
    private Activity activity;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView siteRecycler;
    /**
     * Created only when the category has child categories; it holds the rows of the selected
     * child.
     */
    private NavListAdapter navAdapter;
    /**
     * Created only when the category has no children; it holds the user's own sites plus the
     * trailing add item.
     */
    public MemberNavAdapter adapter;
    private List<Nav_all_cate.DataBean.ChildNavBean> childNavs;
    /**
     * tabViews, tabContents and tabNames are parallel arrays with one slot per child category, all
     * indexed like childNavs.
     */
    private TextView[] tabViews;
    private View[] tabContents;
    private String[] tabNames;
    private LinearLayout tabContainer;
    private ScrollView scrollView;
    private Nav_all_cate.DataBean cateBean;
    /**
     * Page last requested from loadNavList, starting at 1; load-more raises it first and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    /**
     * Index into childNavs of the highlighted tab; load-more and refresh fetch rows for this
     * child.
     */
    private int selectedIndex = 0;
    private NavDetailController presenter;
    private String token;
    private ItemTouchHelper itemTouchHelper;
    //0:浏览状态，1：编辑状态
    public int editState = 0;

    /**
     * Non-empty only for fragments built by newInstanceWithFlag; NavListAdapter shows the add
     * toggle only in that case.
     */
    private String addFlag;


    /**
     * Builds a fragment without the add flag, so its site rows show no add toggle.
     */
    public static NavChildFragment newInstance(Nav_all_cate.DataBean cateBean) {
        NavChildFragment fragment = new NavChildFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", cateBean);

        fragment.setArguments(args);
        return fragment;
    }


    public static NavChildFragment newInstanceWithFlag(Nav_all_cate.DataBean cateBean, String from) {
        NavChildFragment fragment = new NavChildFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", cateBean);
        args.putString("add", from);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        presenter = new NavDetailController(this);
        // Reads the arguments set by one of the two factory methods; a fragment built without them
        // has no bundle to read here.
        cateBean = (Nav_all_cate.DataBean) getArguments().getSerializable("bean");
        addFlag = getArguments().getString("add");
        // Read once here and again in onResume, so a login made while this fragment is paused is
        // picked up on return.
        token = UserPreferences.getToken(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_child, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        siteRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        tabContainer = (LinearLayout) view.findViewById(R.id.linearlayout);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        // The size of this list picks the mode: more than zero children gives the tab-and-grid
        // layout, zero gives the user's own list.
        childNavs = cateBean.getChild_nav();
        // An exception anywhere in this setup is caught and dropped, so the steps after it are
        // skipped without notice.
        try {
            if (childNavs.size() > 0) {
                tabViews = new TextView[childNavs.size()];
                tabContents = new View[childNavs.size()];
                tabNames = new String[childNavs.size()];
                for (int i = 0; i < childNavs.size(); i++) {
                    tabNames[i] = childNavs.get(i).getName();
                }
                initTabs();
                siteRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
                // Starts with no rows; they arrive from loadNavList, first through onResume's
                // refresh.
                navAdapter = new NavListAdapter(R.layout.item_site2, null);
                navAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                    @Override
                    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrates for 500 ms as feedback, then asks the controller for the site's
                        // detail; the result comes back through showSuccess or showFailure.
                        vibrator.vibrate(500);
                        Nav_list_bean2.DataBean item = (Nav_list_bean2.DataBean) adapter.getData().get(position);
                        presenter.loadNavDetail(activity, item.getNav_id());
                        return true;
                    }
                });
                navAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        try {
                            // A tap on anything other than the toggle opens the site link in
                            // MultipleWebActivity; the toggle branch below needs a token.
                            if (view.getId() != R.id.tv_add) {
                                Nav_list_bean2.DataBean bean = (Nav_list_bean2.DataBean) adapter.getData().get(position);
                                Intent intent = new Intent(activity, MultipleWebActivity.class);
                                intent.putExtra("keyword", bean.getLink());
                                intent.putExtra("name", bean.getName());
                                intent.putExtra("from", 1);
                                startActivity(intent);
                            } else {
                                Nav_list_bean2.DataBean itemData = (Nav_list_bean2.DataBean) adapter.getData().get(position);
                                int is_index = itemData.getIs_index();
                                // Without a token the toggle does nothing but open the login
                                // screen.
                                if (StringUtils.isEmpty(token)) {
                                    startActivity(new Intent(activity, LoginActivity.class)
                                            .putExtra("exit", 1));
                                } else {
                                    // For example is_index 1 (already added) becomes 0 and the row
                                    // redraws as 添加 before removeSite runs; the row is changed
                                    // before the request returns, and onFail only shows the
                                    // server's message.
                                    if (is_index == 1) {
                                        itemData.setIs_index(0);
                                        adapter.notifyDataSetChanged();
                                        removeSite(itemData.getNav_id());
                                    } else {
                                        itemData.setIs_index(1);
                                        adapter.notifyDataSetChanged();
                                        addSite(itemData.getNav_id());
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                navAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // The page is raised before the request so loadNavList asks for the next
                        // one; its failure paths lower it again.
                        page++;
                        // Uses selectedIndex so the extra rows come from the child tab that is
                        // currently highlighted.
                        loadNavList(String.valueOf(cateBean.getCate_id()), childNavs.get(selectedIndex).getCate_id(), page, 40);
                    }
                }, siteRecycler);
                siteRecycler.setAdapter(navAdapter);
                //默认高亮第一个tab；
                highlightTab(0);
            } else {
                //我的网址页面
                siteRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
                // Long-press dragging is turned off in the ItemTouchHelper callback, so this
                // listener is the only way a drag starts, and only in edit mode.
                siteRecycler.addOnItemTouchListener(new OnRecyclerItemTouchListener(siteRecycler) {
                    @Override
                    public void onItemLongClick(RecyclerView.ViewHolder vh) {
                        if (editState == 1) {
                            itemTouchHelper.startDrag(vh);
                        }
                        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(500);

                    }

                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh) {
                    }
                });

                // The left tab column has no content in this mode, so it is hidden.
                scrollView.setVisibility(View.GONE);

                adapter = new MemberNavAdapter(R.layout.item_site2, null);
                adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                    @Override
                    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                        // In edit mode a long press is consumed without a detail fetch, leaving
                        // the touch listener's drag as the only effect.
                        if (editState == 1) {
                            return true;
                        } else {
                            Member_nav_bean.DataBean bean = (Member_nav_bean.DataBean) adapter.getData().get(position);
                            presenter.loadNavDetail(activity, bean.getNav_id());
                            return true;
                        }
                    }
                });
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        Member_nav_bean.DataBean item = (Member_nav_bean.DataBean) adapter.getData().get(position);
                        switch (view.getId()) {
                            case R.id.iv_head:
                                if (editState == 1) {
                                    break;
                                }
                                // 1001 marks the add item that loadMemberNavs appends after the
                                // user's sites; tapping it opens the category screen.
                                if (item.getNav_number() == 1001) {
                                    Intent intent = new Intent(activity, AddNaviActivity2.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, MultipleWebActivity.class);
                                    intent.putExtra("keyword", item.getLink());
                                    intent.putExtra("name", item.getName());
                                    intent.putExtra("from", 1);
                                    startActivity(intent);
                                }
                                break;

                            case R.id.image_delete:
                                // The item is removed from the list and the grid redrawn before
                                // the server is asked to delete it.
                                NavChildFragment.this.adapter.getData().remove(item);
                                NavChildFragment.this.adapter.notifyDataSetChanged();
                                removeSite(item.getNav_id());
                                break;

                        }
                    }
                });
                siteRecycler.setAdapter(adapter);

                // Drag-only callback for the user's list: swipe flags are 0, and a drag starts
                // only from the long-press listener above.
                itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // A grid can move items in all four directions; any other layout manager
                        // allows only up and down.
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                            final int swipeFlags = 0;
                            return makeMovementFlags(dragFlags, swipeFlags);
                        } else {
                            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                            final int swipeFlags = 0;
                            return makeMovementFlags(dragFlags, swipeFlags);
                        }
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        // Items are swapped one step at a time so the rest shift by one. Example:
                        // moving 1 to 3 swaps (1,2) then (2,3), so the dragged item lands at 3 and
                        // the old items 2 and 3 move to 1 and 2.
                        int fromPosition = viewHolder.getAdapterPosition();//拖动的position
                        int toPosition = target.getAdapterPosition();//目标position
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(adapter.getData(), i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(adapter.getData(), i, i - 1);
                            }
                        }
                        // Tells the adapter about the single move so the grid animates it instead
                        // of redrawing everything.
                        adapter.notifyItemMoved(fromPosition, toPosition);
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                    }

                    //禁用长按自动拖拽，拖拽由长按监听在编辑状态下开始
                    @Override
                    public boolean isLongPressDragEnabled() {
                        return false;
                    }

                    //长按选中Item的时候开始调用
                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                            // The dragged item gets a white background while it is held. clearView
                            // resets it to transparent.
                            viewHolder.itemView.setBackgroundColor(Color.WHITE);
                        }
                        super.onSelectedChanged(viewHolder, actionState);
                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        // Undoes the white background set while the item was held.
                        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    }

                });
                itemTouchHelper.attachToRecyclerView(siteRecycler);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 动态添加左侧分类视图
     */
    private void initTabs() {
        // Builds one clickable row per child name inside the left column, in childNavs order.
        for (int i = 0; i < tabNames.length; i++) {
            View v = View.inflate(activity, R.layout.item_scrollview, null);
            // The view id is set to the tab index so onClick can read the index straight from the
            // clicked view.
            v.setId(i);
            v.setOnClickListener(this);
            TextView textView = (TextView) v.findViewById(R.id.textview);
            textView.setText(tabNames[i]);
            tabContainer.addView(v);
            tabViews[i] = textView;
            tabContents[i] = v;
        }
    }

    @Override
    public void onRefresh() {
        // Leaves edit mode and starts from page 1, then loads whichever list matches this
        // fragment's mode.
        editState = 0;
        page = 1;
        refreshLayout.setRefreshing(true);
        if (childNavs.size() > 0) {
            loadNavList(String.valueOf(cateBean.getCate_id()), childNavs.get(selectedIndex).getCate_id(), page, 40);
        } else {
            loadMemberNavs();
        }
    }

    @Override
    public void onClick(View v) {
        // The id was set to the tab index in initTabs, so it indexes childNavs directly.
        selectedIndex = v.getId();
        highlightTab(v.getId());
        scrollToTab(v.getId());
        page = 1;
        // Page 1 makes loadNavList replace the rows instead of appending them to the old child's
        // list.
        loadNavList(String.valueOf(cateBean.getCate_id()), childNavs.get(v.getId()).getCate_id(), page, 40);

    }

    /**
     * 删除网址
     */
    private void removeSite(int id) {
        // removeSite and addSite send the same three parameters, nav_id, nav_type 2 and the token,
        // to different endpoints.
        Map<String, Object> param = new HashMap<>();
        param.put("nav_id", id);
        param.put("nav_type", 2);
        param.put("token", token);
        HttpHelper.getInstance(activity).getApi().deleteSite(param).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String info) {
                // Success is only logged; the row was already changed by the caller before the
                // request.
                Log.i("tag", info);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(activity, msg);
            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * Mirror of removeSite for the add endpoint; the caller has already set is_index to 1 and
     * redrawn the row.
     */
    private void addSite(int id) {
        Map<String, Object> param = new HashMap<>();
        param.put("nav_id", id);
        param.put("nav_type", 2);
        param.put("token", token);
        HttpHelper.getInstance(activity).getApi().addSite(param).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String info) {
                Log.i("tag", info);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(activity, msg);
            }

            @Override
            public void completed() {

            }
        });
    }

    @Override
    public void showSuccess(Object obj) {

    }

    @Override
    public void showFailure(String errorInfo) {
        // Errors from the detail request are shown to the user as a toast.
        ToastUtils.showCustomToast(activity, errorInfo);
    }


    /**
     * Replaces the user's list with the server's sites, then appends the add item so it always
     * ends up last.
     */
    private void loadMemberNavs() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        HttpHelper.getInstance(activity).getApi().Get_member_nav_list(map)
                .enqueue(new Callback<Member_nav_bean>() {
                    @Override
                    public void onResponse(Call<Member_nav_bean> call, Response<Member_nav_bean> response) {
                        try {
                            // Stops the refresh spinner first so it stops even if reading the body
                            // below throws.
                            refreshLayout.setRefreshing(false);
                            List<Member_nav_bean.DataBean> list = response.body().getData();
                            adapter.setNewData(list);
                            // The new item has only nav_number set; the adapter draws it with a
                            // fixed gray image and the click handler opens AddNaviActivity2.
                            Member_nav_bean.DataBean add = new Member_nav_bean.DataBean();
                            add.setNav_number(1001);
                            adapter.addData(add);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onFailure(Call<Member_nav_bean> call, Throwable ex) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Fetches one page of sites for a child category: page 1 replaces the grid, later pages
     * append, and a failed later page is undone.
     */
    private void loadNavList(String parentCateId, int cateid, int page, int limit) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", parentCateId);
        map.put("cate_id", cateid);
        map.put("token", token);
        map.put("limit", limit);
        map.put("page", page);
        HttpHelper.getInstance(activity).getApi().Get_nav_list(map)
                .enqueue(new Callback<Nav_list_bean2>() {
                    @Override
                    public void onResponse(Call<Nav_list_bean2> call, Response<Nav_list_bean2> response) {
                        refreshLayout.setRefreshing(false);
                        // With no body on a load-more, the page is stepped back and the footer
                        // marked failed; on page 1 the current rows are simply left in place.
                        if (response.body() == null) {
                            if (page > 1) {
                                // The parameter page shadows the field, so the field is reached
                                // through NavChildFragment.this; for example a failed page 3 sets
                                // it back to 2, and the next load-more asks for 3 again.
                                NavChildFragment.this.page = page - 1;
                                navAdapter.loadMoreFail();
                            }
                            return;
                        }
                        List<Nav_list_bean2.DataBean> list = response.body().getData();
                        // Page 1 replaces the rows through setNewData; later pages append through
                        // addData.
                        if (page == 1)
                            navAdapter.setNewData(list);
                        else
                            navAdapter.addData(list);
                        // A full page of 40 means more rows may exist and load-more stays on; a
                        // shorter page, say 25 rows, ends paging.
                        if (list.size() == 40) {
                            navAdapter.loadMoreComplete();
                        } else {
                            navAdapter.loadMoreEnd();
                        }
                        // A fresh empty view is set after each response; the adapter shows it only
                        // when it has no rows.
                        View view = View.inflate(activity, R.layout.empty_view2, null);
                        navAdapter.setEmptyView(view);
                    }

                    @Override
                    public void onFailure(Call<Nav_list_bean2> call, Throwable ex) {
                        refreshLayout.setRefreshing(false);
                        if (page > 1) {
                            NavChildFragment.this.page = page - 1;
                            navAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * The selected tab gets the left_bg background, accent color and 16sp text; every other tab
     * gets the gray background, gray text and 14sp.
     */
    private void highlightTab(int selectedPosition) {
        for (int i = 0; i < tabViews.length; i++) {
            if (i != selectedPosition) {
                tabViews[i].setBackgroundResource(R.color.garyBackground3);
                tabViews[i].setTextColor(getResources().getColor(R.color.text84));
                tabViews[i].setTextSize(14);
            } else {
                tabViews[selectedPosition].setBackgroundResource(R.drawable.left_bg);
                tabViews[selectedPosition].setTextColor(getResources().getColor(R.color.text_color_botton));
                tabViews[selectedPosition].setTextSize(16);
            }
        }
    }

    private void scrollToTab(int selectedPosition) {
        int childTop = tabContents[selectedPosition].getTop();
        int scrollViewHeightHalf = scrollView.getHeight() / 2;
        // Puts the tab's top edge at the middle of the column. Example: a top of 600 in a 400-high
        // view scrolls to 600 - 200 = 400; near the top the result goes negative and the scroll
        // view stops at its upper edge.
        int needScrollY = childTop - scrollViewHeightHalf;
        scrollView.smoothScrollTo(0, needScrollY);
    }


    private class NavListAdapter extends BaseQuickAdapter<Nav_list_bean2.DataBean, BaseViewHolder> {

        public NavListAdapter(int layoutResId, @Nullable List<Nav_list_bean2.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Nav_list_bean2.DataBean item) {
            TextView tv_add = (TextView) helper.getView(R.id.tv_add);

            // The add toggle appears only in add mode; otherwise it is hidden.
            if (StringUtils.isEmpty(NavChildFragment.this.addFlag)) {
                tv_add.setVisibility(View.GONE);
            } else {
                int is_index = item.getIs_index();
                tv_add.setVisibility(View.VISIBLE);
                // is_index 1 means the site is already in the user's list, shown as the gray 已添加
                // button; any other value shows the yellow 添加 button.
                if (is_index == 1) {
                    tv_add.setBackground(getResources().getDrawable(R.drawable.shape_hui_kuang));
                    tv_add.setText("已添加");
                    tv_add.setTextColor(getResources().getColor(R.color.textcolor4));
                } else {
                    tv_add.setBackground(getResources().getDrawable(R.drawable.shape_yellow_kuang));
                    tv_add.setText("添加");
                    tv_add.setTextColor(getResources().getColor(R.color.text_color_botton));
                }
                helper.addOnClickListener(R.id.tv_add);
            }

            // Long-pressing the logo fetches the site's detail; clicks on the toggle, logo and
            // name all reach the fragment's item-child click listener.
            helper.addOnLongClickListener(R.id.iv_head);
            helper.addOnClickListener(R.id.tv_add);
            helper.addOnClickListener(R.id.iv_head);
            helper.addOnClickListener(R.id.tv_name);
            helper.setText(R.id.tv_name, item.getName());
            ImageView image = (ImageView) helper.getView(R.id.iv_head);
            Glide.with(mContext).load(item.getLogo()).apply(new RequestOptions()
                    .error(R.drawable.loading_img).
                            placeholder(R.drawable.loading_img).dontAnimate()).into(image);
        }
    }

    public class MemberNavAdapter extends BaseQuickAdapter<Member_nav_bean.DataBean, BaseViewHolder> {

        public MemberNavAdapter(int layoutResId, @Nullable List<Member_nav_bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Member_nav_bean.DataBean item) {
            helper.addOnLongClickListener(R.id.iv_head);
            TextView tvName = (TextView) helper.getView(R.id.tv_name);
            helper.addOnClickListener(R.id.iv_head);
            helper.addOnClickListener(R.id.image_delete);
            ImageView ivDelete = (ImageView) helper.getView(R.id.image_delete);
            // A show value of 0 hides the delete button and its label; any other value shows both.
            if (item.getShow() == 0) {
                ivDelete.setVisibility(View.GONE);
                helper.getView(R.id.image_delete_label).setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
                helper.getView(R.id.image_delete_label).setVisibility(View.VISIBLE);
            }
            ImageView ivHead = (ImageView) helper.getView(R.id.iv_head);
            // The add item has no logo, so a fixed gray image is drawn in its place.
            if (item.getNav_number() == 1001) {
                Glide.with(mContext).load(R.drawable.ic_gray_bg).into(ivHead);
            } else {
                Glide.with(mContext).load(item.getLogo()).apply(new RequestOptions()
                        .error(R.drawable.loading_img).
                                placeholder(R.drawable.loading_img).dontAnimate()).into(ivHead);
            }
            tvName.setText(item.getName());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        token = UserPreferences.getToken(activity);
        selectedIndex = 0;  //切换Fragement的时候数据源需换成第一个
        // tabViews exists only in the tab mode, so the highlight is skipped for the user's own
        // list.
        if (tabViews != null) highlightTab(0);
        // Reloads page 1 on every resume, so changes made on other screens, such as sites added
        // from AddNaviActivity2, appear on return.
        onRefresh();
    }

}
