/*
 * Shows a document named by the "path" extra in a SuperFileView2 and offers ways to share it.
 * onCreate reads the path, title and thumbnail extras, starts a thread that loads the thumbnail
 * bitmap, then init registers the view's file-path listener and calls show. When the view calls
 * back, openFileView displays a local file directly or downloads a remote one into a cache file
 * under external storage before displaying it. The share icon opens a ShareLinkDialog whose chosen
 * type sends the link to WeChat, QQ, the clipboard, a browser or feedback, and onActivityResult
 * hands QQ share results back to the SDK.
 */
package com.alteren.blockchain.ui.library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.tencent.ShareAuthManager;
import com.alteren.blockchain.tools.BitmapUtils;
import com.alteren.blockchain.tools.TextHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.ShareLinkDialog;
import com.alteren.blockchain.ui.set.FeedBackActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Response;

public class ReadActivity extends AppActivity implements View.OnClickListener {

    /**
     * The "path" extra; used both to pick what to display and as the link every share option
     * sends.
     */
    private String filePath;
    private String title;
    private String thumbUrl;
    /**
     * Written by the background thread in onCreate; stays null when the thumb extra is empty or
     * loading has not finished.
     */
    private Bitmap thumbBitmap;
    private WeChatApi wechatApi;

    /**
     * 进行文件展示的View
     */
    private SuperFileView2 fileView;

    /**
     * 展示文件所需要的路径 不是下载保存的路径
     */
    private String currentFilePath;
    /**
     * Every Log.d call in this class uses this tag.
     */
    private String logTag = "wzx";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        setPageName("ReadActivity");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);

        filePath = getIntent().getStringExtra("path");
        title = getIntent().getStringExtra("title");
        thumbUrl = getIntent().getStringExtra("thumb");
        wechatApi = new WeChatApi(this);
        // Created before any click so the share options and onActivityResult can rely on it.
        shareHelper = new ShareAuthManager(this);
        tv_title.setText(title);

        // Loads the thumbnail off the main thread; a WeChat share made before it finishes passes a
        // null bitmap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(thumbUrl)) {
                    thumbBitmap = null;
                } else {
                    thumbBitmap = BitmapUtils.loadBitmap(thumbUrl);
                }
            }
        }).start();

        // Runs after the extras are read, because init uses filePath.
        init();
    }

    //--------------下载预览-----------------<<

    public void init() {
        //初始化文件阅读视图
        fileView = (SuperFileView2) findViewById(R.id.mSuperFileView);
        // openFileView runs only when the view invokes this listener.
        fileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                openFileView(mSuperFileView2);
            }
        });

        // A missing or empty path leaves currentFilePath unset.
        if (!StringUtils.isEmpty(filePath)) {
            Log.d(logTag, "文件path:" + filePath);
            setFilePath(filePath);
        }
        fileView.show();
    }

    private void openFileView(SuperFileView2 mSuperFileView2) {
        if (getFilePath().contains("http")) {
            downloadFile(getFilePath(), mSuperFileView2);
        } else {
            mSuperFileView2.displayFile(new File(getFilePath()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "FileDisplayActivity-->onDestroy");

        // Null check covers a destroy that comes before init has assigned the view.
        if (fileView != null) {
            fileView.release();
        }
    }

    public void setFilePath(String path) {
        currentFilePath = path;
    }

    private String getFilePath() {
        return currentFilePath;
    }

    private void downloadFile(String url, final SuperFileView2 mSuperFileView2) {

        // Each outcome below, success, caught exception or request failure, calls dismissLoading.
        showLoading();

        final File cacheFile = getCacheFile(url);

        // An existing empty cache file is deleted, and the download below replaces it.
        if (cacheFile.exists() && cacheFile.length() <= 0) {
            Log.d(logTag, "删除空文件！！");
            cacheFile.delete();
        }

        // The download runs even when a non-empty cache file already exists; the stream below
        // overwrites it.
        FileDownloader.download(url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d(logTag, "下载文件-->onResponse");

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();

                    // OkHttp reports -1 when the length is unknown, so the logged progress is then
                    // meaningless; e.g. 1024 of 4096 bytes gives 25.
                    long total = response.body().contentLength();
                    long sum = 0;

                    File cacheFileFolder = getCacheFolder(url);

                    // The folder must exist before createNewFile, which throws an IOException if
                    // its parent directory is missing.
                    if (!cacheFileFolder.exists()) {
                        cacheFileFolder.mkdirs();
                        Log.d(logTag, "创建缓存目录： " + cacheFileFolder.toString());
                    }

                    File f = getCacheFile(url);
                    Log.d(logTag, "创建缓存文件： " + f.toString());
                    if (!f.exists()) {
                        f.createNewFile();
                    }

                    // Opening without append truncates whatever the file held before.
                    fos = new FileOutputStream(f);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        Log.d(logTag, ("写入缓存文件" + f.getName()) + "进度: " + progress);
                    }
                    // Flushed before the view reads the file so all written bytes are on disk.
                    fos.flush();
                    // 下载完成

                    Log.d(logTag, "文件下载成功,准备展示文件。");
                    dismissLoading();
                    mSuperFileView2.displayFile(f);
                } catch (Exception e) {
                    dismissLoading();
                    Log.d(logTag, "文件下载异常 = " + e.toString());
                    ToastUtils.showCustomToast(ReadActivity.this, "文件下载失败");
                } finally {
                    // Each stream is closed separately so a failure closing one does not skip the
                    // other; close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(logTag, "文件下载失败");
                dismissLoading();
                File f = getCacheFile(url);
                if (f.exists()) {
                    Log.d(logTag, "删除下载失败文件");
                    f.delete();
                }
            }
        });
    }

    /**
     * 获取文件夹
     */
    private File getCacheFolder(String url) {
        // Every URL shares the one "Alteren" folder under external storage.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Alteren/");
    }

    private File getCacheFile(String url) {
        // E.g. external root "/storage/x" gives "/storage/x/Alteren/" followed by the cache file
        // name.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Alteren/" + getCacheFileName(url));
        Log.d(logTag, "缓存文件 = " + file.toString());
        return file;
    }

    private String getCacheFileName(String url) {
        // An empty extension still leaves the dot, so the name ends with ".".
        return CacheFileNames.fromUrl(url) + "." + getFileExtension(url);
    }

    /**
     * 获取文件扩展名
     */
    private String getFileExtension(String url) {
        // Empty or null input returns "", which getCacheFileName still joins after a dot.
        if (StringUtils.isEmpty(url)) {
            Log.d(logTag, "paramString---->null");
            return "";
        }

        Log.d(logTag, "paramString:" + url);
        // Takes the text after the last dot, provided no slash follows it. "a/b.pdf" gives "pdf",
        // while "a.pdf?v=1" gives "pdf?v=1".
        int i = url.lastIndexOf('.');
        // With no dot, i is -1, never above the slash index, so "" is returned; "a.b/c" gives i=1
        // below the slash at 3, also "".
        if (i <= url.lastIndexOf('/')) {
            Log.d(logTag, "no extension");
            return "";
        }
        url = url.substring(i + 1);
        Log.d(logTag, "paramString.substring(i + 1)------>" + url);
        return url;
    }

    //--------------下载预览-----------------<<

    @Override
    public void onClick(View v) {
        // Back finishes; share builds and shows the share dialog.
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                ShareLinkDialog dialog = new ShareLinkDialog(this);
                dialog.setShareListener(new ShareLinkDialog.OnShareListener() {
                    @Override
                    public void onShare(int type) {

                        // Types 1 and 2 go to WeChat timeline and chat, 4 and 5 to QQ with their
                        // last argument 2 or 1, 6 copies the link, 8 opens it in a viewer, 9 shows
                        // a toast, 10 opens feedback; any other value does nothing.
                        switch (type) {

                            case 1:
                                // Without WeChat installed only a toast is shown and nothing is
                                // shared.
                                if (WXManager.isWebchatAvaliable()) {
                                    wechatApi.ShareUrlToWeChatForSugar(filePath, title, "", thumbBitmap, WeChatApi.WXSceneTimeline);
                                } else {
                                    ToastUtils.showCustomToast(ReadActivity.this, "请先安装微信！");
                                }
                                break;
                            case 2:
                                if (WXManager.isWebchatAvaliable()) {
                                    wechatApi.ShareUrlToWeChatForSugar(filePath, title, "", thumbBitmap, WeChatApi.WXSceneSession);
                                } else {
                                    ToastUtils.showCustomToast(ReadActivity.this, "请先安装微信！");
                                }
                                break;
                            case 4:
                                shareHelper.shareToQq(filePath, title, thumbUrl, "", QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 2);
                                break;
                            case 5:
                                shareHelper.shareToQq(filePath, title, thumbUrl, "", QQShare.SHARE_TO_QQ_TYPE_DEFAULT, 1);
                                break;
                            case 6:
                                TextHelper.copyToClipboard(ReadActivity.this, filePath);
                                break;
                            case 8:
                                // ACTION_VIEW with the parsed path lets the system pick an app
                                // that can show it.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filePath));
                                startActivity(intent);
                                break;
                            case 9:
                                ToastUtils.showCustomToast(ReadActivity.this, "暂未开放");
                                break;
                            case 10:
                                startActivity(new Intent(ReadActivity.this, FeedBackActivity.class));
                                break;
                        }

                    }
                });
                // The lookup runs after show, then the weibo entry is hidden so that option is not
                // offered.
                dialog.show();
                LinearLayout ll_share_weibo = (LinearLayout) dialog.findViewById(R.id.ll_share_weibo);
                ll_share_weibo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Assigned in onCreate; its shareListener receives QQ share results in onActivityResult.
     */
    private ShareAuthManager shareHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // hand the share result back to the Tencent SDK
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            // Only the QQ share request code is forwarded; other results just reach the base
            // class.
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.shareListener);
        }

    }

    @Override
    protected boolean enableRightSliding() {
        return true;
    }
}
