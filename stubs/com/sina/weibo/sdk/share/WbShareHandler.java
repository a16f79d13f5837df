// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler (SDK not served). A plain
// share SDK: shareMessage starts Weibo's share activity (ACTION_SDK_REQ_ACTIVITY) with the app key
// and the message's text, picture and web page as extras; Weibo answers with a new intent to the
// sharing activity, and doResultIntent reports its "_weibo_resp_errcode" (0 success, 1 cancel,
// anything else failure) to the callback. An intent without that extra reports nothing.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String KEY_RESP_ERRCODE = "_weibo_resp_errcode";
    private static final int ERR_OK = 0;
    private static final int ERR_CANCEL = 1;

    private final Activity activity;
    private boolean registered;
    private int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY);
        if (registered) intent.putExtra("_weibo_appKey", WbSdk.getAuthInfo().getAppKey());
        intent.putExtra("_weibo_clientOnly", clientOnly);
        if (message.textObject != null) {
            intent.putExtra("_weibo_message_text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("_weibo_message_image", message.imageObject.imageData);
        }
        BaseMediaObject media = message.mediaObject;
        if (media != null) {
            intent.putExtra("_weibo_message_media_identify", media.identify);
            intent.putExtra("_weibo_message_media_title", media.title);
            intent.putExtra("_weibo_message_media_description", media.description);
            intent.putExtra("_weibo_message_media_actionUrl", media.actionUrl);
            intent.putExtra("_weibo_message_media_thumb", media.thumbData);
            if (media instanceof WebpageObject) {
                intent.putExtra("_weibo_message_media_defaultText", ((WebpageObject) media).defaultText);
            }
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("WbShareHandler", "Weibo is not installed", e);
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_RESP_ERRCODE)) return;
        int errCode = intent.getIntExtra(KEY_RESP_ERRCODE, -1);
        if (errCode == ERR_OK) {
            callback.onWbShareSuccess();
        } else if (errCode == ERR_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
