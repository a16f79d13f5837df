package com.alteren.blockchain.ui.circle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.CircleBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.AttentionDialog;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The circle's "latest" tab: the newest posts, paged from the same square list as the hot tab
 * but without the "hot" type, with the same row actions (delete, open, follow, like, video,
 * share).
 */
public class RecommendFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, CircleRequester.CircleCallback {
    private MainActivity mainActivity;
    private CircleRequester presenter;
    private String token;
    private int pageNumber = 1;
    private CircleAdapter circleAdapter;
    /**
     * The post whose child view was tapped last; succ() applies like, delete and follow results
     * to it.
     */
    private CircleBean currentCircle;
    /**
     * The post opened in CircleDetailActivity (request code 101).
     */
    private CircleBean clickedCircle;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private WeChatApi weChatApi;
    private ShareAuthManager qqShareHelper;
    private WeiboShare weiboShareHelper;
    private Bitmap shareBitmap;

    public static RecommendFragment newInstance() {
        Bundle args = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        mainActivity = (MainActivity) getActivity();
        presenter = new CircleRequester(this);
        token = UserPreferences.getToken(mainActivity);
        weChatApi = new WeChatApi(getActivity());
        qqShareHelper = new ShareAuthManager(getActivity());
        weiboShareHelper = new WeiboShare(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerfresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(mainActivity, 0, DensityUtils.dp2px(5.0F), getResources().getColor(R.color.grayBackground)));
        circleAdapter = new CircleAdapter(null, false);
        circleAdapter.setOnLoadMoreListener(() -> {
            pageNumber++;
            loadCircles(pageNumber, token);
        }, recyclerView);
        circleAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view1, position) -> {
            clickedCircle = (CircleBean) adapter.getData().get(position);
            Intent intent = new Intent(mainActivity, CircleDetailActivity.class);
            intent.putExtra("id", String.valueOf(clickedCircle.getId()));
            startActivityForResult(intent, 101);
        });
        circleAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view1, position) -> {
            currentCircle = (CircleBean) adapter.getData().get(position);
            switch (view1.getId()) {
                case R.id.img_delete:
                    SimpleDialog dialog = new SimpleDialog(mainActivity);
                    dialog.setTitle("确定删除动态吗？删除后将不可恢复");
                    dialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            presenter.deleteCircle2(String.valueOf(currentCircle.getId()), token);
                        }
                    });
                    dialog.show();
                    break;
                case R.id.ll_zhuan:
                    openForwarded(currentCircle);
                    break;
                case R.id.iv_head:
                case R.id.tv_name:
                    startActivity(new Intent(mainActivity, PersonalDataActivity.class)
                            .putExtra("uid", currentCircle.getMember().getMember_id()));
                    break;
                case R.id.tv_follow:
                    // Unfollowing asks first; following does not.
                    if (currentCircle.getIs_follow() == 0) {
                        presenter.followMember(currentCircle.getMember_id(), token);
                    } else {
                        AttentionDialog attentionDialog = new AttentionDialog(mainActivity);
                        attentionDialog.setRightClickListener(new SimpleDialog.OnRightClickListener() {
                            @Override
                            public void click(Dialog dialog) {
                                presenter.followMember(currentCircle.getMember_id(), token);
                            }
                        });
                        attentionDialog.show();
                    }
                    break;
                case R.id.ll_praise:
                    presenter.praiseCircle(String.valueOf(currentCircle.getId()), 1, token, currentCircle.getMember_id());
                    break;
                case R.id.iv_video_main:
                    String videoUrl = !StringUtils.isEmpty(currentCircle.getVideo_url()) ?
                            currentCircle.getVideo_url() : currentCircle.getForward_info().getVideo_url();
                    startActivity(new Intent(mainActivity, VideoPlayActivity.class).putExtra("url", videoUrl));
                    break;
                case R.id.ll_share:
                    share(currentCircle);
                    break;
            }
        });
        recyclerView.setAdapter(circleAdapter);
        onRefresh();
    }

    /**
     * forward_type 2, 3 and 4 open the forwarded news, video or article; any other opens the post.
     */
    private void openForwarded(CircleBean circle) {
        Intent intent;
        switch (circle.getForward_type()) {
            case 2:
                intent = new Intent(mainActivity, NewsDetailActivity.class).putExtra("id", circle.getForward_id());
                break;
            case 3:
                intent = new Intent(mainActivity, VideoDetailActivity.class).putExtra("id", circle.getForward_id());
                break;
            case 4:
                intent = new Intent(mainActivity, ArticleDetailActivity.class).putExtra("id", circle.getForward_id());
                break;
            default:
                intent = new Intent(mainActivity, CircleDetailActivity.class).putExtra("id", String.valueOf(circle.getId()));
        }
        startActivityForResult(intent, 1);
    }

    /**
     * The post's first image (or the forwarded post's, or its thumb, or the author's avatar) goes
     * with the share.
     */
    private String shareImage(CircleBean circle) {
        List<String> images = null;
        if (circle.getItemType() == 0) {
            images = circle.getImages();
        } else if (circle.getItemType() == 1 && circle.getForward_info() != null) {
            images = circle.getForward_info().getImages();
        }
        String image = circle.getForward_info() == null ? circle.getThumb() : circle.getForward_info().getThumb();
        if (images != null && images.size() > 0) {
            image = images.get(0);
        }
        if (StringUtils.isEmpty(image)) {
            image = circle.getMember().getAvatar();
        }
        return image;
    }

    private void share(final CircleBean circle) {
        final String imageUrl = shareImage(circle);
        new Thread(() -> shareBitmap = StringUtils.isEmpty(imageUrl) ? null : BitmapUtils.loadBitmap(imageUrl)).start();
        final String shareUrl = HttpHelper.getSearch_Base_URl() + "quanzidetail?id=" + circle.getId()
                + "&code=" + UserPreferences.getCode(mainActivity);
        final String content = circle.getContent();
        final String shareText = circle.getMember().getNickname() + "：" + (StringUtils.isEmpty(content) ? "发布了一条动态" : content);
        ShareLinkDialog shareLinkDialog = new ShareLinkDialog(getActivity());
        shareLinkDialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle, R.drawable.share_wechat,
                R.drawable.share_qq, R.drawable.share_weibo);
        shareLinkDialog.setLabels("转发云圈", "朋友圈", "微信好友", "QQ好友");
        shareLinkDialog.setShareListener(type -> {
            switch (type) {
                case 1: // forward into a new post
                    if (StringUtils.isEmpty(UserPreferences.getToken(mainActivity))) {
                        startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("exit", 1));
                        return;
                    }
                    Intent intent = new Intent(mainActivity, PublishCircleActivity.class);
                    intent.putExtra("forward_id", String.valueOf(circle.getId()));
                    intent.putExtra("circle_type", 3);
                    intent.putExtra("image", imageUrl);
                    intent.putExtra("content", content);
                    intent.putExtra("forward_type", 1);
                    intent.putExtra("to_member_id", circle.getMember_id());
                    startActivityForResult(intent, 2);
                    break;
                case 2: // WeChat Moments
                case 3: // WeChat friend
                    if (WXManager.isWebchatAvaliable()) {
                        weChatApi.ShareUrlToWeChatForSugar(shareUrl, shareText, "", shareBitmap, type == 2 ? 1 : 0);
                    } else {
                        ToastUtils.showCustomToast(getActivity(), "请先安装微信！");
                    }
                    break;
                case 4:
                    qqShareHelper.shareToQq(shareUrl, shareText, imageUrl, "", 1, 2);
                    break;
                case 5:
                    weiboShareHelper.share(4, content, shareUrl, shareBitmap);
                    break;
                case 6:
                    TextHelper.copyToClipboard(mainActivity, shareUrl);
                    break;
                case 7:
                    onRefresh();
                    break;
                case 8:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl)));
                    break;
                case 9:
                    ToastUtils.showCustomToast(getActivity(), "暂未开放");
                    break;
                case 10:
                    startActivity(new Intent(getActivity(), FeedBackActivity.class));
                    break;
            }
        });
        shareLinkDialog.show();
    }

    @Override
    public void onRefresh() {
        token = UserPreferences.getToken(mainActivity);
        pageNumber = 1;
        loadCircles(pageNumber, token);
    }

    private void loadCircles(int page, String token) {
        if (getActivity() == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("token", token);
        HttpHelper.getInstance(getActivity()).getApi().getSquareReco(params).enqueue(new BaseResultCallback<List<CircleBean>>() {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onSucc(List<CircleBean> data) {
                if (data != null) {
                    if (page == 1) {
                        circleAdapter.setNewData(data);
                    } else {
                        circleAdapter.addData((Collection<CircleBean>) data);
                    }
                    if (data.size() == 10) {
                        circleAdapter.loadMoreComplete();
                    } else {
                        circleAdapter.loadMoreEnd();
                    }
                }
                if (getActivity() == null) {
                    return;
                }
                View emptyView = View.inflate(getActivity(), R.layout.no_network_view, null);
                emptyView.findViewById(R.id.tv_refresh).setOnClickListener(v -> onRefresh());
                circleAdapter.setEmptyView(emptyView);
            }

            @Override
            public void completed() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void succ(int code, Object msg) {
        if (code == 4) { // like
            if (currentCircle.getIs_laud() == 0) {
                currentCircle.setIs_laud(1);
                currentCircle.setLaud_num(currentCircle.getLaud_num() + 1);
            } else {
                currentCircle.setIs_laud(0);
                currentCircle.setLaud_num(currentCircle.getLaud_num() - 1);
            }
            circleAdapter.notifyDataSetChanged();
        } else if (code == 101) { // delete
            circleAdapter.getData().remove(currentCircle);
            circleAdapter.notifyDataSetChanged();
        } else { // follow
            circleAdapter.updateFollowState(circleAdapter.getData(), currentCircle);
            ((CircleFragment) getParentFragment()).refreshFollowed();
        }
    }

    @Override
    public void fail(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showCustomToast(mainActivity, msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            ((CircleFragment) getParentFragment()).refreshAll();
            return;
        }
        if (requestCode == 101 && data != null) {
            clickedCircle.setIs_laud(data.getIntExtra("isPraise", 0));
            clickedCircle.setLaud_num(data.getIntExtra("laud_num", 0));
            circleAdapter.notifyDataSetChanged();
            // CircleDetailActivity puts isFollow as a boolean.
            int isFollow = data.getBooleanExtra("isFollow", false) ? 1 : 0;
            if (isFollow != clickedCircle.getIs_follow()) {
                circleAdapter.updateFollowState(circleAdapter.getData(), clickedCircle);
            }
        }
    }
}
