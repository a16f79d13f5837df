/*
 * Lets the signed-in user view and edit profile data: avatar, nickname, the password screen
 * reached from the phone row, and WeChat binding. onCreate loads the current profile and asks the
 * uploader for an upload key. Picking an image uploads it with that key, and apiResult then hands
 * the uploaded image's key to ProfileUpdater. The nickname is edited in ChangeNameActivity and
 * returned through onActivityResult. Binding goes through the WeChat login flow, with its result
 * arriving as an EventBus TextHolder, while unbinding calls the server directly. bindStatus, the
 * profile strings and newAvatarPath are the state these paths share.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.QiNiuUploader;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.MemberBean;
import com.alteren.blockchain.event.TextHolder;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.FollowDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.set.SetPasswordActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChangeDataActivity extends AppActivity implements View.OnClickListener, QiNiuUploader.UploadCallback, ProfileUpdater.UpdateCallback {

    private String token;

    /**
     * Local path of the last picked image; it is shown and stored once the upload reports success.
     */
    private String newAvatarPath;
    /**
     * Set by apiResult code 1001 after requestUpToken, and passed to uploadFile.
     */
    private String uploadKey;
    /**
     * Full number from the profile; it goes unmasked to SetPasswordActivity.
     */
    private String phone;
    private String maskedPhone;
    private String nickname;
    private String avatarUrl;
    private String wechatName;
    /**
     * 1 when WeChat is bound, 0 otherwise; chooses between binding and unbinding when
     * rl_bind_wechat is tapped.
     */
    private int bindStatus;
    private ProfileUpdater profileUpdater;
    private RequestOptions avatarOptions;
    private QiNiuUploader imageUploader;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private TextView wechatNameView;
    private WeChatApi weChatApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_data);
        setPageName("ChangeDataActivity");
        // Registered so a TextHolder posted during the bind flow reaches onEvent; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        token = UserPreferences.getToken(this);
        weChatApi = new WeChatApi(this);
        profileUpdater = new ProfileUpdater(this, this);
        imageUploader = new QiNiuUploader(this, this);
        // Requests the upload key up front; apiResult stores it as uploadKey for the later
        // uploadFile call.
        imageUploader.requestUpToken(token, "avatar");
        avatarOptions = new RequestOptions()
                .placeholder(R.drawable.ic_head)
                .error(R.drawable.ic_head)
                .dontAnimate();
        avatarView = findViewById(R.id.iv_head);
        nameView = findViewById(R.id.tv_name);
        phoneView = findViewById(R.id.tv_num);
        phoneView.setOnClickListener(this);
        wechatNameView = findViewById(R.id.tv_wechat_name);
        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        RelativeLayout bindwx = findViewById(R.id.rl_bind_wechat);
        bindwx.setOnClickListener(this);
        getPersonalData(token);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_head:
                // Dialog position 1 opens the camera and position 2 the gallery; both return under
                // request code 188, which onActivityResult handles.
                FollowDialog followDialog = new FollowDialog(this);
                followDialog.setHeadText("拍照");
                followDialog.setFootText("从手机相册选择");
                followDialog.setListener(new FollowDialog.FollowListener() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 1:
                                // The camera shot is used without cropping or compression.
                                PictureSelector.create(ChangeDataActivity.this)
                                        .openCamera(PictureMimeType.ofImage())
                                        .enableCrop(false)
                                        .compress(false)
                                        .forResult(188);
                                break;
                            case 2:
                                // The gallery pick allows exactly one image and crops it to a 1:1
                                // square, with no camera tile in the grid.
                                PictureSelector.create(ChangeDataActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .isCamera(false)
                                        .minSelectNum(1)
                                        .maxSelectNum(1)
                                        .withAspectRatio(1, 1)
                                        .showCropGrid(false)
                                        .enableCrop(true)
                                        .compress(false)
                                        .forResult(188);
                                break;
                        }
                    }
                });
                followDialog.show();
                break;
            case R.id.tv_num:
                intent = new Intent(this, SetPasswordActivity.class);
                // phone is the unmasked number, not the text shown in phoneView.
                intent.putExtra("num", phone);
                startActivity(intent);
                break;
            case R.id.rl_name:
                intent = new Intent(this, ChangeNameActivity.class);
                intent.putExtra("name", nickname);
                // Request code 1 brings the new name back under the name extra.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_bind_wechat:
                // With bindStatus 0, the WeChat login starts in bind mode if WeChat is available.
                // Otherwise a confirmation dialog unbinds with type 1.
                if (bindStatus == 0) {
                    if (WXManager.isWebchatAvaliable()) {
                        // onEvent sets the label and bindStatus to 1 when a TextHolder is
                        // delivered.
                        weChatApi.LoginByWeChat("bind", 2);
                    } else {
                        ToastUtils.showCustomToast(ChangeDataActivity.this, "请先安装微信");
                    }
                } else {
                    SimpleDialog simpleDialog = new SimpleDialog(this);
                    simpleDialog.setTitle("解除微信号绑定，将不能用微信快捷登录");
                    simpleDialog.setRightButton("立即解绑", new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            unBind(token, 1);
                        }
                    });
                    simpleDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the picker or the name screen changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    nickname = data.getStringExtra("name");
                    nameView.setText(nickname);
                    break;
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // An empty selection returns before any upload, so the loading indicator is
                    // never shown.
                    if (selectList == null || selectList.size() == 0) return;
                    // A cropped image uses its crop output path and any other image its original
                    // path; gallery picks are cropped and camera shots are not.
                    if (selectList.get(0).isCut())
                        newAvatarPath = selectList.get(0).getCutPath();
                    else newAvatarPath = selectList.get(0).getPath();
                    imageUploader.uploadFile(newAvatarPath, uploadKey);
                    // onSucc or onFail dismisses this loading indicator.
                    showLoading();
                    break;
            }
        }
    }

    /**
     * On success the screen returns to the unbound state locally, with the blue prompt label, so
     * the next tap starts binding again.
     */
    public void unBind(String token, int unbind_type) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("unbind_type", unbind_type);
        HttpHelper.getInstance(this).getApi().unBind(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                ToastUtils.showCustomToast(ChangeDataActivity.this, msg);
                bindStatus = 0;
                wechatNameView.setText("点击绑定");
                wechatNameView.setTextColor(getResources().getColor(R.color.blue));
            }

            @Override
            public void onFail(int code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.showCustomToast(ChangeDataActivity.this, msg);
                }
            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * Delivered on the main thread so the label can be changed directly; the TextHolder text
     * becomes the shown WeChat name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder textHolder) {
        wechatNameView.setText(textHolder.getText());
        bindStatus = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller on back, including when the iv_back arrow is tapped,
        // since that also calls this method.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void progress(double percent) {
    }

    /**
     * Upload failures are routed to onFail, so the loading indicator is dismissed and the message
     * shown.
     */
    @Override
    public void fail(String msg) {
        onFail(msg);
    }

    /**
     * The new avatar is shown from the local file path, and that path is saved as the avatar
     * preference and returned under the head extra.
     */
    @Override
    public void onSucc(String msg) {
        ToastUtils.showCustomToast(this, msg);
        Glide.with(this).load(newAvatarPath).into(avatarView);
        UserPreferences.setAvatar(this, newAvatarPath);
        Intent intent = new Intent();
        dismissLoading();
        intent.putExtra("head", newAvatarPath);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onFail(String msg) {
        dismissLoading();
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showCustomToast(this, msg);
        }
    }

    /**
     * Code 1001 stores the upload key. Code 1002 passes the uploaded image's key to ProfileUpdater
     * with 2 as the first argument; ChangeNameActivity passes 1 with the name.
     */
    @Override
    public void apiResult(int code, Object obj) {
        switch (code) {
            case 1001:
                uploadKey = obj.toString();
                break;
            case 1002:
                String avatarKey = obj.toString();
                profileUpdater.updateProfile(2, avatarKey);
                break;
        }
    }

    /**
     * 获取个人信息
     */
    public void getPersonalData(String token) {
        // Failures are ignored, which leaves the views unfilled and bindStatus at its default of
        // 0.
        HttpHelper.getInstance().getApi().getPersonalData(token)
                .enqueue(new BaseResultCallback() {
                    @Override
                    public void onSucc(Object o) {
                        applyMemberInfo((MemberBean) o);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    private void applyMemberInfo(MemberBean memberBean) {
        nickname = memberBean.getNickname();
        avatarUrl = memberBean.getAvatar();
        phone = memberBean.getMobile();
        wechatName = memberBean.getWx_name();
        bindStatus = memberBean.getIs_bind_wx();
        nameView.setText(nickname);
        if (!StringUtils.isEmpty(phone)) {
            // Keeps the first three characters and everything from index 7 on, so 12345678901
            // becomes 123****8901.
            maskedPhone = phone.substring(0, 3) + "****" +
                    phone.substring(7, phone.length());
            phoneView.setText(maskedPhone);
        }
        Glide.with(this)
                .load(avatarUrl)
                .apply(avatarOptions)
                .into(avatarView);
        // Shows the bound WeChat name, or the blue prompt that unBind also sets.
        if (bindStatus == 1) {
            wechatNameView.setText(wechatName);
        } else {
            wechatNameView.setText("点击绑定");
            wechatNameView.setTextColor(getResources().getColor(R.color.blue));
        }
    }


}
