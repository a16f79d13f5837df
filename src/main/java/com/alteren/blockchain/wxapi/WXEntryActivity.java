/*
 * An activity that WeChat opens to deliver the result of a login or share started through
 * WeChatApi. onCreate reads the stored push and device ids, builds a WeChatApi, and hands the
 * launching intent to the SDK, which calls back onResp. The activity closes when the intent is not
 * handled or at the end of onResp. A successful login stores the auth code and asks WeChatApi for
 * the user info. A successful share whose transaction is "sugar" claims the sharing reward.
 */
package com.alteren.blockchain.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alteren.blockchain.R;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.prefs.UserPreferences;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description 微信分享和登录
 */

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    WeChatApi weChatApi;
    private String jg_push_id,device;//极光Id,设备id
    private static final int RETURN_MSG_TYPE_LOGIN = 1;//登录
    private static final int RETURN_MSG_TYPE_SHARE = 2;//分享
    private final String SHARE="share";
    private final String WATCH="watch";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_wxentry);

        jg_push_id = UserPreferences.getRegistrationId(this);
        device = AppPreferences.getImei(WXEntryActivity.this);
        weChatApi = new WeChatApi(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            // If the SDK does not handle the intent, no response will be dispatched, so the
            // activity finishes at once. An exception is only printed and leaves the activity
            // open.
            if (!api.handleIntent(getIntent(), this))
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The codes 1 and 2 are matched against the response type to tell a login answer
                // from a share answer.
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:

                        String code = ((SendAuth.Resp) resp).code;
                        UserPreferences.setWechatLoginCode(WXEntryActivity.this, code);

                        // The transaction set in LoginByWeChat, such as "login0", comes back here
                        // unchanged and tells getInfo whether to log in or bind, and which event
                        // to post.
                        weChatApi.getInfo(code, 1, (resp.transaction));
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        // Only shares sent with the transaction "sugar" claim the reward, as set
                        // by shareWeChatCircle and ShareUrlToWeChatForSugar. Timestamped
                        // transactions never match.
                        if ("sugar".equals(resp.transaction))
                            weChatApi.shareGetSugar(UserPreferences.getToken(WXEntryActivity.this), SHARE);
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
        }
        // Reached for every response, including cancellations and other error codes, so the
        // activity closes after each answer from WeChat.
        finish();
    }

    @Override public void onReq(BaseReq req) {

    }
}
