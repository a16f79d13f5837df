/*
 * Shows a paged list of the members that one member follows, chosen by the "to_member_id" intent
 * extra, with swipe-to-refresh and load-more paging. The page field is shared: refresh sets it to
 * 1, load-more raises it, and a failed later page lowers it again. loadFollowList passes its page
 * number into the network callback, which uses it to decide between replacing and appending rows.
 * Tapping a row's slide-out action sends a followMember request through CircleRequester, and its
 * success callback reloads the list from page 1.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.MemberBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.view.recyclerview.SlideRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFocusActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, CircleRequester.CircleCallback {
    private SwipeRefreshLayout refreshLayout;
    private int page = 1;
    private SlideRecyclerView recyclerView;
    private MemberAdapter adapter;
    private Activity activity;
    private String token;
    private CircleRequester circlePresenter;
    private MemberBean selectedMember;
    private int targetMemberId;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_focus);
        activity = this;
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (SlideRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.grayBackground)));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        token = UserPreferences.getToken(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        circlePresenter = new CircleRequester(this);
        // Without the extra the id is 0, and the list for member 0 is requested.
        targetMemberId = getIntent().getIntExtra("to_member_id", 0);
        String My_member_id = getSharedPreferences("user_db", MODE_PRIVATE).getString("My_member_id", "");
        // The "mine" title is shown only when the stored own id matches the target as a string;
        // for example, target 15 and stored "15" gives it, while an empty or different stored id
        // gives the other-member title.
        if (StringUtils.isEmpty(My_member_id))
            titleView.setText("Ta的关注");
        else if (String.valueOf(targetMemberId).equals(My_member_id))
            titleView.setText("我的关注");
        else
            titleView.setText("Ta的关注");
        adapter = new MemberAdapter(R.layout.item_my_focus, null);
        adapter.setOnItemClickListener((adapter, view, position) ->
                {
                    // The position indexes the adapter's current data, so it matches whatever the
                    // pages loaded so far hold.
                    MemberBean memberBean = (MemberBean) adapter.getData().get(position);
                    startActivity(new Intent(this, PersonalDataActivity.class).putExtra("uid", memberBean.getMember_id()));
                }
        );
        // page is raised before loading, and a failed load steps it back.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadFollowList(page, targetMemberId, token);
        }, recyclerView);
        // Only the slide-out view registered in convert is handled; the menu is closed first, the
        // row is kept in selectedMember, and the reply arrives in succ or fail.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.linnear_deleate: {
                    recyclerView.closeMenu();
                    selectedMember = (MemberBean) adapter.getData().get(position);
                    circlePresenter.followMember(selectedMember.getMember_id(), token);
                }
                break;
            }
        });
        recyclerView.setAdapter(adapter);
        // The first page is loaded as soon as the screen is built.
        onRefresh();
    }

    @Override
    public void succ(int code, Object s) {
        // Any success, whatever its code, reloads the whole list from page 1 instead of editing
        // the single row.
        onRefresh();
    }

    @Override
    public void fail(String s) {
        ToastUtils.showCustomToast(this, s);
    }

    private void loadFollowList(int page, int to_member_id, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("to_member_id", to_member_id);
        map.put("token", token);
        // Inside this callback, page means the method parameter, fixed when the request was made,
        // not the field.
        HttpHelper.getInstance(activity).getApi().getFollowMember(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                handleList((List<MemberBean>) data);
            }

            public void handleList(List<MemberBean> memberBeans) {
                if (memberBeans != null) {
                    // Page 1 replaces all rows, so a refresh discards earlier pages; any later
                    // page appends.
                    if (page == 1) {
                        adapter.setNewData(memberBeans);
                    } else {
                        adapter.addData(memberBeans);
                    }
                    // A full page of 10 means more may follow; for example, 7 rows end paging. A
                    // last page of exactly 10 ends only on the next, shorter reply. A null list
                    // calls neither method.
                    if (memberBeans.size() == 10)
                        adapter.loadMoreComplete();
                    else
                        adapter.loadMoreEnd();
                }
                // The empty view is inflated and set again on every successful reply, including a
                // null one.
                View emptyView = View.inflate(activity, R.layout.empty_view2, null);
                adapter.setEmptyView(emptyView);
            }

            @Override
            public void onFail(int id, String errmsg) {
                // A failure is logged. The list is left as it is; a failed later page steps page back.
                Log.i("tag", errmsg);
                if (page > 1) {
                    // Stepping back happens only if the field still holds the failed page. For
                    // example, if page 3 fails while the field is 3, it becomes 2. If a refresh
                    // has already reset the field to 1, it stays 1.
                    if (MyFocusActivity.this.page == page)
                        MyFocusActivity.this.page = page - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {
                // The refresh spinner is cleared whenever the request completes, whether it came
                // from swipe, load-more or succ.
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes handleList replace the data, and it restarts load-more numbering.
        page = 1;
        loadFollowList(page, targetMemberId, token);
    }

    private class MemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {
        /**
         * One options object is shared by all rows: the default head image shows while loading and
         * on error, and the fade animation is turned off.
         */
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_head)
                .error(R.drawable.ic_head)
                .dontAnimate();
        public MemberAdapter(int layoutResId, @Nullable List<MemberBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MemberBean item) {
            int is_mutual = item.getIs_mutual();
            TextView text_gz = (TextView) helper.getView(R.id.text_gz);
            CircleImageView iv_head = (CircleImageView) helper.getView(R.id.iv_head);
            helper.setText(R.id.tv_name, item.getNickname());
            Glide.with(mContext).load(item.getAvatar()).apply(requestOptions).into(iv_head);
            // The follower count is shown with a text suffix appended.
            helper.setText(R.id.text_fans, item.getFans_num() + "粉丝");
            // Registering the slide-out view is what routes its taps to the item-child listener.
            helper.addOnClickListener(R.id.linnear_deleate);
            // The mutual-follow label shows only when is_mutual is exactly 1; any other value
            // hides it. Each branch sets visibility because the row views are reused.
            if (is_mutual == 1) {
                text_gz.setVisibility(View.VISIBLE);
            } else {
                text_gz.setVisibility(View.GONE);
            }

        }
    }
}
