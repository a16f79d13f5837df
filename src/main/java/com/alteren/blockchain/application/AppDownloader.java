/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads folder,
 * reports byte progress, and opens the package installer when the download completes.
 * startDownload enqueues the request and keeps its id. registerObservers must be called for
 * progress and completion to be seen, and unregisterObservers removes both. A ContentObserver
 * re-queries the bytes for that id on each provider change and passes them to the listener. The
 * completion broadcast first checks install permission on Android 8.0+, going through
 * OpenPermissionActivity if needed, then builds a version-specific install URI.
 */
package com.alteren.blockchain.application;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.alteren.blockchain.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppDownloader {

  private DownloadManager downloadManager;
  /**
   * Id returned by enqueue; progress queries filter on it, and completion broadcasts carrying any
   * other id are ignored.
   */
  private long downloadId;
  private DownloadProgressObserver progressObserver;
  private DownloadReceiver downloadReceiver;
  private DownloadProgressListener progressListener;

  public interface DownloadProgressListener {
    void onProgress(int downloadedBytes, int totalBytes);
  }

  /**
   * Held weakly so this helper does not keep the activity alive; every method calls get() and
   * assumes the activity is still reachable.
   */
  private WeakReference<Activity> activityRef;

  public AppDownloader(Activity activity) {
    activityRef = new WeakReference<>(activity);
    downloadManager = (DownloadManager) activityRef.get().getSystemService(Context.DOWNLOAD_SERVICE);
    // new Handler() binds to the calling thread's looper, so onChange is delivered on the thread
    // that built this object.
    progressObserver = new DownloadProgressObserver(new Handler());
    downloadReceiver = new DownloadReceiver();
  }

  public void setProgressListener(DownloadProgressListener progressListener) {
    this.progressListener = progressListener;
  }

  public void startDownload(String url, String title, String description) {
    // The fixed file name is cleared first so the new download can take exactly that name, which
    // handleDownloadComplete rebuilds for the FileProvider URI.
    File path = new File(activityRef.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-other-release.apk");
    if (path != null && path.exists()) {
      path.delete();
    }

    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.setTitle(title);
    request.setDescription(description);
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setDestinationInExternalFilesDir(activityRef.get(), Environment.DIRECTORY_DOWNLOADS, "app-other-release.apk");
    request.setMimeType("application/vnd.android.package-archive"); // 设置文件类型

    // enqueue returns at once; progress and completion arrive later, and only through the observer
    // and receiver added in registerObservers.
    downloadId = downloadManager.enqueue(request);
  }

  public void registerObservers() {
    // Watches the whole downloads provider including descendants, so any download's change
    // triggers a query; the query itself narrows to downloadId.
    activityRef.get().getContentResolver().registerContentObserver(
        Uri.parse("content://downloads/my_downloads"), true, progressObserver);
    activityRef.get().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
  }

  public void unregisterObservers() {
    activityRef.get().getContentResolver().unregisterContentObserver(progressObserver);
    activityRef.get().unregisterReceiver(downloadReceiver);
  }

  class DownloadProgressObserver extends ContentObserver {
    public DownloadProgressObserver(Handler handler) {
      super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      queryDownloadProgress();
    }
  }

  private void queryDownloadProgress() {
    // Slots are bytes so far, total bytes and status; they stay 0 when no row matches, so the
    // listener then gets (0, 0).
    int[] sizes = {0, 0, 0};
    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
    Cursor cursor = null;
    try {
      cursor = downloadManager.query(query);
      if (cursor != null && cursor.moveToFirst()) {
        sizes[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        // The total is -1 until the size is known, so an early report can look like (2048, -1).
        sizes[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        sizes[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    if (progressListener != null) {
      // Runs once per provider change, so the same values can be reported several times.
      progressListener.onProgress(sizes[0], sizes[1]);
    }
    Log.i("AppDownloadManager", "下载进度：" + (float) sizes[0] / sizes[1]);
  }

  class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // From Android 8.0 the user must allow this app to install unknown apps; older versions go
      // straight to the install step.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
        if (!haveInstallPermission) {
          // Passed through a static field because the activity is started by intent; the captured
          // context and intent let the install resume once permission is granted.
          OpenPermissionActivity.sListener = new InstallPermissionListener() {
            @Override
            public void onPermissionGranted() {
              handleDownloadComplete(context, intent);
            }

            @Override
            public void onPermissionDenied() {
              Toast.makeText(context, "授权失败，无法安装应用", Toast.LENGTH_SHORT).show();
            }
          };
          // NEW_TASK lets startActivity work from a context that is not an activity.
          context.startActivity(new Intent(context, OpenPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
          handleDownloadComplete(context, intent);
        }
      } else {
        handleDownloadComplete(context, intent);
      }
    }
  }

  private void handleDownloadComplete(Context context, Intent intent) {
    // The -1 default makes getDownloadedFile return null, so no install starts.
    long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
    Log.i("AppDownloadManager", "收到广播");
    Intent install = new Intent();
    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    install.setAction(Intent.ACTION_VIEW);
    // Continues only for this downloader's own id and only when the download has STATUS_SUCCESSFUL
    // and a non-empty local URI; otherwise nothing happens.
    if (downId == downloadId && getDownloadedFile(context, downId) != null) {
      Uri downloadFileUri = null;
      // Below 6.0 the DownloadManager content URI is used, 6.0 to 7.0 a plain file URI, and from
      // 7.0 a FileProvider URI, since file URIs may not leave the app there.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下安装
        downloadFileUri = downloadManager.getUriForDownloadedFile(downId);
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//6.0-7.0
        downloadFileUri = Uri.fromFile(getDownloadedFile(context, downId));
      } else {//Android 7.0
        // Authority must match a provider declared as packageName + ".fileProvider"; the grant
        // flags let the installer read the file.
        downloadFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-other-release.apk"));
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      }
      Log.i("AppDownloadManager", "下载完成了");
      install.setDataAndType(
          downloadFileUri,
          "application/vnd.android.package-archive");
      context.startActivity(install);
    }

  }

  public interface InstallPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
  }

  /**
   * Uses its own DownloadManager so no instance is needed; returns null for id -1, a null cursor,
   * no successful row, or an empty local URI.
   */
  public static File getDownloadedFile(Context context, long downloadedId) {
    DownloadManager downloadManager =
        (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

    File apkFile = null;
    if (downloadedId != -1L) {
      /*
      设置用来查询的信息
       */
      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(downloadedId);
      query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
      //查询下载结果
      Cursor cursor = downloadManager.query(query);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          /*
          COLUMN_LOCAL_URI获取下载文件的路径
           */
          String fileUri = cursor.getString(cursor
              .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

          if (!StringUtils.isEmpty(fileUri)) {
            // getPath strips the scheme from the file URI, leaving the filesystem path.
            apkFile = new File(Uri.parse(fileUri).getPath());
          }
        }
        cursor.close();
      }
    }
    return apkFile;
  }

}
