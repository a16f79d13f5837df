/*
 * Shows one news article above its paged comment list and lets the user judge it good or bad,
 * favorite it, follow its author, share it, and open the reply or write-comment screens. onCreate
 * builds the views: the article head becomes the comment adapter's header and an empty-comment
 * view its footer, and then onRefresh fetches the article and the first comment page. The state
 * fields (token, page, assertionStatus, isFollow, isFavorite, favoriteNum, memberId) are filled by
 * the article response, changed by click handlers, and updated again by the network callbacks.
 * Follow results arrive through CircleRequester's succ, and favorite results through
 * SearchRepository's onSucc. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.alteren.blockchain.ui.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Del_news_flash_Bean;
import com.alteren.blockchain.bean.FlashNewsBean;
import com.alteren.blockchain.bean.NewsDetailInfo;
import com.alteren.blockchain.bean.SearchInfo;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.search.CommentDialogActivity;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CircleRequester.CircleCallback, SearchRepository.SearchCallback {
    private RecyclerView commentList;
    /**
     * 评论列表：头部
     */
    private View emptyCommentView;
    /**
     * Holds the comment beans, with the article head as its header and emptyCommentView as its
     * footer; it starts with null data and is filled by loadComments.
     */
    private CommentAdapter commentAdapter;

    /**
     * Taken from the "id" intent extra and used as the article id in every request and child
     * screen.
     */
    private String newsId;
    private TextView sourceView;
    private ImageView sourceLogoView;
    /**
     * 评论数量
     */
    private TextView commentView;
    private TextView badView;
    private TextView goodView;
    /**
     * 内容
     */
    private TextView contentView;

    /**
     * Current comment page: it starts at 1, load-more increments it, onRefresh resets it, and a
     * failed later page rolls it back.
     */
    private int page = 1;

    /**
     * 标题
     */
    private TextView titleView;
    private LinearLayout goodLayout;
    private LinearLayout badLayout;
    private TextView timeView;
    /**
     * 好
     */
    private ImageView goodIcon;
    private ImageView badIcon;
    /**
     * Read from UserPreferences in onCreate and again on an IntHolder event; it may be empty when
     * the user is not logged in.
     */
    private String token;
    /**
     * 是否关注
     */
    private int isFollow = 0;
    /**
     * Sends follow requests with this activity as the callback, so results come back in succ or
     * fail.
     */
    private CircleRequester followHelper;
    private Activity activity;
    /**
     * Sends praise and collect requests; its results arrive in onSucc, onFail and onFinish.
     */
    private SearchRepository actionHelper;
    /**
     * 1 means judged good, -1 judged bad, 0 neither. It is set from the article response and
     * changed by the good/bad clicks before the server answers.
     */
    private int assertionStatus;
    /**
     * Author member id from the article response; it stays 0 until loadArticle succeeds, so
     * follow, assertion and share use 0 before that.
     */
    private int memberId = 0;
    private TextView followView;
    private ImageView favoriteIcon;
    private TextView favoriteNumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        //  收藏
        this.findViewById(R.id.linnear_sc).setOnClickListener(this);
        favoriteNumView = (TextView) this.findViewById(R.id.text_favorite_num);
        favoriteIcon = (ImageView) this.findViewById(R.id.img_sc);


        activity = this;
        followHelper = new CircleRequester(this);
        // Read before recordHistory and onRefresh, because both send it as the article id.
        newsId = getIntent().getStringExtra("id");
        token = UserPreferences.getToken(this);
        // Browsing history is recorded only for a logged-in user, and only once per creation.
        if (!StringUtils.isEmpty(token)) recordHistory(newsId, token);
        actionHelper = new SearchRepository(this);
        // Registration lets onEvent receive IntHolder events on the main thread.
        EventBus.getDefault().register(this);

        commentList = (RecyclerView) this.findViewById(R.id.recyclerView);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(R.layout.item_comment_video, null);
        //分享
        this.findViewById(R.id.ll_share).setOnClickListener(this);
        //评论
        this.findViewById(R.id.ll_comment).setOnClickListener(this);
        this.findViewById(R.id.linnear_pl).setOnClickListener(this);
        commentView = (TextView) this.findViewById(R.id.tv_comment);
        //添加头部
        View articleHead = View.inflate(this, R.layout.head_news_datail, null);
        sourceLogoView = (ImageView) articleHead.findViewById(R.id.img_head);
        sourceView = (TextView) articleHead.findViewById(R.id.text_name);
        followView = (TextView) articleHead.findViewById(R.id.text_gz);
        followView.setOnClickListener(this);
        timeView = (TextView) articleHead.findViewById(R.id.tv_time);
        titleView = (TextView) articleHead.findViewById(R.id.tv_title);
        contentView = (TextView) articleHead.findViewById(R.id.tv_content);
        // Allows the article body up to 100 lines.
        contentView.setMaxLines(100);
        goodLayout = (LinearLayout) articleHead.findViewById(R.id.ll_good);
        goodLayout.setOnClickListener(this);
        goodIcon = (ImageView) articleHead.findViewById(R.id.ic_good);
        goodView = (TextView) articleHead.findViewById(R.id.tv_good);
        badLayout = (LinearLayout) articleHead.findViewById(R.id.ll_bad);
        badLayout.setOnClickListener(this);
        badIcon = (ImageView) articleHead.findViewById(R.id.ic_bad);
        badView = (TextView) articleHead.findViewById(R.id.tv_bad);
        //写感想
        this.findViewById(R.id.rl_write).setOnClickListener(this);
        // The header and footer are added before setAdapter, so they appear with the first layout.
        commentAdapter.addHeaderView(articleHead);
        //添加评论头部：0条评论时默认展示
        this.emptyCommentView = View.inflate(this, R.layout.empty_comment, null);
        emptyCommentView.findViewById(R.id.btn_sofa).setOnClickListener(this);
        commentAdapter.addFooterView(emptyCommentView);

        //回复
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped comment's bean and passes its id, author, like state and
                // content to CommentReplyActivity as the reply root.
                NewsDetailInfo.CommentListBean bean = (NewsDetailInfo.CommentListBean) adapter.getData().get(position);
                Intent intent = new Intent(NewsDetailActivity.this, CommentReplyActivity.class);
                intent.putExtra("id", newsId);
                intent.putExtra("root_id", bean.getId());
                intent.putExtra("member_id", bean.getMember_id());
                intent.putExtra("name", bean.getMember().getNickname());
                intent.putExtra("head", bean.getMember().getAvatar());
                intent.putExtra("laud_num", bean.getLaud_num());
                intent.putExtra("time", bean.getCreated());
                intent.putExtra("is_laud", bean.getIs_laud());
                intent.putExtra("content", bean.getContent());
                // Request code 1; onActivityResult refreshes the article and comments when the
                // reply screen returns.
                startActivityForResult(intent, 1);
            }
        });
        //点赞
        commentAdapter.setOnItemChildClickListener((adapter, childView, pos) -> {
            NewsDetailInfo.CommentListBean bean = (NewsDetailInfo.CommentListBean) adapter.getData().get(pos);
            // Type 3 with the comment id likes or unlikes a comment; the result only reaches the
            // SearchRepository callbacks, which ignore it.
            actionHelper.praise(String.valueOf(bean.getId()), 3, token, bean.getMember_id());
            // The like state and count change locally right after praise is queued, whatever its
            // result. For example, 4 likes become 5 on liking and return to 4 on unliking.
            if (bean.getIs_laud() == 0) {
                bean.setIs_laud(1);
                bean.setLaud_num(bean.getLaud_num() + 1);
            } else {
                bean.setIs_laud(0);
                bean.setLaud_num(bean.getLaud_num() - 1);
            }
            adapter.notifyDataSetChanged();
        });
        // Advances the page field before loading; if that load fails, loadComments rolls the field
        // back.
        commentAdapter.setOnLoadMoreListener(() -> {
            page++;
            loadComments(newsId, page, token);
        }, commentList);
        commentList.setAdapter(commentAdapter);
        // First load of the article head and comment page 1.
        onRefresh();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.linnear_sc://  收藏文章
                // Type 5 with the article id; the favorite icon and count change only when onSucc
                // receives key 102.
                actionHelper.collect(newsId, 5, token);
                break;
            case R.id.ll_good://好
                // Tapping good when already good cancels with type 1; otherwise it sends type 1.
                // For example, with status -1 a tap sends good, sendAssertion saves -1 as the
                // previous status, and the status becomes 1 here.
                if (assertionStatus == 1) {
                    cancelAssertion(newsId, 1, memberId);
                    assertionStatus = 0;
                } else {
                    sendAssertion(newsId, 1, token, memberId);
                    assertionStatus = 1;
                }
                break;
            case R.id.ll_bad://坏
                // Mirror of the good case using type 2 and status -1.
                if (assertionStatus == -1) {
                    cancelAssertion(newsId, 2, memberId);
                    assertionStatus = 0;
                } else {
                    sendAssertion(newsId, 2, token, memberId);
                    assertionStatus = -1;
                }
                break;
            case R.id.linnear_pl:
            case R.id.btn_sofa:
            case R.id.rl_write://写评论
                // Reads the token from preferences instead of the field, so a login made elsewhere
                // counts here.
                if (StringUtils.isEmpty(UserPreferences.getToken(this))) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The "exit" extra of 1 is passed to LoginActivity, as in the other login
                    // redirects in this file.
                    intent.putExtra("exit", 1);
                    this.startActivity(intent);

                    return;
                }
                Intent intent = new Intent(this, CommentDialogActivity.class);
                intent.putExtra("id", newsId);
                intent.putExtra("from", 3);
                // Request code 4; the refresh in onActivityResult shows the new comment.
                startActivityForResult(intent, 4);
                break;
            case R.id.ll_share:
                Intent intent1 = new Intent(this, ShareNewsActivity.class);
                intent1.putExtra("id", newsId);
                intent1.putExtra("to_member_id", memberId);
                startActivity(intent1);
                break;
            case R.id.text_gz://   关注用户
                // Both branches call followMember, and the second asks for confirmation first;
                // succ then flips isFollow locally on success.
                if (isFollow == 0) {
                    followHelper.followMember(memberId, token);
                } else {
                    //取消关注
                    AttentionDialog dialog = new AttentionDialog(activity);
                    dialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            followHelper.followMember(memberId, token);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * 加载文章详情数据，方便展示头部和底部统计数据
     */
    private void loadArticle(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("token", token);
        // onSucc receives the parsed data as Object and casts it to SearchNewsBean.
        HttpHelper.getInstance(this.activity).getApi().getArticle(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object t) {
                renderArticle((SearchInfo.SearchNewsBean) t);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void completed() {

            }

            private void renderArticle(SearchInfo.SearchNewsBean article) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.home_loading_img)
                        .error(R.drawable.home_loading_img)
                        .centerCrop();
                // Only the first image is shown; the image view is hidden when the list is empty.
                List<String> imgs = article.getImages();
                ImageView imgcontent = (ImageView) findViewById(R.id.img_content);
                if (imgs.size() > 0) {
                    imgcontent.setVisibility(View.VISIBLE);
                    // Glide load errors are swallowed so that the rest of the head still renders.
                    try {
                        Glide.with(activity).asBitmap().load(imgs.get(0)).apply(options).into(imgcontent);
                    } catch (Exception e) {
                    }
                } else {
                    imgcontent.setVisibility(View.GONE);
                }

                timeView.setText(article.getFormat_time());
                titleView.setText(article.getTitle());
                contentView.setText(article.getContent());
                goodView.setText("利好 " + article.getGood_num());
                badView.setText("利空 " + article.getBad_num());
                String comment = "";
                // With zero comments the label is just "评论"; with 7 it becomes "评论 7".
                if (article.getComment_num() == 0) comment = "评论";
                else comment = "评论 " + article.getComment_num();
                commentView.setText(comment);
                sourceView.setText(article.getSource());


                RequestOptions logOptions = new RequestOptions()
                        .placeholder(R.drawable.loading_img)
                        .error(R.drawable.loading_img)
                        .dontAnimate();
                try {
                    Glide.with(activity).load(article.getSource_logo()).apply(logOptions).into(sourceLogoView);
                } catch (Exception e) {
                }
                // These fields seed the later toggles: onSucc flips isFavorite and favoriteNum,
                // succ flips isFollow, and the click handlers use assertionStatus.
                isFollow = article.getIs_follow();
                isFavorite = article.getIs_favorite();
                favoriteNum = article.getFavorite_num();
                favoriteNumView.setText(favoriteNum + "");
                assertionStatus = article.getAssertion_status();
                // Only -1 and 1 change the icons; 0 leaves them as the layout or an earlier render
                // set them.
                switch (assertionStatus) {
                    case -1:
                        badIcon.setImageResource(R.drawable.ic_baded);
                        badView.setTextColor(getResources().getColor(R.color.goodcolor));
                        break;
                    case 1:
                        goodIcon.setImageResource(R.drawable.ic_gooded);
                        goodView.setTextColor(getResources().getColor(R.color.red));
                        break;
                }
                if (isFavorite == 1) {
                    favoriteIcon.setImageResource(R.drawable.ic_collected);
                } else {
                    favoriteIcon.setImageResource(R.drawable.ic_collection);
                }
                if (isFollow == 1) {
                    followView.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
                    followView.setTextColor(getResources().getColor(R.color.text_color_botton));
                    followView.setText("已关注");
                } else {
                    followView.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
                    followView.setTextColor(getResources().getColor(R.color.white));
                    followView.setText("关注");
                }
                // Set last; clicks made before this response arrives still use memberId 0.
                memberId = article.getMember_id();
            }
        });
    }

    /**
     * 快讯点赞和点踩
     */

    private void sendAssertion(String id, final int assType, String token, final int toMemberId) {
        // ass_type and to_member_id go in as ints here, while cancelAssertion sends to_member_id
        // as a String.
        final Map params = new HashMap();
        params.put("id", id);
        params.put("ass_type", assType);
        params.put("token", token);
        params.put("to_member_id", toMemberId);
        // Captured before onClick assigns the new status, because onClick calls this method first.
        // This holds the value to restore on failure.
        final int previousStatus = assertionStatus;

        HttpHelper.getInstance(this.activity).getApi().setGoodOrBad(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object t) {
                renderAssertion((FlashNewsBean) t);

            }

            // Shows the server's counts and highlights the chosen side. For example, assType 2
            // marks bad with the active icon and resets good to the neutral icon and text84 color.
            private void renderAssertion(FlashNewsBean counts) {
                goodView.setText("利好 " + counts.getGood_num());
                badView.setText("利空 " + counts.getBad_num());
                if (assType == 1) {//利好
                    goodIcon.setImageResource(R.drawable.ic_gooded);
                    goodView.setTextColor(getResources().getColor(R.color.red));
                    badIcon.setImageResource(R.drawable.ic_bad);
                    badView.setTextColor(getResources().getColor(R.color.text84));

                } else {
                    badIcon.setImageResource(R.drawable.ic_baded);
                    badView.setTextColor(getResources().getColor(R.color.goodcolor));
                    goodIcon.setImageResource(R.drawable.ic_good);
                    goodView.setTextColor(getResources().getColor(R.color.text84));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Restores the status from before the tap and sends the user to login.
                assertionStatus = previousStatus;
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("exit", 1);
                startActivity(intent);
            }

            @Override
            public void completed() {

            }
        });

    }

    /**
     * Sends through the no-argument HttpHelper instance with a plain Retrofit Callback, so the raw
     * response body is read here.
     */
    private void cancelAssertion(String id, final int assType, final int toMemberId) {
        final Map params = new HashMap();
        params.put("token", token);
        params.put("id", id);
        params.put("ass_type", assType);
        params.put("to_member_id", String.valueOf(toMemberId));
        HttpHelper.getInstance()
                .getApi().Del_news_flash_assertion(params)
                .enqueue(new Callback<Del_news_flash_Bean>() {
                    @Override
                    public void onResponse(Call<Del_news_flash_Bean> call, Response<Del_news_flash_Bean> response) {
                        // A null body or data throws into the catch, which restores assertionStatus,
                        // so the icons, counts and state keep their previous values.
                        try {
                            Del_news_flash_Bean.DataBean data = response.body().getData();
                            int good_num = data.getGood_num();
                            int bad_num = data.getBad_num();
                            badIcon.setImageResource(R.drawable.ic_bad);
                            badView.setTextColor(getResources().getColor(R.color.text84));
                            goodIcon.setImageResource(R.drawable.ic_good);
                            goodView.setTextColor(getResources().getColor(R.color.text84));
                            goodView.setText("利好 " + good_num);
                            badView.setText("利空 " + bad_num);
                        } catch (Exception e) {
                            // Puts back the status the cancel started from: 1 for type 1, -1 for
                            // type 2.
                            assertionStatus = assType == 1 ? 1 : -1;
                        }
                    }

                    @Override
                    public void onFailure(Call<Del_news_flash_Bean> call, Throwable t) {
                        // A transport failure opens login and leaves assertionStatus at 0.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("exit", 1);
                        startActivity(intent);
                    }
                });
    }

    /**
     * 添加历史记录
     */
    private void recordHistory(String id, String token) {
        // scene_type 3 tags the record as a news view; all three callbacks are empty, so the
        // result is ignored.
        Map params = new HashMap();
        params.put("from_id", id);
        params.put("token", token);
        params.put("scene_type", 3);
        HttpHelper.getInstance(activity).getApi().addHistory(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {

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
     * 加载评论列表
     *
     * @param id    新闻id
     * @param page  分页
     */
    private void loadComments(String id, int page, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page", page);
        params.put("token", token);
        HttpHelper.getInstance(this.activity).getApi().getFastComments(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object obj) {
                // The data is cast to a comment list; it may be null, which renderComments checks.
                renderComments((List<NewsDetailInfo.CommentListBean>) obj);
            }

            private void renderComments(List<NewsDetailInfo.CommentListBean> list) {
                if (list != null) {
                    // This page is the captured parameter, not the field: page 1 replaces the data
                    // and later pages append.
                    if (page == 1) {
                        commentAdapter.setNewData(list);
                    } else {
                        commentAdapter.addData(list);
                    }
                    // A full page of 10 means more may follow; fewer ends load-more. For example,
                    // 10 items calls loadMoreComplete and 7 calls loadMoreEnd.
                    if (list.size() == 10) {
                        commentAdapter.loadMoreComplete();
                    } else {
                        commentAdapter.loadMoreEnd();
                    }
                }
                // Any comment at all hides the empty footer.
                if (commentAdapter.getData().size() > 0) {
                    emptyCommentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Rolls the field back to the page before the failed one, so the next load-more
                // asks for the same page again. For example, a failed page 3 sets the field to 2.
                // A failed page 1 changes nothing.
                if (page > 1) {
                    NewsDetailActivity.this.page = page - 1;
                    commentAdapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {

            }
        });

    }

    /**
     * Set from the article response and toggled in onSucc; 1 means favorited.
     */
    private int isFavorite = 0;
    private int favoriteNum = 0;

    @Override
    public void onSucc(int key, Object obj) {
        // Only key 102, the collect result, is handled. Unfavoriting changes the text only when
        // the count is above 0 but always decrements the field, so with favoriteNum 0 the text
        // stays "0" and the field becomes -1.
        if (key == 102) {
            if (isFavorite == 1) {
                isFavorite = 0;
                favoriteIcon.setImageResource(R.drawable.ic_collection);
                if (favoriteNum > 0) {
                    favoriteNumView.setText(favoriteNum - 1 + "");
                }
                favoriteNum = favoriteNum - 1;
            } else {
                isFavorite = 1;
                favoriteIcon.setImageResource(R.drawable.ic_collected);
                favoriteNumView.setText(favoriteNum + 1 + "");
                favoriteNum = favoriteNum + 1;
            }
        }
    }

    @Override
    public void succ(int key, Object obj) {
        // Flips the follow state on each success and restyles the button the same way
        // renderArticle does.
        if (isFollow == 0) isFollow = 1;
        else isFollow = 0;
        if (isFollow == 1) {
            followView.setBackground(getResources().getDrawable(R.drawable.button_yellow_light));
            followView.setTextColor(getResources().getColor(R.color.text_color_botton));
            followView.setText("已关注");
        } else {
            followView.setBackground(getResources().getDrawable(R.drawable.shape_yellow));
            followView.setTextColor(getResources().getColor(R.color.white));
            followView.setText("关注");
        }
    }

    /**
     * Binds each comment bean to item_comment_video and registers the praise icon for the child
     * click handled in onCreate.
     */
    private class CommentAdapter extends BaseQuickAdapter<NewsDetailInfo.CommentListBean, BaseViewHolder> {
        /**
         * Shared by every row so that avatars load with the same placeholder and no animation.
         */
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();

        public CommentAdapter(int layoutResId, @Nullable List<NewsDetailInfo.CommentListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsDetailInfo.CommentListBean item) {
            CircleImageView headIV = (CircleImageView) helper.getView(R.id.iv_head);
            ImageView praiseIV = (ImageView) helper.getView(R.id.iv_praise);
            helper.setText(R.id.tv_name, item.getMember().getNickname())
                    .setText(R.id.tv_praise_num, item.getLaud_num() + "")
                    .setText(R.id.tv_comment, item.getContent())
                    .setText(R.id.tv_time, item.getCreated()).addOnClickListener(R.id.iv_praise);

            // For example, 3 replies shows "3回复"; zero shows just "回复".
            if (item.getReply_num() > 0) {
                helper.setText(R.id.tv_reply, item.getReply_num() + "回复");
            } else {
                helper.setText(R.id.tv_reply, "回复");
            }
            // The icon follows is_laud, which the praise click flips locally before
            // notifyDataSetChanged.
            if (item.getIs_laud() == 0) {
                praiseIV.setImageResource(R.drawable.ic_praise);
            } else
                praiseIV.setImageResource(R.drawable.ic_praised);
            Glide.with(mContext).load(item.getMember().getAvatar()).apply(options).into(headIV);

        }
    }

    /**
     * This always reloads comments from page 1 and resets the page field used by load-more.
     */
    @Override
    public void onRefresh() {
        // The article and comment requests are enqueued independently, so their responses may
        // arrive in either order.
        page = 1;
        loadArticle(newsId);
        loadComments(newsId, 1, token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning screen triggers a full refresh, whatever the request or result code, for
        // example after replying (1) or writing a comment (4).
        super.onActivityResult(requestCode, resultCode, data);
        onRefresh();
    }

    /**
     * 事件值非0时更新token并刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder event) {
        if (event.getValue() != 0) {
            // Later requests use the newly stored token.
            token = UserPreferences.getToken(this);
            onRefresh();
        }
    }

    /**
     * Follow failures are ignored; isFollow and the button stay unchanged.
     */
    @Override
    public void fail(String msg) {

    }

    /**
     * Praise and collect failures are ignored; favorites change only in onSucc.
     */
    @Override
    public void onFail(String errMsg) {

    }

    @Override
    public void onFinish() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps unregister from running when this object is not registered.
        if (EventBus.getDefault().isRegistered((this)))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }


}
