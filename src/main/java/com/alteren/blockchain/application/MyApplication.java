/*
 * Sets up the app's push, analytics, web-engine, image-preview and crash-reporting SDKs once per
 * process start in onCreate. It also stores the push registration id in UserPreferences when one
 * is already available. It keeps a static instance, a static application Context that getContext
 * returns only after the main process has set it, and an in-memory string map shared through the
 * instance.
 */
package com.alteren.blockchain.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.GlidePreviewLoader;
import com.alteren.blockchain.utils.StringUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

  private static MyApplication instance;
  private static Context context;
  private IWXAPI wxApi;
  private Map<String, String> dataMap = new HashMap<>();

  @Override
  public void onCreate() {
    super.onCreate();
    // Set first so getInstance returns this framework-created object instead of building a new
    // one.
    instance = this;
    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true); // 初始化微信 SDK
    wxApi.registerApp("YOUR_WECHAT_APP_ID");
    //极光推送
    JPushInterface.setDebugMode(true);    // 设置开启日志
    JPushInterface.init(this);            // 初始化 JPush
    // The id can still be empty right after init, in which case nothing is stored here.
    String registrationID = JPushInterface.getRegistrationID(this);
    if (!StringUtils.isEmpty(registrationID)) {
      UserPreferences.setRegistrationId(this, registrationID);
    }

    // onCreate runs in every process of the app; only the main process records the Context, so
    // getContext returns null elsewhere.
    if (isMainProcess()) {
      setmContext(this.getApplicationContext());//将Context存起来
    }

    //UMeng第三方统计，用户行为分析
    UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    //是否手动开启统计
    MobclickAgent.openActivityDurationTrack(false);
    // 设置自定义的场景
    MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//设置为普通场景
    // 打开调试日志
    MobclickAgent.setDebugMode(true);
    // 开启日志
    UMConfigure.setLogEnabled(true);

    /*
    腾讯tbs浏览器
     */
    QbSdk.initX5Environment(this, null);
    /*
    腾讯mta统计功能，关闭调试日志
     */
    StatConfig.setDebugEnable(false);
    /*
    	统计Activity创建、Resume等生命周期事件
     */
    StatService.registerActivityLifecycleCallbacks(this);

    com.previewlibrary.ZoomMediaLoader.getInstance().init(new GlidePreviewLoader());

    //初始化 Bugly
    com.tencent.bugly.crashreport.CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
  }

  public static MyApplication getInstance() {
    // instance is set in onCreate; this branch only runs if getInstance is called before that.
    if (instance == null) {
      instance = new MyApplication();
    }
    return instance;
  }

  public String putData(String key, String val) {
    // Returns the value previously stored under key, or null if there was none.
    return dataMap.put(key, val);
  }

  public String getData(String key) {
    String val = dataMap.get(key);
    return val;
  }

  //设置Context
  public static void setmContext(Context mContext) {
    MyApplication.context = mContext;
  }

  //获取Context
  public static Context getContext() {
    return context;
  }

  /*
  判断当前是否为主进程
   */
  private boolean isMainProcess() {
    // Finds this pid among the running processes and compares its name with the package name, the
    // default main-process name; false when the list is null or the pid is absent.
    ActivityManager activityManager = (ActivityManager) getSystemService(
        Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcessInfos = null;
    if (activityManager != null) {
      appProcessInfos = activityManager.getRunningAppProcesses();
    }
    String mainProcessName = getPackageName();    //主进程的名字
    int myPid = android.os.Process.myPid();       //获取当前进程的ID
    boolean isMain = false;
    //进程存在
    if (appProcessInfos != null) {
      for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
        //如果某个进程的ID 正好等于 本进程的ID，那么说明 就是 当前进程
        if (appProcess.pid == myPid) {
          if (mainProcessName.equals(appProcess.processName)) {
            isMain = true;
            break;
          }
        }
      }
    }
    return isMain;
  }

}
