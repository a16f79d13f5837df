/*
 * Shows the settings screen: cache size, app version, and entries for push settings, update check,
 * store rating, the about page, cache clearing and a login or logout button. The stored token sets
 * the exit button's label at creation and is read again in onResume. onClick uses it to choose
 * between going straight to login and asking to confirm a logout. A confirmed logout clears
 * preferences, sends a logout request whose result is ignored and restarts the task at
 * LoginActivity. The update check fetches the server's version info and opens an update dialog
 * only when that version is newer than the local version name.
 */
package com.alteren.blockchain.ui.set;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.UpdateBean;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.CacheUtils;
import com.alteren.blockchain.tools.DensityUtils;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.dialog.UpdateDialog;
import com.alteren.blockchain.ui.dialog.UpdateProgressActivity;
import com.alteren.blockchain.ui.login.LoginActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingActivity extends AppActivity implements View.OnClickListener {

    private TextView cacheSizeView;
    private TextView versionView;
    private TextView exitView;

    /**
     * Local version name, set in onCreate and compared with the server version in
     * showUpdateDialog.
     */
    private String appVersion;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setPageName("SettingActivity");
        token = UserPreferences.getToken(this);

        cacheSizeView = (TextView) findViewById(R.id.tv_cache);
        versionView = (TextView) findViewById(R.id.tv_version);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_clear).setOnClickListener(this);
        findViewById(R.id.rl_push).setOnClickListener(this);
        findViewById(R.id.rl_update).setOnClickListener(this);
        findViewById(R.id.rl_like).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        exitView = (TextView) findViewById(R.id.tv_exit);
        exitView.setOnClickListener(this);
        // The label is set only here; onResume re-reads the token but does not update this text.
        if (StringUtils.isEmpty(token)) {
            exitView.setText("登录");
        } else {
            exitView.setText("安全退出");
        }

        appVersion = DensityUtils.getVersionName(this);
        // For example, a version name of 1.2.0 is shown as V1.2.0.
        versionView.setText("V" + appVersion);

        refreshCacheSize();
        applyStatusBarStyle();
    }

    /**
     * 设置状态栏深色字体并透明
     */
    void applyStatusBarStyle() {
        // The light status bar flag exists only from API 23 (M), so older devices keep the default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏深色字体
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));//设置状态栏背景色
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_push:
                startActivity(new Intent(SettingActivity.this, PushManageActivity.class));
                break;
            case R.id.rl_update:
                checkUpdate();
                break;
            case R.id.rl_like:
                // A market: URI asks an installed app store to open this app's listing, looked up
                // by package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rl_about:
                startActivity(new Intent(SettingActivity.this, ContactActivity.class));
                break;
            case R.id.rl_clear:
                // The size label is refreshed only when clearCache reports success; otherwise no
                // toast appears and the old size stays.
                if (CacheUtils.clearCache(this)) {
                    ToastUtils.showCustomToast(SettingActivity.this, "清除成功");
                    refreshCacheSize();
                }
                break;
            case R.id.tv_exit:
                // With no token the user is not logged in, so the button acts as login.
                // Preferences are cleared and LoginActivity starts in a fresh task with exit=2,
                // without a confirmation dialog.
                if (StringUtils.isEmpty(token)) {
                    UserPreferences.clearAll(this);
                    Intent intent2 = new Intent(SettingActivity.this, LoginActivity.class);
                    intent2.putExtra("exit", 2);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                    // Back cannot return to settings.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                    return;
                }
                final SimpleDialog dialog = new SimpleDialog(this);
                dialog.setTitle("您确定要退出吗？");
                dialog.setRightListener(new SimpleDialog.OnRightClickListener() {
                    @Override
                    public void click(Dialog dialog) {
                        // Clearing preferences first does not affect logout, which sends the
                        // token already held in the field.
                        UserPreferences.clearAll(SettingActivity.this);
                        logout();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        intent.putExtra("exit", 2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        SettingActivity.this.startActivity(intent);
                        // Signs the profile out of Umeng analytics as the last step of the
                        // confirmed logout.
                        MobclickAgent.onProfileSignOff();
                    }
                });
                dialog.show();
                break;
        }
    }


    /**
     * 注销
     */
    private void logout() {
        // All callbacks are empty, so the local logout goes ahead whether or not the server
        // accepts the token.
        HttpHelper.getInstance().getApi()
                .logout(token)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String msg) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void completed() {

                    }
                });
    }


    /**
     * 刷新缓存大小
     */
    private void refreshCacheSize() {
        // Any exception while reading the cache size is printed, and the label keeps its previous
        // text.
        try {
            String cache = CacheUtils.getCacheSize(this);
            cacheSizeView.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出更新提示框
     */
    private void showUpdateDialog(String version, List<String> updateItems, boolean isForce, String url) {
        // Versions are compared part by part as MainActivity does. An empty server version or one
        // not newer than the local version counts as up to date.
        if (StringUtils.isEmpty(version)||MainActivity.compareVersions(version, appVersion) <= 0) {
            ToastUtils.showCustomToast(this, "当前已经是最新版本");
            return;
        }
        UpdateDialog dialog = new UpdateDialog(this);
        // The force flag and the item list are handed to UpdateDialog, which decides how they are
        // shown.
        dialog.setForceUpdate(isForce);
        dialog.setVersion("版本号 " + version);
        dialog.setUpdateItems(updateItems);
        dialog.setUpdateListener(new UpdateDialog.OnUpdateClickListener() {
            @Override
            public void onUpdateClick(Dialog dialog) {
                // The download url goes to UpdateProgressActivity as the "url" extra.
                startActivity(new Intent(SettingActivity.this, UpdateProgressActivity.class).putExtra("url", url));
            }
        });
        dialog.show();
    }

    private void checkUpdate() {
        HttpHelper.getInstance().getApi()
                .update()
                .enqueue(new BaseResultCallback<UpdateBean>() {
                    @Override
                    public void onSucc(UpdateBean bean) {
                        // is_force is compared as a string, so only exactly "1" makes the update
                        // forced; any other value means optional.
                        showUpdateDialog(bean.getAndroid().getVersion(), bean.getAndroid().getContent(), bean.getAndroid().getIs_force().equals("1"), bean.getAndroid().getUrl());
                    }

                    // Failures show nothing, while success always shows either the dialog or the
                    // up-to-date toast.
                    @Override
                    public void onFail(int code, String msg) {
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the token so that a login or logout made on another screen changes what the
        // exit button and logout use when the user returns.
        token = UserPreferences.getToken(this);
    }
}
