/*
 * Shows one root comment with its paged replies and lets the user like, reply to and reload them.
 * The header comes from intent extras. loadReplies fetches replies from getReplyLists: onRefresh
 * resets to page 1 and the load-more listener appends further pages. Replies are posted either
 * inline through SearchRepository.postComment or through CommentDialogActivity opened for result
 * with from=11. A RESULT_OK return or a SearchRepository success callback reloads the list.
 * toMemberId, parentId and replyName hold the current reply target, and tapping a reply row or the
 * root header changes them.
 */
package com.alteren.blockchain.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.bean.VideoCommentBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.CustomLoadMoreView;
import com.alteren.blockchain.view.DividerDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchRepository.SearchCallback {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 1-based number of the last requested page. The load-more listener increments it before
     * requesting, and onFail steps it back when that request fails.
     */
    private int page = 1;
    private CommentAdapter adapter;
    private SearchRepository presenter;
    private EditText commentInput;
    private String token;

    String newsId;  //资讯ID
    /**
     * Never reassigned, so the inline publish always posts with type 2, the reply type.
     */
    private int commentType = 2;

    private RequestOptions avatarOptions;

    /**
     * Like state of the root comment, from the extras. It is toggled locally on each tap without
     * waiting for the server.
     */
    private int isLaud;
    private int laudNum;
    private ImageView praiseIcon;
    private TextView praiseCountView;

    //底下的变量，用于在回复评论时临时保存用的。。。。
    private int toMemberId;
    private int parentId;
    private int rootId;
    /**
     * Author of the root comment. It is the initial reply target, and replyToRoot restores it.
     */
    private int memberId;
    private String replyName;

    /**
     * Given to the adapter after each successful load, so it shows whenever the reply list is
     * empty.
     */
    private View emptyView;

    private class CommentAdapter extends BaseQuickAdapter<VideoCommentBean.ListBean, BaseViewHolder> {

        public CommentAdapter(int layoutResId, @Nullable List<VideoCommentBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoCommentBean.ListBean item) {
            CircleImageView ivHead = helper.getView(R.id.iv_head);
            ImageView ivPraise = helper.getView(R.id.iv_praise);
            // Registering iv_praise routes like-icon taps to onItemChildClick, separate from row
            // taps, which open a reply.
            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, item.getLaud_num()+"")
                    .setText(R.id.tv_time, item.getCreated())
                    .addOnClickListener(R.id.iv_praise);
            if (item.getIs_laud() == 0) {
                ivPraise.setImageResource(R.drawable.ic_praise);
            } else {
                ivPraise.setImageResource(R.drawable.ic_praised);
            }
            Glide.with(mContext).load(item.getMember().getAvatar())
                    .apply(avatarOptions).into(ivHead);

            TextView contentView = helper.getView(R.id.tv_comment);
            // A reply whose parent has no content shows as plain text. Otherwise it renders as
            // "text//@nickname：parent text", with the addressee's nickname colored.
            if(item.getParent().getContent() == null){
                helper.setText(R.id.tv_comment,item.getContent());
            } else {
                // The nickname is both the text and the search term, so the whole name is
                // highlighted.
                CharSequence highlightedName = TextHelper.highlightFirst(getResources().getColor(R.color.text_color_botton),item.getTo_member().getNickname(), item.getTo_member().getNickname());
                contentView.setText(item.getContent()+"//@");
                contentView.append(highlightedName);
                contentView.append("："+item.getParent().getContent());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        setPageName("CommentListActivity");

        // Paired with dismissLoading in loadReplies' completed callback.
        showLoading();
        newsId = getIntent().getStringExtra("id");
        token = UserPreferences.getToken(this);

        avatarOptions = new RequestOptions().placeholder(R.drawable.ic_head).error(R.drawable.ic_head).dontAnimate();
        presenter = new SearchRepository(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, 0,
                2, ContextCompat.getColor(this, R.color.spaceline2)));  // add divider
        recyclerView.setHasFixedSize(true);

        findViewById(R.id.rl_write).setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.ll_main).setOnClickListener(this);

        CircleImageView head = findViewById(R.id.iv_head);
        // Root like state and author id come from the extras, defaulting to 0.
        isLaud = getIntent().getIntExtra("is_laud",0);
        laudNum = getIntent().getIntExtra("laud_num", 0);
        memberId = getIntent().getIntExtra("member_id",0);

        // The first target is the root's author with the parent_id extra. replyToRoot later sets
        // parentId to rootId instead.
        toMemberId = memberId;
        parentId = getIntent().getIntExtra("parent_id",0);
        rootId = getIntent().getIntExtra("root_id",0);

        Glide.with(this).load(getIntent().getStringExtra("head"))
                .apply(avatarOptions)
                .into(head);
        ((TextView)findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView)findViewById(R.id.tv_time)).setText(getIntent().getStringExtra("time"));
        praiseCountView = (TextView)findViewById(R.id.tv_praise_num);
        praiseCountView.setText(String.valueOf(laudNum));
        ((TextView)findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
        praiseIcon = (ImageView)findViewById(R.id.iv_praise);
        if(isLaud == 0){
            praiseIcon.setImageResource(R.drawable.ic_praise);
        }else{
            praiseIcon.setImageResource(R.drawable.ic_praised);
        }
        commentInput = findViewById(R.id.et_comment);

        // Starts with no data; the first rows arrive from the onRefresh call at the end of
        // onCreate.
        adapter = new CommentAdapter(R.layout.item_reply_video, null);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is bumped before the request; if it fails, onFail restores it so the
                // next scroll retries the same page.
                page++;
                loadReplies(rootId,token,page);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoCommentBean.ListBean item = (VideoCommentBean.ListBean)adapter.getData().get(position);
                // A row tap targets that reply's author, with the reply's id as parent; rootId
                // stays the same.
                replyToComment(item.getMember_id(), item.getId(), item.getMember().getNickname());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VideoCommentBean.ListBean item = (VideoCommentBean.ListBean)adapter.getData().get(position);

                // The like request goes out and the row flips at once. For example, is_laud 0 with
                // laud_num 4 is redrawn as liked with 5, whatever the server answers.
                presenter.praise(String.valueOf(item.getId()), 3, token, item.getMember_id());

                if(item.getIs_laud() == 0){
                    item.setIs_laud(1);
                    item.setLaud_num(item.getLaud_num()+1);
                }else{
                    item.setIs_laud(0);
                    item.setLaud_num(item.getLaud_num()-1);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Inflated without a parent. Its btn_sofa opens the same dialog as rl_write.
        emptyView = View.inflate(this,R.layout.empty_comment,null);
        emptyView.findViewById(R.id.btn_sofa).setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        // Called last, so the adapter, listeners and emptyView all exist before the first response
        // is handled.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadReplies(rootId,token,page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_write:
                // Both buttons use the current target fields: the root author with the parent_id
                // extra until a row or the root header is tapped.
                case R.id.btn_sofa:
                Intent  intentReply = new Intent(this, CommentDialogActivity.class);
                intentReply.putExtra("id", newsId);
                intentReply.putExtra("from", 11);
                intentReply.putExtra("to_member_id", toMemberId);
                intentReply.putExtra("parent_id", parentId);
                intentReply.putExtra("root_id", rootId);
                intentReply.putExtra("name", replyName);
                // onActivityResult ignores request code 4 and reloads on any RESULT_OK.
                startActivityForResult(intentReply, 4);
                break;
            case R.id.tv_publish:
                String comment = commentInput.getText().toString();
                if (StringUtils.isEmpty(comment)) {
                    ToastUtils.showCustomToast(this, "请输入评论内容");
                    return;
                }
                // Uses the same target fields as the dialog path. Success arrives in onSucc, which
                // clears the box and reloads.
                presenter.postComment(newsId, comment, commentType, token,toMemberId,parentId,rootId);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_praise:
                // Same optimistic toggle for the root. For example, a liked root with laudNum 7
                // becomes unliked with 6 after one tap.
                presenter.praise(String.valueOf(rootId), 3, token, memberId);
                if(isLaud == 0){
                    isLaud = 1;
                    praiseIcon.setImageResource(R.drawable.ic_praised);
                    laudNum++;
                }else{
                    isLaud = 0;
                    praiseIcon.setImageResource(R.drawable.ic_praise);
                    laudNum--;
                }
                praiseCountView.setText(String.valueOf(laudNum));
                break;

            case R.id.ll_main:
                //重置toMemberId
                replyToRoot();
                break;
        }
    }

    @Override
    public void onSucc(int type, Object object) {
        // Only type 101 is read as a DataBean for the award toast and clears the input box; every
        // other type just reloads from page 1.
        if(type == 101){
            DataBean bean = (DataBean) object;

            if (bean.getIs_award() == 1) {
                ToastUtils.showImageToast(this, R.drawable.signed_bg, "+" + bean.getOnce_sweet_award());
            }
            commentInput.setText("");
            onRefresh();
        }else{
            onRefresh();
        }
    }

    @Override
    public void onFail(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showCustomToast(this, msg);
        }
    }

    @Override
    public void onFinish() {

    }

    /**
     * Stores the target so a later inline publish from the bottom box replies to the same comment,
     * sets the hint, and opens the dialog right away.
     */
    private void replyToComment(int to_member_id, int parent_id, String name){
        replyName = name;
        toMemberId = to_member_id;
        parentId = parent_id;
        commentInput.setHint("回复 "+name);

        Intent  intentReply = new Intent(this, CommentDialogActivity.class);
        intentReply.putExtra("id", newsId);
        intentReply.putExtra("from", 11);
        intentReply.putExtra("to_member_id", to_member_id);
        intentReply.putExtra("parent_id", parent_id);
        intentReply.putExtra("root_id", rootId);
        intentReply.putExtra("name", replyName);
        startActivityForResult(intentReply, 4);
    }

    /**
     * Points the reply at the root comment: its author, with rootId as parent, and the name
     * restored from the extras.
     */
    private void replyToRoot(){
        toMemberId = memberId;
        parentId = rootId;
        replyName = getIntent().getStringExtra("name");
        commentInput.setHint("回复 "+replyName);

        Intent  intentReply = new Intent(this, CommentDialogActivity.class);
        intentReply.putExtra("id", newsId);
        intentReply.putExtra("from", 11);
        intentReply.putExtra("to_member_id", toMemberId);
        intentReply.putExtra("parent_id", parentId);
        intentReply.putExtra("root_id", rootId);
        intentReply.putExtra("name", replyName);
        startActivityForResult(intentReply, 4);
    }

    /**
     * Always called with rootId as id. The final page parameter lets the response handler tell a
     * first-page load (replace the list) from load-more (append).
     */
    private void loadReplies(int id, String token, final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        params.put("page", page);

        HttpHelper.getInstance(this).getApi().getReplyLists(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object object) {
                List<VideoCommentBean.ListBean> items = (List<VideoCommentBean.ListBean>) object;
                handleReplies(items);
            }

            public void handleReplies(List<VideoCommentBean.ListBean> items) {
                if (items != null) {
                    // page decides which call a response reaches.
                    if (page == 1) {
                        adapter.setNewData(items);
                    } else {
                        adapter.addData(items);
                    }
                    // A full page of 10 keeps load-more on, while 7 items end it. A last page of
                    // exactly 10 therefore costs one more request before the end is known.
                    if (items.size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // Set on every successful response, including one whose list is null.
                adapter.setEmptyView(emptyView);
            }

            @Override
            public void onFail(int status, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.showCustomToast(CommentListActivity.this, msg);
                }
                // Only load-more failures touch paging. If no later request has moved page, it is
                // stepped back: a failure on page 3 sets page to 2, and the next scroll asks for 3
                // again.
                if (page > 1) {
                    if (CommentListActivity.this.page == page) {
                        CommentListActivity.this.page = page - 1;
                    }
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {
                // Stops both the pull-to-refresh spinner and the loading view shown in onCreate.
                refreshLayout.setRefreshing(false);
                dismissLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, even when nothing changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Any RESULT_OK from the dialog reloads from page 1, replacing the list.
        if(resultCode == RESULT_OK){
            onRefresh();
        }
    }
}
