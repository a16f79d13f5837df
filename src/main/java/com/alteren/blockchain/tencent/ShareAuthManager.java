package com.alteren.blockchain.tencent;

import android.app.Activity;
import android.os.Bundle;

import com.alteren.blockchain.tools.ToastUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares to QQ friends or to QZone through QQ connect. The screen hands its onActivityResult to
 * Tencent.onActivityResultData with shareListener, which tells the user how the share ended.
 */
public class ShareAuthManager {

    /** The target that shares to QZone; any other (2) shares to a QQ friend. */
    private static final int TARGET_QZONE = 1;

    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private final Activity activity;
    private final Tencent tencent;

    public final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtils.showCustomToast(activity, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showCustomToast(activity, "分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.showCustomToast(activity, "分享取消");
        }
    };

    public ShareAuthManager(Activity activity) {
        this.activity = activity;
        this.tencent = Tencent.createInstance(APP_ID, activity);
    }

    /**
     * Shares a link (shareType 1, QQShare.SHARE_TO_QQ_TYPE_DEFAULT: url, title, picture URL,
     * summary) or a local picture (shareType 5, SHARE_TO_QQ_TYPE_IMAGE: image is a file path; url,
     * title and summary are unused) to a QQ friend (target 2) or to QZone (target 1). QZone takes
     * only links.
     */
    public void shareToQq(String url, String title, String image, String summary, int shareType, int target) {
        Bundle params = new Bundle();
        if (target == TARGET_QZONE) {
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
            ArrayList<String> images = new ArrayList<>();
            if (image != null && image.length() > 0) {
                images.add(image);
            }
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            tencent.shareToQzone(activity, params, shareListener);
            return;
        }
        if (shareType == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, image);
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image);
        }
        tencent.shareToQQ(activity, params, shareListener);
    }
}
