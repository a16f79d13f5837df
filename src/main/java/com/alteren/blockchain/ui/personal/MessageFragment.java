package com.alteren.blockchain.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.Member_message_bean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the member's messages in two lists: unread ones in the list inside the head_message
 * layout, read ones in the main list with paging. As a CircleCallback it receives the result of a
 * follow tap from either list.
 */
public class MessageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, CircleRequester.CircleCallback {
    private SwipeRefreshLayout refreshLayout;
    /**
     * One-based. It is reset to 1 on view creation and on pull-to-refresh, and raised by one
     * before each load-more.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private UnreadAdapter unreadAdapter;
    private ReadAdapter readAdapter;
    private RecyclerView headRecyclerView;
    private String token;
    private CircleRequester circlePresenter;
    /**
     * Holds the row whose follow button was tapped, so succ() can flip that row's is_follow. It is
     * cleared once handled.
     */
    private Member_message_bean.DataBean.UnreadBean selectedUnread;
    private Member_message_bean.DataBean.ReadBean selectedRead;
    private LinearLayout linearNew;

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity attached, token stays null, and later requests carry a null token.
        if (getActivity() == null) return;
        token = UserPreferences.getToken(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerfresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        circlePresenter = new CircleRequester(this);
        // The fragment instance can outlive its view, so page is reset here; otherwise a recreated
        // view would start at an old page.
        page = 1;
        loadMessages();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        readAdapter = new ReadAdapter(R.layout.item_my_praise, null);
        unreadAdapter = new UnreadAdapter(R.layout.item_my_praise, null);
        unreadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A switch on a null cate_type throws NullPointerException. Unlisted values open
                // nothing.
                Member_message_bean.DataBean.UnreadBean unreadBean = (Member_message_bean.DataBean.UnreadBean) adapter.getData().get(position);
                String cate_type = unreadBean.getMessage_json().getCate_type();
                switch (cate_type) {

                    //快讯
                    case "news_flash":
                        startActivity(new Intent(getActivity(), NewsDetailActivity.class).putExtra("id", unreadBean.getMessage_json().getId()));
                        break;
                    //圈子
                    case "circle":
                        startActivity(new Intent(getActivity(), CircleDetailActivity.class).putExtra("id", unreadBean.getMessage_json().getId()));
                        break;
                    //视频
                    case "video":
                        startActivity(new Intent(getActivity(), VideoDetailActivity.class).putExtra("id", unreadBean.getMessage_json().getId()));
                        break;

                    //文章
                    case "news":
                        startActivity(new Intent(getActivity(), ArticleDetailActivity.class).putExtra("id", unreadBean.getMessage_json().getId()));
                        break;
                    // In the unread list, reply messages open nothing on tap.
                    case "reply":

                        break;
                }
            }
        });
        unreadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.text_attention: {
                        selectedUnread = (Member_message_bean.DataBean.UnreadBean) adapter.getData().get(position);
                        // The result arrives in succ() or fail(); selectedUnread marks which row
                        // to update.
                        circlePresenter.followMember(selectedUnread.getMember_id(), token);
                    }
                    break;
                }
            }
        });
        // Inflated without a parent. It carries its own RecyclerView for unread messages and the
        // linnear_new block, which is hidden when page 1 has no unread items.
        View headView = View.inflate(getActivity(), R.layout.head_message, null);
        headRecyclerView = headView.findViewById(R.id.head_recyclerview);
        headRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        linearNew = headView.findViewById(R.id.linnear_new);
        readAdapter.addHeaderView(headView);
        // page is raised before the request. onResponse later checks the field, so it sees
        // whatever page holds when the reply arrives.
        readAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadMessages();
            }
        }, recyclerView);

        readAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Member_message_bean.DataBean.ReadBean readBean = (Member_message_bean.DataBean.ReadBean) adapter.getData().get(position);
                String cate_type = readBean.getMessage_json().getCate_type();
                switch (cate_type) {

                    //快讯
                    case "news_flash":
                        startActivity(new Intent(getActivity(), NewsDetailActivity.class).putExtra("id", readBean.getMessage_json().getId()));
                        break;
                    //圈子
                    case "circle":
                        startActivity(new Intent(getActivity(), CircleDetailActivity.class).putExtra("id", readBean.getMessage_json().getId()));
                        break;
                    //视频
                    case "video":
                        startActivity(new Intent(getActivity(), VideoDetailActivity.class).putExtra("id", readBean.getMessage_json().getId()));
                        break;
                    //文章
                    case "news":
                        startActivity(new Intent(getActivity(), ArticleDetailActivity.class).putExtra("id", readBean.getMessage_json().getId()));
                        break;
                    //对评论的评论
                    case "reply":
                        // Only comment_type 1 with root_id "0" opens a screen,
                        // CircleDetailActivity with the message id. A null root_id throws here.
                        int comment_type = readBean.getMessage_json().getComment_type();
                        String root_id = readBean.getMessage_json().getRoot_id();
                        switch (comment_type) {

                            case 1:
                                if (root_id.equals("0")) {
                                    startActivity(new Intent(getActivity(), CircleDetailActivity.class).putExtra("id", readBean.getMessage_json().getId()));
                                }
                                break;
                            case 3:
                                root_id.equals("0");
                                break;
                            case 4:
                                root_id.equals("0");
                                break;
                            case 5:
                                root_id.equals("0");
                                break;
                        }

                        break;
                }
            }
        });
        readAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.text_attention: {
                        selectedRead = (Member_message_bean.DataBean.ReadBean) adapter.getData().get(position);
                        circlePresenter.followMember(selectedRead.getMember_id(), token);
                    }
                    break;

                }
            }
        });
        // Read messages use the main list. Unread messages use the list inside the head_message
        // view.
        recyclerView.setAdapter(readAdapter);
        headRecyclerView.setAdapter(unreadAdapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadMessages();
    }

    /**
     * Sends type 1. markAllRead uses the same type.
     */
    private void loadMessages() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("token", token);
        map.put("type", 1);
        final int requestPage = page;
        HttpHelper.getInstance().getApi().Get_Member_message_list(map).enqueue(new Callback<Member_message_bean>() {
            @Override
            public void onResponse(Call<Member_message_bean> call, Response<Member_message_bean> response) {
                if (requestPage != page) return;
                try {
                    // The spinner is stopped first, so it stops even when reading the body below
                    // throws into the catch.
                    refreshLayout.setRefreshing(false);
                    // Runs on every reply, including load-more pages and non-success responses.
                    // The unread items in this body were fetched before this call is sent.
                    markAllRead();
                    Member_message_bean body = response.body();
                    // A null body or data throws here and is caught below, leaving both lists as
                    // they were.
                    List<Member_message_bean.DataBean.UnreadBean> unread = body.getData().getUnread();
                    List<Member_message_bean.DataBean.ReadBean> read = body.getData().getRead();

                    // On page 1 the unread list is filled only when it has items, and the 10-row
                    // check below is skipped.
                    if (page == 1) {
                        if (unread.size() > 0) {
                            linearNew.setVisibility(View.VISIBLE);
                            unreadAdapter.setNewData(unread);
                        } else {
                            unreadAdapter.setNewData(null);
                            linearNew.setVisibility(View.GONE);
                        }
                        readAdapter.setNewData(read);
                    } else {
                        readAdapter.addData(read);
                        // Exactly 10 rows counts as a full page. Example: 25 messages come as 10,
                        // 10, 5, and the third page ends paging. With 20 messages, a third request
                        // returns 0 rows.
                        if (read.size() == 10) {
                            readAdapter.loadMoreComplete();
                        } else {
                            readAdapter.loadMoreEnd();
                        }
                    }

                } catch (Exception e) {
                    if (page > 1) {
                        page--;
                        readAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<Member_message_bean> call, Throwable t) {
                if (requestPage != page) return;
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                    readAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * The reply is only logged. Nothing in the lists is changed here.
     */
    public void markAllRead() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("token", token);
        HttpHelper.getInstance(getActivity()).getApi().readMessage(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                Log.i("tag", data);
            }

            @Override
            public void onFail(int id, String errmsg) {
                Log.i("tag", errmsg);
            }

            @Override
            public void completed() {

            }
        });
    }

    @Override
    public void succ(int code, Object data) {
        if (selectedRead != null) {
            if (selectedRead.getIs_follow() == 0) {
                selectedRead.setIs_follow(1);
            } else {
                selectedRead.setIs_follow(0);
            }
            readAdapter.notifyDataSetChanged();
            selectedRead = null;
        }
        if (selectedUnread != null) {
            if (selectedUnread.getIs_follow() == 0) {
                selectedUnread.setIs_follow(1);
            } else {
                selectedUnread.setIs_follow(0);
            }
            unreadAdapter.notifyDataSetChanged();
            selectedUnread = null;
        }
    }

    @Override
    public void fail(String s) {

    }

    /**
     * Binds one message row. It shares item_my_praise with ReadAdapter, and its convert mirrors
     * ReadAdapter's except in how non-follow rows are handled.
     */
    private class UnreadAdapter extends BaseQuickAdapter<Member_message_bean.DataBean.UnreadBean, BaseViewHolder> {
        private RequestOptions requestOptions;

        {
            // Built once per adapter and reused for every avatar load, with R.drawable.ic_head
            // given to both calls.
            requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_head)
                    .error(R.drawable.ic_head)
                    .dontAnimate();
        }

        public UnreadAdapter(int layoutResId, @Nullable List<Member_message_bean.DataBean.UnreadBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Member_message_bean.DataBean.UnreadBean item) {
            TextView text_attention = (TextView) helper.getView(R.id.text_attention);
            helper.addOnClickListener(R.id.text_attention);
            ImageView img_right = (ImageView) helper.getView(R.id.img_right);
            ImageView iv_main = (ImageView) helper.getView(R.id.iv_main);
            ImageView iv_head = (ImageView) helper.getView(R.id.iv_head);
            helper.setText(R.id.text_time, item.getCreated());
            TextView tv_title = (TextView) helper.getView(R.id.tv_title);
            String nickname = item.getNickname();

            String prefix = "";
            // message_type picks the action text prefix for 2, 4, 5 and 6. Any other type leaves
            // it empty.
            switch (item.getMessage_type()) {
                case 2:
                    prefix = "评论了你";
                    break;
                case 4:
                    prefix = "赞了你的";
                    break;
                case 5:
                    prefix = "转发了你的";
                    break;
                case 6:
                    prefix = "关注了你";
                    break;
            }
            int category;
            // Maps cate_type to a category: circle 0, news_flash 1, video 2, news 3, reply 4,
            // anything else -1. A null cate_type throws here.
            switch (item.getMessage_json().getCate_type()) {
                case "news_flash":
                    category = 1;
                    break;
                case "video":
                    category = 2;
                    break;
                case "circle":
                    category = 0;
                    break;
                case "news":
                    category = 3;
                    break;
                case "reply":
                    category = 4;
                    break;
                default:
                    category = -1;
                    break;
            }
            String actionText = "";
            // The category noun is appended to the prefix. For example, message_type 4 with
            // cate_type "video" gives "赞了你的视频". A reply ignores the prefix. Circle and news_flash
            // show fixed drawables, and the other categories show item.getLogo().
            switch (category) {
                case 0:
                    actionText = prefix + "动态";
                    Glide.with(mContext).load(R.drawable.circle_circle_dt).into(iv_main);
                    break;
                case 1:
                    actionText = prefix + "快讯";
                    Glide.with(mContext).load(R.drawable.circle_circle_bulletin).into(iv_main);
                    break;
                case 2:
                    actionText = prefix + "视频";
                    Glide.with(mContext).load(item.getLogo()).into(iv_main);
                    break;
                case 3:
                    actionText = prefix + "资讯";
                    Glide.with(mContext).load(item.getLogo()).into(iv_main);
                    break;
                case 4:
                    actionText = "回复了你的评论";
                    Glide.with(mContext).load(item.getLogo()).into(iv_main);
                    break;
                default:
                    // For an unknown category the text is only the prefix, and no image is loaded
                    // into iv_main.
                    actionText += prefix;
                    break;
            }

            // Follow messages (type 6) hide iv_main and show either the follow button or
            // img_right, depending on whether is_follow is 1.
            if (item.getMessage_type() == 6) {
                iv_main.setVisibility(View.GONE);
                if (item.getIs_follow() == 1) {
                    text_attention.setVisibility(View.GONE);
                    img_right.setVisibility(View.VISIBLE);
                } else {
                    text_attention.setVisibility(View.VISIBLE);
                    img_right.setVisibility(View.GONE);

                }
            } else {
                iv_main.setVisibility(View.VISIBLE);
            }

            // Only the action text is wrapped in the gray #B8B8B8 font tag. The nickname keeps the
            // default colour.
            tv_title.setText(Html.fromHtml(Html.escapeHtml(String.valueOf(nickname)) + " " + "<font color= \"#B8B8B8\">" + actionText + "</font>"));
            Glide.with(mContext).load(item.getAvatar()).apply(requestOptions).into(iv_head);
        }
    }

    /**
     * Same binding as UnreadAdapter. The difference is that non-follow rows also hide both follow
     * controls.
     */
    private class ReadAdapter extends BaseQuickAdapter<Member_message_bean.DataBean.ReadBean, BaseViewHolder> {
        private RequestOptions requestOptions;

        {
            requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_head)
                    .error(R.drawable.ic_head)
                    .dontAnimate();
        }

        public ReadAdapter(int layoutResId, @Nullable List<Member_message_bean.DataBean.ReadBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Member_message_bean.DataBean.ReadBean item) {
            TextView text_attention = (TextView) helper.getView(R.id.text_attention);
            helper.addOnClickListener(R.id.text_attention);
            ImageView img_right = (ImageView) helper.getView(R.id.img_right);
            ImageView iv_main = (ImageView) helper.getView(R.id.iv_main);
            ImageView iv_head = (ImageView) helper.getView(R.id.iv_head);
            helper.setText(R.id.text_time, item.getCreated());
            TextView tv_title = (TextView) helper.getView(R.id.tv_title);
            String nickname = item.getNickname();

            String prefix = "";
            switch (item.getMessage_type()) {
                case 2:
                    prefix = "评论了你";
                    break;
                case 4:
                    prefix = "赞了你的";
                    break;
                case 5:
                    prefix = "转发了你的";
                    break;
                case 6:
                    prefix = "关注了你";
                    break;
            }
            int category;
            switch (item.getMessage_json().getCate_type()) {
                case "news_flash":
                    category = 1;
                    break;
                case "video":
                    category = 2;
                    break;
                case "circle":
                    category = 0;
                    break;
                case "news":
                    category = 3;
                    break;
                case "reply":
                    category = 4;
                    break;
                default:
                    category = -1;
                    break;
            }
            String actionText = "";
            switch (category) {
                case 0:
                    actionText = prefix + "动态";
                    Glide.with(mContext).load(R.drawable.circle_circle_dt).into(iv_main);
                    break;
                case 1:
                    actionText = prefix + "快讯";
                    Glide.with(mContext).load(R.drawable.circle_circle_bulletin).into(iv_main);
                    break;
                case 2:
                    actionText = prefix + "视频";
                    Glide.with(mContext).load(item.getLogo()).into(iv_main);
                    break;
                case 3:
                    actionText = prefix + "资讯";
                    Glide.with(mContext).load(item.getLogo()).into(iv_main);
                    break;
                case 4:
                    actionText = "回复了你的评论";
                    Glide.with(mContext).load(item.getLogo()).into(iv_main);
                    break;
                default:
                    actionText += prefix;
                    break;
            }

            if (item.getMessage_type() == 6) {
                iv_main.setVisibility(View.GONE);
                if (item.getIs_follow() == 1) {
                    text_attention.setVisibility(View.GONE);
                    img_right.setVisibility(View.VISIBLE);
                } else {
                    text_attention.setVisibility(View.VISIBLE);
                    img_right.setVisibility(View.GONE);

                }
            } else {
                // Rows are recycled, so a view last used for a follow message would otherwise keep
                // its follow controls.
                text_attention.setVisibility(View.GONE);
                img_right.setVisibility(View.GONE);
                iv_main.setVisibility(View.VISIBLE);
            }

            tv_title.setText(Html.fromHtml(Html.escapeHtml(String.valueOf(nickname)) + " " + "<font color= \"#B8B8B8\">" + actionText + "</font>"));
            Glide.with(mContext).load(item.getAvatar()).apply(requestOptions).into(iv_head);
        }
    }
}
