/*
 * Lets the user write feedback, attach up to three images and a contact, and send them to the
 * server, then shows a success panel or the server's error. An upload token is requested when the
 * view is built and arrives through apiResult; a submit without it opens the login screen. Picked
 * images are kept in selectList, which ends with an "addImage" placeholder tile while fewer than
 * three are picked, and in uploadList, which holds the same images without it. On submit each
 * image is uploaded, apiResult counts and joins the returned URLs, and submitFeedback sends the
 * text with them.
 */
package com.alteren.blockchain.ui.set;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.QiNiuUploader;
import com.alteren.blockchain.base.BaseActivity;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.login.LoginActivity;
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
 * Desc: 反馈意见
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, QiNiuUploader.UploadCallback {

    private EditText feedbackEdit, contactEdit;
    private LinearLayout successLayout;
    private TextView wordCountView; //字数统计
    private List<LocalMedia> selectList; //已选图片列表
    /**
     * Mirrors selectList without the trailing "addImage" tile. The two lists must stay
     * index-aligned, because the delete handler removes the same position from both.
     */
    private List<LocalMedia> uploadList = new ArrayList<>(); //图片上传列表
    /**
     * token is the session token read from UserPreferences; uploadToken is the upload credential
     * delivered by apiResult code 1001 and stays null until then.
     */
    private String feedbackText, uploadToken, token;
    /**
     * uploadCount is how many uploads upObject started; uploadedCount counts success callbacks
     * until it reaches that number.
     */
    private int uploadCount, uploadedCount = 0;
    private QiNiuUploader uploader;
    private FeedPicAdapter picAdapter;
    /**
     * Built as ",url1,url2"; the leading comma is cut off before sending.
     */
    private String uploadedUrls = "";

    @Override
    public void initView() {
        setPageName("FeedBackActivity");
        setTitle("意见反馈");
        setLeftListener(R.drawable.ic_black_arrow, this);//设置左侧按钮
        setRightListener("反馈历史", 0, this);//设置右侧按钮
        findViewById(R.id.text_again_submit).setOnClickListener(this); //再次提交反馈
        findViewById(R.id.text_goto_feed_list).setOnClickListener(this); //去查看反馈列表
        token = UserPreferences.getToken(this);

        findViewById(R.id.btn_feedback).setOnClickListener(this); //点击提交意见反馈
        contactEdit = (EditText) findViewById(R.id.et_number); // 联系方式
        uploader = new QiNiuUploader(this, this);
        // The token comes back later through apiResult, so a submit before it arrives opens the
        // login screen.
        uploader.requestUpToken(token, "manager");
        wordCountView = (TextView) findViewById(R.id.tv_num); //统计字数
        successLayout = (LinearLayout) findViewById(R.id.linnear_feedback_ok); //反馈意见完成提示框
        feedbackEdit = (EditText) findViewById(R.id.et_feedback); //反馈内容
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 57 typed characters show as "57/200".
                wordCountView.setText(s.length() + "/200");
            }
        });
        ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this));
        // Replaces the linear layout manager set just above with a 4-column grid and attaches the
        // image adapter.
        initImageList();
        setStatusBarTransparent();
    }

    /**
     * 修改沉浸模式
     */
    void setStatusBarTransparent() {
        // The light status bar flag needs API 23, so older versions keep the default status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tbr_left://返回
                finish();
                break;
            case R.id.ll_tbr_right://反馈列表
            case R.id.text_goto_feed_list:
                startActivity(new Intent(this, FeedBackListActivity.class));
                break;
            case R.id.btn_feedback: //提交反馈意见
                feedbackText = feedbackEdit.getText().toString();
                // An empty upload token means the token request has not delivered a token yet.
                // NEW_TASK with CLEAR_TASK clears the current task, so this screen is removed from
                // the back stack.
                if (StringUtils.isEmpty(uploadToken)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("exit", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.startActivity(intent);
                } else {
                    if (StringUtils.isEmpty(feedbackText)) {
                        ToastUtils.showCustomToast(this, "请输入反馈内容");
                    } else {
                        // With images, the counters are reset and the chain through upObject and
                        // apiResult ends in submitFeedback. Without images the feedback is sent at
                        // once with an empty image string.
                        if (uploadList.size() != 0) {
                            uploadedCount = 0;
                            uploadedUrls = "";
                            upObject();
                            showLoading();
                        } else {
                            submitFeedback(feedbackText, token, "");
                        }
                    }
                }
                break;
            case R.id.text_again_submit: //继续反馈 重新写反馈意见
                // Resets the form for a new entry; initImageList creates a fresh selectList and
                // adapter holding only the add tile.
                feedbackText = "";
                feedbackEdit.setText("");
                contactEdit.setText("");
                selectList.clear();
                uploadList.clear();
                initImageList();
                uploadedCount = 0;
                uploadedUrls = "";
                picAdapter.notifyDataSetChanged();
                successLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * images is the comma-joined URL list or an empty string, and type is always 4. completed
     * hides the loading indicator that onClick shows before uploading.
     */
    private void submitFeedback(String feedbackText, String token, String images) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", feedbackText);
        map.put("token", token);
        map.put("contact", contactEdit.getText().toString());
        map.put("images", images);
        map.put("type", 4);
        HttpHelper.getInstance(FeedBackActivity.this).getApi().feedback(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String resp) {
                successLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.showCustomToast(FeedBackActivity.this, msg);
                }
            }

            @Override
            public void completed() {
                dismissLoading();
            }
        });
    }

    /**
     * Desc: 初始化图片列表
     */
    private void initImageList() {
        // dataList starts empty, so the size check always passes and selectList ends up holding
        // exactly one "addImage" placeholder.
        selectList = new ArrayList<LocalMedia>(); //创建空图片列表
        List<LocalMedia> dataList = new ArrayList();
        if (dataList.size() < 3) {
            dataList.add(new LocalMedia("addImage", 0L, 1, ""));
        }
        for (LocalMedia localMedia : dataList) {
            LocalMedia media = new LocalMedia();
            media.setPath(localMedia.getPath());
            selectList.add(media);
        }
        setupImageGrid(selectList);
    }

    private void setupImageGrid(List<LocalMedia> dataList) {
        RecyclerView view = (RecyclerView) findViewById(R.id.recyclerView);
        view.setLayoutManager(new GridLayoutManager(this, 4));
        view.setHasFixedSize(true);
        // A new adapter is built on each call and bound to the given list, so later edits to that
        // list show after notifyDataSetChanged.
        picAdapter = new FeedPicAdapter(R.layout.item_feed_pic, dataList, 4);
        picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_del:
                        // Only real images have a delete button, so position is never the
                        // placeholder and is also valid in uploadList. When three images were
                        // shown and one is removed, a placeholder is appended: [a,b,c] minus b
                        // gives [a,c], then [a,c,addImage]. For [a,b,addImage] minus a, index 1 is
                        // already the placeholder, so nothing is added.
                        selectList.remove(position);
                        uploadList.remove(position);
                        if (2 == selectList.size() && !TextUtils.equals("addImage", selectList.get(1).getPath())) {
                            LocalMedia media = new LocalMedia();
                            media.setPath("addImage");
                            selectList.add(media);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the placeholder opens the gallery for 1 to 3 images with the current
                // uploads preselected; the result comes back in onActivityResult under request
                // code 188.
                if ("addImage".equals(selectList.get(position).getPath())) {
                    PictureSelector.create(FeedBackActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .minSelectNum(1)
                            .maxSelectNum(3)
                            .selectionMedia(uploadList)
                            .enableCrop(false)
                            .forResult(188);
                } else {
                    // Any other tile previews only the real images. Dropping the trailing
                    // placeholder keeps position on the same image, because the placeholder is
                    // always last.
                    List<LocalMedia> mediaList = new ArrayList<>();
                    mediaList.addAll(selectList);
                    if ("addImage".equals(mediaList.get(mediaList.size() - 1).getPath())) {
                        mediaList.remove(mediaList.size() - 1);
                    }
                    PictureSelector.create(FeedBackActivity.this).externalPicturePreview(position, mediaList);
                }
            }
        });
        view.setAdapter(picAdapter);
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                // An empty or missing result leaves both lists unchanged.
                if (images == null || images.size() == 0) return;
                // The picker returns the whole selection, so both lists are rebuilt rather than
                // appended to. Picking 2 images gives selectList [a,b,addImage] and uploadList
                // [a,b]; picking 3 gives [a,b,c] in both, with no placeholder.
                selectList.clear();
                selectList.addAll(images);
                uploadList.clear();
                if (selectList.size() < 3) {
                    LocalMedia media = new LocalMedia();
                    media.setPath("addImage");
                    selectList.add(media);
                    uploadList.addAll(selectList);
                    uploadList.remove(uploadList.size() - 1);
                } else {
                    uploadList.addAll(selectList);
                }
                picAdapter.notifyDataSetChanged();
                break;
        }
    }

    public class FeedPicAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
        private RequestOptions requestOptions = new RequestOptions().dontAnimate();

        public FeedPicAdapter(int layoutResId, @Nullable List<LocalMedia> data, int duplicates) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LocalMedia item) {
            String path = item.getPath();
            ImageView view = ((ImageView) helper.getView(R.id.img));
            // The placeholder shows the add drawable and hides the delete icons. Real images
            // register iv_del, so its click reaches onItemChildClick in setupImageGrid.
            if ("addImage".equals(path)) {
                loadImage(view, R.drawable.circle_addphotos, requestOptions);
                helper.setVisible(R.id.iv_del, false);
                helper.setVisible(R.id.iv_del_label, false);
            } else {
                loadImage(view, path, requestOptions);
                helper.setVisible(R.id.iv_del, true).addOnClickListener(R.id.iv_del);
                helper.setVisible(R.id.iv_del_label, true);
            }
        }

        private void loadImage(ImageView imageView, Object source, RequestOptions g) {
            // Glide is given the application context here, so loads are not tied to this
            // activity's lifecycle.
            Glide.with(getApplicationContext()).load(source).apply(g).into(imageView);
        }

    }

    @Override
    public void apiResult(int apiCode, Object object) {
        switch (apiCode) {
            case 1001: //获取上传token成功
                uploadToken = object.toString();
                break;
            case 1002: //上传成功回调
                // Each upload success adds one URL. When the count reaches uploadCount, the
                // leading comma is stripped and the feedback is sent: uploads returning u1 and u2
                // give ",u1,u2", then "u1,u2". URLs appear in the order the callbacks arrive.
                uploadedCount++;
                uploadedUrls += "," + object.toString();
                if (uploadedCount == uploadCount) { //上传完成
                    String urls = uploadedUrls.substring(1, uploadedUrls.length());
                    submitFeedback(feedbackText, token, urls);
                }
                break;
        }
    }

    public void upObject() {
        // Treats the last entry as the placeholder when fewer than three are listed. Size 2,
        // [a,addImage], uploads a with uploadCount 1. Size 3 uploads two if index 2 is the
        // placeholder, else all three. uploadCount is set before the uploads start, because
        // apiResult compares against it.
        if (selectList.size() > 0 && selectList.size() < 3) { //图片上传
            uploadCount = selectList.size() - 1;
            for (int i = 0; i < selectList.size() - 1; i++) {
                uploader.uploadFile(selectList.get(i).getPath(), uploadToken);
            }
        } else if (selectList.size() == 3) {
            if (selectList.get(2).getPath().equals("addImage")) {
                uploadCount = 2;
                for (int i = 0; i < selectList.size() - 1; i++) {
                    uploader.uploadFile(selectList.get(i).getPath(), uploadToken);
                }
            } else {
                uploadCount = 3;
                for (int i = 0; i < selectList.size(); i++) {
                    uploader.uploadFile(selectList.get(i).getPath(), uploadToken);
                }
            }
        }
    }

    @Override
    public void progress(double percetn) {

    }

    @Override
    public void fail(String msg) {
        // An upload failure hides the loading indicator and shows the message; the next submit
        // resets uploadedCount and uploadedUrls.
        dismissLoading();
        ToastUtils.showCustomToast(this, msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
