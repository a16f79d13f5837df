/*
 * Shows one video's details in a header above a paged list of related videos, and lets the user
 * follow the video's source, open its profile and raise the intro. onCreate reads the video id and
 * token, initViews builds the adapter and header, and refresh then loads page 1 through
 * loadDetail. loadDetail's success callback hands the response to bindVideoInfo, which fills the
 * header and either replaces or extends the list. Load-more, the follow button and praise all
 * share the page, memberId, followState and videoInfo fields. Those fields are written by
 * bindVideoInfo and by the CircleRequester callbacks succ and fail.
 */
package com.alteren.blockchain.ui.video;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.VideoBean;
import com.alteren.blockchain.bean.VideoInfo;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.utils.ImageOptions;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the header views and as the callback target of CircleRequester,
 * so follow results come back through succ and fail.
 */
public class IntroduceFragment extends Fragment  implements View.OnClickListener, CircleRequester.CircleCallback{
    private RelatedVideoAdapter adapter;
    private String token;
    private VideoDetailActivity activity;
    private String videoId;
    private CircleRequester presenter;
    private VideoInfo videoInfo;
    private TextView introButton;

    private CircleImageView avatar;
    private int memberId;
    private TextView followButton;
    /**
     * 0 means not following and any other value is shown as followed; it is set from the server in
     * bindVideoInfo and flipped locally in succ.
     */
    private int followState = 0;
    private TextView sourceText;

    /**
     * Page of related videos last requested: refresh resets it to 1, load-more advances it before
     * asking, and a failed load-more moves it back.
     */
    private int page = 1;
    private boolean isLaud;
    private int laudCount ;
    private TextView titleText;
    private TextView timeText;
    private TextView playCountText;

    public IntroduceFragment() {
    }

    /**
     * The id is stored in the arguments Bundle under "id", where onCreate reads it back, so it
     * survives the fragment being recreated.
     */
    public static IntroduceFragment newInstance(String id) {
        IntroduceFragment fragment = new IntroduceFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be VideoDetailActivity; any other host throws
        // ClassCastException here.
        activity = (VideoDetailActivity) getActivity();
        videoId = getArguments().getString("id");
        token = UserPreferences.getToken(activity);
        presenter = new CircleRequester(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 2, getResources().getColor(R.color.grayBackground), 15));

        // Starts with no items; the first successful detail load fills it through setNewData.
        adapter = new RelatedVideoAdapter(R.layout.item_banner_news, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the clicked related video in a new VideoDetailActivity; with
                // FLAG_ACTIVITY_CLEAR_TOP, if one is already in the task, the activities above it
                // are cleared.
                VideoBean bean = (VideoBean) adapter.getData().get(position);
                Intent intent = new Intent(activity, VideoDetailActivity.class);
                intent.putExtra("id", bean.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out2);
            }
        });
        recyclerView.setAdapter(adapter);

        View headView = View.inflate(activity, R.layout.head_video_intro2,null);
        avatar = headView.findViewById(R.id.iv_head);
        avatar.setOnClickListener(this);
        sourceText = headView.findViewById(R.id.tv_name);
        followButton = headView.findViewById(R.id.text_gz);
        followButton.setOnClickListener(this);
        introButton = headView.findViewById(R.id.text_jj);
        introButton.setOnClickListener(this);

        titleText = headView.findViewById(R.id.tv_title);
        playCountText = headView.findViewById(R.id.tv_play_count);
        timeText = headView.findViewById(R.id.tv_time);

        // The header is added to the adapter instead of the layout, so it scrolls with the related
        // list.
        adapter.addHeaderView(headView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; onFail in loadDetail restores it if
                // this page fails.
                page++;
                loadDetail(videoId, page, 1,token);
            }
        }, recyclerView);

        // Runs last because bindVideoInfo writes into the header views and adapter assigned above.
        refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // memberId stays 0 until the first detail response has been bound.
            case R.id.iv_head:
                startActivity(new Intent(activity, PersonalDataActivity.class)
                .putExtra("uid",memberId));
                break;
            case R.id.iv_praise:
                praise(token, videoId, 4, memberId);

                break;

            case R.id.text_gz:
                // Both branches call the same followMember; only the already-following case asks
                // for confirmation first, and succ flips the button whichever way it went.
                if (followState == 0)
                    presenter.followMember(memberId, token);
                else {
                    AttentionDialog attentionDialog = new AttentionDialog(activity);
                    attentionDialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            presenter.followMember(memberId, token);
                        }
                    });
                    attentionDialog.show();
                }
                break;

            case R.id.text_jj:
                try {
                    // videoInfo is null until the first successful load, and any exception raised
                    // while posting is swallowed.
                    EventBus.getDefault().post(videoInfo);
                }catch (Exception e){

                }
                break;
        }
    }

    private class RelatedVideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
        /**
         * Applied only to the source logo, so it shows the loading image while loading or on
         * error; the thumbnail loads without these options.
         */
        private RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();
        public RelatedVideoAdapter(int layoutResId, @Nullable List<VideoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoBean item) {
            ImageView imgMain = (ImageView) helper.getView(R.id.iv_main);
            ImageView imgFrom = (ImageView) helper.getView(R.id.iv_from);
            ImageView cancle = (ImageView) helper.getView(R.id.img_cancle);
            // The cancel icon in the shared item layout is hidden for related videos.
            cancle.setVisibility(View.GONE);

            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_from, item.getSource())
                    .setText(R.id.tv_time,item.getFormat_time());
            Glide.with(activity).load(item.getThumb()).into(imgMain);
            Glide.with(activity).load(item.getSource_logo()).apply(options).into(imgFrom);
        }
    }


    @Override
    public void succ(int type, Object data) {
        // Type 1 is the follow result; the state is toggled locally rather than re-read. For
        // example, with followState 0 a success sets it to 1 and shows "已关注" on the gray shape.
        if (type == 1) {
            if (followState == 0) {
                followState = 1;
                followButton.setText("已关注");
                followButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray50));
            } else {
                followState = 0;
                followButton.setText("关注");
                followButton.setBackground(activity.getResources().getDrawable(R.drawable.button_yellow));
            }
        }
    }

    @Override
    public void fail(String msg) {

    }

    /**
     * The page parameter is final so the callback knows which page this response answers, even if
     * the field has changed since. The request is skipped when the fragment is no longer attached.
     */
    private void loadDetail(String id, final int page, int detailType,String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("video_id", id);
        map.put("page", page);
        map.put("detail_type", detailType);
        map.put("token",token);
        if(getActivity()==null){
            return;
        }
        HttpHelper.getInstance(getActivity()).getApi().getDetail(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                bindVideoInfo((VideoInfo)data, page);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(activity, msg);
                // Only a load-more failure is rolled back. If page 3 fails, the field returns to
                // 2, and loadMoreFail lets the user retry. A page 1 failure only shows the toast.
                if (page > 1) {
                    IntroduceFragment.this.page = page - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void completed() {

            }
        });
    }


    /**
     * On success the whole detail is reloaded from page 1, so the like state and count are
     * refreshed and the related list is replaced.
     */
    public void praise(String token, String fromId, int scene, int toMemberId) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("from_id", fromId);
        map.put("scene_type", scene);
        map.put("to_member_id", toMemberId);
        if(getActivity()==null){
            return;
        }

        HttpHelper.getInstance(getActivity()).getApi().praiseVideo(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                refresh();
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void completed() {

            }
        });
    }

    private void refresh() {
        // Resetting to 1 makes the next load-more ask for page 2.
        page = 1;
        loadDetail(videoId, page, 1,token);
    }

    // page is the page this response was requested for
    private void bindVideoInfo(VideoInfo info, int page){
        // Kept so the intro button can post the latest details.
        videoInfo = info;
        sourceText.setText(info.getVideo_detail().getSource());
        laudCount = info.getVideo_detail().getLaud_num();
        titleText.setText(info.getVideo_detail().getTitle());
        playCountText.setText(info.getVideo_detail().getPlay_num()+"播放");
        // created is expected to hold a numeric timestamp; a non-numeric value makes parseLong
        // throw inside the success callback.
        timeText.setText("发布时间："+ DateUtils.formatDate(Long.parseLong(info.getVideo_detail().getCreated())));
        isLaud = info.getVideo_detail().getIs_laud() == 1;
        try{
            Glide.with(activity)
                    .load(info.getVideo_detail().getSource_logo())
                    .apply(ImageOptions.circleHeadRequestOptions()).into(avatar);
        }catch (Exception e){

        }

        memberId = info.getVideo_detail().getMember_id();
        // Each reload takes the server's follow state, overriding any toggle made in succ.
        followState = info.getVideo_detail().getIs_follow();
        if (followState == 0) {
            followButton.setText("关注");
            followButton.setBackground(activity.getResources().getDrawable(R.drawable.button_yellow));
        } else {
            followButton.setText("已关注");
            followButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray50));
        }

        // A null or empty list leaves the adapter untouched; on a later page it ends load-more.
        if(info.getList()!=null && info.getList().size()>0){
            // Page 1 replaces the list, so a refresh after praise drops pages loaded earlier;
            // later pages are appended.
            if (page == 1)
                adapter.setNewData(info.getList());
            else
                adapter.addData(info.getList());
            // a full page of 10 means more items may follow
            if (info.getList().size() == 10)
                adapter.loadMoreComplete();
            else
                adapter.loadMoreEnd();
        } else if (page > 1) {
            adapter.loadMoreEnd();
        }

    }

}
