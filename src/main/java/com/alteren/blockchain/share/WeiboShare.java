/*
 * Shares text, an image or a webpage card to Weibo through the Weibo SDK. The constructor
 * registers the app and builds a share handler for the Activity it is given. share fills a message
 * according to its type and stores the instance in the static pending field, and doResultIntent
 * later hands Weibo's result intent to that instance as the SDK callback. A successful share shows
 * a toast and asks the server for a sugar reward, sending the token read at construction and the
 * share scene.
 */
package com.alteren.blockchain.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class WeiboShare implements WbShareCallback {

    /**
     * An instance field that starts null for every new WeiboShare.
     */
    private AuthInfo authInfo;
    /**
     * Must be an Activity, because the constructor casts it to one for the share handler; it is
     * also used for every toast.
     */
    private      Context    context;
    /**
     * Read once when the object is built; a token stored later is not seen by fetchSugar.
     */
    private      String     token;
    /**
     * 标识符，分享场景
     */
    private final String shareScene = "share";
    /**
     * 标识符，观看场景
     */
    private final String watchScene = "watch";
    /**
     * SinaApi
     */
    private WbShareHandler shareHandler;
    /**
     * The last share sent, which Weibo's answer belongs to.
     */
    private static WeiboShare pending;

    /**
     * 分享
     */
    public WeiboShare(Context context) {
        // Passing a Context that is not an Activity makes the cast to Activity below throw
        // ClassCastException.
        this.context = context;
        token = UserPreferences.getToken(context);
        // authInfo is always null at this point in a new object, so every construction builds an
        // AuthInfo and calls WbSdk.install again.
        if(authInfo == null){
            //weibo
            authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            WbSdk.install(context, authInfo);
        }
        // Init SinaApi
        shareHandler = new WbShareHandler((Activity) context);
        // Registration must come before shareMessage is called in share.
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);
    }


    /**
     * 分享到微博
     */
    public void share(int shareType, String text, String url, Bitmap bitmap) {
        // shareType selects the content: 1 sends text, 2 sends the bitmap, 4 sends a webpage card
        // built from text, url and bitmap. Any other value, such as 3, leaves the message without
        // content but still sends it.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        // Shared text content.
        switch (shareType) {
            case 1:
                TextObject textObject = new TextObject();
                textObject.text = text;
                weiboMessage.textObject = textObject;
                break;
            case 2://分享图片
                // Shared image
                weiboMessage.imageObject = buildImageObject(bitmap);
                break;
            case 4:
                // Shared Webpage
                weiboMessage.mediaObject = buildWebpageObject(text, url, bitmap);
                break;
            default:
                break;
        }
        // Set just before sending so doResultIntent can find this instance. A share from another
        // instance replaces it, and then only that newer instance receives Weibo's answer.
        pending = this;
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Weibo answers a share with a new intent to the sharing screen (AppActivity.onNewIntent),
     * which hands it here; the SDK then reports the outcome to the share that asked.
     */
    public static void doResultIntent(Intent intent) {
        // Cleared before dispatch so a repeated intent is not delivered twice; with nothing
        // pending the intent is ignored.
        if (pending != null) {
            WeiboShare share = pending;
            pending = null;
            // The SDK reads the outcome from the intent and calls onWbShareSuccess,
            // onWbShareCancel or onWbShareFail on this share.
            share.shareHandler.doResultIntent(intent, share);
        }
    }

    /**
     * @return 图片Object。
     */
    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject buildWebpageObject(String text, String url, Bitmap bitmap) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID each time, so every webpage card has its own identifier.
        mediaObject.identify = Utility.generateGUID();
        // The one text string becomes the title, the description and the default text alike.
        mediaObject.title = text;
        mediaObject.description = text;
        // If setting the thumbnail throws, the exception is swallowed and the card is sent without
        // a thumbnail.
        try {
            // 设置缩略图
            mediaObject.setThumbImage(bitmap);
        } catch (Exception e) {
        }
        mediaObject.actionUrl = url;
        mediaObject.defaultText = text;
        return mediaObject;
    }


    @Override
    public void onWbShareSuccess() {
        ToastUtils.showCustomToast(context, "分享成功");
        // Only a successful share requests the reward; cancel and failure just show a toast.
        fetchSugar(token, shareScene);
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showCustomToast(context, "分享取消");
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showCustomToast(context, "分享失败");
    }

    /**
     * 获取甜糖
     *
     * @param token token
     * @param scene 场景
     */
    public void fetchSugar(String token, String scene) {
        // Sent as two form values, for example token from construction and scene set to share.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("scene", scene);
        HttpHelper.getInstance().getApi().getSugar(map).enqueue(new BaseResultCallback<DataBean>() {
            @Override
            public void onSucc(DataBean data) {
                // 显示获取的甜糖
                if (data.getIs_award() == 1) {
                    ToastUtils.showImageToast(context, R.drawable.signed_bg, "+" + data.getOnce_sweet_award());
                }
            }

            // A failed reward request is ignored without any message to the user.
            @Override
            public void onFail(int statusCode, String msg) {

            }

            @Override
            public void completed() {

            }
        });
    }
}
