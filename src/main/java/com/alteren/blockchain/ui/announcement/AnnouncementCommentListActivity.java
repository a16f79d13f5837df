/*
 * Shows one comment thread. The root comment's author, time, text and like state come from the
 * launching Intent, and its replies are fetched from the server page by page into a RecyclerView
 * with pull-to-refresh and load-more. Tapping a reply, the root comment area or the write bar
 * opens CommentDialogActivity with the current reply target. Any RESULT_OK that comes back reloads
 * the list from page one. The fields toMemberId, parentId and replyName hold that reply target,
 * and both the dialog launch and the inline publish button read it. Like taps send a request and
 * flip the local count and icon at once, without waiting for the answer.
 */
package com.alteren.blockchain.ui.announcement;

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
import com.alteren.blockchain.ui.search.CommentDialogActivity;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.CustomLoadMoreView;
import com.alteren.blockchain.view.ListDivider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论的评论列表 ；
 */
public class AnnouncementCommentListActivity extends AppActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        SearchRepository.SearchCallback,
        SubscribeRepository.SubscribeListener
{
    private String token;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText commentEdit;
    private ImageView praiseImage;
    private TextView praiseNumText;
    /**
     * 1-based page of the reply list. onRefresh resets it to 1, load-more raises it before the
     * request, and a failed load-more steps it back.
     */
    private int page = 1;

    private CommentListAdapter adapter;
    private View emptyView;
    /**
     * Id of the root comment. It serves both as the id for the reply-list query and as the target
     * of the header like.
     */
    private int rootId;
    /**
     * Author of the root comment, and the default recipient of a reply.
     */
    private int memberId;
    /**
     * Local like state of the root comment: 0 means not liked, and any other value shows the liked
     * icon.
     */
    private int isLaud;
    private int laudNum;
    private SearchRepository commentPresenter;
    private SubscribeRepository replyPresenter;
    /**
     * String id from the "id" extra, passed as the id of every reply post and every dialog launch.
     */
    String commentId;
    /**
     * Fixed at 2 and only passed through to subscribeComment.
     */
    private int commentType = 2;
    private String replyName;
    /**
     * The current reply target. It starts at the root author and the parent_id extra, and
     * replyToComment or replyToRootComment change it.
     */
    private int toMemberId;
    private int parentId;
    private RequestOptions avatarOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        setPageName("CommentListActivity");
        // Paired with dismissLoading in completed() of the first list request.
        showLoading();
        commentId = getIntent().getStringExtra("id");
        token = UserPreferences.getToken(this);

        avatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_head)
                .error(R.drawable.ic_head)
                .dontAnimate();
        commentPresenter = new SearchRepository(this);
        replyPresenter = new SubscribeRepository(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDivider(this, 0, 2, ContextCompat.getColor(this, R.color.spaceline2)));
        recyclerView.setHasFixedSize(true);
        findViewById(R.id.rl_write).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.ll_main).setOnClickListener(this);
        CircleImageView head = findViewById(R.id.iv_head);

        isLaud = getIntent().getIntExtra("is_laud", 0);
        laudNum = getIntent().getIntExtra("laud_num", 0);
        memberId = getIntent().getIntExtra("member_id", 0);
        // Until a reply row is chosen, replies go to the root comment's author.
        toMemberId = memberId;
        parentId = getIntent().getIntExtra("parent_id", 0);
        rootId = getIntent().getIntExtra("root_id", 0);

        Glide.with(this)
                .load(getIntent().getStringExtra("head"))
                .apply(avatarOptions)
                .into(head);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_time)).setText(getIntent().getStringExtra("time"));

        praiseNumText = findViewById(R.id.tv_praise_num);
        praiseNumText.setText(String.valueOf(laudNum));
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));

        praiseImage = findViewById(R.id.iv_praise);
        if (isLaud == 0) {
            praiseImage.setImageResource(R.drawable.ic_praise);
        } else {
            praiseImage.setImageResource(R.drawable.ic_praised);
        }

        commentEdit = findViewById(R.id.et_comment);

        // The adapter starts with no data, and the first page arrives through onRefresh at the end
        // of onCreate.
        adapter = new CommentListAdapter(R.layout.item_reply_video, null);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request. onFail lowers it again if no newer
                // request has changed it in the meantime.
                page++;
                loadComments(rootId, token, page);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {  // 评论点击 ；
                VideoCommentBean.ListBean element = (VideoCommentBean.ListBean) adapter.getData().get(position);
                // Reads the reply's member, so getMember() must be non-null for a tapped row.
                replyToComment(element.getMember_id(), element.getId(), element.getMember().getNickname());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                      @Override
                      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                          VideoCommentBean.ListBean item = (VideoCommentBean.ListBean) adapter.getData().get(position);
                          // The request goes out first and the local item is flipped at once, with
                          // type 3 as for the header like. For example, a reply with laud_num 4
                          // and is_laud 0 shows 5 and liked right away, and a second tap shows 4
                          // again.
                          commentPresenter.praise(String.valueOf(item.getId()), 3, token, item.getMember_id());

                          if (item.getIs_laud() == 0) {
                              item.setIs_laud(1);
                              item.setLaud_num(item.getLaud_num() + 1);
                          } else {
                              item.setIs_laud(0);
                              item.setLaud_num(item.getLaud_num() - 1);
                          }
                          // Redraws every row, so convert re-reads the changed is_laud and
                          // laud_num.
                          adapter.notifyDataSetChanged();
                      }
                  }
        );

        // Shown when the list holds no data; its btn_sofa button shares the write handler in
        // onClick.
        emptyView = View.inflate(this, R.layout.empty_comment, null);
        ((TextView) emptyView.findViewById(R.id.btn_sofa)).setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        // Runs last, so the adapter and all listeners are in place before the first response
        // arrives.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // With page back at 1, showComments replaces the data instead of appending it.
        page = 1;
        loadComments(rootId, token, page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_praise:  // 点赞；
                // The same immediate toggle as for a reply row: 0 becomes 1 with laudNum raised by
                // one, otherwise laudNum drops by one.
                commentPresenter.praise(String.valueOf(rootId), 3, token, memberId);
                if (isLaud == 0) {
                    isLaud = 1;
                    praiseImage.setImageResource(R.drawable.ic_praised);
                    laudNum++;
                } else {
                    isLaud = 0;
                    praiseImage.setImageResource(R.drawable.ic_praise);
                    laudNum--;
                }
                praiseNumText.setText(String.valueOf(laudNum));
                break;

            case R.id.rl_write:  // 弹出 评论 ；
            case R.id.btn_sofa:
                // Uses the current target fields, which may still point at the reply tapped last.
                // onActivityResult ignores the request code 4.
                Intent intent = new Intent(this, CommentDialogActivity.class);
                intent.putExtra("id", commentId);
                // from 55 posts an announcement reply (subscribeComment), as the reply paths below do.
                intent.putExtra("from", 55);
                intent.putExtra("to_member_id", toMemberId);
                intent.putExtra("parent_id", parentId);
                intent.putExtra("root_id", rootId);
                intent.putExtra("name", replyName);
                startActivityForResult(intent, 4);
                break;

            case R.id.tv_publish:  // 提交评论 ；
                // Posts inline with the same target fields as the dialog, so the hint set by the
                // reply methods tells who receives it.
                String comment = commentEdit.getText().toString();
                if (StringUtils.isEmpty(comment)) {
                    ToastUtils.showToast(this, "请输入评论内容");
                    return;
                }
                replyPresenter.subscribeComment(commentId, comment, commentType, token, toMemberId, parentId, rootId);
                break;

            case R.id.ll_main:
                replyToRootComment();
                break;
        }
    }

    @Override
    public void onSucc(int type, Object obj) {
        // Type 101 also clears the input before reloading; any other type only reloads page one.
        if (type == 101) {
            DataBean dataBean = (DataBean) obj;
            dataBean.getIs_award();
            commentEdit.setText("");

            // 自动下拉刷新 ；
            onRefresh();
        } else {
            onRefresh();
        }
    }

    @Override
    public void onFail(String msg) {

    }

    /**
     * The reply posted from the input (type 101): the input is cleared and the thread reloaded.
     */
    @Override
    public void success(int type, Object object) {
        // Clears the input and reloads page one whatever the type is.
        commentEdit.setText("");
        onRefresh();
    }

    @Override
    public void success(String msg) {

    }

    @Override
    public void fail(String msg) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * 回复别人的评论 ；
     */
    private void replyToComment(int toMemberId, int id, String name) {
        // Stores the target in the fields, so a later publish goes to this reply. The
        // parameter hides the field, which is why this. is needed.
        this.replyName = name;
        this.toMemberId = toMemberId;
        this.parentId = id;
        // The hint shows the user whom the inline input now replies to.
        commentEdit.setHint("回复 " + replyName);
        Intent intent = new Intent(this, CommentDialogActivity.class);
        intent.putExtra("id", commentId);
        intent.putExtra("from", 55);
        intent.putExtra("to_member_id", toMemberId);
        intent.putExtra("parent_id", id);
        intent.putExtra("root_id", rootId);
        intent.putExtra("name", replyName);
        startActivityForResult(intent, 4);
    }

    /**
     * 回复楼主的主评论 ；
     */
    private void replyToRootComment() {
        // Resets the target to the root author and root id, undoing an earlier replyToComment.
        this.toMemberId = memberId;
        this.parentId = rootId;
        this.replyName = getIntent().getStringExtra("name");
        commentEdit.setHint("回复 " + replyName);
        Intent intent = new Intent(this, CommentDialogActivity.class);
        intent.putExtra("id", commentId);
        intent.putExtra("from", 55);
        intent.putExtra("to_member_id", toMemberId);
        intent.putExtra("parent_id", parentId);
        intent.putExtra("root_id", rootId);
        intent.putExtra("name", replyName);
        startActivityForResult(intent, 4);
    }

    /**
     * Builds the id, token and page query. The page parameter is final and captured by the
     * callback, so each response is handled against the page it asked for, not the field.
     */
    private void loadComments(int id, String token, final int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        map.put("page", page);
        HttpHelper.getInstance(this).getApi().Subscribe_comment_detail(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                showComments((List<VideoCommentBean.ListBean>) data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed first page leaves the list as it was; only load-more failures roll back
                // the page and mark load-more failed.
                if (page > 1) {
                    // Steps the field back only if it still equals this request's page. If a
                    // refresh has set it to 1 meanwhile, it stays 1.
                    if (AnnouncementCommentListActivity.this.page == page) {
                        AnnouncementCommentListActivity.this.page--;
                    }
                    adapter.loadMoreFail();
                }
            }

            public void showComments(List<VideoCommentBean.ListBean> listBeans) {
                if (listBeans != null) {
                    // This is the captured page: page 1 replaces the rows, and later pages append.
                    if (page == 1) {
                        adapter.setNewData(listBeans);
                    } else {
                        adapter.addData(listBeans);
                    }
                    // A full page of 10 means more may follow, and a shorter one ends load-more.
                    // For example, 23 replies arrive as 10, 10 and 3, and the third call ends
                    // paging.
                    if (listBeans.size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // Set after every successful response; the adapter shows it only while it holds no
                // rows.
                adapter.setEmptyView(emptyView);
            }

            @Override
            public void completed() {
                // Stops the pull-to-refresh spinner and dismisses the loading overlay shown in
                // onCreate.
                refreshLayout.setRefreshing(false);
                dismissLoading();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the launching screen, whether or not anything changed
        // here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads page one, whatever the request code was.
        if (resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * Binds one reply per row, reusing the activity's avatar options and colours.
     */
    private class CommentListAdapter extends BaseQuickAdapter<VideoCommentBean.ListBean, BaseViewHolder> {

        public CommentListAdapter(int layoutResId, @Nullable List<VideoCommentBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoCommentBean.ListBean item) {
            CircleImageView headImage = (CircleImageView) helper.getView(R.id.iv_head);
            ImageView likeImage = (ImageView) helper.getView(R.id.iv_praise);

            // addOnClickListener routes taps on the like icon to the item child listener set in
            // onCreate, not to the row click.
            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, item.getLaud_num() + "")
                    .setText(R.id.tv_time, item.getCreated())
                    .addOnClickListener(R.id.iv_praise);
            /*
             * 是否赞过 ；
             */
            if (item.getIs_laud() == 0) {
                likeImage.setImageResource(R.drawable.ic_praise);
            } else {
                likeImage.setImageResource(R.drawable.ic_praised);
            }
            Glide.with(mContext)
                    .load(item.getMember().getAvatar())
                    .apply(avatarOptions)
                    .into(headImage);
            TextView tv = (TextView) helper.getView(R.id.tv_comment);
            CharSequence highlightedName = null;
            // A null parent content marks a reply to the root comment, so getParent() itself must
            // be non-null.
            if (item.getParent().getContent() == null) {  // 至楼主的评论
                helper.setText(R.id.tv_comment, item.getContent());
            } else {  // 回复别人的评论
                // Builds a row text such as "content//@Name：parent content", where only the
                // target's nickname is coloured.
                highlightedName = TextHelper.highlightFirst(getResources().getColor(R.color.text_color_botton), item.getTo_member().getNickname(), item.getTo_member().getNickname());
                tv.setText(item.getContent() + "//@");
                tv.append(highlightedName);
                tv.append("：" + item.getParent().getContent());
            }
        }
    }

}
