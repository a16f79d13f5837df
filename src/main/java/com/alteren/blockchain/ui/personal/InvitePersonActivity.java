/*
 * Lists the members this user has invited, one page at a time, grouped under month headers with a
 * nested list of people inside each month. Each page is grouped by a six-character year-month key
 * taken from the member's created string. These groups collect in groupedByMonth across pages,
 * with their keys in months, and page 1 resets both. The outer MonthAdapter shows the keys, and
 * each row builds a PersonAdapter over that month's list. A follow tap sends a request through
 * CircleRequester and marks the person as followed in local data at the same time.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.InviteBean;
import com.alteren.blockchain.bean.MyInvitePersonBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已邀请的人
 */
public class InvitePersonActivity extends AppActivity implements CircleRequester.CircleCallback {

    /**
     * The results of followMember are not used. The follow state is already changed locally when
     * the button is tapped.
     */
    @Override
    public void succ(int resultId, Object o) {

    }

    @Override
    public void fail(String resultInfo) {

    }

    private class MonthAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public MonthAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, String item) {
            // The key is the four-digit year followed by the two-digit month, as built in
            // loadInvitedPage. The two substrings split it back into year and month.
            String year = item.substring(0, 4);
            String month = item.substring(4, 6);
            //月份和年份
            helper.setText(R.id.text_month, month + "月");
            helper.setText(R.id.text_year, "/" + year + "年");
            //每个分组下面的具体数据
            RecyclerView itemRecyclerView = helper.getView(R.id.recyclerView_item);
            itemRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // Hands over the live list held in groupedByMonth. People that later pages add to a
            // month already shown appear when the row is bound again.
            PersonAdapter personAdapter = new PersonAdapter(R.layout.item_my_invitation, groupedByMonth.get(item));
            itemRecyclerView.setAdapter(personAdapter);
            personAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_invitation:
                            MyInvitePersonBean bean = (MyInvitePersonBean) adapter.getData().get(position);
                            // Sends the follow request and then sets is_follow to 1 without
                            // waiting for a result. notifyDataSetChanged here belongs to
                            // MonthAdapter, so the month rows are rebound and the button is
                            // hidden.
                            presenter.followMember(bean.getInviteBean().getMember_id(), token);
                            bean.getInviteBean().setIs_follow(1);
                            notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            });
            personAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MyInvitePersonBean bean = (MyInvitePersonBean) adapter.getData().get(position);
                    // Opens the invited member's profile, passing member_id as "uid".
                    startActivity(new Intent(activity, PersonalDataActivity.class).putExtra("uid", bean.getInviteBean().getMember_id()));
                }
            });
        }
    }

    private class PersonAdapter extends BaseQuickAdapter<MyInvitePersonBean, BaseViewHolder> {

        private com.bumptech.glide.request.RequestOptions glideOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();

        public PersonAdapter(int layoutResId, @Nullable List<MyInvitePersonBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyInvitePersonBean item) {
            // Registers the follow button for child clicks, which MonthAdapter's listener handles.
            helper.addOnClickListener(R.id.tv_invitation);
            TextView invitation = helper.getView(R.id.tv_invitation);
            ImageView head = helper.getView(R.id.iv_head);
            ImageView img_right = helper.getView(R.id.img_right);
            String url = item.getInviteBean().getAvatar();
            helper.setText(R.id.tv_title, item.getInviteBean().getMember_name());
            helper.setText(R.id.tv_content, "粉丝数" + item.getInviteBean().getFans_num() + "个");
            // A value of 1 means already followed, so the follow button is swapped for the
            // right-side image. Any other value shows the button.
            if (item.getInviteBean().getIs_follow() == 1) {
                invitation.setVisibility(View.GONE);
                img_right.setVisibility(View.VISIBLE);
            } else {
                invitation.setVisibility(View.VISIBLE);
                img_right.setVisibility(View.GONE);
            }
            Glide.with(mContext).load(url)
                    .apply(glideOptions)
                    .into(head);
        }
    }

    private Activity activity;
    private String token;
    /**
     * 1-based page number. It is raised before each load-more request and lowered again if that
     * request fails.
     */
    private int page = 1;
    private MonthAdapter adapter;
    /**
     * Holds only the latest page's people, because it is replaced on each successful response.
     */
    private List<MyInvitePersonBean> personList = new ArrayList<>();
    private ArrayList<String> months = new ArrayList<>();//月份的集合
    /**
     * Maps a year-month key to everyone loaded so far for that month. The month rows show these
     * lists directly.
     */
    private Map<String, List<MyInvitePersonBean>> groupedByMonth = new HashMap<>();
    private CircleRequester presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_success);
        activity = InvitePersonActivity.this;
        setPageName("InvitePersonActivity");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        token = UserPreferences.getToken(this);
        presenter = new CircleRequester(this);
        initList();
    }

    private void initList() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = View.inflate(InvitePersonActivity.this, R.layout.empty_view2, null);
        // Starts with no data. The first response fills it, and until then or when nothing comes
        // back, the empty view shows.
        adapter = new MonthAdapter(R.layout.item_sugar_history2, null);
        //上拉加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page before the request, and onFail moves it back for pages above
                // 1.
                page++;
                loadInvitedPage(token, page);
            }
        }, recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        loadInvitedPage(token, page);
    }

    private void loadInvitedPage(String token, final int pageNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("page", pageNum);
        HttpHelper.getInstance(activity).getApi().getInvitedList(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object res) {
                List<InviteBean> beans = (List<InviteBean>) res;
                if (beans != null) {
                    personList = new ArrayList<>();
                    // Page 1 starts the grouping over, so a reload does not add its people on top
                    // of the old ones.
                    if (pageNum == 1) {
                        months.clear();
                        groupedByMonth.clear();
                    }
                    //把月份和数据对应存放到map集合中
                    for (int i = 0; i < beans.size(); i++) {
                        String created = beans.get(i).getCreated();
                        // Skips the character at index 4 of created, the separator, so a value
                        // starting yyyy-MM gives the key yyyyMM.
                        String time = created.substring(0, 4) + created.substring(5, 7);
                        MyInvitePersonBean personBean = new MyInvitePersonBean(time, beans.get(i));
                        personList.add(personBean);
                    }
                    for (int i = 0; i < personList.size(); i++) {
                        String time = personList.get(i).getTime();
                        //判断分组中是否存在这个月份,不存在,则新建该月份的记录;
                        if (groupedByMonth.containsKey(time)) {
                            List<MyInvitePersonBean> list = groupedByMonth.get(time);
                            list.add(personList.get(i));
                            groupedByMonth.put(time, list);
                        } else {
                            List<MyInvitePersonBean> list = new ArrayList<>();
                            list.add(personList.get(i));
                            groupedByMonth.put(time, list);
                        }
                    }
                    //把map集合中的key存放到months集合中,即存入月份的信息
                    for (String key : groupedByMonth.keySet()) {
                        if (months.contains(key)) {
                            Log.i("tag", "已经有了");
                        } else {
                            months.add(key);
                        }
                        System.out.println("key值：" + key + " value值：" + groupedByMonth.get(key));
                    }
                    // months is replaced by the list DateUtils.sortDatesDescending returns, and
                    // that list becomes the adapter's data on page 1.
                    months = DateUtils.sortDatesDescending(months);//排序
                    if (beans != null) {
                        if (pageNum == 1) {
                            adapter.setNewData(months);
                        } else {
                            //让月份不重复
                            List<String> newDatas = new ArrayList<>();
                            for (int i = 0; i < months.size(); i++) {
                                if (adapter.getData().contains(months.get(i))) {
                                    Log.i("tag", "已经有了");
                                } else {
                                    newDatas.add(months.get(i));
                                }
                            }
                            adapter.addData(newDatas);
                            adapter.notifyDataSetChanged();
                        }
                        // A full page holds 10 people. Receiving 10 lets the next load-more run,
                        // and fewer than 10, say 7, ends paging.
                        if (beans.size() == 10) {
                            //开始加载更多
                            adapter.loadMoreComplete();
                        } else {
                            //全部加载结束
                            adapter.loadMoreEnd();
                        }
                    }
                }
            }

            @Override
            public void onFail(int status, String message) {
                Log.i("tag", message);
                // A failed first page changes nothing and leaves the empty view. A failed later
                // page restores the previous number, so the next load-more asks for the same page
                // again.
                if (pageNum > 1) {
                    page = pageNum - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {

            }
        });
    }
}
