/*
 * Screen that hosts two fragment tabs in a ViewPager and a "more" menu with two choices: sharing a
 * fixed link, or flipping whether this page is shown on the user's home page. The flip is sent
 * through SwitchController.setSwitch, and the new value is written to newsFlashMode only when
 * success() reports back, which then posts a SwitchEvent on EventBus. Share choices are dispatched
 * by id from ShareLinkDialog to QQ, WeChat, the clipboard, a browser, SearchRepository.collectLink
 * (answered through onSucc/onFail) or the feedback screen. QQ share results come back through
 * onActivityResult and are handed to the Tencent SDK.
 */
package com.alteren.blockchain.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.alteren.blockchain.R;
import com.alteren.blockchain.event.SwitchEvent;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.ui.dialog.FollowDialog;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.search.SearchRepository;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.utils.SwitchController;
import com.alteren.blockchain.view.TabPagerAdapter;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.tencent.tauth.Tencent;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.common.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the callback for three sources: view clicks, SearchRepository results (onSucc/onFail,
 * used for collecting the link) and SwitchController results (success/fail/onFinish).
 */
public class NewsActivity extends AppActivity implements View.OnClickListener, SearchRepository.SearchCallback, SwitchController.SwitchCallback {


    private TopNewsFragment topNewsFragment;

    private Activity activity;
    private SearchRepository favoriteHelper;

    private String token;

    /**
     * Value 1 means the page is currently on the home page, so the menu offers removal; any other
     * value offers adding.
     */
    private int newsFlashMode;
    private SwitchController newsFlashHelper;

    /**
     * The link, title and description are fixed here and shared by every share target in
     * showShareDialog.
     */
    private String newsUrl;
    private String shareTitle;
    private String shareDesc;
    private Bitmap logoBitmap;
    private ShareAuthManager qqShareHelper;
    private WeChatApi weChatApi;
    private WeiboShare shareHelper;
    private TwitterFragment twitterFragment;

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        activity = this;
        setPageName("NewsActivity");
        // The token is sent with switch and collect requests.
        token = UserPreferences.getToken(this);
        // Built with this activity as its callback; results of setSwitch come back through
        // success() and fail().
        newsFlashHelper = new SwitchController(this);
        newsUrl = "https://m.portal.example/nlnav";
        shareTitle = "快讯 - 示例搜索";
        shareDesc = "7*24价值快讯，让你尽占先机";
        // Decoded once and reused as the thumbnail for both WeChat share scenes.
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alteren_logo);
        weChatApi = new WeChatApi(this);
        shareHelper = new WeiboShare(this);
        favoriteHelper = new SearchRepository(this);
        qqShareHelper = new ShareAuthManager(this);
        // Falls back to 1 when the launching intent carries no such extra.
        newsFlashMode = getIntent().getIntExtra("switch_news_flash", 1);
        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        XTabLayout mTabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        mTabLayout.addTab(mTabLayout.newTab().setText("快讯"));
        mTabLayout.addTab(mTabLayout.newTab().setText("动态"));
        // The fragments are kept in fields so share option 7 can refresh the first tab; their
        // order in the array must match the titles array.
        topNewsFragment = TopNewsFragment.newInstance();
        twitterFragment = TwitterFragment.newInstance();
        Fragment[] fragments = new Fragment[]{topNewsFragment, twitterFragment};
        String[] titles = new String[]{"快讯", "动态"};
        TabPagerAdapter mTabLayoutAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
        viewPager.setAdapter(mTabLayoutAdapter);
        mTabLayout.setupWithViewPager(viewPager);
        setTransparentStatusBar();
    }

    void setTransparentStatusBar() {
        // Runs only on API 23 and up, where the light status bar flag exists. Layout-fullscreen
        // lets content draw beneath the transparent bar; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                startActivity(new Intent(activity, SearchNewsletterActivity.class));
                break;
            case R.id.iv_more:
                // In this dialog, position 1 is the head item (share) and position 2 is the foot
                // item (toggle), whose text follows the current mode.
                FollowDialog moreDialog = new FollowDialog(this);
                moreDialog.setHeadText("转发");
                if (newsFlashMode == 1) {
                    moreDialog.setFootText("从我的主页移除");
                } else {
                    moreDialog.setFootText("添加到我的主页");
                }
                moreDialog.setListener(new FollowDialog.FollowListener() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 1:
                                showShareDialog();
                                break;
                            // The value sent to setSwitch is the flipped mode, but newsFlashMode
                            // itself stays as it is until success() runs.
                            case 2:
                                // toggle the news flash switch between 0 and 1
                                newsFlashHelper.setSwitch(token, "news_flash", Math.abs(newsFlashMode - 1));
                                break;
                        }
                    }
                });
                moreDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing needs doing when a switch request finishes; success() and fail() handle the outcome.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void success(int value, Object data) {
        // Flips the stored mode only after the request succeeds: 1 becomes |1-1| = 0 and 0 becomes
        // |0-1| = 1. The event carries the new value so other listeners can update.
        newsFlashMode = Math.abs(newsFlashMode - 1);
        EventBus.getDefault().post(new SwitchEvent(newsFlashMode, "news_flash"));
        ToastUtils.showCustomToast(NewsActivity.this, data.toString());
    }

    @Override
    public void fail(String msg) {
        // newsFlashMode is left unchanged on failure, so the next menu still shows the old option.
        ToastUtils.showCustomToast(NewsActivity.this, msg);
    }

    private void showShareDialog() {
        ShareLinkDialog shareDialog = new ShareLinkDialog(this);
        shareDialog.setShareListener(new ShareLinkDialog.OnShareListener() {
            @Override
            public void onShare(int shareId) {
                // Ids come from ShareLinkDialog. Ids 4 and 5 both share to QQ with the same
                // content and differ only in the last argument (2 versus 1). Id 1 goes to the
                // WeChat timeline and id 2 to a WeChat chat.
                switch (shareId) {
                    case 4:
                        qqShareHelper.shareToQq(newsUrl, shareTitle, "", shareDesc, QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                        break;
                    case 5:
                        qqShareHelper.shareToQq(newsUrl, shareTitle, "", shareDesc, QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 1);
                        break;
                    case 1:
                        // Checks availability first, so the user gets a toast instead of a share
                        // attempt when WeChat is absent.
                        if (WXManager.isWebchatAvaliable()) {
                            weChatApi.ShareUrlToWeChatForSugar(newsUrl, shareTitle, shareDesc, logoBitmap, WeChatApi.WXSceneTimeline);
                        } else {
                            ToastUtils.showCustomToast(NewsActivity.this, "请先安装微信！");
                        }
                        break;
                    case 2:
                        if (WXManager.isWebchatAvaliable()) {
                            weChatApi.ShareUrlToWeChatForSugar(newsUrl, shareTitle, shareDesc, logoBitmap, WeChatApi.WXSceneSession);
                        } else {
                            ToastUtils.showCustomToast(NewsActivity.this, "请先安装微信！");
                        }
                        break;
                    case 6:
                        TextHelper.copyToClipboard(NewsActivity.this, newsUrl);
                        break;
                    case 7:
                        // Reloads only the first tab; the second tab is not refreshed.
                        topNewsFragment.onRefresh();
                        break;
                    case 8:
                        // Opens the link in whatever app handles a VIEW intent for the URL,
                        // usually a browser.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(newsUrl));
                        startActivity(intent);
                        break;
                    case 9:
                        // Saves the link under the user's token; the server's reply comes back
                        // through onSucc or onFail.
                        favoriteHelper.collectLink(newsUrl, token, shareTitle);
                        break;
                    case 10:
                        startActivity(new Intent(NewsActivity.this, FeedBackActivity.class));
                        break;
                }
            }
        });
        shareDialog.show();
        // Done after show(), which creates the dialog so its views can be found; the Weibo row is
        // hidden, leaving no Weibo choice on this screen.
        LinearLayout ll_share_weibo = (LinearLayout) shareDialog.findViewById(R.id.ll_share_weibo);
        ll_share_weibo.setVisibility(View.GONE);
    }

    @Override
    public void onSucc(int type, Object obj) {
        // Shows the message returned for a collect request.
        ToastUtils.showCustomToast(NewsActivity.this, obj.toString());
    }

    @Override
    public void onFail(String err) {
        ToastUtils.showCustomToast(NewsActivity.this, err);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first so the base class still sees every result before the QQ check
        // below.
        super.onActivityResult(requestCode, resultCode, data);
        // result of a QQ share request
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            // Lets the Tencent SDK parse the returned data and report it to the share manager's
            // listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareHelper.shareListener);
        }
    }
}
