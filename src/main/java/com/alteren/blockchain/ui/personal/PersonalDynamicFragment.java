/*
 * Shows a member's posts in a paged list with pull-to-refresh, and handles the actions on each
 * row: opening a detail screen, deleting, praising, following, playing video and sharing. A
 * refresh or a scroll to the end calls loadPersonData, whose reply goes through showPersonData
 * into the adapter; page and refreshGeneration keep later pages in order and drop replies that a
 * newer refresh has made stale. Row actions go through CircleRequester, and its replies come back
 * to succ. succ applies each reply to the item saved when the action started: praisedBean,
 * deletingBean or currentBean. Detail screens return to onActivityResult, which either reloads the
 * list or patches clickedBean in place.
 */
package com.alteren.blockchain.ui.personal;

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
import com.alteren.blockchain.bean.PersonalDataBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.ClipboardUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.CircleAdapter;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.ui.circle.CircleRequester;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.alteren.blockchain.ui.circle.VideoPlayActivity;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.tencent.connect.share.QQShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Acts as both the refresh listener of the swipe layout and the callback that CircleRequester
 * reports to.
 */
public class PersonalDynamicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, CircleRequester.CircleCallback {
    private PersonalDataActivity activity;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CircleAdapter adapter;
    private CircleRequester presenter;
    /**
     * Number of the next page to request, starting at 1; load-more advances it and a failed later
     * page moves it back.
     */
    private int page = 1;
    /**
     * Goes up on each refresh; every request keeps the value it had when sent, so a reply from
     * before the latest refresh can be recognised and ignored.
     */
    private int refreshGeneration;
    /**
     * Both values come from the arguments and are sent as center_type and to_member_id on every
     * list request.
     */
    private int centerType;
    private int uid;
    /**
     * Read once in onCreate and used for list, praise, delete and follow requests; the forward
     * action reads the token again instead.
     */
    private String token;
    /**
     * Row opened by a plain item click; onActivityResult patches it when request 101 returns.
     */
    private CircleBean clickedBean;
    /**
     * Row whose child view was tapped last; the follow reply and the share dialog both use it.
     */
    private CircleBean currentBean;
    /**
     * Saved when a delete is confirmed so the delete reply removes that exact object.
     */
    private CircleBean deletingBean;
    /**
     * Saved when praise is sent so the reply toggles that item even if currentBean has moved on.
     */
    private CircleBean praisedBean;
    /**
     * Written by both the delete and the forward paths, so it holds whichever id was set last.
     */
    private String forwardId;
    /**
     * Overwritten on each share tap and again when the forward target is chosen.
     */
    private String shareImageUrl, shareContent, shareTitle;

    private Bitmap shareBitmap;
    private WeChatApi weChatApi;
    private ShareAuthManager qqShare;
    private WeiboShare weiboShare;


    /**
     * The two keys written here are the ones onCreate reads back, so the fragment must be created
     * through this method.
     */
    public static PersonalDynamicFragment newInstance(int type, int uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("center_type", type);
        bundle.putInt("uid", uid);
        PersonalDynamicFragment fragment = new PersonalDynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be PersonalDataActivity; any other host throws
        // ClassCastException here.
        activity = (PersonalDataActivity) getActivity();
        token = UserPreferences.getToken(activity);
        centerType = getArguments().getInt("center_type");
        uid = getArguments().getInt("uid");
        // Passing this registers the fragment as the callback, so replies arrive in succ and fail.
        presenter = new CircleRequester(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sample_recyclerfresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Builds the share helpers, list, adapter and all click handlers, then starts the first load.
     */
    private void setupViews(View view) {
        weChatApi = new WeChatApi(getActivity());
        qqShare = new ShareAuthManager(getActivity());
        weiboShare = new WeiboShare(getActivity());
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Separates rows with a 5dp gap in the gray background colour, converted to pixels for the
        // device density.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0,
                DensityUtils.dp2px(5.0F), getResources().getColor(R.color.grayBackground)));
        // Starts with no data; the first reply fills the list through setNewData.
        adapter = new CircleAdapter(null, true);
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The field is advanced before the request and is rolled back if it fails.
                // onRefresh() is the only place that puts it back to 1.
                page++;
                loadPersonData(centerType, uid, page, token);
            }
        }, recyclerView);
        // Saves the tapped row so the result of request 101 can be written back into that same
        // object.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            clickedBean = (CircleBean) adapter.getData().get(position);
            Intent intent = new Intent(activity, CircleDetailActivity.class);
            intent.putExtra("id", String.valueOf(clickedBean.getId()));
            startActivityForResult(intent, 101);
        });
        adapter.setOnItemChildClickListener((adapter, childView, position) -> {
            // Set on every child click before the switch, so every branch below and the later
            // share listener read this row.
            currentBean = (CircleBean) adapter.getData().get(position);
            switch (childView.getId()) {
                case R.id.img_delete:
                    // Kept in a final local so the dialog deletes the row it was opened for, even
                    // if another row is tapped before confirming.
                    final CircleBean deleteBean = currentBean;
                    SimpleDialog simpleDialog = new SimpleDialog(activity);
                    simpleDialog.setTitle("确定删除动态吗？删除后将不可恢复");
                    simpleDialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            // The id is taken from the row whose delete button opened the dialog.
                            deletingBean = deleteBean;
                            forwardId = String.valueOf(deleteBean.getId());
                            presenter.deleteCircle(forwardId, token);
                        }
                    });
                    simpleDialog.show();
                    break;
                case R.id.ll_zhuan:
                    Intent intent;
                    // forward_type 2 opens news detail, 3 video detail, 4 article detail, and any
                    // other value the post detail screen. All of them get forward_id as the id.
                    switch (currentBean.getForward_type()) {
                        case 2:
                            intent = new Intent(activity, NewsDetailActivity.class);
                            break;
                        case 3:
                            intent = new Intent(activity, VideoDetailActivity.class);
                            break;
                        case 4:
                            intent = new Intent(activity, ArticleDetailActivity.class);
                            break;
                        default:
                            intent = new Intent(activity, CircleDetailActivity.class);
                            break;
                    }
                    intent.putExtra("id", currentBean.getForward_id());
                    // Request code 1 has no handler of its own; only a result code of 1001
                    // triggers a reload.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.ll_praise:
                    praisedBean = currentBean;
                    // The reply arrives in succ with type 4, which updates praisedBean.
                    presenter.praiseCircle(String.valueOf(currentBean.getId()), 1, token, currentBean.getMember_id());
                    break;
                case R.id.ll_share:
                    // Picks the share image in order. It starts with the forwarded thumbnail, then
                    // takes the first image of the own post (item type 0) or of the forwarded post
                    // (item type 1), and falls back to the author's avatar when the result is
                    // empty. Example: item type 0 with images [a, b] gives a; no images and an
                    // empty thumbnail give the avatar.
                    shareImageUrl = currentBean.getForward_info().getThumb();
                    List<String> imagesList = new ArrayList<>();
                    switch (currentBean.getItemType()) {
                        case 0:
                            imagesList = currentBean.getImages();
                            break;
                        case 1:
                            imagesList = currentBean.getForward_info().getImages();
                            break;
                    }
                    if (imagesList.size() > 0) {
                        shareImageUrl = imagesList.get(0);
                    }
                    if (StringUtils.isEmpty(shareImageUrl)) {
                        shareImageUrl = currentBean.getMember().getAvatar();
                    }

                    // The stored code is added to the share link below.
                    String code = UserPreferences.getCode(activity);
                    shareContent = currentBean.getContent();
                    // the thumbnail is fetched in the background while the share dialog is open
                    final AtomicReference<Bitmap> bitmapRef = new AtomicReference<>();
                    final String imageUrl = shareImageUrl;
                    // Loads the image off the main thread so the dialog can open at once; an empty
                    // URL leaves the holder null.
                    new Thread(() -> {
                        if (!StringUtils.isEmpty(imageUrl)) {
                            bitmapRef.set(BitmapUtils.loadBitmap(imageUrl));
                        }
                    }).start();
                    // One link built from the post id and code, used by the WeChat, QQ, Weibo,
                    // copy and browser targets.
                    String url = "https://m.app.example/quanzidetail?id=" + currentBean.getId() + "&code=" + code;
                    ShareLinkDialog shareLinkDialog = new ShareLinkDialog(getActivity());
                    shareLinkDialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle,
                            R.drawable.share_wechat, R.drawable.share_qq, R.drawable.share_weibo);
                    shareLinkDialog.setLabels("转发示例", "朋友圈", "微信好友", "QQ好友");
                    // Runs when the user picks a target, and reads currentBean at that moment
                    // rather than when the dialog opened.
                    shareLinkDialog.setShareListener(type -> {
                        String content = currentBean.getContent();
                        // Title is the nickname followed by the text, or by a fixed phrase when
                        // the post has no text.
                        if (StringUtils.isEmpty(content)) {
                            shareTitle = currentBean.getMember().getNickname() + "：发布了一条动态";
                        } else {
                            shareTitle = currentBean.getMember().getNickname() + "：" + content;
                        }
                        switch (type) {
                            // Target 1 reposts inside the app, and sends the user to the login
                            // screen first when no token is stored.
                            case 1:
                                // This local shadows the field, so a login done after the fragment
                                // was created is seen here.
                                String token = UserPreferences.getToken(activity);
                                if (StringUtils.isEmpty(token)) {
                                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    loginIntent.putExtra("exit", 1);
                                    startActivity(loginIntent);
                                } else {
                                    Intent publishIntent = new Intent(activity, PublishCircleActivity.class);
                                    forwardId = String.valueOf(currentBean.getId());
                                    // Posts of circle_type 3 take their image from the forwarded
                                    // item: its thumbnail when it has a video, otherwise its first
                                    // image or an empty string. Other posts use their own first
                                    // image or their thumbnail.
                                    if (currentBean.getCircle_type() == 3) {
                                        if (StringUtils.isEmpty(currentBean.getForward_info().getVideo_url())) {
                                            if (currentBean.getForward_info().getImages() != null && currentBean.getForward_info().getImages().size() > 0) {
                                                shareImageUrl = currentBean.getForward_info().getImages().get(0);
                                            } else {
                                                shareImageUrl = "";
                                            }
                                        } else {
                                            shareImageUrl = currentBean.getForward_info().getThumb();
                                        }
                                        shareContent = currentBean.getContent();
                                    } else {
                                        if (currentBean.getImages().size() > 0) {
                                            shareImageUrl = currentBean.getImages().get(0);
                                        } else {
                                            shareImageUrl = currentBean.getThumb();
                                        }
                                        shareContent = currentBean.getContent();
                                    }
                                    // Adjusts by forward_type. Type 2 copies the text to the
                                    // clipboard, and types 3 and 4 switch to the forwarded
                                    // thumbnail. Type 1 makes the same choice using the nested
                                    // forward_info_type. shareContent ends as the post's own text
                                    // in every branch.
                                    switch (currentBean.getForward_type()) {
                                        case 1:
                                            switch (currentBean.getForward_info().getForward_info_type()) {
                                                case 2:
                                                    ClipboardUtils.copyText(shareContent);
                                                    shareContent = currentBean.getContent();
                                                    break;
                                                case 3:
                                                    shareImageUrl = currentBean.getForward_info().getThumb();
                                                    shareContent = currentBean.getContent();
                                                    break;
                                                case 4:
                                                    shareImageUrl = currentBean.getForward_info().getThumb();
                                                    shareContent = currentBean.getContent();
                                                    break;
                                            }
                                            break;
                                        case 2:
                                            ClipboardUtils.copyText(shareContent);
                                            shareContent = currentBean.getContent();
                                            break;
                                        case 3:
                                            shareImageUrl = currentBean.getForward_info().getThumb();
                                            shareContent = currentBean.getContent();
                                            break;
                                        case 4:
                                            shareImageUrl = currentBean.getForward_info().getThumb();
                                            shareContent = currentBean.getContent();
                                            break;
                                    }
                                    // circle_type and forward_type are fixed at 3 and 1 whatever
                                    // the source post is; the publish screen is opened with
                                    // request code 2.
                                    publishIntent.putExtra("forward_id", forwardId);
                                    publishIntent.putExtra("circle_type", 3);
                                    publishIntent.putExtra("image", shareImageUrl);
                                    publishIntent.putExtra("content", shareContent);
                                    publishIntent.putExtra("forward_type", 1);
                                    publishIntent.putExtra("to_member_id", currentBean.getMember_id());
                                    startActivityForResult(publishIntent, 2);
                                }
                                break;
                            case 2:
                                // The two WeChat targets differ only in the final argument,
                                // WXSceneTimeline here and WXSceneSession below.
                                if (WXManager.isWebchatAvaliable()) {
                                    // The thumbnail passed here is whatever the background thread
                                    // has finished so far, which may be null.
                                    weChatApi.ShareUrlToWeChatForSugar(url, shareTitle,
                                            "", bitmapRef.get(), WeChatApi.WXSceneTimeline);
                                } else {
                                    ToastUtils.showCustomToast(getActivity(), "请先安装微信！");
                                }
                                break;
                            case 3:
                                if (WXManager.isWebchatAvaliable()) {
                                    weChatApi.ShareUrlToWeChatForSugar(url, shareTitle,
                                            "", bitmapRef.get(), WeChatApi.WXSceneSession);
                                } else {
                                    ToastUtils.showCustomToast(getActivity(), "请先安装微信！");

                                }
                                break;
                            case 4:
                                // QQ gets the image URL rather than the bitmap, so it does not
                                // depend on the download.
                                qqShare.shareToQq(url, shareTitle, shareImageUrl, "", QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                                break;
                            case 5:
                                // Weibo gets the raw post text, not the title built above.
                                weiboShare.share(4, content, url, bitmapRef.get());
                                break;
                            case 6:
                                TextHelper.copyToClipboard(activity, url);
                                break;
                            case 7:
                                // Reloads from page 1, dropping any request still in flight.
                                onRefresh();
                                break;
                            case 8:
                                // Opens the share link in whatever app handles VIEW for that URL.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(url);
                                browserIntent.setData(content_url);
                                startActivity(browserIntent);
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
                    break;
                case R.id.tv_follow:
                    // The reply reaches the else branch of succ, which updates currentBean's
                    // follow state across the list.
                    presenter.followMember(currentBean.getMember_id(), token);
                    break;
                case R.id.iv_video_main:
                    Intent playIntent = new Intent(activity, VideoPlayActivity.class);
                    // Plays the post's own video, and falls back to the forwarded item's video
                    // when that URL is empty.
                    playIntent.putExtra("url", StringUtils.isEmpty(currentBean.getVideo_url()) ? currentBean.getForward_info().getVideo_url() : currentBean.getVideo_url());
                    startActivity(playIntent);
                    break;
            }
        });
        recyclerView.setAdapter(adapter);
        // First load runs as soon as the views exist, through the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting the page and bumping the generation together means replies still pending from
        // older pages are ignored.
        page = 1;
        refreshGeneration++;
        loadPersonData(centerType, uid, page, token);
    }

    /**
     * The parameters shadow the fields, so the callbacks below use the page value this request was
     * sent with.
     */
    private void loadPersonData(int centerType, int uid, int page, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("center_type", centerType);
        params.put("to_member_id", uid);
        params.put("page", page);
        params.put("token", token);
        // A detached fragment has no context for HttpHelper, so nothing is sent.
        if (getActivity() == null) {
            return;
        }
        // Captured per request and compared against the field when the reply comes back.
        final int generation = refreshGeneration;
        HttpHelper.getInstance(getActivity()).getApi().getPersonData(params).enqueue(new BaseResultCallback<PersonalDataBean>() {
            @Override
            public void onSucc(PersonalDataBean result) {
                // The callback uses the page argument captured when the request was sent, not the
                // field. A reply to a request sent before the latest refresh is dropped.
                if (generation != refreshGeneration) {
                    return;
                }
                showPersonData(result, page);
            }

            @Override
            public void completed() {
                // Runs for every reply, stale or not, so the spinner stops after any request.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int code, String msg) {
                // Only a later page of the current generation is rolled back. Example: page 3
                // fails, the field becomes 2, and the next scroll asks for 3 again. A failed first
                // page leaves page at 1.
                if (page > 1 && generation == refreshGeneration) {
                    PersonalDynamicFragment.this.page = page - 1;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Page 1 replaces the list and later pages append to it; a null list leaves the data and the
     * load-more state unchanged.
     */
    private void showPersonData(PersonalDataBean result, int page) {
        if (result.getList() != null) {
            if (page == 1) {
                adapter.setNewData(result.getList());
            } else {
                adapter.addData(result.getList());
            }
            // a full page of 10 means more items may follow
            if (result.getList().size() == 10) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
        // Set after every reply; the adapter shows this layout only while it has no rows.
        adapter.setEmptyView(R.layout.empty_view2, recyclerView);
    }

    /**
     * A praise reply is applied to the item it was sent for. A follow reply is applied to
     * currentBean, the item whose child view was tapped last.
     */
    @Override
    public void succ(int type, Object bean) {
        // Type 4 toggles the praise state. Example: is_laud 0 with 5 praises becomes 1 with 6, and
        // the next reply brings it back to 0 with 5.
        if (type == 4) {
            if (praisedBean.getIs_laud() == 0) {
                praisedBean.setIs_laud(1);
                praisedBean.setLaud_num(praisedBean.getLaud_num() + 1);
            } else {
                praisedBean.setIs_laud(0);
                praisedBean.setLaud_num(praisedBean.getLaud_num() - 1);
            }
            adapter.notifyDataSetChanged();
        } else if (type == 101) {
            // Removes the confirmed row by object equality, so the position it had when tapped
            // does not matter.
            adapter.getData().remove(deletingBean);
            adapter.notifyDataSetChanged();
        } else {
            // Every other reply type is treated as a follow result for currentBean.
            adapter.updateFollowState(adapter.getData(), currentBean);
        }
    }

    @Override
    public void fail(String string) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1001 from any screen reloads the list and skips the per-item patch
        // below.
        if (resultCode == 1001) {
            onRefresh();
            return;
        }
        if (requestCode == 101) {
            // data is null when the detail screen closes without setting a result; the exception
            // from that is caught and the row is left as it was.
            try {
                // Missing extras default to not followed, not praised and zero praises.
                int isfollow = data.getBooleanExtra("isFollow", false) ? 1 : 0;
                int isPraise = data.getIntExtra("isPraise", 0);
                int praiseNum = data.getIntExtra("laud_num", 0);
                clickedBean.setIs_laud(isPraise);
                clickedBean.setLaud_num(praiseNum);
                adapter.notifyDataSetChanged();
                // The follow state across the list is refreshed only when the detail screen
                // reports a different value.
                if (isfollow != clickedBean.getIs_follow()) {
                    adapter.updateFollowState(adapter.getData(), clickedBean);
                }
            } catch (Exception e) {

            }
        }
    }
}
