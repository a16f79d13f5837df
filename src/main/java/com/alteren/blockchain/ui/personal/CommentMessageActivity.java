/*
 * Shows one comment-type message: a header card with the commented item and, below it, a list of
 * comments. onCreate reads type (default 2) and id (default 0) from the launching intent, builds
 * the list with the header view, and calls loadDetail. On success, handleDetail fills the header
 * through bindHead, prepares the comment button's target through setupJump, and loads the comment
 * list. Tapping the card opens the detail screen for the stored commentType and objectId; tapping
 * the comment button starts the prepared intent.
 */
package com.alteren.blockchain.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.MessageDetailInfo;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.ui.circle.SquareReplyActivity;
import com.alteren.blockchain.ui.news.CommentReplyActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.search.CommentListActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*评论类型的消息
  类型：3,视频评论
        4,资讯评论
        5，快讯评论
        1,广场评论
* **/
public class CommentMessageActivity extends AppActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    /**
     * Shared by the header avatar and every list row: the head image serves as placeholder and as
     * error image, with no fade.
     */
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView descView;
    private ImageView picView;
    private int type, messageId;
    private String token;
    /**
     * Null until a detail arrives and setupJump finds a known comment_type; until then the comment
     * button does nothing.
     */
    private Intent nextIntent;//跳转到评论界面
    private TextView commentView;//评论按钮

    private String objectId;//文章，视频ID，或者被评论的广场ID
    /**
     * Set by bindHead; it is 0 before the detail loads, so a card tap then opens nothing.
     */
    private int commentType;
    private TextView sendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_message);
        setPageName("CommentMessageActivity");
        requestOptions = new com.bumptech.glide.request.RequestOptions()
                .error(R.drawable.ic_head)
                .placeholder(R.drawable.ic_head)
                .dontAnimate();
        token = UserPreferences.getToken(this);
        type = getIntent().getIntExtra("type", 2);
        messageId = getIntent().getIntExtra("id", 0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        commentView =(TextView)findViewById(R.id.tv_comment);
        commentView.setOnClickListener(this);
        sendView =(TextView)findViewById(R.id.tv_send);
        sendView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(R.layout.item_comment_video, null);

        // The header is inflated without a parent and added to the adapter, so it scrolls above
        // the comments as the list's first item.
        View view = View.inflate(this, R.layout.head_comment_message, null);

        CardView cardView = view.findViewById(R.id.cardView);
        cardView.setOnClickListener(this);
        avatarView = view.findViewById(R.id.iv_head);
        nameView = view.findViewById(R.id.tv_name);
        contentView = view.findViewById(R.id.tv_content);
        descView = view.findViewById(R.id.tv_desc);
        picView = view.findViewById(R.id.iv_pic);

        adapter.addHeaderView(view);

        recyclerView.setAdapter(adapter);

        loadDetail(token, messageId, type);
    }

    /**
     * Requires member and thumb to be non-null. Besides filling the header, it stores commentType
     * and objectId, which the card tap and setupJump's circle_id use.
     */
    private void bindHead(MessageDetailInfo.CommentObjBean commentObj) {
        Log.i("jdoe", "initHead: " + commentObj.toString());
        nameView.setText(commentObj.getMember().getNickname());
        contentView.setText(commentObj.getContent());
        Glide.with(this)
                .load(commentObj.getMember().getAvatar())
                .apply(requestOptions)
                .into(avatarView);

        descView.setText(commentObj.getTitle());

        // Only the first thumbnail is shown; with none, the picture view is hidden.
        if (commentObj.getThumb().size() > 0) {
            Glide.with(this)
                    .load(commentObj.getThumb().get(0))
                    .apply(ImageOptions.circleLogoRequestOptions())
                    .into(picView);
        } else {
            picView.setVisibility(View.GONE);
        }
        commentType=commentObj.getComment_type();
        objectId=commentObj.getId();
        // With no picture and an empty title, the description becomes a prompt to open the detail,
        // replacing the title set above.
        if(commentObj.getThumb().size()==0&& StringUtils.isEmpty(commentObj.getTitle())){//无图，无标题
            descView.setText("点击查看详情");
        }
    }

    /**
     * Asks the server for one message by id and message_type with the token; on failure the
     * server's message is shown as a toast.
     */
    private void loadDetail(String token, int messageId, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("id", messageId);
        map.put("message_type",type);
        HttpHelper.getInstance(this).getApi().getMessageDetail(map).enqueue(new BaseResultCallback<MessageDetailInfo>() {
            @Override
            public void onSucc(MessageDetailInfo data) {
                handleDetail(data);
            }

            private void handleDetail(MessageDetailInfo info) {
                // bindHead has to run before setupJump, because setupJump reads objectId for the
                // square reply's circle_id.
                bindHead(info.getComment_obj());
                setupJump(info);
                // Replaces any comment rows with the reply's list.
                adapter.setNewData(info.getList());
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showCustomToast(CommentMessageActivity.this, message);
            }

            @Override
            public void completed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cardView:
                // Routes by commentType: 3 opens the video, 4 the article, 5 the news flash, 1 the
                // square post. Each receives objectId as its id.
                if(commentType==3){//视频
                    startActivity(new Intent(CommentMessageActivity.this,VideoDetailActivity.class)
                            .putExtra("id",objectId));
                }else if(commentType==4){//资讯
                    startActivity(new Intent(CommentMessageActivity.this,ArticleDetailActivity.class)
                            .putExtra("id",objectId));
                }else if(commentType==5){//快讯
                    startActivity(new Intent(CommentMessageActivity.this,NewsDetailActivity.class)
                            .putExtra("id",objectId));
                }else if(commentType==1){//广场
                    startActivity(new Intent(CommentMessageActivity.this, CircleDetailActivity.class)
                            .putExtra("id",objectId));
                }
                break;
            case R.id.tv_comment:
                if (nextIntent != null) {
                    startActivity(nextIntent);//跳转到评论界面
                }
                break;
        }
    }

    private void setupJump(MessageDetailInfo data) {
        // The screen depends on comment_type: 4 opens the comment list, 3 the video detail, 5 the
        // reply screen, and 1 the square reply with circle_id. Other types have no such screen, so
        // the comment button stays without one.
        int comment_type = data.getComment_obj().getComment_type();
        if (comment_type == 4) {//资讯评论
            nextIntent = new Intent(CommentMessageActivity.this, CommentListActivity.class);
        } else if (comment_type == 3) {//视频
            nextIntent = new Intent(CommentMessageActivity.this, VideoDetailActivity.class);
        } else if (comment_type == 5) {//快讯评论
            nextIntent = new Intent(CommentMessageActivity.this, CommentReplyActivity.class);
        } else if (comment_type == 1) {//广场
            nextIntent = new Intent(CommentMessageActivity.this, SquareReplyActivity.class);
            nextIntent.putExtra("circle_id", objectId);
        }
        if (nextIntent == null) {
            return;
        }
        MessageDetailInfo.RootObjBean rootObj = data.getRoot_obj();
        // The extras are the same for every target: id is the comment's own id, while parent_id
        // and root_id both take the root object's id. The remaining extras describe the root
        // comment's author, likes, time and text.
        String id=data.getComment_obj().getId();//广场评论或者回复的ID
        nextIntent.putExtra("id", id);
        nextIntent.putExtra("parent_id", rootObj.getId());
        nextIntent.putExtra("root_id", rootObj.getId());
        nextIntent.putExtra("member_id", rootObj.getMember_id());

        nextIntent.putExtra("name", rootObj.getMember().getNickname());
        nextIntent.putExtra("head", rootObj.getMember().getAvatar());
        nextIntent.putExtra("laud_num", rootObj.getLaud_num());
        nextIntent.putExtra("time", rootObj.getCreated());
        nextIntent.putExtra("is_laud", rootObj.getIs_laud());
        nextIntent.putExtra("content", rootObj.getContent());

        nextIntent.putExtra("whereGo", 1001);

    }

    /**
     * Renders each comment with the reply and like widgets hidden, showing only the name, text,
     * time and avatar.
     */
    private class CommentAdapter extends BaseQuickAdapter<MessageDetailInfo.ListBean, BaseViewHolder> {

        public CommentAdapter(int layoutResId, @Nullable List<MessageDetailInfo.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageDetailInfo.ListBean item) {
            CircleImageView iv_head = helper.getView(R.id.iv_head);

            helper.setVisible(R.id.tv_reply, false)
                    .setVisible(R.id.tv_praise_num, false)
                    .setVisible(R.id.iv_praise, false)
                    .setVisible(R.id.iv_praise_label, false)
                    .setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_comment, item.getContent())
                    .setText(R.id.tv_time, item.getCreated());

            Glide.with(mContext)
                    .load(item.getMember().getAvatar())
                    .apply(requestOptions)
                    .into(iv_head);

        }
    }
}
