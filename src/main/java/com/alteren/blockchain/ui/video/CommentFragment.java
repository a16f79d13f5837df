/*
 * Shows the comments of one video in a pull-to-refresh, paged list, plus a slide-in panel that
 * lists the replies to one chosen comment and posts new replies. Comment pages are fetched through
 * HttpHelper into CommentAdapter. Tapping a comment, or calling fillFromIntent, fills the panel's
 * header, sets the reply target fields and loads page 1 of that thread into ReplyAdapter. The
 * fields replyToMemberId, replyParentId and rootId are shared state: they are set when the panel
 * opens, retargeted by taps on a reply or on the header, and read when the reply button posts.
 * Praise taps go through SearchRepository while counts are toggled locally.
 */
package com.alteren.blockchain.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.VideoCommentBean;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchRepository.SearchCallback {
    /**
     * Host activity, cast in onCreate. It is also the Context for Glide, toasts and animations,
     * and it receives setGone/setShow as the panel opens and closes.
     */
    private VideoDetailActivity activity;

    private EditText replyEdit;

    private SwipeRefreshLayout refreshLayout;
    private SearchRepository presenter;
    private CommentAdapter commentAdapter;
    private ReplyAdapter replyAdapter;
    /**
     * Video id read from the "id" argument that newInstance stores.
     */
    private String videoId;
    /**
     * Login token read once in onCreate and sent with every request this fragment makes.
     */
    private String token;
    /**
     * Current 1-based comment page. onRefresh resets it to 1, load-more increments it, and a
     * failed later page steps it back.
     */
    private int page = 1;
    /**
     * Member the next posted reply is addressed to.
     */
    private int replyToMemberId;
    /**
     * Id of the comment or reply the next post answers.
     */
    private int replyParentId;
    /**
     * Id of the thread's root comment. It is used for header praise, as root_id when posting, and
     * to reload replies after a post.
     */
    private int rootId;

    private TextView replyButton;

    private ImageView closeButton, praiseButton;
    private RelativeLayout replyLayout;
    private CircleImageView headView;
    private TextView nameView, timeView, contentView, replyCountView, praiseCountView;
    /**
     * Last comment row that was tapped or praised.
     */
    private VideoCommentBean.ListBean selectedComment;
    private RequestOptions imageOptions;
    /**
     * Header state copied from the root comment. authorMemberId and commentId let a header tap
     * reset the reply target. laudNum and isLaud drive the header's praise count and icon, where 0
     * means not praised and any other value means praised.
     */
    private int authorMemberId, commentId, laudNum, isLaud;
    private String authorNickname;

    /**
     * Stores the video id under "id" so onCreate can read it back after the fragment is recreated.
     */
    public static CommentFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (VideoDetailActivity) getActivity();
        videoId = getArguments().getString("id");
        token = UserPreferences.getToken(activity);
        // Shared by every avatar load: ic_head is the placeholder and error image, and dontAnimate
        // skips the fade-in.
        imageOptions = new RequestOptions()
                .placeholder(R.drawable.ic_head)
                .error(R.drawable.ic_head)
                .dontAnimate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_comment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initCommentList calls initReplyList at its end, so every view field is assigned once
        // onViewCreated returns.
        initCommentList(view);
    }

    private void initCommentList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        presenter = new SearchRepository(this);
        // The adapter starts with no data. Rows arrive from loadComments, and the empty view set
        // below shows while the list is empty.
        commentAdapter = new CommentAdapter(R.layout.item_comment_video, null);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented before the request. If that page fails, onFail writes
                // back the previous number, so the next load-more asks for the same page again.
                page++;
                loadComments(videoId, page, 2, token);
            }
        }, recyclerView);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the reply panel for the tapped comment. Its author and id become both the
                // header state and the reply target.
                selectedComment = ((VideoCommentBean.ListBean) adapter.getData().get(position));
                Glide.with(activity).load(selectedComment.getMember().getAvatar()).apply(imageOptions).into(headView);
                contentView.setText(selectedComment.getContent());
                nameView.setText(selectedComment.getMember().getNickname());
                timeView.setText(selectedComment.getCreated());
                authorMemberId = selectedComment.getMember().getMember_id();
                authorNickname = selectedComment.getMember().getNickname();
                replyEdit.setHint("回复：" + selectedComment.getMember().getNickname());
                replyCountView.setText("回复" + String.valueOf(selectedComment.getReply_num()) + "条");

                // Both the parent and the root are the comment itself, so a post made straight
                // away answers this comment.
                replyToMemberId = selectedComment.getMember().getMember_id();
                commentId = selectedComment.getId();
                laudNum = selectedComment.getLaud_num();
                praiseCountView.setText(laudNum + "");
                isLaud = selectedComment.getIs_laud();
                if (isLaud == 0) {
                    praiseButton.setImageResource(R.drawable.ic_praise);
                } else {
                    praiseButton.setImageResource(R.drawable.ic_praised);
                }
                replyParentId = selectedComment.getId();
                rootId = selectedComment.getId();
                // The slide-in animation is attached before the view becomes visible, so it plays
                // on the show.
                replyLayout.setAnimation(AnimationUtils.makeInAnimation(activity, true));
                replyLayout.setVisibility(View.VISIBLE);
                activity.setGone();
                // Loads page 1 of the thread, keyed by the comment's own id.
                loadReplies(selectedComment.getId(), 1, token);
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selectedComment = (VideoCommentBean.ListBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_praise:
                        // The request is sent and the row is then toggled locally without waiting
                        // for a result. For example, is_laud 0 with laud_num 4 becomes 1 and 5,
                        // and is_laud 1 with 5 becomes 0 and 4. The server's answer only appears
                        // as a toast in onSucc.
                        presenter.praise(String.valueOf(selectedComment.getId()), 3, token, selectedComment.getMember_id());
                        if (selectedComment.getIs_laud() == 0) {
                            selectedComment.setIs_laud(1);
                            selectedComment.setLaud_num(selectedComment.getLaud_num() + 1);
                        } else {
                            selectedComment.setIs_laud(0);
                            selectedComment.setLaud_num(selectedComment.getLaud_num() - 1);
                        }
                        // Rebinds every row so the toggled icon and count are redrawn by convert.
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        commentAdapter.setEmptyView(R.layout.empty_comment2, recyclerView);
        recyclerView.setAdapter(commentAdapter);
        // Fetches page 1 as the first load. Its result arrives asynchronously, after initReplyList
        // below has set up the panel.
        onRefresh();
        initReplyList(view);
    }

    private void initReplyList(View view) {
        replyLayout = view.findViewById(R.id.rela);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        replyButton = view.findViewById(R.id.tv_reply);
        replyButton.setOnClickListener(this);
        replyEdit = view.findViewById(R.id.et_reply);
        // Only afterTextChanged does anything. It recolors the reply button to show whether text
        // is present, while onClick still does its own length check before posting.
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    replyButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                } else {
                    replyButton.setTextColor(getResources().getColor(R.color.textcolor4));
                }
            }
        });
        replyCountView = view.findViewById(R.id.tv_reply_num);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_reply);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        replyAdapter = new ReplyAdapter(R.layout.item_reply_video, null);
        replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Retargets the next post at the tapped reply's author and id. rootId is
                // unchanged, so the post stays in the same thread.
                VideoCommentBean.ListBean reply = (VideoCommentBean.ListBean) adapter.getData().get(position);
                replyToMemberId = reply.getMember().getMember_id();
                replyParentId = reply.getId();
                replyEdit.setHint("回复：" + reply.getMember().getNickname());
            }
        });
        replyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VideoCommentBean.ListBean reply = (VideoCommentBean.ListBean) adapter.getData().get(position);
                // Same local toggle as on comment rows: the request is sent and the count moves by
                // one at once.
                presenter.praise(String.valueOf(reply.getId()), 3, token, reply.getMember_id());
                if (reply.getIs_laud() == 0) {
                    reply.setIs_laud(1);
                    reply.setLaud_num(reply.getLaud_num() + 1);
                } else {
                    reply.setIs_laud(0);
                    reply.setLaud_num(reply.getLaud_num() - 1);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Header showing the root comment; tapping it replies to the comment's author
        View commentHead = View.inflate(activity, R.layout.item_reply_video, null);
        // Restores the reply target to the root comment, undoing any retargeting from an earlier
        // reply tap.
        commentHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyEdit.setHint("回复：" + authorNickname);
                replyToMemberId = authorMemberId;
                replyParentId = commentId;
            }
        });
        // These header views become the fields that onItemClick and fillFromIntent fill in.
        praiseButton = commentHead.findViewById(R.id.iv_praise);
        headView = commentHead.findViewById(R.id.iv_head);
        praiseCountView = commentHead.findViewById(R.id.tv_praise_num);
        contentView = commentHead.findViewById(R.id.tv_comment);
        nameView = commentHead.findViewById(R.id.tv_name);
        timeView = commentHead.findViewById(R.id.tv_time);
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Praises the root comment by rootId and author, then flips isLaud and moves
                // laudNum by one. The new value is not written into the list rows; closing the
                // panel calls onRefresh, which reloads them.
                presenter.praise(String.valueOf(rootId), 3, token, authorMemberId);
                if (isLaud == 0) {
                    isLaud = 1;
                    laudNum++;
                    praiseButton.setImageResource(R.drawable.ic_praised);
                    praiseCountView.setText(laudNum + "");
                } else {
                    isLaud = 0;
                    laudNum--;
                    praiseButton.setImageResource(R.drawable.ic_praise);
                    praiseCountView.setText(laudNum + "");
                }
            }
        });
        // Header order is the root comment first, then the divider added below.
        replyAdapter.addHeaderView(commentHead);

        View line = new View(activity);
        // A full-width divider 10dp high, converted to pixels by DensityUtils.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(10.0F));
        line.setLayoutParams(params);
        line.setBackgroundColor(getResources().getColor(R.color.grayBackground));
        replyAdapter.addHeaderView(line);

        recyclerView.setAdapter(replyAdapter);
    }

    @Override
    public void onClick(View view) {
        // Handles the close and reply views registered in initReplyList.
        switch (view.getId()) {
            case R.id.iv_close:
                replyLayout.setAnimation(AnimationUtils.makeOutAnimation(activity, true));
                // INVISIBLE hides the panel but keeps its space in the layout. onRefresh then
                // reloads comment page 1, so counts changed in the panel show up in the list.
                replyLayout.setVisibility(View.INVISIBLE);
                activity.setShow();
                onRefresh();
                break;
            case R.id.tv_reply:
                String content = replyEdit.getText().toString();
                // Only the length is checked, so any non-empty text, including spaces, is posted.
                if (content.length() < 1) {
                    ToastUtils.showCustomToast(activity, "请输入评论内容");
                    return;
                }
                // Replies use reply_type 2. The box is cleared as soon as the request is queued,
                // and the text is put back if posting fails.
                postComment(videoId, content, token, 2, replyToMemberId, replyParentId, rootId);
                replyEdit.setText("");
                break;
        }
    }

    /**
     * Fetches one page of replies for the root comment id. The final page parameter is what the
     * callback compares, not the page field. A failure is silent, and the panel keeps whatever
     * rows it had.
     */
    private void loadReplies(int id, final int page, final String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("page", page);
        map.put("token", token);
        // If the fragment is detached, nothing is sent and no callback runs.
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getReplies(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object object) {
                showReplies((List<VideoCommentBean.ListBean>) object);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void completed() {

            }

            public void showReplies(List<VideoCommentBean.ListBean> replies) {
                // Page 1 replaces the rows through setNewData; later pages append through addData.
                if (page == 1) {
                    replyAdapter.setNewData(replies);
                } else {
                    replyAdapter.addData(replies);
                }
                // A page of exactly 10 takes loadMoreComplete() and any other size takes
                // loadMoreEnd(). For example, 10 items take loadMoreComplete() and 7 take
                // loadMoreEnd(), so 10 is the page size this check depends on.
                if (replies.size() == 10) {
                    replyAdapter.loadMoreComplete();
                } else {
                    replyAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * Fetches one comment page. Inside the callback, page means this call's parameter, and
     * CommentFragment.this.page is the field.
     */
    private void loadComments(String id, final int page, int detailType, final String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("video_id", id);
        map.put("page", page);
        map.put("detail_type", detailType);
        map.put("token", token);
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getComments(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object object) {
                showComments((VideoCommentBean) object);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(activity, msg);
                // For page 3, for example, a failure sets the field back to 2, so the next
                // load-more asks for 3 again. A failed page 1 leaves the current rows as they are.
                if (page > 1) {
                    CommentFragment.this.page = page - 1;
                    commentAdapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {
                // Stops the pull-to-refresh spinner once the call completes.
                refreshLayout.setRefreshing(false);
            }

            public void showComments(VideoCommentBean commentPage) {
                // A page of 10 rows keeps load-more active, and 1 to 9 rows end it. An empty or
                // null page 1 changes nothing, so the old rows stay; an empty later page ends
                // load-more.
                if (commentPage.getList() != null && commentPage.getList().size() > 0) {
                    if (page == 1) {
                        commentAdapter.setNewData(commentPage.getList());
                    } else {
                        commentAdapter.addData(commentPage.getList());
                    }
                    if (commentPage.getList().size() == 10) {
                        commentAdapter.loadMoreComplete();
                    } else {
                        commentAdapter.loadMoreEnd();
                    }
                } else if (page > 1) {
                    commentAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * Receives the presenter's praise results.
     */
    @Override
    public void onSucc(int what, Object object) {
        // Results from the presenter's praise calls end up here as a toast with the server text.
        ToastUtils.showCustomToast(activity, object.toString());
    }

    @Override
    public void onFail(String error) {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Posts a reply with the given target fields. root_id is final because the success callback
     * reloads that thread.
     */
    private void postComment(String video_id, String content, final String token, int reply_type, int to_member_id, int parent_id, final int root_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("video_id", video_id);
        map.put("content", content);
        map.put("token", token);
        map.put("reply_type", reply_type);
        map.put("to_member_id", to_member_id);
        map.put("parent_id", parent_id);
        map.put("root_id", root_id);
        if (getActivity() == null) {
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().commentVideo(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                ToastUtils.showCustomToast(activity, "回复成功");
                // Reloads page 1 of the thread, which replaces the panel's rows through
                // setNewData, so the new reply appears.
                loadReplies(root_id, 1, token);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(activity, msg);
                // The text is restored only if the box is still empty, so anything typed since the
                // post is not overwritten.
                if (replyEdit.length() == 0) {
                    replyEdit.setText(content);
                }
            }

            @Override
            public void completed() {

            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadComments(videoId, page, 2, token);
    }

    /**
     * Opens the reply panel from the host activity's intent extras. It must run after
     * onViewCreated, because it fills the header views and panel fields assigned in initReplyList.
     * commentId and rootId both come from "root_id", while replyParentId comes from "parent_id",
     * so the first post can answer a reply rather than the root. Missing int extras read as 0.
     */
    public void fillFromIntent() {
        Intent intent = activity.getIntent();
        Glide.with(activity).load(intent.getStringExtra("head")).apply(imageOptions).into(headView);
        contentView.setText(intent.getStringExtra("content"));
        nameView.setText(intent.getStringExtra("name"));
        timeView.setText(intent.getStringExtra("time"));
        authorMemberId = intent.getIntExtra("member_id", 0);
        authorNickname = intent.getStringExtra("name");
        replyEdit.setHint("回复：" + authorNickname);
        replyToMemberId = intent.getIntExtra("member_id", 0);
        commentId = intent.getIntExtra("root_id", 0);
        laudNum = intent.getIntExtra("laud_num", 0);
        praiseCountView.setText(laudNum + "");
        isLaud = intent.getIntExtra("is_laud", 0);
        if (isLaud == 0) {
            praiseButton.setImageResource(R.drawable.ic_praise);
        } else {
            praiseButton.setImageResource(R.drawable.ic_praised);
        }
        replyParentId = intent.getIntExtra("parent_id", 0);
        rootId = intent.getIntExtra("root_id", 0);
        replyLayout.setAnimation(AnimationUtils.makeInAnimation(activity, true));
        replyLayout.setVisibility(View.VISIBLE);
        activity.setGone();
        loadReplies(rootId, 1, token);
    }

    /**
     * Binds one reply row, with a click listener on its praise icon.
     */
    private class ReplyAdapter extends BaseQuickAdapter<VideoCommentBean.ListBean, BaseViewHolder> {
        public ReplyAdapter(int layoutResId, @Nullable List<VideoCommentBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoCommentBean.ListBean item) {
            CircleImageView headView = helper.getView(R.id.iv_head);
            ImageView praiseButton = helper.getView(R.id.iv_praise);

            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, item.getLaud_num() + "")
                    .setText(R.id.tv_time, item.getCreated())
                    .addOnClickListener(R.id.iv_praise);
            if (item.getIs_laud() == 0) {
                praiseButton.setImageResource(R.drawable.ic_praise);
            } else {
                praiseButton.setImageResource(R.drawable.ic_praised);
            }

            Glide.with(activity).load(item.getMember().getAvatar()).apply(imageOptions).into(headView);
            TextView contentView = helper.getView(R.id.tv_comment);
            // getParent() must be non-null for every reply. With no parent content, only the reply
            // text shows. Otherwise the row reads as the reply, then "//@", then the nickname
            // returned by TextHelper.highlightFirst in lightblue, then the parent's text; for
            // example, "ok", a nickname and "hi" give "ok//@" followed by the nickname and then
            // "hi".
            if (item.getParent().getContent() == null) {
                helper.setText(R.id.tv_comment, item.getContent());
            } else {
                CharSequence name = TextHelper.highlightFirst(getResources().getColor(R.color.lightblue), item.getTo_member().getNickname(), item.getTo_member().getNickname());
                contentView.setText(item.getContent() + "//@");
                contentView.append(name);
                contentView.append("：" + item.getParent().getContent());
            }
        }
    }

    /**
     * Binds one comment row, with a click listener on its praise icon.
     */
    private class CommentAdapter extends BaseQuickAdapter<VideoCommentBean.ListBean, BaseViewHolder> {
        public CommentAdapter(int layoutResId, @Nullable List<VideoCommentBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoCommentBean.ListBean item) {
            CircleImageView headView = helper.getView(R.id.iv_head);
            ImageView praiseButton = helper.getView(R.id.iv_praise);
            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, item.getLaud_num() + "")
                    .setText(R.id.tv_comment, item.getContent())
                    .setText(R.id.tv_time, item.getCreated())
                    .addOnClickListener(R.id.iv_praise);
            // A count above 0 is put before the reply label, so 3 replies show "3" and then the
            // label, while 0 shows the label alone.
            if (item.getReply_num() > 0) {
                helper.setText(R.id.tv_reply, item.getReply_num() + "回复");
            } else {
                helper.setText(R.id.tv_reply, "回复");
            }

            // Any non-zero is_laud shows the praised icon.
            if (item.getIs_laud() == 0) {
                praiseButton.setImageResource(R.drawable.ic_praise);
            } else {
                praiseButton.setImageResource(R.drawable.ic_praised);
            }
            Glide.with(activity).load(item.getMember().getAvatar()).apply(imageOptions).into(headView);
        }
    }
}
