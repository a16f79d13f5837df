/*
 * Shows a paged, pull-to-refresh list of the fans of the member whose id arrives in the
 * to_member_id extra, and lets the user follow or unfollow each one. onRefresh resets page to 1,
 * and loadFans posts page, member id and token to getFansMember. Its callback replaces or appends
 * rows and tells the adapter whether more pages remain, while scrolling to the end bumps page and
 * loads the next one. Tapping a row opens that member's profile. A child click stores the row in
 * currentMember and asks CircleRequester to follow, and succ then flips that row's is_follow flag
 * and redraws.
 */
package com.alteren.blockchain.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.MemberBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, CircleRequester.CircleCallback {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FansAdapter adapter;
    /**
     * 1-based page counter shared by onRefresh, the load-more listener and the failure rollback in
     * loadFans.
     */
    private int page = 1;
    private int toMemberId;
    /**
     * Row whose follow control was last tapped; succ toggles this one, so it must be set before
     * followMember answers.
     */
    private MemberBean currentMember;
    private TextView titleView;
    /**
     * Built with this activity as its CircleCallback, so follow results come back through succ and
     * fail.
     */
    private CircleRequester presenter;
    private String token;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        activity = this;
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        token = UserPreferences.getToken(this);
        titleView = findViewById(R.id.tv_title);
        presenter = new CircleRequester(this);
        // Falls back to 0 when the extra is missing.
        toMemberId = getIntent().getIntExtra("to_member_id", 0);
        SharedPreferences preferences = getSharedPreferences("user_db", Context.MODE_PRIVATE);
        String myMemberId = preferences.getString("My_member_id", "");
        // The own-fans title is used only when the My_member_id stored in user_db equals
        // to_member_id as a string, e.g. 42 and "42". A missing stored id or any mismatch gives
        // the other title.
        if (StringUtils.isEmpty(myMemberId)) {
            titleView.setText("Ta的粉丝");
        } else {
            if (String.valueOf(toMemberId).equals(myMemberId)) {
                titleView.setText("我的粉丝");
            } else {
                titleView.setText("Ta的粉丝");
            }
        }

        // Starts with no rows; the first reply's setNewData fills it.
        adapter = new FansAdapter(R.layout.item_fans, null);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            MemberBean bean = (MemberBean) adapter1.getData().get(position);
            startActivity(new Intent(this, PersonalDataActivity.class).putExtra("uid", bean.getMember_id()));
        });
        // Each load-more advances page before loading, so after page 1 the next request asks for
        // page 2.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadFans(page, toMemberId, token);
        }, recyclerView);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            currentMember = (MemberBean) adapter1.getData().get(position);
            presenter.followMember(currentMember.getMember_id(), token);
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first load goes through the same path as pull-to-refresh.
        onRefresh();
    }

    @Override
    public void succ(int type, Object data) {
        if (currentMember.getIs_follow() == 0) {
            currentMember.setIs_follow(1);
        } else {
            currentMember.setIs_follow(0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void fail(String msg) {
        ToastUtils.showCustomToast(this, msg);
    }

    /**
     * The parameters shadow the fields, so the callback below sees the page this request asked for
     * even if the field changes before the reply.
     */
    private void loadFans(int page, int toMemberId, String token) {
        Map<String, Object> json = new HashMap<>();
        json.put("page", page);
        json.put("to_member_id", toMemberId);
        json.put("token", token);
        HttpHelper.getInstance(activity).getApi()
                .getFansMember(json)
                .enqueue(new BaseResultCallback() {
                    @Override
                    public void onSucc(Object data) {
                        List<MemberBean> list = (List<MemberBean>) data;
                        showFans(list);
                    }

                    public void showFans(List<MemberBean> list) {
                        if (list != null) {
                            // Page 1 replaces the rows through setNewData; later pages append through
                            // addData.
                            if (page == 1) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                            // A full page of 10 rows means more may follow, and anything shorter
                            // ends load-more, e.g. 7 rows on page 3. A last page of exactly 10
                            // rows leads to one more request for the next page.
                            if (list.size() == 10) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                        // The empty view is set after every reply, whether the list is present or
                        // null, so it shows whenever the adapter holds no rows.
                        View emptyView = View.inflate(activity, R.layout.empty_view2, null);
                        adapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void completed() {
                        // Stops the pull-to-refresh spinner once the request is done.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showCustomToast(activity, msg);
                        // A failure on page 1 only shows a toast. On later pages the counter rolls
                        // back so the next load-more retries the same page: a failed page 3 sets
                        // page to 2, and the next scroll asks for 3 again. If a refresh has
                        // already reset page to 1, the rollback is skipped.
                        if (page > 1) {
                            if (FansActivity.this.page == page) {
                                FansActivity.this.page = page - 1;
                            }
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Resets paging and reloads page 1, whose reply replaces all rows.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadFans(page, toMemberId, token);
    }

    /**
     * Binds each fan's avatar, nickname, fan count and follow state; both the placeholder and the
     * error image are ic_head.
     */
    private class FansAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {
        com.bumptech.glide.request.RequestOptions requestOptions;

        public FansAdapter(int layoutResId, @Nullable List<MemberBean> data) {
            super(layoutResId, data);
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.ic_head)
                    .error(R.drawable.ic_head)
                    .dontAnimate();
        }

        @Override
        protected void convert(BaseViewHolder helper, MemberBean item) {
            try {
                CircleImageView head = helper.getView(R.id.iv_head);
                TextView content = helper.getView(R.id.tv_content);
                content.setText("粉丝数" + item.getFans_num() + "个");
                TextView followText = helper.getView(R.id.tv_invitation);
                // Registering tv_invitation as a child click routes its taps to the follow handler
                // set in onCreate.
                helper.addOnClickListener(R.id.tv_invitation);
                ImageView imgView = helper.getView(R.id.img_right);
                helper.setText(R.id.tv_name, item.getNickname()).addOnClickListener(R.id.tv_follow);
                Glide.with(mContext).load(item.getAvatar()).apply(requestOptions).into(head);
                // An unfollowed member shows the follow text, and a followed one shows the
                // right-hand image.
                if (item.getIs_follow() == 0) {
                    followText.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.GONE);
                } else {
                    followText.setVisibility(View.GONE);
                    imgView.setVisibility(View.VISIBLE);
                }
                String id = String.valueOf(item.getMember_id());
                String mId = UserPreferences.getMemberId(activity);
                // Without a stored member id, the follow state set above is final.
                if (StringUtils.isEmpty(mId)){
                    return;
                }
                // The user's own row never shows the follow text, whatever is_follow says.
                if (mId.equals(id)) {
                    followText.setVisibility(View.GONE);
                    imgView.setVisibility(View.VISIBLE);
                } else {
                    if (item.getIs_follow() == 0) {
                        followText.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    } else {
                        followText.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){}
        }
    }
}
