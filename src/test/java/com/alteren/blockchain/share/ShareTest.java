/*
 * Robolectric tests drive the app's WeChat, Weibo and QQ flows against a local BackendServer. Each
 * test serves canned JSON replies by path, builds the screens and feeds in the answer the platform
 * would send back. It then checks the form fields the app posted, the toast it showed and the
 * state it saved. The WeChat checks that launch WeChat run only after installWeChat has registered
 * a package carrying the SDK's own signature. Every test assigns the server field and the @After
 * hook stops it; sent, toastText and the AppTestSupport helpers poll until the app's asynchronous
 * work lands.
 */
package com.alteren.blockchain.share;

import static com.alteren.blockchain.AppTestSupport.first;
import static com.alteren.blockchain.AppTestSupport.onScreen;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alteren.blockchain.R;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.ui.announcement.AnnouncementdetailsActivity;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.ChangeDataActivity;
import com.alteren.blockchain.wxapi.WXEntryActivity;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Award reply with status 1, is_award 1 and once_sweet_award "5"; the reward tests expect the
     * toast "+5", so the amount shown is once_sweet_award with a plus sign.
     */
    private static final String AWARD = "{\"status\":1,\"message\":\"\",\"data\":{\"is_award\":1,\"once_sweet_award\":\"5\"}}";
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the form fields of the first request the app sent to path. The result of waitFor is
     * ignored here, so if the request never comes, first gives null and reading fields throws,
     * which fails the test.
     */
    private Map<String, String> sent(final String path) throws Exception {
        waitFor(() -> first(server, path) != null);
        return first(server, path).fields;
    }

    /**
     * Reads the latest toast's text by following a nested layout down the last child at each level
     * until a leaf is reached. With no toast, or with an empty ViewGroup, the result is null,
     * since getChildAt(-1) gives null.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
        }
        // A leaf that is not a TextView throws ClassCastException rather than returning null.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** WeChat answers a "sugar" share through WXEntryActivity: the reward is asked for and shown. */
    @Test
    public void weChatShareAnswerEarnsTheReward() throws Exception {
        // Only the award path is served; the SendMessageToWX answer below is built by hand, as
        // WeChat would hand it to the entry activity.
        server = serve("v1/bct-award.html", AWARD);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = "sugar";
        // The "sugar" transaction with ERR_OK is what turns a share answer into an award request
        // with scene "share", followed by the "+5" toast.
        entry.onResp(resp);

        assertEquals("share", sent("v1/bct-award.html").get("scene"));
        assertTrue(waitFor(() -> "+5".equals(toastText())));
        assertTrue(entry.isFinishing());
    }

    /** The notice detail's share sheet shares its page to WeChat Moments as a "sugar" share, which earns the reward above. */
    @Test
    public void noticeDetailSharesItsPageToWeChat() throws Exception {
        server = serve();
        // WeChat is installed before the screen is built, so it counts as present when the share
        // sheet is used.
        installWeChat();
        // The id extra "11" decides the shared page: the WebpageObject's URL is expected to end in
        // noticedetail?id=11.
        Activity detail = Robolectric.buildActivity(AnnouncementdetailsActivity.class, new Intent().putExtra("id", "11")).setup().get();
        detail.findViewById(R.id.iv_share).performClick();
        // The fifth row, given Weibo's icon and action, is labelled Weibo too.
        assertEquals("微博", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv5)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechat).performClick();
        // The share goes out as an activity started in WeChat's package; its extras are rebuilt
        // into a Req to read back the transaction, scene and page.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals("sugar", req.transaction);
        assertEquals(WeChatApi.WXSceneTimeline, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("noticedetail?id=11"));
    }

    /** WeChat login: the login screen asks WeChat, WeChat's answer gives the WeChat user, the app logs in with it. */
    @Test
    public void weChatLoginSavesTheToken() throws Exception {
        // The replies are served in the order the login uses them: the auth code is traded for the
        // WeChat user (openid, unionid, nickname, avatar), then openid and unionid log in and
        // return member_id and token.
        server = serve("v1/third-party-info.html",
                "{\"status\":1,\"message\":\"\",\"data\":{\"openid\":\"o1\",\"unionid\":\"u1\",\"nickname\":\"wx\",\"avatar\":\"a\"}}",
                "v1/third-party-login.html", "{\"status\":1,\"message\":\"\",\"data\":{\"member_id\":\"9\",\"token\":\"tok-wx\"}}");
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the icon asks WeChat for authorization; WeChat's answer is then played on a
        // freshly built WXEntryActivity, as WeChat would open it.
        login.findViewById(R.id.iv_wechat).performClick();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code";
        // These tests tell login apart from bind by the transaction's prefix: "login0" here,
        // "bind2" in the bind test.
        resp.transaction = "login0";
        entry.onResp(resp);

        assertEquals("wx-code", sent("v1/third-party-info.html").get("code"));
        Map<String, String> third = sent("v1/third-party-login.html");
        assertEquals("o1", third.get("openid"));
        assertEquals("u1", third.get("unionid"));
        // The token comes from the third-party-login reply and is saved asynchronously, hence the
        // wait.
        assertTrue(waitFor(() -> "tok-wx".equals(UserPreferences.getToken(login))));
    }

    /** WeChat bind from the profile screen, and unbind again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void weChatBindThenUnbind() throws Exception {
        // Bind reuses third-party-info to turn the code into the WeChat user, then posts openid
        // and unionid to member-account-bind; unbind needs only its own reply.
        server = serve("v1/third-party-info.html",
                "{\"status\":1,\"message\":\"\",\"data\":{\"openid\":\"o1\",\"unionid\":\"u1\",\"nickname\":\"wx\",\"avatar\":\"a\"}}",
                "v1/member-account-bind.html", "{\"status\":1,\"message\":\"bound\"}",
                "v1/member-account-unbind.html", "{\"status\":1,\"message\":\"unbound\"}");
        installWeChat();
        ChangeDataActivity profile = Robolectric.buildActivity(ChangeDataActivity.class).setup().get();
        // On the phone-sized screen set by @Config, the bind row must be visible before it is
        // clicked.
        assertTrue(onScreen(profile.findViewById(R.id.rl_bind_wechat)));
        profile.findViewById(R.id.rl_bind_wechat).performClick();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code";
        // The "bind" transaction sends the answer to the profile screen's bind flow instead of
        // login.
        resp.transaction = "bind2";
        entry.onResp(resp);

        Map<String, String> bind = sent("v1/member-account-bind.html");
        assertEquals("o1", bind.get("openid"));
        assertEquals("u1", bind.get("unionid"));
        TextView name = profile.findViewById(R.id.tv_wechat_name);
        // After a bind, the row shows the nickname from the third-party-info reply.
        assertTrue(waitFor(() -> "wx".contentEquals(name.getText())));

        // While bound, a second click opens a confirmation dialog; tv_right confirms. The unbind
        // is then sent with unbind_type "1", and the row goes back to its unbound label.
        profile.findViewById(R.id.rl_bind_wechat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("1", sent("v1/member-account-unbind.html").get("unbind_type"));
        assertTrue(waitFor(() -> "点击绑定".contentEquals(name.getText())));
    }

    /**
     * Adds a PackageInfo to the shadow PackageManager under WeChat's package name, signed with the
     * certificate the SDK checks, so the SDK treats WeChat as installed.
     */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(weChatCertificate())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The certificate the WeChat SDK accepts as WeChat's. */
    private static String weChatCertificate() {
        try {
            // The SDK keeps the expected signature in a private static field, read by reflection
            // so the package matches what this SDK expects. A missing class or field fails the
            // test with AssertionError.
            java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** WeChat's refresh broadcast reaches AppRegister, which registers the app with WeChat. */
    @Test
    public void weChatRefreshRegistersTheApp() throws Exception {
        server = serve();
        installWeChat();
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package, so only the app's receivers get it.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()));
        waitFor(() -> true);
        String registration = null;
        // The app's answer is looked for among every broadcast sent; if several match, the
        // _mmessage_content of the last one is kept.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                registration = sent.getStringExtra("_mmessage_content");
            }
        }
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", registration);
    }

    /** A WeChat answer without a transaction closes the entry screen quietly. */
    @Test
    public void weChatAnswerWithoutTransactionIsIgnored() throws Exception {
        // No reply is served: an answer without a transaction must cause no backend request at
        // all.
        server = serve();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertTrue(server.getRequests().isEmpty());
    }

    /** A page on the main screen shares to Weibo; Weibo's answer (a new intent) reaches the share and earns the reward. */
    @Test
    public void weiboAnswerReachesTheShareAndEarnsTheReward() throws Exception {
        server = serve("v1/bct-award.html", AWARD);
        // setup() drives MainActivity to resumed, so it can receive the new intent that carries
        // Weibo's answer.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        new WeiboShare(controller.get()).share(4, "title", "http://page.test/1", null);
        Intent request = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY", request.getAction());

        // Weibo answers by delivering a new intent to the caller. With errcode 0 the share asks
        // for the award with scene "share", and the reply's amount shows as "+5".
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("share", sent("v1/bct-award.html").get("scene"));
        assertTrue(waitFor(() -> "+5".equals(toastText())));
    }

    /** A page on the main screen shares to QQ; QQ's result reaches the share's listener. */
    @Test
    public void qqResultReachesTheShareListener() throws Exception {
        server = serve();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // shareToQq starts QQ's activity for a result; the test takes that started intent and
        // answers it, which Robolectric delivers to MainActivity's onActivityResult.
        new ShareAuthManager(main).shareToQq("http://page.test/1", "t", "", "s", 1, 2);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("http://page.test/1", request.getStringExtra(QQShare.SHARE_TO_QQ_TARGET_URL));

        // A RESULT_OK carrying a KEY_RESPONSE of "{}" is expected to reach the listener's success
        // path, shown as "分享成功".
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Constants.KEY_RESPONSE, "{}"));
        assertEquals("分享成功", toastText());
    }

    /** The notice detail (started as its feed row starts it) shares to QQ from its share sheet; QQ's result reaches that share's listener. */
    @Test
    public void noticeDetailHandsQqResultToItsShare() throws Exception {
        server = serve();
        // Built with only the id extra, as its feed row starts it; WeChat is not installed because
        // this path goes to QQ.
        Activity detail = Robolectric.buildActivity(AnnouncementdetailsActivity.class, new Intent().putExtra("id", "11")).setup().get();
        detail.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
        Intent request = shadowOf(detail).getNextStartedActivity();
        assertTrue(request.getStringExtra(QQShare.SHARE_TO_QQ_TARGET_URL).endsWith("noticedetail?id=11"));

        // A cancelled result with no data must reach the same share's listener, shown as "分享取消";
        // this relies on the detail screen passing its activity result on to that share.
        shadowOf(detail).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("分享取消", toastText());
    }
}
