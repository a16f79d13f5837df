/*
 * Lets the user compose and post a circle entry: text with up to nine images, a clip from the
 * recorder screen, a video picked from the gallery, or a forward of existing content. The
 * publishMode field, set by whichever media result came back last, picks the publish path when the
 * publish button is tapped. Mode 1 posts text directly or uploads each image first, mode 2 posts
 * video and cover URLs the recorder already returned, and mode 3 uploads the picked file and its
 * cover bytes. Upload results come back through apiResult as numeric type codes, and the post's
 * own outcome arrives in succ or fail. mediaList mirrors selectedMedia plus a trailing "addImage"
 * tile while fewer than nine images are chosen.
 */
package com.alteren.blockchain.ui.circle;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.QiNiuUploader;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.camera.TakeVideoActivity;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, upload callback (apiResult, progress) and request callback
 * (succ, fail), so every asynchronous result updates the fields below on this instance.
 */
public class PublishCircleActivity extends AppActivity implements
        View.OnClickListener, QiNiuUploader.UploadCallback,
        CircleRequester.CircleCallback {

    private RelativeLayout textLayout;
    /**
     * Filled from the "content" and "image" extras and shown only in the forward layout when
     * circleType is not 1.
     */
    private String initialContent = "";
    private String initialImage = "";

    private InputMethodManager inputMethodManager;

    private String token = "";
    /**
     * When this "share" extra is non-empty, a successful publish requests a share reward instead
     * of showing the server's message.
     */
    private String shareContent;
    private EditText contentEdit;
    private TextView publishButton;
    private RecyclerView recyclerView;
    /**
     * Backs the image grid: the real picks in selectedMedia order, followed by an "addImage" tile
     * while there are fewer than nine.
     */
    private List<LocalMedia> mediaList;
    private PicAdapter picAdapter;
    private QiNiuUploader uploader;
    /**
     * Both upload ids stay null until the uploader reports them through apiResult codes 1000 and
     * 1001, and every later upload call passes them along.
     */
    private String imageUploadId;
    private String videoUploadId;

    private CircleRequester presenter;
    /**
     * Compared after each image upload result; when the done count reaches the total, the post is
     * sent.
     */
    private int imageUploadTotal;//上传 图片总数
    private int imageUploadDone;//已上传 图片总数
    /**
     * Each returned id is appended with a leading comma, and the first comma is cut off before
     * posting.
     */
    private String imageIds = "";//图片id
    private String contentText;//内容
    private int circleType;//类型
    private String thumbUrl;//视频封面资源
    private String videoUrl;//视频链接
    private String forwardId;
    private int forwardType;
    private int toMemberId;//转发给用户

    private ImageView forwardImage;//转发图片
    private TextView forwardText;//转发文本
    private RelativeLayout videoLayout;//视频布局
    private ImageView videoThumb;//视频封面
    private Bitmap thumbBitmap;//封面bitmap
    private byte[] videoBytes;//封面bytes
    private ImageView closeButton;//关闭软键盘

    /**
     * Holds only real picks, never the tile, and is handed back to the picker so it reopens with
     * these already selected.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();//已选择的图片

    private final int takeVideoRequestCode = 100;//拍视频
    private String videoPath;//视频资源

    /**
     * 1 means text or images, 2 means a recorded clip whose URLs are already known, 3 means a
     * picked video that still has to be uploaded.
     */
    private int publishMode = 1;//发表模式
    /**
     * Set by upload results 1003 and 1004, so the video post is sent by whichever of the two
     * arrives second.
     */
    private boolean thumbReady;
    private boolean videoReady;

    /**
     * Starts at 16 and is overwritten when the app-data response arrives; the video picker reads
     * whatever value holds at the moment it is opened.
     */
    private int videoLimitSeconds = 16;//视频时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_circle);

        // Runs asynchronously, so a picker opened before the response arrives still uses the
        // default limit.
        fetchAppData();//获取视频长度

        token = UserPreferences.getToken(this);//登录标志
        presenter = new CircleRequester(this);

        // Upload tokens are requested at startup so that the upload ids are likely known before
        // the user taps publish.
        uploader = new QiNiuUploader(this, this);
        uploader.requestUpToken(token, "manager");
        uploader.requestVideoToken(token);

        //getParam
        shareContent = getIntent().getStringExtra("share");
        // A missing extra defaults to 1, the plain text and image mode; any other value is treated
        // as a forward.
        circleType = getIntent().getIntExtra("circle_type", 1);
        forwardId = getIntent().getStringExtra("forward_id");

        int forward_type = getIntent().getIntExtra("forward_type", 1);

        toMemberId = getIntent().getIntExtra("to_member_id", 1);

        // Maps 0 to 1 and keeps every other value, e.g. an extra of 0 gives 1 and an extra of 3
        // gives 3.
        forwardType = forward_type == 0 ? 1 : forward_type;//转发类型

        initialContent = getIntent().getStringExtra("content");
        initialImage = getIntent().getStringExtra("image");

        //InputMethod
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //Back
        findViewById(R.id.iv_back).setOnClickListener(this);

        //选择视频
        findViewById(R.id.iv_select_video).setOnClickListener(this);

        //Close
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        //拍视频
        findViewById(R.id.iv_open).setOnClickListener(this);

        //添加图片
        findViewById(R.id.iv_add).setOnClickListener(this);

        //Forward
        findViewById(R.id.ll_zhuan).setOnClickListener(this);

        textLayout = (RelativeLayout) findViewById(R.id.rl);

        //Video
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        videoThumb = (ImageView) findViewById(R.id.iv_video);
        videoThumb.setOnClickListener(this);

        //Forward-content
        forwardImage = (ImageView) findViewById(R.id.iv_zhuan);
        forwardText = (TextView) findViewById(R.id.tv_zhuan);
        LinearLayout forwardLayout = (LinearLayout) findViewById(R.id.ll_zhuan);

        //发表按钮
        publishButton = (TextView) findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);

        //内容
        contentEdit = (EditText) findViewById(R.id.et_content);
        // Only afterTextChanged acts, and it only recolors the button; the publish handler still
        // checks the text itself.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    publishButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                } else {
                    publishButton.setTextColor(getResources().getColor(R.color.textcolor4));
                }
            }
        });

        // Type 1 shows the editor and image grid; any other type hides them and shows the
        // forwarded text and image, with the button highlighted at once since a forward needs no
        // text.
        if (circleType == 1) {//1-文。图
            textLayout.setVisibility(View.VISIBLE);
            initMediaList();
            forwardLayout.setVisibility(View.INVISIBLE);
        } else {
            publishButton.setTextColor(getResources().getColor(R.color.text_color_botton));
            textLayout.setVisibility(View.INVISIBLE);
            forwardLayout.setVisibility(View.VISIBLE);
            forwardText.setText(initialContent);
            if (StringUtils.isEmpty(initialImage)){
                forwardImage.setVisibility(View.GONE);
            } else {
                Glide.with(this)
                        .load(initialImage)
                        .into(forwardImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_close:
                showBoard();
                break;

            case R.id.iv_add://添加图片
                // Request code 188 is handled in onActivityResult, where the picker's result
                // replaces the whole previous selection.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .isCamera(false)
                        .isGif(false)
                        .minSelectNum(1)
                        .maxSelectNum(9)
                        .selectionMedia(selectedMedia)
                        .enableCrop(false)
                        .forResult(188);
                break;

            case R.id.iv_open://拍视频
                requestVideoRecord();
                break;

            case R.id.iv_select_video://选择视频
                // Request code 199 returns a single video between 3 seconds and the current limit.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .isCamera(false)
                        .isGif(false)
                        .minSelectNum(1)
                        .maxSelectNum(1)
                        .videoMaxSecond(videoLimitSeconds)
                        .videoMinSecond(3)
                        .selectionMedia(selectedMedia)
                        .enableCrop(false)
                        .forResult(199);
                break;

            case R.id.iv_video:
                Intent intent = new Intent(PublishCircleActivity.this, VideoPlayActivity.class);
                intent.putExtra("file", videoPath);
                startActivity(intent);
                break;

            case R.id.tv_publish:
                //发表
                publishButton.setEnabled(false);
                contentText = contentEdit.getText().toString();
                // In mode 1 without images, a type 1 post needs text, but a forward is sent even
                // with empty text.
                if (publishMode == 1) {
                    if (selectedMedia.size() == 0) {
                        if (circleType == 1) {
                            if (!StringUtils.isEmpty(contentText)){
                                showLoading();
                                presenter.publishCircle(circleType, contentText, 
                                        token, "", forwardId, forwardType, toMemberId);
                            } else {
                                publishButton.setEnabled(true);
                                ToastUtils.showCustomToast(this, "请输入文字");
                            }
                        } else {
                            showLoading();
                            presenter.publishCircle(circleType, contentText,
                                    token, "", forwardId, forwardType, toMemberId);
                        }
                    } else {
                        // Only starts the uploads; the post itself is sent from apiResult once
                        // every image id has come back.
                        upObject();
                    }
                } else if (publishMode == 2){
                    showLoading();
                    // The recorder result already supplied both URLs, so no upload happens here.
                    presenter.publishVideoCircle(contentText, token, thumbUrl, videoUrl, toMemberId);
                } else {
                    showLoading();
                    // Takes the text after the last dot, e.g. "/sdcard/clip.mp4" gives "mp4".
                    String format = videoPath.substring(videoPath.lastIndexOf(".") + 1);
                    if (format.equals("avi")) {
                        dismissLoading();
                        publishButton.setEnabled(true);
                        ToastUtils.showToast(this, "暂不支持上传avi格式视频");
                        return;
                    }
                    // Starts the file and cover uploads together; their URLs return as codes 1003
                    // and 1004 in either order.
                    uploader.uploadFileWithProgress(videoPath, videoUploadId);
                    uploader.uploadBytes(videoBytes, videoUploadId);
                }
                break;
        }
    }

    @Override
    public void succ(int type, Object data) {
        // Either way the caller gets RESULT_OK and the screen closes, so the reward request may
        // finish after the activity is gone.
        if (StringUtils.isEmpty(shareContent)) {
            ToastUtils.showCustomToast(this, data.toString());

        } else {
            shareGetSugar(token, "share");
        }
        setResult(Activity.RESULT_OK);
        dismissLoading();
        finish();
    }

    @Override
    public void fail(String msg) {
        // An empty message skips the toast but still restores the button and hides the loading
        // view.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showCustomToast(this, msg);
        }
        // Lets the user retry after a failed publish or upload.
        publishButton.setEnabled(true);
        dismissLoading();
    }

    // 分享后领取奖励
    public void shareGetSugar(String token, String scene) {
        // Sends the token and scene as form parameters; the response is shown only when it grants
        // a reward.
        final Map<String, String> prams = new HashMap<>();
        prams.put("token", token);
        prams.put("scene", scene);

        HttpHelper.getInstance().getApi().getSugar(prams).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                showAward((DataBean) data);
            }

            @Override
            public void completed() {
            }

            @Override
            public void onFail(int errcode, String err) {
            }

            public void showAward(DataBean award) {
                // An is_award of 1 shows an image toast with the amount, e.g. an award of 5 shows
                // "+5"; any other value shows nothing.
                if (award.getIs_award() == 1) {
                    ToastUtils.showImageToast(
                            PublishCircleActivity.this, R.drawable.signed_bg,
                            "+" + award.getOnce_sweet_award());
                }
            }
        });
    }

    //关闭键盘
    public void hideBoard() {
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        // The icon changes with the keyboard state so the same button can offer the opposite
        // action next time.
        closeButton.setImageResource(R.drawable.ic_board_up);
    }

    //开启键盘
    public void showBoard(){
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only when it actually hid a visible keyboard, so
        // one button toggles: visible becomes hidden, hidden becomes shown.
        if (inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0)){
            hideBoard();
        } else {
            closeButton.setImageResource(R.drawable.ic_close_board);
            inputMethodManager.showSoftInput(contentEdit, 0);
        }
    }

    //创建媒体集合
    private void initMediaList() {
        // Starts from an empty list, so no tile is added and the grid begins empty; later results
        // fill mediaList and notify the adapter.
        mediaList = new ArrayList<>();
        List<LocalMedia> initialMedia = new ArrayList<>();

        if (initialMedia.size() < 9 && initialMedia.size() > 0) {
            LocalMedia addTile = new LocalMedia("addImage", 0, 1, "");
            initialMedia.add(addTile);
        }

        for (LocalMedia tempMedia : initialMedia) {
            LocalMedia media = new LocalMedia();
            media.setPath(tempMedia.getPath());
            mediaList.add(media);
        }

        if (mediaList.size() > 0) {
            setupRecycler(mediaList); // 初始化图片列表
        }
        setupRecycler(mediaList);
    }
    
    //布局
    private void setupRecycler(List<LocalMedia> data) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns, matching the tile width that convert computes from a third of the screen.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        picAdapter = new PicAdapter(R.layout.item_publish_pic, data);
        // Removes the same position from both lists, which relies on selectedMedia matching
        // mediaList's order before the tile. Example: nine images and no tile, delete one, eight
        // remain with no tile at index 7, so a tile is appended. If only the tile is left, the
        // grid is cleared.
        picAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_del:
                    mediaList.remove(position);
                    selectedMedia.remove(position);
                    if (mediaList.size() == 8) {
                        if (!TextUtils.equals("addImage", mediaList.get(7).getPath())) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath("addImage");
                            mediaList.add(localMedia);
                        }
                    }
                    if (mediaList.size() == 1) {
                        if (TextUtils.equals("addImage", mediaList.get(0).getPath())) {
                            mediaList.clear();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        });
        
        //点击图片
        picAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The tile reopens the picker; any other cell opens a preview of the list without the
            // tile, and position stays valid because the tile is always last.
            if ("addImage".equals(mediaList.get(position).getPath())) {
                PictureSelector.create(PublishCircleActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isCamera(false)
                        .isGif(false)
                        .minSelectNum(1)
                        .maxSelectNum(9)
                        .selectionMedia(selectedMedia)
                        .enableCrop(false)
                        .forResult(188);
            } else {
                List<LocalMedia> list = new ArrayList<>();
                list.addAll(mediaList);
                if ("addImage".equals(list.get(list.size() - 1).getPath())) {
                    list.remove(list.size() - 1);
                }
                PictureSelector.create(PublishCircleActivity.this)
                        .externalPicturePreview(position, list);
            }
        });
        recyclerView.setAdapter(picAdapter);
    }

    public class PicAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

        /**
         * Turns off Glide's fade so rebinding the grid after notifyDataSetChanged does not flash.
         */
        private RequestOptions options = new RequestOptions().dontAnimate();

        public PicAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LocalMedia item) {
            String img = item.getPath();
            ImageView imageView = (ImageView) helper.getView(R.id.img);
            int[] screenInfo = DensityUtils.getScreenSize(mContext);
            // Side length in pixels, e.g. a 1080-pixel-wide screen gives 1080 / 3 - 50 = 310.
            int width = screenInfo[0] / 3 - 50;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            params.height = width;
            imageView.setLayoutParams(params);
            // The tile shows the add drawable and hides the delete controls; only real images
            // register the delete child click that the grid listener handles.
            if ("addImage".equals(img)) {
                loadImage(imageView, R.drawable.ic_add_photo, options);
                helper.setVisible(R.id.iv_del, false);
                helper.setVisible(R.id.iv_del_label, false);
            } else {
                loadImage(imageView, img, options);
                helper.setVisible(R.id.iv_del, true).addOnClickListener(R.id.iv_del);
                helper.setVisible(R.id.iv_del_label, true);
            }
        }

        private void loadImage(ImageView imageView, Object obj, RequestOptions options) {
            // Loads through the application context, so the request is not tied to this activity's
            // lifecycle.
            Glide.with(mContext.getApplicationContext())
                    .load(obj)
                    .apply(options)
                    .into(imageView);
        }
    }

    //设置视频时长
    private void fetchAppData() {
        // A failed request leaves the limit at its current value, since onFail does nothing.
        HttpHelper.getInstance().getApi().getAppData().enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object data) {
                applyVideoLimit((DataBean) data);
            }

            @Override
            public void completed() {
            }

            @Override
            public void onFail(int errcode, String err) {
            }

            public void applyVideoLimit(DataBean appData) {
                videoLimitSeconds = appData.getApp_video_limit_time();
            }
        });
    }

    @Override
    public void progress(double d) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // A non-empty videoUrl means the recorder already uploaded the clip (mode 2). Only a
            // path means a photo was captured; it is added to the grid before the tile (mode 1).
            case takeVideoRequestCode:
                videoPath = data.getStringExtra("file");
                videoUrl = data.getStringExtra("videoUrl");
                thumbUrl = data.getStringExtra("thumb");
                if (!StringUtils.isEmpty(videoUrl)) {//视频
                    publishButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                    recyclerView.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);

                    thumbBitmap = BitmapUtils.getVideoThumbnail(videoPath);//获取视频封面视频帧截图
                    videoThumb.setImageBitmap(thumbBitmap);
                    publishMode = 2;
                } else if (!StringUtils.isEmpty(videoPath)) {//图片
                    publishButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                    videoLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    LocalMedia media = new LocalMedia();
                    media.setPath(videoPath);
                    LocalMedia addTile = new LocalMedia();
                    addTile.setPath("addImage");

                    // Example: with eight picks the new photo makes nine, so no tile is appended;
                    // with nine picks the photo is dropped, but the grid is still rebuilt.
                    if (selectedMedia.size() < 9) {
                        selectedMedia.add(media);
                    }
                    mediaList.clear();
                    mediaList.addAll(selectedMedia);
                    if (mediaList.size() < 9) {
                        mediaList.add(addTile);
                    }
                    picAdapter.notifyDataSetChanged();
                    publishMode = 1;
                }
                break;

            case 188://获取本地资源-图片
                // Request code 188 comes from both the add button and the tile; an empty or
                // missing result leaves the grid as it was.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList == null || selectList.size() == 0) {
                    return;
                }

                Log.i("wzx", "onActivityResult: " + selectList.get(0).getPictureType());
                publishButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                videoLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                publishMode = 1;
                // Clears mediaList on its first pass and then stops, because the size is then
                // zero, so the new result fully replaces the old grid.
                for (int i = 0; i <= mediaList.size(); i++) {
                    if (i < 9) {
                        mediaList.clear();
                    } else {
                        break;
                    }
                }
                mediaList.addAll(selectList);
                selectedMedia.clear();
                // Example: three picks make mediaList four entries with the tile, and
                // selectedMedia gets the three real picks; exactly nine picks add no tile and copy
                // all nine.
                if (mediaList.size() < 9 && mediaList.size() > 0) {
                    LocalMedia addTile = new LocalMedia();
                    addTile.setPath("addImage");
                    mediaList.add(addTile);
                    selectedMedia.addAll(mediaList);
                    selectedMedia.remove(selectedMedia.size() - 1);
                } else {
                    selectedMedia.addAll(mediaList);
                }
                picAdapter.notifyDataSetChanged();
                break;

            case 199:
                try {
                    // The cover frame and its bytes are prepared now so that mode 3 can upload the
                    // cover at publish time; any exception here is swallowed and leaves the
                    // previous state in place.
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    if (result == null || result.size() == 0) {
                        return;
                    }

                    Log.i("wzx", "onActivityResult: " + result.get(0).getPictureType());

                    publishButton.setTextColor(getResources().getColor(R.color.text_color_botton));
                    videoPath = result.get(0).getPath();
                    thumbBitmap = BitmapUtils.getVideoThumbnail(videoPath);//封面获取
                    videoBytes = BitmapUtils.bitmapToBytes(thumbBitmap);//封面bytes
                    recyclerView.setVisibility(View.GONE);//-图片区域
                    videoLayout.setVisibility(View.VISIBLE);//+视频区域

                    videoThumb.setImageBitmap(thumbBitmap);//设置视频封面图
                    publishMode = 3;
                } catch (Exception e) {
                }
                break;
        }
    }

    //上传图片
    public void upObject() {
        // Assumes the last entry is the tile whenever there are fewer than nine, so only the real
        // images are counted and uploaded. Example: three images plus the tile gives a total of 3.
        String upImagePath;
        // Resetting first means a retry after a failure starts counting and joining ids from
        // scratch.
        imageUploadDone = 0;
        imageIds = "";
        if (mediaList.size() > 0 && mediaList.size() < 9) {
            imageUploadTotal = mediaList.size() - 1;
            for (int i = 0; i < mediaList.size() - 1; i++) {
                upImagePath = mediaList.get(i).getPath();
                uploader.uploadFile(upImagePath, imageUploadId);
            }

        } else if (mediaList.size() == 9) {
            if (mediaList.get(8).getPath().equals("addImage")) {
                imageUploadTotal = 8;
                for (int i = 0; i < mediaList.size() - 1; i++) {
                    upImagePath = mediaList.get(i).getPath();
                    uploader.uploadFile(upImagePath, imageUploadId);
                }
            } else {
                imageUploadTotal = 9;
                for (int i = 0; i < mediaList.size(); i++) {
                    upImagePath = mediaList.get(i).getPath();
                    uploader.uploadFile(upImagePath, imageUploadId);
                }
            }
        }
    }

    //上传相关返回值
    @Override
    public void apiResult(int type, Object data) {
        // Codes 1000 and 1001 deliver upload ids, 1002 one image id, 1003 the video URL and 1004
        // the cover URL.
        switch (type) {
            case 1000:
                videoUploadId = data.toString();
                break;
            case 1001:
                imageUploadId = data.toString();
                break;
            case 1002:
                imageUploadDone ++;
                // Example: ids "a" then "b" build ",a" and then ",a,b", and substring(1) yields
                // "a,b"; the ids follow completion order, not grid order.
                imageIds = imageIds + "," + data.toString();
                if (imageUploadDone == imageUploadTotal) {
                    String realImageIds = imageIds.substring(1, imageIds.length());
                    presenter.publishCircle(1, contentText,
                             token, realImageIds, forwardId, forwardType, toMemberId);
                }
                break;
            case 1003:
                videoUrl = data.toString();
                videoReady = true;
                // The post is sent only when the cover URL is known as well, so whichever of the
                // two results comes second triggers it.
                if (thumbReady) {
                    dismissLoading();
                    presenter.publishVideoCircle(contentText, token, thumbUrl,
                            videoUrl, toMemberId);

                    Log.i("wzx", "apiResult: " + contentText + "," + thumbUrl
                            + "," + videoUrl);
                }
                break;

            case 1004:
                thumbUrl = data.toString();
                thumbReady = true;
                // Mirrors case 1003 for when the cover finishes after the video.
                if (videoReady) {
                    dismissLoading();
                    presenter.publishVideoCircle(contentText, token, thumbUrl,
                            videoUrl, toMemberId);

                    Log.i("wzx", "apiResult: " + contentText + "," + thumbUrl
                            + "," + videoUrl);
                }
                break;
        }
    }

    //摄像头
    private void requestVideoRecord() {
        // From Android 6.0 permissions are granted at runtime; below that they come with
        // installation, so the recorder opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ContextCompat.
                    checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int Audiopermission = ContextCompat.
                    checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int Camerapermission = ContextCompat.
                    checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED &&
                    Audiopermission == PackageManager.PERMISSION_GRANTED &&
                    Camerapermission == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, TakeVideoActivity.class);
                startActivityForResult(intent, takeVideoRequestCode);
            } else {
                // Reuses the recorder's request code so onRequestPermissionsResult can match this
                // request.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA},
                        takeVideoRequestCode);
            }
        } else {
            Intent intent = new Intent(this, TakeVideoActivity.class);
            startActivityForResult(intent, takeVideoRequestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts grants among the three permissions in the order requested, and opens the recorder
        // only when all three are granted.
        int count = 0;
        switch (requestCode) {
            case takeVideoRequestCode:
                if (grantResults.length >= 1) {
                    boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    if (granted) ++count;
                    granted = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                    if (granted) ++count;
                    granted = (grantResults[2] == PackageManager.PERMISSION_GRANTED);
                    if (granted) ++count;
                    if (count == 3) {
                        Intent intent = new Intent(this, TakeVideoActivity.class);
                        startActivityForResult(intent, takeVideoRequestCode);
                    } else {
                        Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on each resume so a login made on another screen applies to the next request.
        token = UserPreferences.getToken(this);
    }
}
