/*
 * Shows one comment with its replies and lets the user praise the comment, praise replies and post
 * new replies. onCreate reads the comment's fields from the launching intent, wires the list,
 * buttons and input, resets the reply target and loads page 1. The reply target lives in
 * replyToMemberId and replyParentId. Tapping a reply points them at that reply, and tapping the
 * main area points them back at the comment; postComment sends whatever they hold. After a
 * successful post the input is cleared and the list reloads from page 1.
 */
package com.alteren.blockchain.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：评论回复话题
 */

public class CommentReplyActivity extends AppActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchRepository.SearchCallback {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    /**
     * Taken from the id extra and sent as obj_id when posting a reply.
     */
    private String objectId;
    /**
     * Read from the same root_id extra as rootCommentId. rootId selects which replies are loaded,
     * while rootCommentId is what gets praised and sent as root_id.
     */
    private int rootId;
    private int replyToMemberId; // 被回复的用户id
    /**
     * Parent id sent with the next post: the root comment by default, or the id of the reply the
     * user tapped.
     */
    private int replyParentId;
    private int memberId; // 所回复动态的用户id
    private int rootCommentId; // 所回复动态的根评论id

    /**
     * Name of the comment's author from the name extra. resetReplyTarget puts it back into the
     * input hint.
     */
    private String replyToName;

    /**
     * Read once in onCreate and sent with every load, post and praise. A login that happens
     * elsewhere while this screen is open is not picked up.
     */
    private String token;

    private ReplyAdapter replyAdapter;
    private EditText commentInput;
    private TextView commentButton;
    private TextView praiseNumView;
    private ImageView praiseIcon;

    /**
     * Praise count and state of the main comment. Both are seeded from the intent and changed
     * locally on each tap of the praise icon.
     */
    private int laudNum;
    private int isLaud;

    private com.bumptech.glide.request.RequestOptions headOptions;
    /**
     * The reply whose praise icon was tapped last. Only the child-click listener writes it.
     */
    private VideoCommentBean.ListBean selectedReply;
    /**
     * Sends praise requests with this activity as callback. onFail, onSucc and onFinish below do
     * nothing, so the displayed praise state comes only from the local toggle.
     */
    private SearchRepository praiseHelper;

    /**
     * onRefresh resets this to 1 before each load.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        // Extras describe the comment being answered: id, root_id and name here, then head, time,
        // content, is_laud, laud_num and member_id below.
        objectId = getIntent().getStringExtra("id");
        rootId = getIntent().getIntExtra("root_id", 0);
        replyToName = getIntent().getStringExtra("name");
        token = UserPreferences.getToken(this);

        praiseHelper = new SearchRepository(this);

        // Avatar options shared with ReplyAdapter. ic_head shows while loading and on error, and
        // dontAnimate turns off the load transition.
        headOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.ic_head)
                .error(R.drawable.ic_head)
                .dontAnimate();

        swipeRefresh = findViewById(R.id.refreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 2,
                ContextCompat.getColor(this, R.color.spaceline2)));
        recyclerView.setHasFixedSize(true);

        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_main).setOnClickListener(this);

        CircleImageView headView = findViewById(R.id.iv_head);
        isLaud = getIntent().getIntExtra("is_laud", 0);
        laudNum = getIntent().getIntExtra("laud_num", 0);
        memberId = getIntent().getIntExtra("member_id", 0);
        rootCommentId = getIntent().getIntExtra("root_id", 0);
        Glide.with(this).load(getIntent().getStringExtra("head")).apply(headOptions).into(headView);
        TextView nameView = findViewById(R.id.tv_name);
        nameView.setText(getIntent().getStringExtra("name"));
        TextView timeView = findViewById(R.id.tv_time);
        timeView.setText(getIntent().getStringExtra("time"));
        praiseNumView = findViewById(R.id.tv_praise_num);
        praiseNumView.setText(String.valueOf(laudNum));
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(getIntent().getStringExtra("content"));

        praiseIcon = findViewById(R.id.iv_praise);
        praiseIcon.setOnClickListener(this);
        // is_laud of 0 means not praised; any other value shows the praised icon. The icon must
        // match isLaud because onClick flips the two together.
        if (isLaud == 0) {
            praiseIcon.setImageResource(R.drawable.ic_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_praised);
        }

        // Starts with no data; the first loadReplies call fills it through setNewData.
        replyAdapter = new ReplyAdapter(R.layout.item_reply_video, null);
        replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoCommentBean.ListBean bean = (VideoCommentBean.ListBean) adapter.getData().get(position);
                // Tapping a reply row makes that reply the target, so the next post goes to its
                // author with the reply as parent.
                setReplyTarget(bean.getMember_id(), bean.getId(), bean.getMember().getNickname());
            }
        });

        replyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selectedReply = (VideoCommentBean.ListBean) adapter.getData().get(position);
                // The request is sent and the item is toggled at once, without waiting for the
                // server. For example, an unpraised reply with 5 praises shows 6 and the praised
                // icon.
                praiseHelper.praise(String.valueOf(selectedReply.getId()), 3, token, selectedReply.getMember_id());
                if (selectedReply.getIs_laud() == 0) {
                    selectedReply.setIs_laud(1);
                    selectedReply.setLaud_num(selectedReply.getLaud_num() + 1);
                } else {
                    selectedReply.setIs_laud(0);
                    selectedReply.setLaud_num(selectedReply.getLaud_num() - 1);
                }
                // Rebinds every row so convert redraws the toggled count and icon.
                adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(replyAdapter);

        commentInput = findViewById(R.id.et_comment);
        commentButton = findViewById(R.id.tv_comment);
        commentButton.setOnClickListener(this);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the button colour changes; the button stays clickable. onClick skips
                // posting when StringUtils.isEmpty reports the text empty.
                if (editable.length() > 0) {
                    commentButton.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    commentButton.setTextColor(getResources().getColor(R.color.textcolor4));
                }
            }
        });
        // Must run after commentInput is assigned, since it sets the hint. It must also run after
        // memberId and rootCommentId are read, since it copies them.
        resetReplyTarget();
        onRefresh();
    }

    /**
     * Loads one page of replies under reply_id. The callback captures page, so the response knows
     * whether to replace the list or append to it.
     */
    private void loadReplies(final int page, int reply_id, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("id", reply_id);
        map.put("token", token);
        HttpHelper.getInstance(CommentReplyActivity.this).getApi()
                .getNewsReply(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object obj) {
                List<VideoCommentBean.ListBean> replies = (List<VideoCommentBean.ListBean>) obj;
                showReplies(replies);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(CommentReplyActivity.this, msg);
            }

            @Override
            public void completed() {
                swipeRefresh.setRefreshing(false);
            }

            private void showReplies(List<VideoCommentBean.ListBean> replies) {
                // Page 1 and later pages go through different methods.
                if (page == 1) {
                    replyAdapter.setNewData(replies);
                } else {
                    replyAdapter.addData(replies);
                }
                // Exactly 10 items calls loadMoreComplete. Any other size, for example 7 or 0,
                // calls loadMoreEnd.
                if (replies.size() == 10) {
                    replyAdapter.loadMoreComplete();
                } else {
                    replyAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * Only the target ids and the hint change. Text already typed stays, and rootCommentId is
     * still sent as root_id.
     */
    private void setReplyTarget(int replyToMemberId, int replyParentId, String replyToName) {
        this.replyToMemberId = replyToMemberId;
        this.replyParentId = replyParentId;
        commentInput.setHint("回复 " + replyToName);
    }

    /**
     * Points the next post back at the main comment's author, with the main comment as parent.
     */
    private void resetReplyTarget() {
        this.replyToMemberId = memberId;
        this.replyParentId = rootCommentId;
        commentInput.setHint("回复 " + replyToName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_praise:
                // Same immediate toggle as for replies, applied to the main comment. For example,
                // laudNum 3 unpraised becomes 4 praised, and a second tap returns it to 3.
                praiseHelper.praise(String.valueOf(rootCommentId), 3, token, memberId);
                if (isLaud == 0) {
                    isLaud = 1;
                    laudNum++;
                    praiseIcon.setImageResource(R.drawable.ic_praised);
                } else {
                    isLaud = 0;
                    laudNum--;
                    praiseIcon.setImageResource(R.drawable.ic_praise);
                }
                praiseNumView.setText(String.valueOf(laudNum));
                break;
            case R.id.ll_main:
                // Tapping the main area drops any reply chosen from the list as the target.
                resetReplyTarget();
                break;
            case R.id.tv_comment:
                String content = commentInput.getText().toString();
                if (!StringUtils.isEmpty(content)) {
                    // Posts with reply type 2 and the current target ids. Nothing is sent while
                    // the input is empty.
                    postComment(objectId, content, replyToMemberId, replyParentId, rootCommentId, 2, token);
                }
                break;
        }
    }

    /**
     * Sends a reply built from the target chosen earlier. On success the server's DataBean says
     * whether an award was granted.
     */
    private void postComment(String obj_id, String content, int replyToMemberId, int replyParentId, int rootCommentId,
                             int replyType, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("obj_id", obj_id);
        map.put("content", content);
        map.put("to_member_id", replyToMemberId);
        map.put("parent_id", replyParentId);
        map.put("root_id", rootCommentId);
        map.put("reply_type", replyType);
        map.put("token", token);
        HttpHelper.getInstance(CommentReplyActivity.this).getApi()
                .commentNews(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object obj) {
                DataBean replyResult = (DataBean) obj;
                handleComment(replyResult);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(CommentReplyActivity.this, msg);
            }

            @Override
            public void completed() {
            }

            private void handleComment(DataBean result) {
                if (result.getIs_award() == 1) { // 若增加了甜糖，显示弹窗
                    ToastUtils.showImageToast(CommentReplyActivity.this, R.drawable.signed_bg,
                            "+" + result.getOnce_sweet_award());
                }
                // The reply target is not reset here, so the next post goes to the same person
                // unless another row or the main area is tapped.
                commentInput.setText("");
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, onCreate and a successful post all land here. Loading restarts at page
        // 1 and replaces the list.
        pageNo = 1;
        loadReplies(pageNo, rootId, token);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Results of praiseHelper requests arrive in these three methods and are not acted on.
     */
    @Override
    public void onFail(String err) {

    }

    @Override
    public void onSucc(int type, Object obj) {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Binds each reply row. It reads the activity's headOptions and resources, so it is an inner
     * class tied to the activity.
     */
    private class ReplyAdapter extends BaseQuickAdapter<VideoCommentBean.ListBean, BaseViewHolder> {

        public ReplyAdapter(int layoutResId, @Nullable List<VideoCommentBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoCommentBean.ListBean item) {
            CircleImageView head = helper.getView(R.id.iv_head);
            ImageView praiseView = helper.getView(R.id.iv_praise);
            // Registering iv_praise as a child click sends taps on it to onItemChildClick rather
            // than onItemClick.
            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, item.getLaud_num() + "")
                    .setText(R.id.tv_time, item.getCreated())
                    .addOnClickListener(R.id.iv_praise);
            if (item.getIs_laud() == 0) {
                praiseView.setImageResource(R.drawable.ic_praise);
            } else {
                praiseView.setImageResource(R.drawable.ic_praised);
            }
            Glide.with(mContext).load(item.getMember().getAvatar()).apply(headOptions).into(head);
            TextView textView = helper.getView(R.id.tv_comment);
            // getParent() is called on every item, so it must not be null. When the parent has
            // content, the row shows the reply, then //@, the highlighted nickname of the member
            // being answered, then the parent text; for example "ok//@nick：earlier text".
            if (item.getParent().getContent() == null) {
                helper.setText(R.id.tv_comment, item.getContent());

            } else {
                CharSequence highlightedName = TextHelper.highlightFirst(getResources().getColor(R.color.lightblue), item.getTo_member().getNickname(), item.getTo_member().getNickname());
                textView.setText(item.getContent() + "//@");
                textView.append(highlightedName);
                textView.append("：" + item.getParent().getContent());
            }

        }
    }
}
