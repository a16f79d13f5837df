/*
 * Shows the message centre: three rows that each open NoticeDetailsActivity for one message type,
 * a header listing unread messages, and a paged list of read messages below it. onViewCreated
 * builds the views and requests page 1. Pull-to-refresh does the same, and load-more on the read
 * list requests the next page. Each reply that is still current triggers markMessagesRead. Page 1
 * then replaces both lists, while later pages only extend the read list. The page field is shared
 * by all these paths, and each request remembers its own page so that stale replies can be
 * dropped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.NoticeBean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView recyclerView, headRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout newLayout;
    private String token;
    private ReadAdapter readAdapter;
    private UnreadAdapter unreadAdapter;

    /**
     * Read-list page to request. onViewCreated and onRefresh reset it to 1, load-more raises it,
     * and a failed load-more lowers it.
     */
    private int page = 1;

    /**
     * The arguments bundle is empty; the fragment reads the token itself in onCreate.
     */
    public static NoticeFragment newInstance() {
        Bundle args = new Bundle();
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an attached activity the token is not read, and the field stays null.
        if (getActivity() == null) return;
        token = UserPreferences.getToken(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Sets page to 1 before the first request, so a recreated view starts from the top.
        page = 1;
        loadMessages();
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.linnear_system).setOnClickListener(this);
        rootView.findViewById(R.id.linnear_activity).setOnClickListener(this);
        rootView.findViewById(R.id.linnear_message).setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both adapters use the same row layout. The unread adapter sits in a nested list inside
        // the header view, and that header is added to the read adapter so it scrolls with the
        // read rows.
        readAdapter = new ReadAdapter(R.layout.item_notice, null);
        unreadAdapter = new UnreadAdapter(R.layout.item_notice, null);
        View view = View.inflate(getActivity(), R.layout.head_message, null);
        headRecyclerView = (RecyclerView) view.findViewById(R.id.head_recyclerview);
        headRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newLayout = (LinearLayout) view.findViewById(R.id.linnear_new);
        readAdapter.addHeaderView(view);
        // Only the read list pages; unread rows are taken only from page 1 replies.
        readAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadMessages();
            }
        }, recyclerView);
        recyclerView.setAdapter(readAdapter);
        headRecyclerView.setAdapter(unreadAdapter);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadMessages();
    }

    /**
     * 消息列表
     */
    private void loadMessages() {
        Map<String, Object> params = new HashMap<>();
        // requestPage records which page this call is for. The callbacks compare it with the field
        // to spot replies made stale by a later refresh or load-more.
        final int requestPage = page;
        params.put("page", page);
        params.put("token", token);
        params.put("type", 2);
        HttpHelper.getInstance().getApi().Get_Member_message_list2(params).enqueue(new Callback<NoticeBean>() {
            @Override
            public void onResponse(Call<NoticeBean> call, Response<NoticeBean> response) {
                // A reply whose page no longer matches is ignored. For example, a page 2 reply is
                // dropped if it arrives after a refresh has reset page to 1. The newer request's
                // callback then stops the spinner.
                if (requestPage != page) return;
                try {
                    refreshLayout.setRefreshing(false);
                    // The mark-read request goes out on every current reply, before the body is
                    // checked, so it is sent even when parsing below fails.
                    markMessagesRead();
                    NoticeBean noticeBean = response.body();
                    // A null body or data throws here and is handled by the catch, which leaves
                    // both lists as they were.
                    List<NoticeBean.DataBean.UnreadBean> unreadBeans = noticeBean.getData().getUnread();
                    List<NoticeBean.DataBean.ReadBean> readBeans = noticeBean.getData().getRead();
                    // Page 1 replaces both lists. The unread header is hidden when there are no
                    // unread items and shown again when there are.
                    if (page == 1) {
                        if (unreadBeans.size() > 0) {
                            newLayout.setVisibility(View.VISIBLE);
                            unreadAdapter.setNewData(unreadBeans);
                        } else {
                            unreadAdapter.setNewData(null);
                            newLayout.setVisibility(View.GONE);
                        }
                        readAdapter.setNewData(readBeans);
                    } else {
                        readAdapter.addData(readBeans);
                        // No limit is sent, so 10 is the page size expected from the server.
                        // Exactly 10 read rows keep load-more open, and fewer end it.
                        if (readBeans.size() == 10) {
                            readAdapter.loadMoreComplete();
                        } else {
                            readAdapter.loadMoreEnd();
                        }
                    }
                } catch (Exception e) {
                    // Rolls back only a failed load-more, so the next scroll asks for the same
                    // page again.
                    if (requestPage != 1) {
                        page--;
                        readAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<NoticeBean> call, Throwable t) {
                // Same staleness guard as in onResponse.
                if (requestPage != page) return;
                refreshLayout.setRefreshing(false);
                if (requestPage != 1) {
                    page--;
                    readAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Asks the server to mark type 2 messages read for this token. Every callback is empty, so
     * both success and failure are ignored.
     */
    public void markMessagesRead() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("token", token);
        HttpHelper.getInstance(getActivity()).getApi().readMessage(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onSucc(String obj) {
            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * Builds each read row from its content and creation time, plus a label and icon picked by
     * message_type: 1 is a platform announcement, 7 is an activity, and anything else is a system
     * message.
     */
    private class ReadAdapter extends BaseQuickAdapter<NoticeBean.DataBean.ReadBean, BaseViewHolder> {

        public ReadAdapter(int layoutResId, @Nullable List<NoticeBean.DataBean.ReadBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeBean.DataBean.ReadBean item) {
            ImageView iv_head1 = (ImageView) helper.getView(R.id.iv_head1);
            TextView text_type = (TextView) helper.getView(R.id.text_type);

            helper.setText(R.id.tv_message1, item.getContent());
            helper.setText(R.id.tv_time1, item.getCreated());
            switch (item.getMessage_type()) {
                case 1:
                    text_type.setText("平台公告");
                    iv_head1.setBackground(getResources().getDrawable(R.drawable.ic_message2));
                    break;
                case 7://活动通知
                    text_type.setText("活动通知");
                    iv_head1.setBackground(getResources().getDrawable(R.drawable.news_activity));
                    break;
                default:
                    text_type.setText("系统通知");
                    iv_head1.setBackground(getResources().getDrawable(R.drawable.ic_message1));
            }
        }
    }

    /**
     * Renders unread rows exactly as ReadAdapter renders read ones.
     */
    private class UnreadAdapter extends BaseQuickAdapter<NoticeBean.DataBean.UnreadBean, BaseViewHolder> {

        public UnreadAdapter(int layoutResId, @Nullable List<NoticeBean.DataBean.UnreadBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeBean.DataBean.UnreadBean item) {
            ImageView iv_head1 = (ImageView) helper.getView(R.id.iv_head1);
            TextView text_type = (TextView) helper.getView(R.id.text_type);

            helper.setText(R.id.tv_message1, item.getContent());
            helper.setText(R.id.tv_time1, item.getCreated());
            switch (item.getMessage_type()) {
                case 1:
                    text_type.setText("平台公告");
                    iv_head1.setBackground(getResources().getDrawable(R.drawable.ic_message2));
                    break;
                case 7://活动通知
                    text_type.setText("活动通知");
                    iv_head1.setBackground(getResources().getDrawable(R.drawable.news_activity));
                    break;
                default:
                    text_type.setText("系统通知");
                    iv_head1.setBackground(getResources().getDrawable(R.drawable.ic_message1));
            }
        }
    }

    /**
     * Each row opens NoticeDetailsActivity with a message_type. That screen sends it as its
     * request filter and uses it to choose its title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linnear_system://系统通知
                startActivity(
                        new Intent(getActivity(), NoticeDetailsActivity.class)
                                .putExtra("message_type", 3));
                break;
            case R.id.linnear_activity://活动通知
                startActivity(
                        new Intent(getActivity(), NoticeDetailsActivity.class)
                                .putExtra("message_type", 7));
                break;
            case R.id.linnear_message://平台公告
                startActivity(
                        new Intent(getActivity(), NoticeDetailsActivity.class)
                                .putExtra("message_type", 1));
                break;
        }
    }
}
