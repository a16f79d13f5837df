/*
 * Binds CircleBean feed items into list rows. Each item type registered in the constructor is
 * mapped to a row layout: 0 is a plain post, 1 a forward, 40 a video, 41 a forwarded video, and
 * the pairs 2/12, 3/13 and 4/14 are forwarded cards. convert first fills the header every row
 * shares: avatar, name, time, counts, the follow or delete control and the first comment. It then
 * switches on the type to fill the body: an image grid for 0 and 1, a thumbnail or title for the
 * others, and an "@nick:text//" forward trail that showForwardContent builds and buildMentionSpans
 * makes clickable. Header and body views are registered as child clicks for the hosting screen,
 * while image taps open a preview and nickname taps open a profile. The fields isMine,
 * nineGridLayout and screenSize are overwritten on every bind, so they only hold values from the
 * row bound last.
 */
package com.alteren.blockchain.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.CircleBean;
import com.alteren.blockchain.bean.UserViewInfo;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.PhotoPreviewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.ninegridlayout.NineGridLayout;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<CircleBean, BaseViewHolder> {

    /**
     * Height in dp given to a single-image post; dp2px converts it to pixels wherever it is used.
     */
    private final int picSize = 200;
    private String currentUserId;

    /**
     * hideFollow is fixed at construction; isMine is recomputed for each row in convert.
     */
    private boolean isMine, hideFollow;

    private int[] screenSize;

    private NineGridLayout nineGridLayout;

    /**
     * Several types share a layout (2 and 12, 3 and 13, 4 and 14), and convert handles each pair
     * in one switch case.
     */
    public CircleAdapter(@Nullable List<CircleBean> data, boolean hideFollow) {
        super(data);
        addItemType(0, R.layout.item_circle);
        addItemType(1, R.layout.item_circle2);
        addItemType(2, R.layout.item_circle4);
        addItemType(12, R.layout.item_circle4);
        addItemType(3, R.layout.item_circle6);
        addItemType(13, R.layout.item_circle6);
        addItemType(4, R.layout.item_circle5);
        addItemType(14, R.layout.item_circle5);
        addItemType(40, R.layout.item_circle3);    //  视频
        addItemType(41, R.layout.item_circle7);//   转发视频

        this.hideFollow = hideFollow;
        currentUserId = UserPreferences.getUid(mContext);
    }

    /**
     * Called for every row bound or rebound, so each view whose state depends on the item must be
     * set on both branches; otherwise a recycled row keeps the previous item's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, CircleBean item) {
        CircleImageView imageview = helper.getView(R.id.iv_head);

        //  首条评论
        TextView tv_hot_content = helper.getView(R.id.tv_hot_content);
        //  转发内容评论展示
        TextView tv_zhuan_comment = helper.getView(R.id.tv_zhuan_comment);

        //   是否是自己
        isMine = currentUserId.equals(String.valueOf(item.getMember_id()));
        //  九宫格
        nineGridLayout = helper.getView(R.id.nineGrid);

        // The follow button is hidden outright when hideFollow is set, and otherwise shown unless
        // the post is the current user's; the member-id check further down sets the same
        // visibility again, so that check decides the final state.
        helper.setVisible(R.id.tv_follow, !hideFollow);
        if (!hideFollow) helper.setVisible(R.id.tv_follow, !isMine);

        //  置顶
        int is_top = item.getIs_top();
        TextView tv_content = helper.getView(R.id.tv_content);
        // Empty content hides the view, but the text is still set below so a recycled row never
        // shows stale text.
        if (StringUtils.isEmpty(item.getContent())) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
        }
        if (is_top == 1) {
            // Two leading spaces: the ImageSpan covers index 0 to 1 and replaces the first space
            // with the pinned icon, and the second space separates the icon from the text. For
            // example "hello" becomes "  hello" with the icon drawn at index 0.
            SpannableString spannableString = new SpannableString("  " + item.getContent());
            ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.zhiding, DynamicDrawableSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_content.setText(spannableString);
        } else {
            tv_content.setText(item.getContent());
        }
        // Counts show their number only when positive; zero falls back to the labels for comment
        // and like. Each listed id is reported through the adapter's child-click listener.
        helper.setText(R.id.tv_name, item.getMember().getNickname())
                .setText(R.id.tv_time, item.getCreated())
                .setText(R.id.tv_comment_num, item.getComment_num() > 0 ? item.getComment_num() + "" : "评论")
                .setText(R.id.tv_praise_num, item.getLaud_num() > 0 ? item.getLaud_num() + "" : "点赞")
                .addOnClickListener(R.id.iv_head)
                .addOnClickListener(R.id.tv_follow)
                .addOnClickListener(R.id.ll_share)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.img_delete)
                .addOnClickListener(R.id.ll_praise);
        Glide.with(mContext)
                .load(item.getMember().getAvatar())
                .apply(ImageOptions.circleHeadRequestOptions())
                .into(imageview);
        TextView tv_follow = helper.getView(R.id.tv_follow);//   关注
        ImageView del_img = helper.getView(R.id.img_delete);
        // Own post, matched on member id: the follow button is hidden and both the delete icon and
        // its label are shown; any other post shows follow unless hideFollow is set.
        if (UserPreferences.getMemberId(mContext).equals(String.valueOf(item.getMember_id()))) {
            tv_follow.setVisibility(View.GONE);
            del_img.setVisibility(View.VISIBLE);
            helper.getView(R.id.img_delete_label).setVisibility(View.VISIBLE);
        } else {
            tv_follow.setVisibility(hideFollow ? View.GONE : View.VISIBLE);
            del_img.setVisibility(View.GONE);
            helper.getView(R.id.img_delete_label).setVisibility(View.GONE);
        }
        // is_follow 0 means not yet followed; both states use the same background and differ only
        // in text and colour.
        if (item.getIs_follow() == 0) {
            tv_follow.setBackground(mContext.getResources().getDrawable(R.drawable.shape_hui_kuang));
            helper.setText(R.id.tv_follow, "+ 关注").setTextColor(R.id.tv_follow, ContextCompat.getColor(mContext, R.color.textcolor5));
        } else {
            tv_follow.setBackground(mContext.getResources().getDrawable(R.drawable.shape_hui_kuang));
            helper.setTextColor(R.id.tv_follow, ContextCompat.getColor(mContext, R.color.spaceline2)).setText(R.id.tv_follow, "已关注");
        }
        if (item.getIs_laud() == 0) {
            helper.setImageResource(R.id.iv_praise, R.drawable.ic_praise);
        } else {
            helper.setImageResource(R.id.iv_praise, R.drawable.ic_praised);
        }
        List<String> pics = new ArrayList<>();
        // Only the first comment is shown, as a bold "nickname：" followed by its content.
        if (item.getComment().size() > 0) {
            tv_hot_content.setVisibility(View.VISIBLE);
            String commentNickname = item.getComment().get(0).getMember().getNickname();
            CharSequence span = TextHelper.highlightFirst(
                    ContextCompat.getColor(mContext, R.color.black),
                    commentNickname,
                    commentNickname);
            tv_hot_content.setText(span);
            // Replaces the span set on the line before. escapeHtml turns both nickname and content
            // into plain text, so markup inside them is displayed literally and only the wrapping
            // <b> styles the result.
            tv_hot_content.setText(Html.fromHtml("<b>" + Html.escapeHtml(span) + "：</b>" + Html.escapeHtml(String.valueOf(item.getComment().get(0).getContent()))));
        } else {
            tv_hot_content.setVisibility(View.GONE);
        }
        switch (item.getItemType()) {
            case 0:   //    普通动态
            case 1:  //    普通转发
                // Type 0 shows the post's own images; type 1 shows the images of the forwarded
                // post and makes the forwarded block clickable.
                if (item.getItemType() == 0) {
                    pics = item.getImages();
                } else if (item.getItemType() == 1) {
                    helper.addOnClickListener(R.id.ll_zhuan);
                    TextView tv_content2 = helper.getView(R.id.tv_content2);
                    pics = item.getForward_info().getImages();
                    if (item.getForward_info() != null) {
                        //  转发内容
                        String atPrefix = "@" + item.getForward_info().getNickname() + ":";
                        CharSequence span1 = TextHelper.highlightFirst(
                                ContextCompat.getColor(mContext, R.color.text_color_botton),
                                atPrefix,
                                item.getForward_info().getNickname());
                        tv_content2.setText(span1);
                        // When forward_content has entries, the original text appears in the trail
                        // in tv_zhuan_comment, so tv_content2 is hidden to avoid showing it twice.
                        tv_content2.setVisibility(item.getForward_content().size() > 0 ? View.GONE : View.VISIBLE);
                        tv_content2.append(item.getForward_info().getContent());
                    }

                    if (item.getForward_content().size() > 0) {
                        tv_zhuan_comment.setVisibility(View.VISIBLE);
                        showForwardContent(item, tv_zhuan_comment);
                    } else {
                        tv_zhuan_comment.setVisibility(View.GONE);
                    }
                }

                // Screen width drives the three-column thumbnail size below.
                screenSize = DensityUtils.getScreenSize(mContext);

                // Rows are recycled, so images from a previous item must be cleared before new
                // ones are added.
                nineGridLayout.removeAllViews();

                // Square side for multi-image grids, e.g. a 1080 px wide screen gives 1080 / 3 -
                // 35 = 325 px.
                int imgWidth = (screenSize[0] / 3) - 35;

                if (pics.size() > 0) {
                    nineGridLayout.setVisibility(View.VISIBLE);
                    ImageView[] imgViews = new ImageView[pics.size()];
                    for (int i = 0; i < pics.size(); i++) {

                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_pic, null);
                        imgViews[i] = view.findViewById(R.id.img);

                        ViewGroup.LayoutParams params = imgViews[i].getLayoutParams();
                        // A single image gets a fixed 200 dp height, and its width follows the
                        // image's aspect ratio once Glide delivers it; two or more images all use
                        // the square imgWidth.
                        if (pics.size() == 1) {
                            int pos = i;
                            nineGridLayout.setSingleImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(picSize));
                            Glide.with(mContext)
                                    .load(pics.get(i))
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            applyResource(resource, transition);
                                        }

                                        public void applyResource(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                                            // params is the same LayoutParams object applied to
                                            // the view below, so it is resized here once loading
                                            // finishes.
                                            params.height = DensityUtils.dp2px(picSize);
                                            // Width keeps the aspect ratio in integer maths,
                                            // multiplying before dividing. Example: an 800x400
                                            // drawable with 200 dp = 600 px gives 800 * 600 / 400
                                            // = 1200 px wide.
                                            params.width = resource.getIntrinsicWidth() * DensityUtils.dp2px(picSize) / resource.getIntrinsicHeight();
                                            imgViews[pos].setImageDrawable(resource);

                                        }
                                    });
                        } else {
                            params.width = imgWidth;
                            params.height = imgWidth;
                            Glide.with(mContext)
                                    .load(pics.get(i))
                                    .into(imgViews[i]);
                        }

                        imgViews[i].setLayoutParams(params);

                        nineGridLayout.addView(view);
                        nineGridLayout.requestLayout();

                        // Every thumbnail gets its own copy of the preview list, holding one
                        // UserViewInfo per picture in the same order as pics and imgViews.
                        List<UserViewInfo> infos = new ArrayList<>();
                        for (String pic : pics) {
                            UserViewInfo info = new UserViewInfo(pic);
                            infos.add(info);
                        }

                        int finalI = i;
                        List<String> finalPics = pics;
                        // On tap, the current on-screen bounds of every thumbnail are stored into
                        // infos, then the preview opens at the tapped index. The cast needs
                        // mContext to be an Activity.
                        view.setOnClickListener(v -> {
                            for (int j = 0; j < finalPics.size(); j++) {
                                Rect bounds = new Rect();
                                imgViews[j].getGlobalVisibleRect(bounds);
                                infos.get(j).setBounds(bounds);
                            }
                            com.previewlibrary.GPreviewBuilder
                                    .from((Activity) mContext)
                                    .to(PhotoPreviewActivity.class)
                                    .setData(infos)
                                    .setDrag(false, 0.2f)
                                    .setCurrentIndex(finalI)
                                    .setType(com.previewlibrary.GPreviewBuilder.IndicatorType.Dot)
                                    .start();
                        });
                    }
                } else {
                    nineGridLayout.setVisibility(View.GONE);
                }
                break;
            // Forwarded cards of type 4 and 14 show the forward trail, the forwarded item's title
            // and its thumbnail.
            case 4:
            case 14:
                if (item.getForward_content().size() > 0) {
                    tv_zhuan_comment.setVisibility(View.VISIBLE);
                    showForwardContent(item, tv_zhuan_comment);
                } else {
                    tv_zhuan_comment.setVisibility(View.GONE);
                }

                ImageView iv_news_main = helper.getView(R.id.iv_news_main);
                //  转发动态的话题
                helper.setText(R.id.tv_news_title, item.getForward_info().getTitle())
                        .addOnClickListener(R.id.ll_zhuan);
                Glide.with(mContext)
                        .load(item.getForward_info().getThumb())
                        .apply(ImageOptions.logoRequestOptions())
                        .into(iv_news_main);
                break;

            // Types 3 and 13 fill the same trail, title and thumbnail, but use the video title and
            // video image ids of their layout.
            case 3:
            case 13:
                if (item.getForward_content().size() > 0) {
                    tv_zhuan_comment.setVisibility(View.VISIBLE);
                    showForwardContent(item, tv_zhuan_comment);
                } else {
                    tv_zhuan_comment.setVisibility(View.GONE);
                }
                ImageView iv_video_main_2 = helper.getView(R.id.iv_video_main);
                //  转发动态的话题
                helper.setText(R.id.tv_video_title, item.getForward_info().getTitle())
                        .addOnClickListener(R.id.ll_zhuan);
                Glide.with(mContext)
                        .load(item.getForward_info().getThumb())
                        .apply(ImageOptions.logoRequestOptions())
                        .into(iv_video_main_2);
                break;
            // Types 2 and 12 show only the trail and title, with no thumbnail.
            case 2:
            case 12:
                if (item.getForward_content().size() > 0) {
                    tv_zhuan_comment.setVisibility(View.VISIBLE);
                    showForwardContent(item, tv_zhuan_comment);
                } else {
                    tv_zhuan_comment.setVisibility(View.GONE);
                }
                //  转发动态的话题
                helper.setText(R.id.tv_news_title, item.getForward_info().getTitle())
                        .addOnClickListener(R.id.ll_zhuan);
                break;
            // Own video: the thumbnail comes from the item itself rather than from forward_info,
            // and both the block and the image report clicks.
            case 40:
                ImageView iv_video_main = helper.getView(R.id.iv_video_main);
                helper.addOnClickListener(R.id.ll_zhuan)
                        .addOnClickListener(R.id.iv_video_main);
                Glide.with(mContext)
                        .load(item.getThumb())
                        .apply(ImageOptions.logoRequestOptions())
                        .into(iv_video_main);
                break;
            // Forwarded video: the trail and thumbnail come from forward_info, and the view is
            // looked up by the same id used at the top of convert.
            case 41:
                ImageView ivVideoMain = helper.getView(R.id.iv_video_main);
                TextView tvZhuanComment = helper.getView(R.id.tv_zhuan_comment);
                if (item.getForward_content().size() > 0) {
                    tvZhuanComment.setVisibility(View.VISIBLE);
                    showForwardContent(item, tvZhuanComment);
                } else {
                    tvZhuanComment.setVisibility(View.GONE);
                }
                Glide.with(mContext)
                        .load(item.getForward_info().getThumb())
                        .apply(ImageOptions.logoRequestOptions())
                        .into(ivVideoMain);
                helper.addOnClickListener(R.id.ll_zhuan)
                        .addOnClickListener(R.id.iv_video_main);
                break;
        }
    }

    /**
     * Flips is_follow on every post in datas by the same member, since one author can appear many
     * times. Example: three posts, two by member 7 with is_follow 0, and both become 1.
     * notifyDataSetChanged runs once per entry of datas.
     */
    public void updateFollowState(List<CircleBean> datas, CircleBean bean) {
        for (CircleBean data : datas) {
            if (data.getMember_id() == bean.getMember_id()) {
                if (data.getIs_follow() == 0) {
                    data.setIs_follow(1);
                } else {
                    data.setIs_follow(0);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 转发内容展示
     */
    private void showForwardContent(CircleBean item, TextView comment) {
        //  用转发源内容替换列表最后一项
        CircleBean.ForwardContentBean forwardContentBean = new CircleBean.ForwardContentBean();
        // Builds a new entry from the forwarded post's author, content and member id.
        forwardContentBean.setNickname(item.getForward_info().getNickname());
        forwardContentBean.setContent(item.getForward_info().getContent());
        forwardContentBean.setMember_id(item.getForward_info().getMember_id());

        // Edits the item's own forward_content list in place: its last entry is dropped and
        // replaced by the new one, so a non-empty list keeps its length.
        List<CircleBean.ForwardContentBean> list_item = item.getForward_content();
        if (list_item.size() > 0) {
            list_item.remove(list_item.size() - 1);
        }
        list_item.add(forwardContentBean);

        //  转发内容评论展示
        StringBuilder stringBuilder = new StringBuilder();
        // Entries with an empty nickname are skipped, and null content counts as empty. Example: A
        // with "hi" and B with "ok" give "@A:hi//@B:ok//".
        for (int j = 0; j < list_item.size(); j++) {
            if (!StringUtils.isEmpty(list_item.get(j).getNickname())) {
                String entryContent = list_item.get(j).getContent() == null ? "" : list_item.get(j).getContent();
                stringBuilder.append("@" + list_item.get(j).getNickname() + ":" + entryContent + "//");
            }
        }
        String str = "";
        if (stringBuilder.length() > 0) {
            // Trims the trailing "//", so the example becomes "@A:hi//@B:ok".
            str = stringBuilder.substring(0, stringBuilder.length() - 2);
        }

        // LinkMovementMethod is what delivers taps to the ClickableSpans built below.
        comment.setMovementMethod(LinkMovementMethod.getInstance());
        comment.setText(buildMentionSpans(str, list_item), TextView.BufferType.SPANNABLE);
    }

    /**
     * Puts one clickable span over each nickname in str. The regex result only serves as a check
     * that str holds at least one "@...:" before the loop runs.
     */
    private SpannableStringBuilder buildMentionSpans(String str, List<CircleBean.ForwardContentBean> data) {
        List<String> nicknames = TextHelper.findGroups(str, "@(.*?):");
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        if (nicknames.size() > 0) {
            int start = 0;
            // Iterates data rather than str; empty nicknames are skipped here just as in
            // showForwardContent, so each remaining entry lines up with its "@nick:" in str.
            for (int i = 0; i < data.size(); i++) {
                String nickname = data.get(i).getNickname();
                if (StringUtils.isEmpty(nickname)) {
                    continue;
                }
                // Each search starts after the previous span, so a nickname that repeats maps to
                // its next occurrence, and +1 skips the "@". Example "@A:hi//@B:ok": A is found at
                // 0 so its span covers 1 to 2; B is found from index 2 at 7 so its span covers 8
                // to 9.
                int beginIndex = str.indexOf("@" + nickname + ":", start) + 1;
                start = beginIndex + nickname.length();

                // Each span opens the profile of the list entry whose nickname it covers.
                int index = i;
                ClickableSpan c = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // index is captured per iteration, so each span opens the profile with the
                        // "uid" extra of its own entry's member id.
                        mContext.startActivity(new Intent(mContext, PersonalDataActivity.class).putExtra("uid", data.get(index).getMember_id()));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(mContext, R.color.text_color_botton));
                        ds.setUnderlineText(false);//无下划线
                    }
                };
                //  昵称所在位置可点击
                builder.setSpan(c, beginIndex, beginIndex + nickname.length(), 0);
            }
        }

        return builder;
    }
}
