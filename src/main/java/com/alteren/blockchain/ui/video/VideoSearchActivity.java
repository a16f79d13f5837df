/*
 * Runs a video search screen that shows hot keywords and search history while the query box is
 * empty, and paged video results once a search starts. A search can start from an IME action, a
 * tap on a hot or history chip, or a String posted on the EventBus. Each path sets keyword and
 * pageNumber and then calls searchVideos, which replaces or appends rows. History lives in a local
 * table through SearchHistoryHelper. With a token, rows without a remote id are batch-submitted
 * first, then the server list overwrites the local one. Row buttons call SearchRepository, whose
 * onSucc callback edits selectedVideo, so that field must be set before any praise or collect
 * request.
 */
package com.alteren.blockchain.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.Hot_keyword_Bean;
import com.alteren.blockchain.bean.Search_histroy_Bean;
import com.alteren.blockchain.bean.VideoBean;
import com.alteren.blockchain.greendao.bean.SearchVideoBean;
import com.alteren.blockchain.greendao.dao.SearchHistoryHelper;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.circle.PublishCircleActivity;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.dialog.SpeackDialogActivity;
import com.alteren.blockchain.ui.personal.PersonalDataActivity;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.view.DividerItemDecoration;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.tencent.connect.share.QQShare;

import java.util.ArrayList;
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
 * Acts as the refresh listener, the click listener for the voice, clear and cancel views, and the
 * SearchRepository callback that receives praise and collect outcomes.
 */
public class VideoSearchActivity extends AppActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchRepository.SearchCallback {
    private EditText searchEdit;
    private TextView hotTitle;
    private RecyclerView hotRecycler;
    private VideoAdapter videoAdapter;
    private String token;
    private List<String> hotKeywords;
    private HotKeywordAdapter hotAdapter;
    private LinearLayout historyLayout;
    private RecyclerView historyRecycler;
    private List<SearchVideoBean> historyList;
    private HistoryAdapter historyAdapter;
    private SwipeRefreshLayout refreshLayout;
    private SearchRepository searchPresenter;
    private WeiboShare weiboShare;
    private WeChatApi weChatApi;
    /**
     * Written on the main thread at every row-button tap and read by the thumbnail thread, which
     * compares it to the video it started with; volatile makes that cross-thread read see the
     * latest tap.
     */
    private volatile VideoBean selectedVideo;
    private ShareAuthManager qqShare;
    /**
     * One-based page of the current query: reset to 1 by every new search, raised by load-more and
     * lowered again when a later page fails.
     */
    private int pageNumber = 1;
    private String keyword = "";
    private Activity activity;
    /**
     * Thumbnail for the share targets that take a bitmap; set to null at each share tap and filled
     * by a background thread, so it can still be null when the user picks a target.
     */
    private volatile Bitmap shareBitmap;
    /**
     * Starts at 1 and becomes 2 after the first search submitted from the keyboard;
     * loadSearchHistory only reveals the history panel while it is 1, so a late history reply
     * cannot cover results.
     */
    private int searchType = 1;
    private RecyclerView searchRecycler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        // Registration lets onEvent receive posted query strings; onDestroy removes it.
        EventBus.getDefault().register(this);
        activity = this;
        // Read once here; onRefresh reads it again so a login made elsewhere is picked up on
        // pull-to-refresh.
        token = UserPreferences.getToken(this);
        searchPresenter = new SearchRepository(this);
        qqShare = new ShareAuthManager(this);
        weChatApi = new WeChatApi(this);
        weiboShare = new WeiboShare(this);
        // Views and adapters must exist before loadHotKeywords, whose reply writes into
        // hotAdapter.
        initViews();
        loadHotKeywords();
        // Only a logged-in user syncs history: every local row goes to submitHistory, which
        // uploads those lacking a remote id and then pulls the server list.
        if (!StringUtils.isEmpty(token)) {
            List<SearchVideoBean> loadList = SearchHistoryHelper.loadAll(activity);
            submitHistory(loadList);
        }
    }

    private void initViews() {
        searchEdit = findViewById(R.id.edit_query);
        searchEdit.setHint("请输入你想观看的视频");
        hotTitle = findViewById(R.id.text_hot);
        ImageView iv_voice = findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.text_color_botton));
        hotRecycler = findViewById(R.id.recyclerView_hot);
        hotRecycler.setLayoutManager(new FlexboxLayoutManager(this));
        // hotKeywords is still null here, so the chip list starts empty until loadHotKeywords
        // replaces its data.
        hotAdapter = new HotKeywordAdapter(R.layout.histroy_item, hotKeywords);
        hotRecycler.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A chip tap always restarts at page 1 of the tapped keyword.
                pageNumber = 1;
                String item = (String) adapter.getData().get(position);
                keyword = item;
                searchEdit.setText(keyword);
                // Deleting before inserting leaves one local row for this keyword, stored as a new
                // row without a remote id.
                SearchHistoryHelper.deleteByKeyWords(keyword, activity);
                SearchVideoBean bean = new SearchVideoBean();
                bean.setType(2);
                bean.setKeyWords(keyword);
                SearchHistoryHelper.insert(bean, activity);
                // setText leaves the cursor at the start, so the selection is moved past the last
                // character for further typing.
                Editable editable = searchEdit.getText();
                if (editable instanceof Spannable) {
                    Spannable spanText = (Spannable) editable;
                    Selection.setSelection(spanText, editable.length());
                }
                searchVideos();
            }
        });
        videoAdapter = new VideoAdapter(R.layout.item_video, null);
        searchRecycler = findViewById(R.id.recyclerView_search);
        searchRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchRecycler.addItemDecoration(new DividerItemDecoration(this, 0, DensityUtils.dp2px(5.0F),
                getResources().getColor(R.color.grayBackground)));
        // Load-more asks for the next page of the same keyword; the failure branch in searchVideos
        // rolls pageNumber back so a retry asks for the same page.
        videoAdapter.setOnLoadMoreListener(() -> {
            pageNumber++;
            searchVideos();
        }, searchRecycler);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the whole bean plus its url and id as separate
                // extras.
                VideoBean itemBean = (VideoBean) adapter.getData().get(position);
                Intent intent = new Intent(activity, VideoDetailActivity.class);
                intent.putExtra("url", itemBean.getVideo_url())
                        .putExtra("bean", itemBean)
                        .putExtra("id", itemBean.getId());
                startActivity(intent);
            }
        });

        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored in the field, not a local, because the SearchRepository reply arrives
                // later in onSucc and edits this same object.
                selectedVideo = (VideoBean) adapter.getData().get(position);
                // One share link per tap, built from the base URL and the video id, reused by
                // every option in the dialog below.
                final String url = HttpHelper.getBaseUrl() + "mobile/#/videodetail?id=" + selectedVideo.getId();
                switch (view.getId()) {
                    case R.id.ll_praise:
                        searchPresenter.praise(String.valueOf(selectedVideo.getId()), 4,
                                token, selectedVideo.getMember_id());
                        break;
                    case R.id.iv_collect:
                        searchPresenter.collect(selectedVideo.getId(), 1, token);
                        break;
                    case R.id.ll_comment:
                    case R.id.iv_comment:
                        Intent intent = new Intent(activity, VideoDetailActivity.class);
                        intent.putExtra("id", selectedVideo.getId())
                                .putExtra("type", 2);
                        startActivity(intent);
                        break;
                    case R.id.iv_head:
                        startActivity(new Intent(activity, PersonalDataActivity.class).putExtra("uid", selectedVideo.getMember_id()));
                        break;
                    case R.id.iv_share:
                        // The thread holds its own reference; when the load ends it stores the
                        // bitmap only if no other row's button has replaced selectedVideo
                        // meanwhile, so a slow earlier load cannot attach the wrong thumbnail.
                        final VideoBean shareVideo = selectedVideo;
                        // Cleared first so a bitmap from a previous video is never sent with this
                        // one.
                        shareBitmap = null;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapUtils.loadBitmap(shareVideo.getThumb());
                                if (shareVideo == selectedVideo) {
                                    shareBitmap = bitmap;
                                }
                            }
                        }).start();
                        Log.i("VideoSearch", "onItemChildClick: " + selectedVideo.getThumb());
                        String video_url = selectedVideo.getVideo_url();
                        ShareLinkDialog dialog = new ShareLinkDialog(activity);
                        dialog.setIconResIds(R.drawable.share_alteren, R.drawable.share_circle,
                                R.drawable.share_wechat, R.drawable.share_qq, R.drawable.share_weibo);
                        dialog.setLabels("示例", "朋友圈", "微信好友", "QQ好友");
                        // Dispatches on the position the dialog reports: 1 opens a circle post
                        // that forwards this video, 2 and 3 share to WeChat timeline or chat, 4
                        // QQ, 5 Weibo, 6 copies the link, 7 reloads results, 8 opens the link in a
                        // browser, 9 collects, 10 opens feedback.
                        dialog.setShareListener(new ShareLinkDialog.OnShareListener() {
                            @Override
                            public void onShare(int position) {
                                switch (position) {
                                    case 1:
                                        Intent intent1 = new Intent(activity, PublishCircleActivity.class);
                                        intent1.putExtra("forward_id", selectedVideo.getId());
                                        // Both circle_type and forward_type carry 3 for a
                                        // forwarded video; PublishCircleActivity reads them
                                        // together with forward_id and to_member_id.
                                        intent1.putExtra("circle_type", 3);
                                        intent1.putExtra("image", selectedVideo.getThumb());
                                        intent1.putExtra("content", selectedVideo.getTitle());
                                        intent1.putExtra("forward_type", 3);
                                        intent1.putExtra("to_member_id", selectedVideo.getMember_id());
                                        startActivity(intent1);
                                        break;
                                    case 2:
                                        // The WeChat calls are only made when the client is
                                        // detected; otherwise a toast asks the user to install it.
                                        if (WXManager.isWebchatAvaliable()) {
                                            // shareBitmap is whatever the thumbnail thread has
                                            // stored by now, possibly null if the download has not
                                            // finished.
                                            weChatApi.ShareUrlToWeChatForSugar(url, selectedVideo.getTitle(),
                                                    selectedVideo.getDesc(), shareBitmap, WeChatApi.WXSceneTimeline);
                                        } else {
                                            ToastUtils.showCustomToast(activity, "请先安装微信！");
                                        }
                                        break;
                                    case 3:
                                        if (WXManager.isWebchatAvaliable()) {
                                            weChatApi.ShareUrlToWeChatForSugar(url, selectedVideo.getTitle(),
                                                    selectedVideo.getDesc(), shareBitmap, WeChatApi.WXSceneSession);
                                        } else {
                                            ToastUtils.showCustomToast(activity, "请先安装微信！");
                                        }
                                        break;
                                    case 4:
                                        // QQ receives the thumbnail URL rather than the bitmap, so
                                        // it does not wait on the background load.
                                        qqShare.shareToQq(url, selectedVideo.getTitle(), selectedVideo.getThumb(),
                                                selectedVideo.getDesc(), QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                                        break;
                                    case 5:
                                        weiboShare.share(4, selectedVideo.getTitle(), url, shareBitmap);
                                        break;
                                    case 6:
                                        TextHelper.copyToClipboard(activity, url);
                                        break;
                                    case 7:
                                        // Reuses pull-to-refresh: page 1 of the current keyword
                                        // with a freshly read token.
                                        onRefresh();
                                        break;
                                    case 8:
                                        Intent web = new Intent(Intent.ACTION_VIEW);
                                        web.setData(Uri.parse(url));
                                        startActivity(web);
                                        break;
                                    case 9:
                                        searchPresenter.collect(selectedVideo.getId(), 1, token);
                                        break;
                                    case 10:
                                        startActivity(new Intent(activity, FeedBackActivity.class));
                                        break;
                                }
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
        searchRecycler.setAdapter(videoAdapter);
        TextView text_clear_his = findViewById(R.id.text_clear_his);
        text_clear_his.setOnClickListener(this);
        historyLayout = findViewById(R.id.linnear_his);
        // History comes from the local table at startup; the panel below is visible only when it
        // has rows.
        historyList = SearchHistoryHelper.loadAll(activity);
        historyRecycler = findViewById(R.id.recyclerView_his);
        historyRecycler.setLayoutManager(new FlexboxLayoutManager(this));
        historyAdapter = new HistoryAdapter(R.layout.histroy_item, historyList);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                pageNumber = 1;
                SearchVideoBean bean = (SearchVideoBean) adapter.getData().get(position);
                keyword = bean.getKeyWords();
                searchEdit.setText(keyword);
                SearchHistoryHelper.deleteByKeyWords(keyword, activity);
                SearchVideoBean bean2 = new SearchVideoBean();
                bean2.setType(2);
                bean2.setKeyWords(keyword);
                SearchHistoryHelper.insert(bean2, activity);
                Editable editable = searchEdit.getText();
                if (editable instanceof Spannable) {
                    Spannable spanText = (Spannable) editable;
                    Selection.setSelection(spanText, editable.length());
                }
                searchVideos();
            }
        });
        historyRecycler.setAdapter(historyAdapter);
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
        }
        // Handles the keyboard's submit key, which is where a typed query is searched, saved and
        // synced.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, @Nullable KeyEvent event) {
                // Accepts SEND, DONE, or a hardware Enter key-down; the null check covers soft
                // keyboards that deliver no KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // Hides the keyboard first so the results list is not half covered.
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                    String str = VideoSearchActivity.this.searchEdit.getText().toString();
                    // An empty box runs no search; only the historyList field is reloaded.
                    if (str.length() != 0) {
                        keyword = str;
                        pageNumber = 1;
                        historyLayout.setVisibility(View.GONE);
                        historyRecycler.setVisibility(View.GONE);
                        hotTitle.setVisibility(View.GONE);
                        hotRecycler.setVisibility(View.GONE);
                        searchVideos();
                        // The keyword is rewritten as a single fresh local row without a remote
                        // id, which is what makes submitHistory send it.
                        SearchHistoryHelper.deleteByKeyWords(keyword, activity);
                        SearchVideoBean bean2 = new SearchVideoBean();
                        bean2.setType(2);
                        bean2.setKeyWords(keyword);
                        SearchHistoryHelper.insert(bean2, activity);
                        // Only the new keyword is passed, so the upload carries just this query
                        // rather than the whole table.
                        List<SearchVideoBean> list = new ArrayList<>();
                        list.add(bean2);
                        // From here on loadSearchHistory stops making the history panel visible.
                        searchType=2;
                        if (!StringUtils.isEmpty(token)) {
                            submitHistory(list);
                        }
                    }
                    // Refreshes the field only; the adapter keeps its current list until
                    // afterTextChanged or loadSearchHistory gives it new data.
                    VideoSearchActivity.this.historyList = SearchHistoryHelper.loadAll(activity);
                }
                // Returning false lets the widget still run its default handling for the action.
                return false;
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (StringUtils.isEmpty(str)) {
                    keyword = "";
                    pageNumber = 1;
                    refreshLayout.setVisibility(View.GONE);
                    historyList = SearchHistoryHelper.loadAll(activity);
                    historyAdapter.setNewData(historyList);
                    // Hot keywords are shown either way; the history panel appears only when the
                    // table has rows.
                    if (historyList.size() > 0) {
                        historyLayout.setVisibility(View.VISIBLE);
                        historyRecycler.setVisibility(View.VISIBLE);
                        hotTitle.setVisibility(View.VISIBLE);
                        hotRecycler.setVisibility(View.VISIBLE);
                    } else {
                        historyLayout.setVisibility(View.GONE);
                        historyRecycler.setVisibility(View.GONE);
                        hotTitle.setVisibility(View.VISIBLE);
                        hotRecycler.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        searchEdit.addTextChangedListener(textWatcher);
        TextView cancle = findViewById(R.id.text_cancle);
        cancle.setOnClickListener(this);
    }

    /**
     * Asks the server to drop this user's video search history (search_type 3); the reply is only
     * logged and failures are ignored.
     */
    private void clearHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("search_type", 3);
        HttpHelper.getInstance(activity).getApi()
                .Clear_Histroy(map)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String str) {
                        Log.i("tag", str);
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
     * Uploads the keywords in the list that have no remote id and then loads the server history.
     * For rows ("btc", no remote id) and ("eth", remote id "7"), keyword_data is the JSON
     * [{"title":"btc"}]. An empty list or a fully synced list skips the upload and loads at once.
     */
    private void submitHistory(List<SearchVideoBean> list) {
        List<Map<String, String>> unsyncedKeywords = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = new HashMap<>();
                // A row with a remote id came from the server already, so its map stays empty and
                // it is skipped.
                if (StringUtils.isEmpty(list.get(i).getRemoteId())) {
                    map.put("title", list.get(i).getKeyWords());
                }
                if (!map.isEmpty()) {
                    unsyncedKeywords.add(map);
                }
            }
            if (unsyncedKeywords.size() <= 0) {
                loadSearchHistory();
                return;
            }
            // The server expects keyword_data as one JSON string inside the form map, not as
            // nested fields.
            String keywordData = new Gson().toJson(unsyncedKeywords);
            Map<String, Object> map = new HashMap<>();
            map.put("token", token);
            map.put("keyword_data", keywordData);
            map.put("search_type", 3);
            HttpHelper.getInstance(activity).getApi()
                    .Submit_Batch_histroy(map)
                    .enqueue(new BaseNoValueCallback() {
                        @Override
                        public void onSucc(String str) {
                            Log.i("tag", str);
                            // The server list is fetched only after a successful upload; on
                            // failure neither step runs, and local rows stay unsynced for the next
                            // attempt.
                            loadSearchHistory();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                        }

                        @Override
                        public void completed() {
                        }
                    });
        } else {
            loadSearchHistory();
        }
    }

    /**
     * Switches the screen to result mode and requests pageNumber for keyword. The reply either
     * replaces the rows (page 1) or appends them.
     */
    private void searchVideos() {
        refreshLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        historyRecycler.setVisibility(View.GONE);
        hotTitle.setVisibility(View.GONE);
        hotRecycler.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("page", pageNumber);
        map.put("keyword", keyword);
        map.put("token", token);
        HttpHelper.getInstance(activity).getApi()
                .getVideoList(map)
                .enqueue(new BaseResultCallback<List<VideoBean>>() {

                    @Override
                    public void onSucc(List<VideoBean> list) {
                        if (list != null && list.size() > 0) {
                            if (pageNumber == 1) {
                                videoAdapter.setNewData(list);
                            } else {
                                videoAdapter.addData(list);
                            }
                            // Ten rows is treated as a full page, so more may follow. Example:
                            // page 1 returns 10 rows, load-more stays armed, page 2 returns 4
                            // rows, they are appended and load-more ends.
                            if (list.size() == 10) {
                                videoAdapter.loadMoreComplete();
                            } else {
                                videoAdapter.loadMoreEnd();
                            }
                        } else if (pageNumber > 1) {
                            // An empty later page ends load-more under the rows already shown.
                            videoAdapter.loadMoreEnd();
                        } else {
                            // An empty first page clears old results and shows the empty layout.
                            videoAdapter.setNewData(null);
                            videoAdapter.setEmptyView(R.layout.empty_view2, searchRecycler);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failed later page rolls pageNumber back, so the next load-more asks
                        // for the same page again. A failed first page leaves the current rows
                        // untouched.
                        if (pageNumber > 1) {
                            pageNumber--;
                            videoAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void completed() {
                        // Stops the pull-to-refresh spinner once the callback reports completion,
                        // on success or failure.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Replaces the local history with page 1 of the server's video history, giving each row its
     * remote id so later uploads skip it. An empty or missing reply leaves the local table as it
     * is.
     */
    private void loadSearchHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        // The history always shows its first page, whatever page the results reached.
        map.put("page", 1);
        map.put("search_type", 3);
        HttpHelper.getInstance(activity).getApi()
                .Get_search_Histroy(map)
                .enqueue(new Callback<Search_histroy_Bean>() {
                    @Override
                    public void onResponse(Call<Search_histroy_Bean> call, Response<Search_histroy_Bean> response) {
                        Search_histroy_Bean bean = response.body();
                        if (bean != null) {
                            List<Search_histroy_Bean.DataBean> list = bean.getData();
                            if (list != null && list.size() > 0) {
                                // The whole local table is cleared, so any row not on the server's
                                // first page is lost here.
                                SearchHistoryHelper.clear(activity);
                                for (int i = 0; i < list.size(); i++) {
                                    // Deleting by title before each insert keeps one row per title
                                    // when the server sends duplicates; the last duplicate wins.
                                    SearchHistoryHelper.deleteByKeyWords(list.get(i).getTitle(), activity);
                                    SearchVideoBean mark = new SearchVideoBean();
                                    mark.setType(2);
                                    mark.setKeyWords(list.get(i).getTitle());
                                    mark.setRemoteId(String.valueOf(list.get(i).getHistory_id()));
                                    SearchHistoryHelper.insert(mark, activity);
                                }
                                List<SearchVideoBean> list2 = SearchHistoryHelper.loadAll(activity);
                                // The adapter always gets the new list, but the panel is only
                                // revealed before any keyboard search, so it cannot cover results.
                                if (list2.size() > 0 && searchType == 1) {
                                    historyLayout.setVisibility(View.VISIBLE);
                                    historyRecycler.setVisibility(View.VISIBLE);
                                }
                                historyAdapter.setNewData(list2);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Search_histroy_Bean> call, Throwable t) {

                    }
                });
    }

    /**
     * Fetches hot keywords for scene_type 3 and swaps them into the chip list. A null body or a
     * network failure leaves the chips as they are.
     */
    private void loadHotKeywords() {
        Map<String, Object> map = new HashMap<>();
        map.put("scene_type", 3);
        HttpHelper.getInstance().getApi()
                .Get_Hot_keyword(map)
                .enqueue(new Callback<Hot_keyword_Bean>() {
                    @Override
                    public void onResponse(Call<Hot_keyword_Bean> call, Response<Hot_keyword_Bean> response) {
                        Hot_keyword_Bean hot_keyword_bean = response.body();
                        if (hot_keyword_bean != null) {
                            hotKeywords = hot_keyword_bean.getData();
                            hotAdapter.setNewData(hotKeywords);
                        }
                    }

                    @Override
                    public void onFailure(Call<Hot_keyword_Bean> call, Throwable t) {

                    }
                });
    }

    /**
     * Result of a praise or collect request made from a row. Type 102 flips the favorite flag and
     * type 103 flips the like flag and moves the count by one. For example, is_laud 0 with 5 likes
     * becomes is_laud 1 with 6. The whole list is then redrawn to show the new icons and counts.
     */
    @Override
    public void onSucc(int type, Object obj) {
        if (type == 102) {
            if (selectedVideo.getIs_favorite() == 0) {
                selectedVideo.setIs_favorite(1);
            } else {
                selectedVideo.setIs_favorite(0);
            }
        }
        if (type == 103) {
            if (selectedVideo.getIs_laud() == 0) {
                selectedVideo.setIs_laud(1);
                selectedVideo.setLaud_num(selectedVideo.getLaud_num() + 1);
            } else {
                selectedVideo.setIs_laud(0);
                selectedVideo.setLaud_num(selectedVideo.getLaud_num() - 1);
            }
        }
        // obj is cast to String and shown as the server's message.
        ToastUtils.showToast(activity, (String) obj);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String msg) {
        // Error toasts appear only for a non-empty message.
        if (!StringUtils.isEmpty(msg))
            ToastUtils.showCustomToast(activity, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Tencent SDK so the QQ share listener hears whether the share
        // finished.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqShare.shareListener);
    }


    /**
     * Binds one result row: collect and praise icons follow the bean's flags, and the clickable
     * child views are registered so their taps reach onItemChildClick.
     */
    private class VideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
        public VideoAdapter(int layoutResId, @Nullable List<VideoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoBean item) {
            ImageView iv_main = helper.getView(R.id.iv_main);
            CircleImageView iv_head = helper.getView(R.id.iv_head);
            if (item.getIs_favorite() == 0) {
                helper.setImageResource(R.id.iv_collect, R.drawable.ic_collection);
            } else {
                helper.setImageResource(R.id.iv_collect, R.drawable.ic_collected);
            }
            if (item.getIs_laud() == 0) {
                helper.setImageResource(R.id.iv_praise, R.drawable.ic_praise);
            } else {
                helper.setImageResource(R.id.iv_praise, R.drawable.ic_praised);
            }
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_name, item.getSource() + "")
                    .setText(R.id.tv_praise_num, item.getLaud_num() > 0 ? item.getLaud_num() + "" : "点赞")
                    .setText(R.id.tv_comment_num, item.getComment_num() > 0 ? item.getComment_num() + "" : "评论")
                    .addOnClickListener(R.id.iv_comment)
                    .addOnClickListener(R.id.iv_collect)
                    .addOnClickListener(R.id.iv_share)
                    .addOnClickListener(R.id.ll_praise)
                    .addOnClickListener(R.id.ll_comment)
                    .addOnClickListener(R.id.iv_head);
            // Both images load with the activity's lifecycle through Glide, so they stop when the
            // screen is destroyed.
            Glide.with(activity)
                    .load(item.getThumb())
                    .into(iv_main);
            Glide.with(activity)
                    .load(item.getSource_logo())
                    .into(iv_head);


        }
    }

    /**
     * Hot keyword chips share the history chip layout, so both use the same button_his text view.
     */
    private class HotKeywordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public HotKeywordAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.button_his, item);
        }
    }

    /**
     * Binds each stored search row to a chip showing its keyword.
     */
    private class HistoryAdapter extends BaseQuickAdapter<SearchVideoBean, BaseViewHolder> {

        public HistoryAdapter(int layoutResId, @Nullable List<SearchVideoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchVideoBean item) {
            helper.setText(R.id.button_his, item.getKeyWords());
        }
    }


    @Override
    public void onClick(View v) {
        // The voice button hides the keyboard and opens the speech screen tagged search_video. The
        // clear button empties the local table, and the server copy when logged in. Cancel closes
        // this screen.
        switch (v.getId()) {
            case R.id.iv_voice:
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //强制隐藏键盘
                View curView = getWindow().peekDecorView();
                if (curView != null) {
                    im.hideSoftInputFromWindow(curView.getWindowToken(), 0);
                }
                startActivity(new Intent(activity, SpeackDialogActivity.class).putExtra("from", "search_video"));
                break;
            case R.id.text_clear_his:
                SearchHistoryHelper.clear(activity);
                if (!StringUtils.isEmpty(token)) {
                    clearHistory();
                }
                // Reloading after the clear gives the adapter the table's empty state before the
                // panel is hidden.
                historyList = SearchHistoryHelper.loadAll(activity);
                historyAdapter.setNewData(historyList);
                historyLayout.setVisibility(View.GONE);
                historyRecycler.setVisibility(View.GONE);
                break;
            case R.id.text_cancle:
                finish();
                break;
        }
    }


    /**
     * Pull-to-refresh and share option 7 both come here: page 1 of the current keyword with a
     * freshly read token.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        token = UserPreferences.getToken(this);
        searchVideos();
    }

    /**
     * Required by SearchRepository.SearchCallback; the search screen needs no action when a
     * request finishes.
     */
    @Override
    public void onFinish() {

    }

    /**
     * Any String posted on the default EventBus is taken as a query, such as a voice result. It
     * runs on the main thread because it updates views. Unlike keyboard searches, it does not
     * write to the history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String voice) {
        keyword = voice;
        pageNumber = 1;
        searchEdit.setText(keyword);
        Editable editable = searchEdit.getText();
        if (editable instanceof Spannable) {
            Spannable spanText = (Spannable) editable;
            Selection.setSelection(spanText, editable.length());
        }
        searchVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called for an object the bus does not
        // hold.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

}
