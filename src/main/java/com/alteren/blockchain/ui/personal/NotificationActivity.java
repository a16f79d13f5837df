/*
 * Shows one category of the user's messages, chosen by the "message_type" extra (1, 2 or 3), as a
 * paged list with pull-to-refresh and load-more. onRefresh and the load-more listener both go
 * through loadMessages, whose callback shares the page field with them and either replaces or
 * extends the adapter's rows. Tapping a row sends a read request through readMessage if the row is
 * unread, then opens a detail screen for a result. Any returning result, and any successful read
 * request, reload the list from page 1. The tv_read button sends the same read request with an
 * empty id.
 */
package com.alteren.blockchain.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.MyMessageInfo;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  通知消息
 */
public class NotificationActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private String token;
    /**
     * The 1-based page last requested. Load-more raises it before its request, a failed load-more
     * rolls it back, and a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Message category: 1 notification, 2 comment, 3 system, per the note on readMessage. It picks
     * the title, the row layout, what a tap opens and how convert binds a row.
     */
    private int messageType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("NotificationActivity");
        setContentView(R.layout.activity_notification);

        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_title);
        TextView readText = findViewById(R.id.tv_read);
        readText.setOnClickListener(this);

        // Without the extra the screen behaves as type 1. A value outside 1–3 leaves the title and
        // tv_read as the layout sets them, but still uses item_message rows and the non-comment
        // tap path.
        messageType = getIntent().getIntExtra("message_type", 1);
        switch (messageType){
            case 1:
                titleText.setText("通知消息");
                readText.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleText.setText("评论消息");
                readText.setVisibility(View.VISIBLE);
                break;
            case 3:
                titleText.setText("系统消息");
                readText.setVisibility(View.INVISIBLE);
                break;
        }

        token = UserPreferences.getToken(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Notification rows use their own layout. Comment and system rows share item_message, and
        // convert binds them differently by messageType.
        if (messageType == 1) {
            adapter = new MessageAdapter(R.layout.item_message1, null);
        }else {
            adapter = new MessageAdapter(R.layout.item_message, null);
        }
        // The page is raised before the request so the callback can compare the field with the
        // page it asked for; at page 2 this requests page 3.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadMessages(token, page, messageType);
        }, recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MyMessageInfo messageInfo = (MyMessageInfo) adapter.getData().get(position);
            //阅读
            if (messageInfo.getIs_read() == 0) {
                // Only unread rows send a read request. Its success calls onRefresh, so the list
                // reloads while the detail screen opens.
                readMessage(String.valueOf(messageInfo.getId()), token, messageType);
            }

            // Notification and system messages open MessageDetailActivity with the message id and
            // type. Every target here starts with request code 1, and onActivityResult reloads the
            // list when it returns.
            if (messageType != 2) {
                Intent intent = new Intent(this, MessageDetailActivity.class);
                intent.putExtra("id", messageInfo.getId());
                intent.putExtra("type", messageType);
                startActivityForResult(intent, 1);
            } else {
                //回复
                if (messageInfo.getComment_type() == 1 && messageInfo.getParent_id() == 0) {
                    //评论帖子
                    Intent intent = new Intent(this, CircleDetailActivity.class);
                    // Reached only for a top-level comment (comment_type 1, parent_id 0), which
                    // opens the post by its obj_id rather than the message id.
                    intent.putExtra("id", messageInfo.getObj_id());
                    startActivityForResult(intent, 1);
                }else {
                    // Any other comment opens CommentMessageActivity by the message id.
                    Intent intent = new Intent(this, CommentMessageActivity.class);
                    intent.putExtra("id", messageInfo.getId());
                    startActivityForResult(intent, 1);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The empty view shows whenever the adapter holds no rows, for example after a page-1
        // response with no items.
        adapter.setEmptyView(R.layout.empty_view2, recyclerView);

        // Loads page 1 at once; the spinner is not switched on for this first load.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            // Sends an empty id with the current messageType instead of one message's id; on
            // success the list reloads from page 1.
            case R.id.tv_read:
                //全部已读
                readMessage("", token, messageType);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes handleMessages replace the rows instead of appending them.
        page = 1;
        loadMessages(token, page, messageType);
    }

    /**
     * The parameters page and messageType shadow the fields. The callback reads the parameter
     * page, fixed for this request, and reaches the field through NotificationActivity.this.
     */
    private void loadMessages(String token, int page, int messageType) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("page", page);
        params.put("message_type", messageType);
        HttpHelper.getInstance(this).getApi().getMessage(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                // The unchecked cast relies on getMessage delivering a list of MyMessageInfo.
                handleMessages((List<MyMessageInfo>) data);
            }

            @Override
            public void completed() {
                // Stops the pull-to-refresh spinner when the callback reports completion.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int code, String msg) {
                // Only a failed load-more is undone; a failed page 1 leaves rows and page as they
                // are. The field is lowered only if nothing has changed it since. A failed page-3
                // request while the field is still 3 sets it to 2, so the next load-more asks for
                // page 3 again. A refresh that already reset it to 1 is left alone.
                if (page > 1) {
                    if (NotificationActivity.this.page == page) {
                        NotificationActivity.this.page--;
                    }
                    adapter.loadMoreFail();
                }
            }

            public void handleMessages(List<MyMessageInfo> data) {
                // A null list changes neither the rows nor the load-more state.
                if (null != data) {
                    if (page == 1) {
                        // The first page replaces the rows through setNewData; later pages append
                        // through addData.
                        adapter.setNewData(data);
                    } else {
                        adapter.addData(data);
                    }
                    // Only a response of exactly 10 items calls loadMoreComplete(); 9, 0 or 11 items all call
                    // loadMoreEnd().
                    if (data.size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stored token is read again before reloading page 1. This runs for every result,
        // whatever its request or result code.
        token = UserPreferences.getToken(this);
        onRefresh();
    }

    /*
    message_type  通知消息传入1 评论消息传入2 系统消息传入3
     */
    public void readMessage(String id, String token, int message_type){
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        params.put("message_type", message_type);
        // Success reloads page 1 so the new read state shows; failure and completion do nothing.
        HttpHelper.getInstance(this).getApi().readMessage(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                onRefresh();
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * Binds MyMessageInfo rows. It reads the outer messageType, so one instance serves a single
     * category.
     */
    private class MessageAdapter extends BaseQuickAdapter<MyMessageInfo, BaseViewHolder> {

        /**
         * Options shared by all avatars: ic_head while loading and on error, and no animation.
         */
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                .error(R.drawable.ic_head)
                .placeholder(R.drawable.ic_head)
                .dontAnimate();

        public MessageAdapter(int layoutResId, @Nullable List<MyMessageInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyMessageInfo item) {
            // Comment rows show the sender's avatar and nickname. view_read1 is visible for unread
            // rows and invisible for read ones, and view_read is always gone.
            if (messageType == 2) {
                helper.setVisible(R.id.iv_head, true);
                CircleImageView headIcon = helper.getView(R.id.iv_head);
                Glide.with(mContext).load(item.getMember().getAvatar()).apply(requestOptions).into(headIcon);
                helper.setText(R.id.tv_name, item.getMember().getNickname())
                        .setText(R.id.tv_time, item.getCreated())
                        .setVisible(R.id.view_read1, item.getIs_read() == 0 ? true : false)
                        .setGone(R.id.view_read, false);
                helper.setText(R.id.tv_content, item.getContent());
            }else {
                // Other rows show title and content. view_read is visible for unread rows and gone
                // for read ones.
                helper.setText(R.id.tv_name, item.getTitle())
                        .setText(R.id.tv_content, item.getContent())
                        .setText(R.id.tv_time, item.getCreated())
                        .setGone(R.id.view_read, item.getIs_read() == 0 ? true : false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before the normal back handling finishes the screen, so the screen that
        // opened it gets an OK result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
