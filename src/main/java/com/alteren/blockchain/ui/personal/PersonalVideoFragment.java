/*
 * Shows a paged list of one member's videos inside PersonalDataActivity, fetched through
 * HttpHelper with center_type 3 and the member id from the fragment arguments. The first load and
 * pull-to-refresh reset to page 1 and replace the adapter data, while load-more bumps pageNumber
 * and appends. Tapping an item opens VideoDetailActivity. Its child views can favorite the video
 * through SearchRepository, open the author's profile, open the comments, or open a share dialog
 * that sends the video to WeChat, QQ, Weibo, the clipboard, a browser, feedback or a community
 * repost. The field currentVideo links a tap to later callbacks, because the share listener and
 * onSucc both act on the item tapped last.
 */
package com.alteren.blockchain.ui.personal;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.PersonalVideoInfo;
import com.alteren.blockchain.bean.VideoBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.video.VideoAdapter;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.tencent.connect.share.QQShare;

import java.util.HashMap;
import java.util.Map;

public class PersonalVideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchRepository.SearchCallback {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private VideoAdapter adapter;
    /**
     * pageNumber is the last page requested: it starts at 1, load-more raises it, onRefresh resets
     * it, and a failed load-more can roll it back.
     */
    private int userId, pageNumber = 1;
    private String token;
    private PersonalDataActivity activity;
    /**
     * Set on every child-view click and read afterwards by the share dialog and by onSucc.
     */
    private VideoBean currentVideo;
    private SearchRepository actionPresenter;
    private WeChatApi weChatApi;
    private WeiboShare weiboShare;
    private ShareAuthManager qqShare;
    /**
     * Filled in the background after a share tap and cleared to null first, so a bitmap from an
     * earlier video is never carried over.
     */
    private Bitmap thumbnail;
    /**
     * Rebuilt from currentVideo's id on every child-view click, not only on share.
     */
    private String shareUrl;

    /**
     * onCreate reads "uid" back through getArguments(), so the fragment should be built with this
     * factory; without arguments that read fails.
     */
    public static PersonalVideoFragment newInstance(int userId) {
        Bundle args = new Bundle();
        args.putInt("uid", userId);
        PersonalVideoFragment fragment = new PersonalVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a PersonalDataActivity host; any other activity throws
        // ClassCastException here.
        this.activity = (PersonalDataActivity) getActivity();
        this.token = UserPreferences.getToken(activity);
        this.userId = getArguments().getInt("uid");
        // The fragment passes itself as the SearchCallback, so collect results come back to
        // onSucc, onFail and onFinish below.
        actionPresenter = new SearchRepository(this);
        weChatApi = new WeChatApi(activity);
        weiboShare = new WeiboShare(activity);
        qqShare = new ShareAuthManager(activity);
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
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with no data; the first page arrives through setNewData in
        // loadVideos.
        adapter = new VideoAdapter(R.layout.item_video, null);
        // The page number goes up before the request, so after page 1 the next call asks for page
        // 2; onFail lowers it again if that page fails.
        adapter.setOnLoadMoreListener(() -> {
            pageNumber++;
            loadVideos(3, userId, pageNumber, token);
        }, recyclerView);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            // Reads the clicked bean from the listener's adapter parameter, which shadows the
            // field of the same name.
            VideoBean bean = (VideoBean) adapter.getData().get(position);
            Intent intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("url", bean.getVideo_url())
                    .putExtra("bean", bean)
                    .putExtra("id", bean.getId());
            startActivity(intent);
        });
        adapter.setOnItemChildClickListener((adapter, childView, position) -> {
            // currentVideo must be set before collect runs, because onSucc later flips the
            // favorite flag on this same object.
            currentVideo = (VideoBean) adapter.getData().get(position);
            shareUrl = "https://m.videoshare.example/videopage?id=" + currentVideo.getId();
            switch (childView.getId()) {
                case R.id.iv_collect:
                    actionPresenter.collect(currentVideo.getId(), 1, token);
                    break;
                case R.id.iv_head:
                    startActivity(new Intent(activity, PersonalDataActivity.class)
                            .putExtra("uid", currentVideo.getMember_id()));
                    break;
                case R.id.iv_comment:
                    Intent intent = new Intent(activity, VideoDetailActivity.class);
                    intent.putExtra("id", currentVideo.getId())
                            .putExtra("type", 2);
                    startActivity(intent);
                    break;
                case R.id.iv_share:
                    // Load the share thumbnail off the main thread
                    thumbnail = null;
                    // The final local lets the background thread and the UI callback compare
                    // against the video that was tapped.
                    final VideoBean shareVideo = currentVideo;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bmp = BitmapUtils.loadBitmap(shareVideo.getThumb());
                            // The result is posted to the UI thread, and it is kept only if no
                            // other item was tapped meanwhile, so a slow load can't replace a
                            // newer video's thumbnail.
                            activity.runOnUiThread(() -> {
                                if (currentVideo == shareVideo) thumbnail = bmp;
                            });
                        }
                    }).start();
                    Log.i("PersonalVideo", "onItemChildClick: " + currentVideo.getThumb());
                    currentVideo.getVideo_url();
                    // A new dialog is built for each share tap, and its listener reads
                    // currentVideo and thumbnail when a target is picked.
                    final ShareLinkDialog shareDialog = new ShareLinkDialog(activity);
                    shareDialog.setIconResIds(
                            R.drawable.share_alteren,
                            R.drawable.share_circle,
                            R.drawable.share_wechat,
                            R.drawable.share_qq,
                            R.drawable.share_weibo
                    );
                    shareDialog.setLabels(
                            "转发到社区",
                            "朋友圈",
                            "微信好友",
                            "QQ好友"
                    );
                    // The item indices follow the dialog's title order, starting at 1. For
                    // example, 2 and 3 both share to WeChat but pass WXSceneTimeline and
                    // WXSceneSession as the last argument.
                    shareDialog.setShareListener(which -> {
                        switch (which) {
                            case 2:
                                // If WeChat is not installed, the user sees a toast and nothing is
                                // shared.
                                if (WXManager.isWebchatAvaliable()) {
                                    weChatApi.ShareUrlToWeChatForSugar(shareUrl, currentVideo.getTitle(),
                                            currentVideo.getDesc(),
                                            thumbnail, WeChatApi.WXSceneTimeline);
                                } else {
                                    ToastUtils.showToast(activity, "请先安装微信！");
                                }
                                break;
                            case 3:
                                if (WXManager.isWebchatAvaliable()) {
                                    weChatApi.ShareUrlToWeChatForSugar(shareUrl, currentVideo.getTitle(),
                                            currentVideo.getDesc(),
                                            thumbnail, WeChatApi.WXSceneSession);
                                } else {
                                    ToastUtils.showToast(activity, "请先安装微信！");
                                }
                                break;
                            case 4:
                                // QQ gets the thumbnail URL string rather than the bitmap, so it
                                // does not wait on the background load.
                                qqShare.shareToQq(shareUrl, currentVideo.getTitle(), currentVideo.getThumb(),
                                        currentVideo.getDesc(), QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                                break;
                            case 5:
                                // Weibo takes the loaded bitmap, as the two WeChat cases do.
                                weiboShare.share(4, currentVideo.getTitle(), shareUrl, thumbnail);
                                break;
                            case 6:
                                TextHelper.copyToClipboard(activity, shareUrl);
                                break;
                            case 7:
                                // Reloads the list from page 1.
                                onRefresh();
                                break;
                            case 8:
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(shareUrl));
                                startActivity(browserIntent);
                                break;
                            case 9:
                                // Same call as the collect icon; onSucc then toggles the favorite
                                // flag.
                                actionPresenter.collect(currentVideo.getId(), 1, token);
                                break;
                            case 10:
                                startActivity(new Intent(activity, FeedBackActivity.class));
                                break;
                            // Reposts to the community by passing the video id, thumbnail, title
                            // and author id to PublishCircleActivity, with circle_type and
                            // forward_type both set to 3.
                            case 1:
                                Intent forwardIntent = new Intent(activity, PublishCircleActivity.class);
                                forwardIntent.putExtra("forward_id", currentVideo.getId());
                                forwardIntent.putExtra("circle_type", 3);
                                forwardIntent.putExtra("image", currentVideo.getThumb());
                                forwardIntent.putExtra("content", currentVideo.getTitle());
                                forwardIntent.putExtra("forward_type", 3);
                                forwardIntent.putExtra("to_member_id", currentVideo.getMember_id());
                                startActivity(forwardIntent);
                                break;
                        }
                    });
                    shareDialog.show();
                    break;
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load runs only after the views exist, because the loadVideos callbacks use
        // refreshLayout and adapter.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response go through setNewData, which replaces the list instead
        // of appending to it.
        pageNumber = 1;
        loadVideos(3, userId, pageNumber, token);
    }

    /**
     * Builds the request map from the arguments; both callers pass centerType 3 together with the
     * fragment's userId and token.
     */
    private void loadVideos(int centerType, int memberId, int page, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("center_type", centerType);
        map.put("to_member_id", memberId);
        map.put("page", page);
        map.put("token", token);
        // When the fragment is detached, no request is sent, because HttpHelper needs a context.
        if (getActivity() == null) return;
        // The request is queued and runs asynchronously; the callback below works on the page
        // value captured from this call, not on the current pageNumber.
        HttpHelper.getInstance(getActivity()).getApi().getPersonVideo(map).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object result) {
                onVideosLoaded((PersonalVideoInfo) result);
            }

            public void onVideosLoaded(PersonalVideoInfo info) {
                // A null list leaves the adapter data and the load-more state as they were; only
                // the empty view is set.
                if (info.getList() != null) {
                    // Page 1 replaces the adapter contents; any later page is appended to them.
                    if (page == 1) {
                        adapter.setNewData(info.getList());
                    } else {
                        adapter.addData(info.getList());
                    }
                    // A full page means more may follow
                    if (info.getList().size() == 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // The empty view is attached after every successful response, and the adapter
                // shows it whenever its data is empty.
                adapter.setEmptyView(R.layout.empty_view2, recyclerView);
            }

            @Override
            public void onFail(int code, String msg) {
                // Only load-more failures are handled; a failed page-1 load keeps whatever data is
                // already shown.
                if (page > 1) {
                    // The rollback happens only if pageNumber still equals the failed page. If
                    // page 3 fails with pageNumber at 3, it drops to 2 and the next load-more asks
                    // for 3 again; if a refresh has reset it to 1 in the meantime, it is left
                    // alone.
                    if (pageNumber == page) pageNumber--;
                    adapter.loadMoreFail();
                }

            }

            @Override
            public void completed() {
                // Hides the pull-to-refresh spinner when the request completes.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onSucc(int type, Object data) {
        // Flips the favorite flag of whichever video currentVideo points to when the result
        // arrives; the type and data arguments are not checked.
        if (currentVideo.getIs_favorite() == 0) {
            currentVideo.setIs_favorite(1);
        } else {
            currentVideo.setIs_favorite(0);
        }
        // Redraws the whole list because the tapped item's position is not kept.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String msg) {

    }

    /**
     * Nothing needs doing when a collect request finishes.
     */
    @Override
    public void onFinish() {

    }
}
