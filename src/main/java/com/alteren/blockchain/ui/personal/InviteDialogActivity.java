/*
 * Shows the invite picture whose URL comes in the "image" extra and lets the user share it to a
 * WeChat chat, the WeChat timeline or QQ, or save it to the gallery. Glide loads the URL into the
 * visible ImageView, while a separate thread downloads the same URL into the bitmap field that the
 * share actions use. Every handled click ends by closing the activity with a slide-out animation,
 * except a share tap made while the bitmap is still null. onActivityResult hands QQ results to the
 * Tencent SDK together with the share listener.
 */
package com.alteren.blockchain.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.utils.ImageUtils;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.bumptech.glide.Glide;
import com.tencent.connect.share.QQShare;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 邀请对话框
 */
public class InviteDialogActivity extends Activity implements View.OnClickListener {

    private WeChatApi weChatApi;
    private ImageView mainImage;
    /**
     * Written on the worker thread and read on the UI thread in onClick. volatile makes the
     * finished download visible to the click handler.
     */
    private volatile Bitmap bitmap;
    private String imageUrl;

    private ShareAuthManager shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag, so the dialog layout covers the status bar area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.dialog_invite2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // Uses reflection on an internal DecorView field to clear the semi-transparent
                    // status bar tint on Android N and later. If the class or field is missing,
                    // the error is printed and the code carries on.
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(window.getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
            // Status bar color is set to white on Lollipop and above, after the tint change above.
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_circle).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.linnera_save_img).setOnClickListener(this);
        weChatApi = new WeChatApi(this);
        shareHelper = new ShareAuthManager(this);
        mainImage = findViewById(R.id.iv_main);
        // May be null or empty. Then nothing is drawn here and the bitmap stays null.
        imageUrl = getIntent().getStringExtra("image");

        if (!StringUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(mainImage);
        }

        // The URL is fetched off the main thread. Until this thread finishes, bitmap is null, and
        // it stays null for an empty URL. The share buttons do nothing but show a message while it
        // is null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(imageUrl)) {
                    bitmap = null;
                } else {
                    bitmap = BitmapUtils.loadBitmap(imageUrl);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_circle:
            case R.id.iv_wechat:
            case R.id.iv_qq:
                // This return skips the closing onBackPressed at the end, so the dialog stays open
                // and the user can tap again once the download finishes.
                if (bitmap == null) {
                    ToastUtils.showToast(this, "图片加载中，请稍后再试");
                    return;
                }
                break;
            default:
                break;
        }
        switch (view.getId()) {
            case R.id.iv_circle:
                weChatApi.ShareImageToWeChat(bitmap, WeChatApi.WXSceneTimeline);
                break;
            case R.id.iv_wechat:
                weChatApi.ShareImageToWeChat(bitmap, WeChatApi.WXSceneSession);
                break;
            case R.id.linnera_save_img:
                saveImage();
                break;
            case R.id.iv_qq:
                // The bitmap goes through BitmapUtils.saveBitmap, and the result is passed as the
                // image argument of an image-type QQ share.
                shareHelper.shareToQq("", "", BitmapUtils.saveBitmap(bitmap), "",
                        QQShare.SHARE_TO_QQ_TYPE_IMAGE, 2);
                break;
            default:
                break;
        }
        // Closes the dialog after every click that gets this far, including back and save.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation as this activity leaves, with no animation for the screen
        // that is revealed.
        overridePendingTransition(0, R.anim.activity_slide_out);
    }

    private void saveImage() {
        // Makes sure DCIM and then DCIM/Camera exist. Each mkdir creates only one level, so the
        // parent has to come first.
        String SDCard = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";//得到Sdcard的路径
        File myFile = new File(SDCard);
        if (!myFile.exists()) {
            myFile.mkdir();
        }
        File localFile = new File(SDCard + "Camera/");//在sdcard路径下新建一个文件
        if (!localFile.exists()) {
            localFile.mkdir();
        }
        // Saves a snapshot of what the ImageView shows rather than the downloaded bitmap, so
        // saving does not wait for the background thread.
        Bitmap bitmap = ImageUtils.toBitmap(mainImage);
        ImageUtils.saveToGallery(bitmap, createFileName(), this);
        ToastUtils.showToast(this, "保存成功");
    }

    private String createFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Produces the literal IMG, an underscore, then the date and time down to the second, so
        // two saves within the same second get the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return simpleDateFormat.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.shareListener);
    }
}
