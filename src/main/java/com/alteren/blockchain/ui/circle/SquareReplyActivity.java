/*
 * Shows one root comment of a circle post with its replies, and lets the user praise it, praise
 * replies and post a reply. onCreate reads the root comment's fields from the launching Intent,
 * fills the header views, wires the list adapter and the input box, sets the default reply target
 * and starts the first load. Replies are fetched by root id through HttpHelper and loaded into
 * ReplyAdapter. Praise taps call the praise repository and flip the local flag and count at once,
 * without waiting for a response. The reply target fields are shared by setReplyTarget,
 * resetReplyTarget and the comment submission in onClick, and a posted reply clears the input and
 * reloads page 1.
 */
package com.alteren.blockchain.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareReplyActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CircleRequester.CircleCallback, SearchRepository.SearchCallback {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * page is set back to 1 by onRefresh; laudNum and memberId are the root comment's praise count
     * and author id, both read from the Intent.
     */
    private int page = 1, laudNum, memberId;
    private String token;
    private ReplyAdapter adapter;
    private TextView commentButton, praiseNumView;
    private EditText commentInput;
    private int circleId;
    private String commentId;
    private int rootId;
    private String replyName;
    /**
     * replyParentId and replyMemberId hold the current reply target. They start as the root
     * comment and its author, and change when a reply row is tapped.
     */
    private int replyParentId;
    private int replyMemberId;
    /**
     * 0 means the user has not praised the root comment; any other value shows the praised icon.
     */
    private int isLaud;
    private VideoCommentBean.ListBean selectedComment;
    private SearchRepository praisePresenter;
    private ImageView praiseIcon;
    private CircleRequester commentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_reply);
        // circle_id must be a numeric string extra, because Integer.parseInt throws
        // NumberFormatException for null or non-numeric text and the screen then fails to open.
        circleId = Integer.parseInt(getIntent().getStringExtra("circle_id"));
        commentId = getIntent().getStringExtra("id");
        replyName = getIntent().getStringExtra("name");
        token = UserPreferences.getToken(this);
        commentPresenter = new CircleRequester(this);
        praisePresenter = new SearchRepository(this);
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 2,
                ContextCompat.getColor(this, R.color.spaceline2)));
        recyclerView.setHasFixedSize(true);

        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_main).setOnClickListener(this);
        CircleImageView headImage = findViewById(R.id.iv_head);
        headImage.setOnClickListener(this);

        // Missing int extras default to 0.
        isLaud = getIntent().getIntExtra("is_laud", 0);
        laudNum = getIntent().getIntExtra("laud_num", 0);
        memberId = getIntent().getIntExtra("member_id", 0);
        rootId = getIntent().getIntExtra("root_id", 0);
        Glide.with(this).load(getIntent().getStringExtra("head"))
                .apply(ImageOptions.loadingRequestOptions())
                .into(headImage);
        TextView nameView = findViewById(R.id.tv_name);
        nameView.setOnClickListener(this);
        nameView.setText(getIntent().getStringExtra("name"));
        TextView timeView = findViewById(R.id.tv_time);
        timeView.setText(getIntent().getStringExtra("time"));
        praiseNumView = findViewById(R.id.tv_praise_num);
        praiseNumView.setText(String.valueOf(laudNum));
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(getIntent().getStringExtra("content"));
        praiseIcon = findViewById(R.id.iv_praise);
        praiseIcon.setOnClickListener(this);
        if (isLaud == 0) {
            praiseIcon.setImageResource(R.drawable.ic_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_praised);
        }

        adapter = new ReplyAdapter(R.layout.item_reply_video, null);
        // Tapping a reply row points the next post at that reply and its author, and the hint
        // shows that author's nickname.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoCommentBean.ListBean listBean = (VideoCommentBean.ListBean) adapter.getData().get(position);
                setReplyTarget(listBean.getMember_id(), listBean.getId(), listBean.getMember().getNickname());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selectedComment = (VideoCommentBean.ListBean) adapter.getData().get(position);
                praisePresenter.praise(String.valueOf(selectedComment.getId()), 3, token, selectedComment.getTo_member_id());
                if (selectedComment.getIs_laud() == 0) {
                    selectedComment.setIs_laud(1);
                    selectedComment.setLaud_num(selectedComment.getLaud_num() + 1);
                } else {
                    selectedComment.setIs_laud(0);
                    selectedComment.setLaud_num(selectedComment.getLaud_num() - 1);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Child clicks come from the praise icon registered in convert. The reply's praise request
        // is sent and its flag and count flip locally before any response, so is_laud 0 with 4
        // likes becomes 1 with 5.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selectedComment = (VideoCommentBean.ListBean) adapter.getData().get(position);
                praisePresenter.praise(String.valueOf(selectedComment.getId()), 3, token, selectedComment.getMember_id());
                if (selectedComment.getIs_laud() == 0) {
                    selectedComment.setIs_laud(1);
                    selectedComment.setLaud_num(selectedComment.getLaud_num() + 1);
                } else {
                    selectedComment.setIs_laud(0);
                    selectedComment.setLaud_num(selectedComment.getLaud_num() - 1);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The empty layout shows whenever the adapter's data list is empty, including before the
        // first load returns.
        adapter.setEmptyView(R.layout.empty_comment2, recyclerView);
        recyclerView.setAdapter(adapter);
        commentInput = findViewById(R.id.et_comment);
        commentButton = findViewById(R.id.tv_comment);
        commentButton.setOnClickListener(this);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only the button color follows the text; the click handler checks for empty content
            // again, so an empty input sends nothing.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    commentButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                } else {
                    commentButton.setTextColor(getResources().getColor(R.color.textcolor4));
                }
            }
        });
        // resetReplyTarget needs commentInput assigned above because it sets the hint. onRefresh
        // then loads page 1 and is also what the swipe gesture calls.
        resetReplyTarget();
        onRefresh();
    }

    private void loadReplies(int page, String id, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("id", id);
        params.put("token", token);
        // The success payload is cast straight to a list of replies, and completed stops the swipe
        // spinner.
        HttpHelper.getInstance(this).getApi().getSquareReplies(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                handleReplies((List<VideoCommentBean.ListBean>) data);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void completed() {
                swipeRefreshLayout.setRefreshing(false);
            }

            public void handleReplies(List<VideoCommentBean.ListBean> data) {
                // This page is the loadReplies parameter captured by the callback, not the field.
                // Later pages append through addData; page 1 replaces through setNewData.
                if (page == 1) {
                    adapter.setNewData(data);

                } else {
                    adapter.addData(data);
                }
                // A page of exactly 10 replies keeps load-more open, while 9 or fewer marks the
                // end of the list.
                if (data.size() == 10) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                Log.i("wzx", "onSucc: ");
            }
        });
    }

    /**
     * The rootId field is not changed here; parentId goes to replyParentId.
     */
    private void setReplyTarget(int uid, int parentId, String username) {
        replyMemberId = uid;
        replyParentId = parentId;
        commentInput.setHint("回复 " + username);
    }

    /**
     * Restores the default target: the root comment's author and the root id, with the hint naming
     * the root author.
     */
    private void resetReplyTarget() {
        replyMemberId = memberId;
        replyParentId = rootId;
        commentInput.setHint("回复 " + replyName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_head:
            case R.id.tv_name:
                startActivity(new Intent(this, PersonalDataActivity.class).putExtra("uid", memberId));
                break;
            case R.id.iv_praise:
                // The root comment is praised by rootId and its author. The icon and count flip
                // immediately, so 7 unpraised becomes 8 praised and a second tap returns it to 7.
                praisePresenter.praise(String.valueOf(rootId), 3, token, memberId);
                if (isLaud == 0) {
                    isLaud = 1;
                    laudNum = laudNum + 1;
                    praiseIcon.setImageResource(R.drawable.ic_praised);
                } else {
                    isLaud = 0;
                    laudNum = laudNum - 1;
                    praiseIcon.setImageResource(R.drawable.ic_praise);
                }
                praiseNumView.setText(String.valueOf(laudNum));
                break;
            // Tapping the header area drops any reply-row target and goes back to replying to the
            // root comment.
            case R.id.ll_main:
                resetReplyTarget();
                break;
            case R.id.tv_comment:
                String content = commentInput.getText().toString();
                // Posts to the circle with the current target, rootId as the root and 2 as the
                // fixed argument. Nothing is sent for empty text, and the input keeps its text
                // until succ clears it.
                if (!StringUtils.isEmpty(content))
                    commentPresenter.commentCircle(String.valueOf(circleId), content, replyMemberId, replyParentId, rootId, 2, token);
                break;
        }
    }

    @Override
    public void onSucc(int flag, Object data) {

    }

    @Override
    public void onFail(String data) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * A reward toast shows only when is_award is 1. The input is then cleared and the list reloads
     * from page 1.
     */
    @Override
    public void succ(int flag, Object data) {
        DataBean bean = (DataBean) data;
        if (bean.getIs_award() == 1)
            ToastUtils.showImageToast(this, R.drawable.signed_bg, "+" + bean.getOnce_sweet_award());
        commentInput.setText("");
        onRefresh();
    }

    @Override
    public void fail(String msg) {
        ToastUtils.showCustomToast(this, msg);
    }

    /**
     * Refreshing always restarts at page 1, which makes handleReplies replace the list rather than
     * append to it.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadReplies(page, String.valueOf(rootId), token);
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK on every exit through back or the back icon, since iv_back
        // also routes here.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Binds each reply row. The praise icon is registered as a child click target, so its taps
     * reach the activity's child-click listener instead of the row-click listener.
     */
    private class ReplyAdapter extends BaseQuickAdapter<VideoCommentBean.ListBean, BaseViewHolder> {

        public ReplyAdapter(int layoutResId, @Nullable List<VideoCommentBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, VideoCommentBean.ListBean item) {
            CircleImageView headImage = helper.getView(R.id.iv_head);
            ImageView praiseImage = helper.getView(R.id.iv_praise);
            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, item.getLaud_num() + "")
                    .setText(R.id.tv_time, item.getCreated())
                    .addOnClickListener(R.id.iv_praise);
            if (item.getIs_laud() == 0) {
                praiseImage.setImageResource(R.drawable.ic_praise);
            } else {
                praiseImage.setImageResource(R.drawable.ic_praised);
            }
            Glide.with(mContext)
                    .load(item.getMember().getAvatar())
                    .apply(ImageOptions.loadingRequestOptions())
                    .into(headImage);
            TextView contentView = helper.getView(R.id.tv_comment);
            // getParent() must be non-null for every reply, and only its content may be null. A
            // reply whose parent has content shows its own text, then the target author's nickname
            // highlighted, then the parent text: content "ok", target "Ann" and parent "hi" give
            // "ok//@Ann：hi". Without parent content only the reply's own text is shown.
            if (item.getParent().getContent() == null) {
                helper.setText(R.id.tv_comment, item.getContent());
            } else {
                CharSequence highlight = TextHelper.highlightFirst(getResources().getColor(R.color.text_color_botton), item.getTo_member().getNickname(), item.getTo_member().getNickname());
                contentView.setText(item.getContent() + "//@");
                contentView.append(highlight);
                contentView.append("：" + item.getParent().getContent());
            }
        }
    }
}
