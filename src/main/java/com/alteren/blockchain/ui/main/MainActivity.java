/*
 * Hosts the app's main screen: a five-tab bottom bar whose taps, EventBus IntHolder events and
 * onRefresh calls all switch one frame among six page fragments kept in a single array, with
 * currentTab as the index of the visible one. Each switch pairs a selectXTab call, which restyles
 * every icon and label so only one tab looks selected, with switchFrament, which hides the old
 * page and adds or shows the new one; the quotes and video tabs fall back to the empty page when
 * the network check fails. onCreate must bind the bar views before the first selectHomeTab and
 * create all fragments before initFragments builds the array. It also starts JPush, listens for
 * local push broadcasts, sets the status bar style per tab, asks for two back presses to exit and,
 * when launched with from=1001, fetches version info and may show a non-cancelable update dialog.
 */
package com.alteren.blockchain.ui.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alteren.blockchain.R;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.UpdateBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.receiver.ExtrasUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.NetUtils;
import com.alteren.blockchain.tools.DateUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.adapter.EmptyFragment;
import com.alteren.blockchain.ui.circle.CircleFragment;
import com.alteren.blockchain.ui.dialog.UpdateProgressActivity;
import com.alteren.blockchain.ui.dialog.UpdateDialog;
import com.alteren.blockchain.ui.market.main.Qoutes_Main_Fragment;
import com.alteren.blockchain.ui.personal.PersonalFragment;
import com.alteren.blockchain.ui.search.MainFragment;
import com.alteren.blockchain.ui.video.VideoFragment;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.prefs.UserPreferences;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */

public class MainActivity extends AppActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance: onResume sets it true and onPause sets it false,
     * so it is true only while a MainActivity is in the foreground.
     */
    public static boolean isForeground = false;
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static final String MESSAGE_RECEIVED_ACTION = "com.alteren.blockchain.MESSAGE_RECEIVED_ACTION";
    public static final String MESSAGE_REGISTRATION_ID = "com.alteren.blockchain.MESSAGE_REGISTRATION_ID";
    private MessageReceiver messageReceiver;

    /*底部导航栏对应的控件*/
    private LinearLayout findTab, homeTab, mineTab, videoTab, quotesTab;
    private ImageView findIcon, homeIcon, mineIcon, videoIcon, quotesIcon;
    private TextView findLabel, homeLabel, mineLabel, videoLabel, quotesLabel;
    /**
     * Index into fragments of the page now shown: 0 search, 1 quotes, 2 video, 3 circle, 4
     * personal, 5 the empty page used when the network check fails. It must always match the page
     * made visible last, because switchFrament hides fragments[currentTab].
     */
    private int currentTab = 0;
    private Animation rotateAnimation;


    private MainFragment searchFragment;//找筹码
    private PersonalFragment personalFragment;//我的页面
    private Qoutes_Main_Fragment quotesFragment;//行情页面
    private VideoFragment videoFragment;//视频页面
    private CircleFragment circleFragment;//朋友圈页面
    private EmptyFragment emptyFragment;//空页面

    /**
     * Built once in initFragments; the order of its entries fixes the meaning of every tab index
     * used in onClick, onEvent and onRefresh.
     */
    private Fragment[] fragments;

    //启动来源
    private int launchFrom;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this); //注册 EventBus

        setContentView(R.layout.activity_main);
        // Kept for showUpdateDialog, which compares it against the server's version string.
        currentVersion = DensityUtils.getVersionName(MainActivity.this);
        // Only the value 1001 has an effect here: it starts the update check at the end of
        // onCreate.
        launchFrom = getIntent().getIntExtra("from", 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //5.0 以上动态设置状态栏背景色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // On N and later the window's semi-transparent status bar colour is cleared through
            // reflection on a framework-internal field; if the class or field is absent, the
            // exception is printed and startup carries on without that change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(window.getDecorView(), Color.TRANSPARENT);
                    setLightStatusBar();
                } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
            // This white colour is short-lived: applyTransparentStatusBar, called further down and
            // again in selectHomeTab, sets the colour to transparent.
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        //初始化 JPush
        initJPush();
        //注册接收消息
        registerMessageReceiver();  // used for receive msg


        homeTab = (LinearLayout) findViewById(R.id.one_btn);// 首页
        homeTab.setOnClickListener(this);
        videoTab = (LinearLayout) findViewById(R.id.two_btn);// 视频
        videoTab.setOnClickListener(this);
        findTab = (LinearLayout) findViewById(R.id.three_btn);// 朋友圈
        findTab.setOnClickListener(this);
        mineTab = (LinearLayout) findViewById(R.id.four_btn);// 我的
        mineTab.setOnClickListener(this);

        quotesTab = (LinearLayout) findViewById(R.id.one_btn_new);// 行情
        quotesTab.setOnClickListener(this);

        quotesIcon = (ImageView) findViewById(R.id.foot_one_img_new);

        homeIcon = (ImageView) findViewById(R.id.foot_one_img);
        videoIcon = (ImageView) findViewById(R.id.foot_two_img);
        findIcon = (ImageView) findViewById(R.id.foot_three_img);
        mineIcon = (ImageView) findViewById(R.id.foot_four_img);

        quotesLabel = (TextView) findViewById(R.id.foot_one_text_new);
        homeLabel = (TextView) findViewById(R.id.foot_one_text);
        videoLabel = (TextView) findViewById(R.id.foot_two_text);
        findLabel = (TextView) findViewById(R.id.foot_three_text);
        mineLabel = (TextView) findViewById(R.id.foot_four_text);

        // Runs only after every bar view is bound, because selectHomeTab right after it
        // dereferences the icons and labels.
        applyTransparentStatusBar();

        //默认选中首页
        selectHomeTab();

        // 初始化各fragment
        searchFragment = MainFragment.newInstance();
        // All six fragments must exist before initFragments, because the array it builds holds
        // these references and a null entry would fail in switchFrament.
        personalFragment = PersonalFragment.newInstance();
        quotesFragment = Qoutes_Main_Fragment.newInstance();
        videoFragment = VideoFragment.newInstance();
        emptyFragment = EmptyFragment.newInstance();
        circleFragment = CircleFragment.newInstance();

        initFragments();

        //加载动画
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_counterclockwise);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The request is asynchronous; the dialog, if any, appears later from the network
        // callback.
        if (launchFrom == 1001) {// 自动检测版本
            requestUpdate();
        }

    }


    //各自切换显示界面
    public void switchFrament(int lastIndex, int index) {
        // Hides the old page instead of replacing it, so each fragment keeps its views and state
        // between tabs; the new one is added only the first time. Example: from home (0) to video
        // (2) hides fragments[0], adds fragments[2] if not yet added, then shows it.
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved, at the cost of that change not being restored.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragments[lastIndex]);
        if (!fragments[index].isAdded()) {
            ft.add(R.id.frameLayout, fragments[index]);
        }
        ft.show(fragments[index]).commitAllowingStateLoss();
    }

    private void initFragments() {
        // An intent extra "pos" of 0 (also the default when absent) opens on the search page; any
        // other value opens on quotes.
        int pos = getIntent().getIntExtra("pos", 0);

        // After recreation the manager restores the old pages; remove them before adding new ones.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (!restored.isEmpty()) {
            FragmentTransaction removeTx = getSupportFragmentManager().beginTransaction();
            for (Fragment f : restored) {
                // Only pages placed in the main frame are removed; otherwise the restored copies
                // would stay in the frame next to the new instances added below.
                if (f.getId() == R.id.frameLayout) {
                    removeTx.remove(f);
                }
            }
            removeTx.commitAllowingStateLoss();
        }

        fragments = new Fragment[]{searchFragment, quotesFragment, videoFragment, circleFragment, personalFragment, emptyFragment};
        if (0 == pos) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, searchFragment).show(searchFragment).commitAllowingStateLoss();
        } else {
            // Keeps currentTab, the highlighted tab and the status bar in step with the quotes
            // page shown at start, so the first later switch hides the right page.
            currentTab = 1;
            selectQuotesTab();
            setLightStatusBar();
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, quotesFragment).show(quotesFragment).commitAllowingStateLoss();
        }
    }

    // 初始化 JPush
    private void initJPush() {
        JPushInterface.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the flag is already true while the base class resumes.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * The tabs' pages share to QQ through ShareAuthManager, which starts QQ from this activity, so
     * QQ's answer arrives here and goes to the listener of that share.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null listener is passed, so this line hands the result to the Tencent SDK and adds no
        // callback of its own.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        //取消注册 EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app's process with
     * either action reach MessageReceiver.
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(MESSAGE_REGISTRATION_ID);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.one_btn:// 首页 找筹码
                selectHomeTab();
                // Repeating a tap on the tab already shown still restyles the bar but skips the
                // fragment switch.
                if (currentTab != 0) {
                    switchFrament(currentTab, 0);
                    currentTab = 0;
                }
                break;

            case R.id.one_btn_new:// 行情
                selectQuotesTab();
                if (currentTab != 1) {
                    setLightStatusBar();
                    // Offline, the empty page (index 5) is shown and currentTab becomes 5, so
                    // tapping quotes again later does not equal 1 and retries the network check.
                    // Example: offline on home, tap quotes: hide 0, show 5, currentTab 5; back
                    // online, tap quotes: hide 5, show 1, currentTab 1.
                    if (NetUtils.isNetworkAvailable(MainActivity.this)) {
                        switchFrament(currentTab, 1);
                        currentTab = 1;
                    } else {
                        switchFrament(currentTab, 5);
                        currentTab = 5;
                    }
                }
                break;

            case R.id.two_btn:// 视频
                selectVideoTab();
                if (currentTab != 2) {
                    // The light status bar is set only when the page actually changes; the video
                    // tab falls back to index 5 offline in the same way as quotes.
                    setLightStatusBar();
                    if (NetUtils.isNetworkAvailable(MainActivity.this)) {
                        switchFrament(currentTab, 2);
                        currentTab = 2;
                    } else {
                        switchFrament(currentTab, 5);
                        currentTab = 5;
                    }
                }
                break;
            case R.id.three_btn:// 朋友圈
                selectFindTab();
                // No network check here: the circle page is shown whether or not the device is
                // online.
                if (currentTab != 3) {
                    setLightStatusBar();
                    switchFrament(currentTab, 3);
                    currentTab = 3;
                }
                break;
            case R.id.four_btn:// 我的
                selectMineTab();
                if (currentTab != 4) {
                    switchFrament(currentTab, 4);
                    currentTab = 4;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Public wrappers that expose the base activity's showLoading and dismissLoading under these
     * names.
     */
    public void showLoadingDialog() {
        super.showLoading();
    }

    public void dismissLoadingDialog() {
        super.dismissLoading();
    }


    @Override
    public void onBackPressed() {
        // Exits only when two presses come within 2000 ms. Example: lastBackPressTime 0, press at
        // 10000 gives a gap above 2000, so the toast shows and 10000 is stored; a press at 11500
        // gives a gap of 1500, so finish runs.
        if (DateUtils.currentTimeMillis() - lastBackPressTime > 2000L) {
            lastBackPressTime = DateUtils.currentTimeMillis();
            ToastUtils.showCustomToast(MainActivity.this, "再按一次退出程序");
        } else {
            finish();
        }
    }

    //设置透明状态栏
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void applyTransparentStatusBar() {
        // setSystemUiVisibility replaces every flag, so this call also clears
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR set by setLightStatusBar; that is how the home and mine
        // tabs return to the default status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }


    //深色主题=设置状态栏黑色字体
    void setLightStatusBar() {
        // The light status bar flag exists only from M on; below M this method leaves the status
        // bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts with the registration action pass the filter but match no branch
                // here, and any exception thrown while reading the extras is caught and dropped.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    // The extras line is added only when ExtrasUtils.isEmpty reports text, so an
                    // empty or absent extras string adds nothing.
                    if (!ExtrasUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Refreshed from UserPreferences on every onRefresh call, so the personal page gets the token
     * stored at that moment.
     */
    private String token;

    //Activity发生变化 fragment负责刷新界面
    public void onRefresh(int notifyFlag) {
        token = UserPreferences.getToken(this);
        // Unlike the video tab tap, flag 2 skips both the network check and the currentTab
        // comparison, so it switches even when already on video; flags other than 2 and 4 do
        // nothing.
        switch (notifyFlag) {
            case 2://视频
                // Flag 2 shows the video page and refreshes it.
                selectVideoTab();
                switchFrament(currentTab, 2);
                currentTab = 2;
                videoFragment.refresh();
                break;
            case 4://个人中心
                personalFragment.refreshPersonalData(token);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void selectHomeTab() {
        // The home and mine tabs reset the status bar to transparent with default icons, while the
        // other tabs turn on the light style.
        applyTransparentStatusBar();
        // Every select method sets all five icons and all five labels, so whatever was highlighted
        // before is cleared; text_color_botton marks the chosen tab and text_color_botton_two all
        // the others.
        homeIcon.setImageResource(R.drawable.navi_main_selected);
        videoIcon.setImageResource(R.drawable.navi_video);
        findIcon.setImageResource(R.drawable.navi_find);
        mineIcon.setImageResource(R.drawable.navi_my);

        homeLabel.setTextColor(getResources().getColor(R.color.text_color_botton));

        quotesIcon.setImageResource(R.drawable.quotation_not);
        quotesLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));

        videoLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        findLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        mineLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
    }


    private void selectVideoTab() {
        homeIcon.setImageResource(R.drawable.navi_main);
        videoIcon.setImageResource(R.drawable.navi_video_selected);
        findIcon.setImageResource(R.drawable.navi_find);
        mineIcon.setImageResource(R.drawable.navi_my);

        quotesIcon.setImageResource(R.drawable.quotation_not);
        quotesLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));

        homeLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        videoLabel.setTextColor(getResources().getColor(R.color.text_color_botton));
        findLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        mineLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
    }


    private void selectFindTab() {
        homeIcon.setImageResource(R.drawable.navi_main);
        videoIcon.setImageResource(R.drawable.navi_video);
        findIcon.setImageResource(R.drawable.navi_find_selected);
        mineIcon.setImageResource(R.drawable.navi_my);

        quotesIcon.setImageResource(R.drawable.quotation_not);
        quotesLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));

        homeLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        videoLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        findLabel.setTextColor(getResources().getColor(R.color.text_color_botton));
        mineLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void selectMineTab() {
        applyTransparentStatusBar();
        homeIcon.setImageResource(R.drawable.navi_main);
        videoIcon.setImageResource(R.drawable.navi_video);
        findIcon.setImageResource(R.drawable.navi_find);
        mineIcon.setImageResource(R.drawable.navi_my_selected);

        quotesIcon.setImageResource(R.drawable.quotation_not);
        quotesLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));

        homeLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        videoLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        findLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        mineLabel.setTextColor(getResources().getColor(R.color.text_color_botton));
    }


    private void selectQuotesTab() {
        homeIcon.setImageResource(R.drawable.navi_main);
        videoIcon.setImageResource(R.drawable.navi_video);
        findIcon.setImageResource(R.drawable.navi_find);
        mineIcon.setImageResource(R.drawable.navi_my);

        quotesIcon.setImageResource(R.drawable.quotation_yes);
        quotesLabel.setTextColor(getResources().getColor(R.color.text_color_botton));

        homeLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        videoLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        findLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
        mineLabel.setTextColor(getResources().getColor(R.color.text_color_botton_two));
    }


    /**
     * EventBus 消息事件
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder holder) {
        // Delivered on the main thread because of ThreadMode.MAIN, so fragment transactions and
        // view changes here are on the UI thread. Key 1 acts like a home tap and key 3 like a
        // video tap, landing on index 2 or, offline, 5; other keys are ignored.
        int key = holder.getValue();
        switch (key) {
            case 1://更新底部状态
                selectHomeTab();
                if (currentTab != 0) {
                    switchFrament(currentTab, 0);
                    currentTab = 0;
                }
                break;
            case 3://视频
                selectVideoTab();
                if (currentTab != 2) {
                    setLightStatusBar();
                    if (NetUtils.isNetworkAvailable(MainActivity.this)) {
                        switchFrament(currentTab, 2);
                        currentTab = 2;
                    } else {
                        switchFrament(currentTab, 5);
                        currentTab = 5;
                    }
                }
                break;
        }
    }


    private UpdateDialog updateDialog;
    private long lastBackPressTime = 0;
    private String currentVersion;

    private void showUpdateDialog(String newVersion, List<String> contents, boolean isForce, String url) {
        // An empty or null server version ends here without a dialog.
        if (StringUtils.isEmpty(newVersion)) return;

        // Versions are compared part by part as numbers: "2.0" beats "1.9.9", "1.2.10" beats
        // "1.2.9".
        if (compareVersions(newVersion, currentVersion) > 0) {// 有新版本
            // The dialog is made non-cancelable by back press or outside touch below; isForce is
            // only handed to the dialog, and the update button opens UpdateProgressActivity with
            // the download url.
            updateDialog = new UpdateDialog(MainActivity.this);
            updateDialog.setForceUpdate(isForce);
            updateDialog.setVersion(newVersion);
            updateDialog.setUpdateItems(contents);
            updateDialog.setUpdateListener(new UpdateDialog.OnUpdateClickListener() {
                @Override
                public void onUpdateClick(Dialog dialog) {
                    startActivity(new Intent(MainActivity.this, UpdateProgressActivity.class).putExtra("url", url));
                }
            });
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            updateDialog.show();
        }
    }

    /**
     * Compares "x.y.z" versions part by part; a missing part counts as 0.
     */
    public static int compareVersions(String a, String b) {
        // Each dot-separated part goes through Integer.parseInt, so a part that is not a number
        // throws NumberFormatException to the caller. Example: "1.2" against "1.2.0" compares 1=1,
        // 2=2, then 0 for the missing part against 0, returning 0, so no dialog is shown.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                // The first differing part decides: "1.2.10" against "1.2.9" reaches 10 against 9
                // and returns 1.
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // 请求是否 有新版本更新
    private void requestUpdate() {
        // Runs asynchronously; failures are ignored, so no dialog appears when the request fails.
        HttpHelper.getInstance().getApi().update().enqueue(new BaseResultCallback<UpdateBean>() {
            @Override
            public void onFail(int errCode, String errMsg) {
            }

            @Override
            public void onSucc(UpdateBean update) {
                handleUpdate(update);
            }

            public void handleUpdate(UpdateBean update) {
                // Only the string "1" in is_force makes the update forced; any other value passes
                // false.
                showUpdateDialog(update.getAndroid().getVersion(), update.getAndroid().getContent(),
                        (update.getAndroid().getIs_force()).equals("1"), update.getAndroid().getUrl());
                // The whole UpdateBean is saved and then posted on EventBus; onEvent in this class
                // takes IntHolder, so this post does not reach it.
                UserPreferences.saveGreetings(MainActivity.this, update);
                //通过 EventBus 发送更新信息
                EventBus.getDefault().post(update);
            }

            @Override
            public void completed() {
            }
        });
    }

    public void setChosed() {
    }

}
