/*
 * Uploads files or byte arrays to Qiniu storage and reports through UploadCallback with numeric
 * event codes. requestUpToken or requestVideoToken first fetch an upload token from the app's
 * server and report it as event 1001 or 1000. The caller passes that token to an upload method.
 * File, bytes and progress-tracked uploads report the returned hash as 1002, 1004 and 1003. One
 * UploadManager, configured from an optional system property, serves all uploads of an instance.
 */
package com.alteren.blockchain.application;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alteren.blockchain.bean.QiNiuBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class QiNiuUploader {
  private Context context;
  private UploadCallback callback;
  /**
   * The upload host's setting (a Java system property, e.g. "http://host:port"); without it the
   * SDK's own Qiniu hosts are used.
   */
  public static final String UPLOAD_URL_PROPERTY = "qiniu.upload.url";
  /**
   * Built when the instance is created, so the system property must be set before construction to
   * take effect.
   */
  UploadManager uploadManager = new UploadManager(configuration());
  private String upToken, videoUpToken;

  public QiNiuUploader(Context context, UploadCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  public void requestUpToken(String token, String bucket) {
    Map<String, String> map = new HashMap<>();
    map.put("token", token);
    map.put("bucket", bucket);
    HttpHelper.getInstance().getApi().getQiNiuToken(map).enqueue(new BaseResultCallback() {
      @Override
      public void onFail(int intCode, String Msg) {
        // Only the toast is shown; no callback event follows a failed token request.
        ToastUtils.showCustomToast(context, Msg);
      }

      @Override
      public void onSucc(Object result) {
        handleResult((QiNiuBean) result);
      }

      @Override
      public void completed() {
      }

      public void handleResult(QiNiuBean bean) {
        upToken = bean.getUp_token();
        // 1001 marks a token for whichever bucket the caller named.
        callback.apiResult(1001, upToken);
      }

    });
  }

  public void requestVideoToken(String token) {
    Map<String, String> map = new HashMap<>();
    map.put("token", token);
    // The bucket is fixed to "video", and success is reported as event 1000.
    map.put("bucket", "video");
    HttpHelper.getInstance().getApi().getQiNiuToken(map).enqueue(new BaseResultCallback() {
      @Override
      public void onFail(int intCode, String Msg) {
        ToastUtils.showCustomToast(context, Msg);
      }

      @Override
      public void onSucc(Object result) {
        handleResult((QiNiuBean) result);
      }

      @Override
      public void completed() {
      }

      public void handleResult(QiNiuBean bean) {
        videoUpToken = bean.getUp_token();
        callback.apiResult(1000, videoUpToken);
      }

    });
  }

  public void uploadFile(String path, String UpToken) {
      // A null key lets the service choose the stored name; the handler runs on success and
      // failure, and a null response or missing hash ends in the catch as fail.
      uploadManager.put(path, null, UpToken, (key, info, response) -> {
        Log.d("upload", "key:" + key + "\ninfo:" + info + "\nresponse" + response);
        try {
          callback.apiResult(1002, response.get("hash"));
        } catch (Exception e) {
          e.printStackTrace();
          callback.fail("上传失败");
        }
      }, null);
  }

  public void uploadBytes(byte[] bytes, String UpToken) {
      uploadManager.put(bytes, null, UpToken, (key, info, response) -> {
        Log.d("upload", "key:" + key + "\ninfo:" + info + "\nresponse" + response);
        try {
          callback.apiResult(1004, response.get("hash"));
        } catch (Exception e) {
          e.printStackTrace();
          callback.fail("上传失败");
        }
      }, null);
  }

  public void uploadFileWithProgress(String path, String upToken) {
      uploadManager.put(path, null, upToken, (key, responseInfo, jsonObject) -> {
        Log.d("upload", "key:" + key + "\ninfo:" + responseInfo + "\nresponse" + jsonObject);
        try {
          callback.apiResult(1003, jsonObject.get("hash"));
        } catch (JSONException | NullPointerException e) {
          e.printStackTrace();
          callback.fail("上传失败");
        }
       }, new UploadOptions(null, null, false,
              new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                  callback.progress(percent);
                }
              }, null));

  }

  private static Configuration configuration() {
    String url = System.getProperty(UPLOAD_URL_PROPERTY);
    if (url == null || url.isEmpty()) {
      return new Configuration.Builder().build();
    }
    Uri host = Uri.parse(url);
    return new Configuration.Builder()
        .zone(new FixedZone(new String[]{host.getEncodedAuthority()}))
        .useHttps("https".equals(host.getScheme()))
        .build();
  }

  public interface UploadCallback {
    /**
     * data is the token String for 1000 and 1001, and the response's hash value for 1002 to 1004.
     */
    void apiResult(int event, Object data);

    void progress(double percent);

    /** An upload failed: nothing more comes for it. */
    void fail(String msg);
  }

}
