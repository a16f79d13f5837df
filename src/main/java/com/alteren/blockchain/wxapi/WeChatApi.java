/*
 * Wraps the WeChat SDK for this app. It builds share requests for images, files, text and web
 * pages, starts WeChat login, and calls the app server through HttpHelper. The server calls turn a
 * login code into a profile, bind or unbind the WeChat account, and claim the sharing reward.
 * Requests go out through one IWXAPI handle created and registered in the constructor. Answers
 * come back through WXEntryActivity, which calls getInfo or shareGetSugar depending on the
 * transaction string a request carried. Server results are shown as toasts or posted on EventBus.
 */
package com.alteren.blockchain.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.MyApplication;
import com.alteren.blockchain.event.LoginSuccessEvent;
import com.alteren.blockchain.event.TextHolder;
import com.alteren.blockchain.event.ThirdLoginEvent;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.bean.WeChatLoginBean;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.ClipboardUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WeChatApi {
    /**
     * 会话
     */
    public static final int WXSceneSession = 0x00000000;
    /**
     * 朋友圈
     */
    public static final int WXSceneTimeline = 0x00000001;
    /**
     * 收藏
     */
    public static final int WXSceneFavorite = 0x00000002;
    /**
     * Set and read only through setType and getType; no other method here uses it.
     */
    private int type;

    private Context context;
    private IWXAPI api;
    /**
     * The token is read once in the constructor, so a token saved later is not seen by bindThird
     * calls made from getInfo. WXname carries the nickname from getInfo to bindThird's success
     * event.
     */
    private String token,WXname;

    public WeChatApi(Context context) {
        this.context = context;
        // api is null at this point for every new instance, so each WeChatApi creates and
        // registers its own handle.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        token= UserPreferences.getToken(context);
    }

    /**
     * 分享图片到微信
     * shareImageToWeChat
     */
    public void ShareImageToWeChat(Bitmap bitmap, int weChatShare) {
        // Sends the full bitmap as the image and a 100x100 scaled copy as the thumbnail. The
        // caller's bitmap is recycled once the copy exists, so it must not be used after this
        // call. Any exception is silently dropped.
        try {
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            bitmap.recycle();
            msg.thumbData = Util.bmpToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = weChatShare;
            api.sendReq(req);
        } catch (Exception e) {

        }
    }

    /**
     * 分享图片到微信
     * shareImageToWeChat
     */
    public void ShareImageToWeChatForSugar(Bitmap bitmap, int weChatShare) {
        // Like ShareImageToWeChat, but the thumbnail gets rounded corners and exceptions are not
        // caught. The transaction is the fixed "img", so WXEntryActivity does not treat this share
        // as a reward share. Both the caller's bitmap and the scaled copy are recycled before
        // sending.
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        Bitmap resultImg= BitmapUtils.roundCorners(newbitmap);
        bitmap.recycle();
        newbitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(resultImg, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = weChatShare;
        api.sendReq(req);
    }

    /**
     * Shares an image file by path, with a 100x100 thumbnail decoded from the same file. type 1
     * sends to a chat and any other value sends to Moments. The transaction "sugar" lets
     * WXEntryActivity claim the reward on success. A null file does nothing. Any exception, such
     * as a failed decode that leaves bitmap null, shows a toast asking the user to enable
     * permissions.
     */
    public void shareWeChatCircle(File file, int type) {
        if (file != null) {
            try {
                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(file.getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;

                Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                bitmap.recycle();
                msg.thumbData = Util.bmpToByteArray(bmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "sugar";
                req.message = msg;
                if (type == 1) {
                    req.scene = WXSceneSession;    // 表示发送到会话
                } else
                    req.scene = WXSceneTimeline;  // 表示发送到朋友圈

                api.sendReq(req);
            } catch (Exception e) {
                ToastUtils.showToast(context,"请手动开启权限");
            }
        }
    }

    /**
     * 分享到微信
     *
     * @param text        分享文本内容
     * @param weChatShare WeChatApi.WXSceneSession[聊天界面]，
     *                    WeChatApi.WXSceneTimeline[朋友圈]，
     *                    WeChatApi.WXSceneFavorite[微信收藏]
     */
    public void ShareTextToWeChat(String text, int weChatShare) {

        // The same text fills both the object and the description. The transaction is "text"
        // followed by the current time.
        WXTextObject textobj = new WXTextObject();
        textobj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textobj;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = weChatShare;
        api.sendReq(req);
    }

    /**
     * 分享网页到微信
     *
     * @param url         网页超链接地址
     * @param title       分享时网页标题
     * @param description 分享时网页描述
     * @param bmp         网页的缩略图
     * @param weChatShare WeChatApi.WXSceneSession[聊天界面]，
     *                    WeChatApi.WXSceneTimeline[朋友圈]，
     *                    WeChatApi.WXSceneFavorite[微信收藏]
     */
    public void ShareUrlToWeChat(String url, String title, String description, Bitmap bmp, int weChatShare) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);

        String shotText = ClipboardUtils.toPlainText(title);
        // A title longer than 38 characters after plain-text conversion is cut to 35 characters
        // plus "...". For example, 50 characters become 38. Titles of 36 to 38 characters are kept
        // whole.
        if (shotText.length() > 38)
            msg.title=shotText.substring(0, 35) + "...";
        else
            msg.title = shotText;
        msg.description = description;
        // Without a thumbnail, the app logo is decoded from resources. Otherwise the given bitmap
        // is scaled to 100x100 and then recycled, so callers must not reuse it.
        if (bmp == null) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.alteren_logo);
            msg.thumbData = Util.bmpToByteArray(icon, true);
        } else {
            Bitmap bit = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray(bit, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = weChatShare;

        api.sendReq(req);
    }

    /**
     * 分享网页到微信
     *
     * @param url         网页超链接地址
     * @param title       分享时网页标题
     * @param description 分享时网页描述
     * @param bmp         网页的缩略图
     * @param weChatShare WeChatApi.WXSceneSession[聊天界面]，
     *                    WeChatApi.WXSceneTimeline[朋友圈]，
     *                    WeChatApi.WXSceneFavorite[微信收藏]
     */
    public void ShareUrlToWeChatForSugar(String url, String title, String description, Bitmap bmp, int weChatShare) {

        // A blank title leaves msg.title unset. The fixed transaction "sugar" makes
        // WXEntryActivity claim the reward after a successful share. Unlike ShareUrlToWeChat, this
        // method does not recycle the caller's bitmap.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!StringUtils.isBlank(title)) {
            String shotText = ClipboardUtils.toPlainText(title);
            if (shotText.length() > 38)
                msg.title=shotText.substring(0, 35) + "...";
            else
                msg.title = shotText;
        }
        msg.description = description;
        if (bmp == null) {
            // The fallback thumbnail here is alteren_share, not the logo used in ShareUrlToWeChat.
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.alteren_share);
            msg.thumbData = Util.bmpToByteArray(icon, true);
        } else {
            Bitmap bit = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            msg.thumbData = Util.bmpToByteArray(bit, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "sugar";
        req.message = msg;
        req.scene = weChatShare;

        api.sendReq(req);
    }

    /**
     * 登录微信
     */
    public void LoginByWeChat(String action, int type) {
        // Asks WeChat for an auth code with the user-info scope. The answer reaches
        // WXEntryActivity.onResp, which passes the code and this transaction to getInfo.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "alteren_app";
        // The transaction is action followed by type, e.g. "login" and 0 give "login0". getInfo
        // checks for "login" and a trailing "0".
        req.transaction = action +type;
        api.sendReq(req);
    }

    /**
     * Appending the current milliseconds gives each share a distinct transaction; for example,
     * "text" at 1000 ms gives "text1000". A null type gives the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * code is the auth code from the login response. A type
     * containing "login" saves the login; any other type binds the account.
     */
    public void getInfo(final String code, final int thirdType, final String type) {
        // When a login type ends in "0", as "login0" does, the code posts LoginSuccessEvent;
        // otherwise, as with "login1", it posts ThirdLoginEvent. A bind uses bind type 1 and the
        // constructor's token. Failures are logged and shown as a toast.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("code", code);
        parameters.put("third_type", thirdType);
        HttpHelper.getInstance().getApi().getWeChatInfo(parameters).enqueue(new BaseResultCallback<WeChatLoginBean>() {
            @Override public void onSucc(WeChatLoginBean model) {
                if (type.contains("login")) {
                    UserPreferences.saveWeChatLogin(MyApplication.getContext(), model);
                    if(type.endsWith("0")) {
                        EventBus.getDefault().post(new LoginSuccessEvent(model.getOpenid(), model.getUnionid(),
                                model.getNickname(), model.getAvatar()));
                    }else{
                        EventBus.getDefault().post(new ThirdLoginEvent(model.getOpenid(), model.getUnionid(),
                                model.getNickname(), model.getAvatar()));
                    }
                } else {
                    // Kept on the instance so bindThird's success handler can post the nickname
                    // once the server confirms.
                    WXname=model.getNickname();
                    bindThird(model.getUnionid(), model.getOpenid(), WXname,
                            model.getAvatar(), 1, token);
                }
            }

            @Override public void onFail(int code, String message) {
                Log.i("tag", message);
                ToastUtils.showCustomToast(context, message);
            }

            @Override public void completed() {

            }
        });
    }

    /**
     * Sends the WeChat profile and the token to the server. On success it shows the server's
     * message and posts a TextHolder carrying WXname, the nickname last stored by getInfo, rather
     * than the nickName argument.
     */
    public void bindThird(final String unionId, final String openId, final String nickName, final String avatar, final int bindType,
            final String token) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("openid", openId);
        parameters.put("bind_type", bindType);
        parameters.put("unionid", unionId);
        parameters.put("nickname", nickName);
        parameters.put("avatar", avatar);
        parameters.put("token", token);
        HttpHelper.getInstance().getApi().bindThird(parameters).enqueue(new BaseNoValueCallback() {
            @Override public void onSucc(String model) {
                ToastUtils.showCustomToast(context, model);
                EventBus.getDefault().post(new TextHolder(WXname));
            }

            @Override public void onFail(int code, String message) {
                ToastUtils.showCustomToast(context, message);
            }

            @Override public void completed() {

            }
        });
    }

    /**
     * Asks the server to remove the binding of the given type for the token's account, and shows
     * the server's message whether the call succeeds or fails.
     */
    public void unBind(final String token,final int unbindType) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("unbind_type", unbindType);
        HttpHelper.getInstance().getApi().unBind(parameters).enqueue(new BaseNoValueCallback() {
            @Override public void onSucc(String model) {
                ToastUtils.showCustomToast(context, model);
            }

            @Override public void onFail(int code, String message) {
                ToastUtils.showCustomToast(context, message);
            }

            @Override public void completed() {

            }
        });
    }

    /**
     * 分享获得甜味值
     */
    public void shareGetSugar(String token, String scene) {
        // Claims the reward for the scene string; WXEntryActivity passes "share". A toast with "+"
        // and the award amount appears only when is_award is 1. Failures are silent.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("scene", scene);
        HttpHelper.getInstance().getApi().getSugar(params).enqueue(new BaseResultCallback<DataBean>() {
            @Override public void onSucc(DataBean model) {
                if (model.getIs_award() == 1) {
                    ToastUtils.showImageToast(context, R.drawable.signed_bg, "+" + model.getOnce_sweet_award());
                }
            }

            @Override public void completed() {
            }

            @Override public void onFail(int code, String message) {

            }
        });
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
