/*
 * A screen that downloads the file at the "url" extra through AppDownloader and shows its
 * progress, staying open because back presses are ignored. onCreate builds the downloader and
 * starts the download. The progress listener turns byte counts into a percentage and a total size
 * in megabytes. The downloader's observers are registered in onResume and unregistered in onPause,
 * so they are active only while the screen is in the foreground.
 */
package com.alteren.blockchain.ui.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.AppDownloader;
import com.alteren.blockchain.tools.NumberUtils;

public class UpdateProgressActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private AppDownloader downloader;
    private TextView progressText;
    private TextView totalText;
    private int progress;
    private double megabytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_progress);

        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.tv_progress);
        totalText = findViewById(R.id.tv_total);

        downloader = new AppDownloader(this);
        startDownload();
    }

    private void startDownload(){
        downloader.startDownload(getIntent().getStringExtra("url"), "示例应用", "正在下载");
        downloader.setProgressListener(new AppDownloader.DownloadProgressListener() {
            @Override
            public void onProgress(int downloadedBytes, int totalBytes) {
                // The percentage comes from float division and is then truncated by the cast. For
                // example, 2,500,000 of 10,000,000 bytes gives 0.25 and then 25, and 99.9 would
                // show as 99.
                progress = (int)(((float)downloadedBytes / totalBytes) * 100);
                progressBar.setProgress(progress);
                // The texts update only when the total is positive. The total is divided by
                // 1,000,000, so 12,345,678 bytes gives 12.345678 before NumberUtils.round with 1.
                if (totalBytes>0){
                    megabytes = NumberUtils.round(totalBytes / 1000000.0, 1);
                    // runOnUiThread runs the Runnable at once on the main thread, or queues it
                    // from any other thread. The Runnable reads progress and megabytes from
                    // fields, so it shows their values at the time it runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            totalText.setText(megabytes+"M");
                            progressText.setText(progress+"/100");
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        //返回键不退出

    }

    @Override
    public void onResume() {
        super.onResume();
        // 调用注册观察者方法
        if (downloader != null) {
            // Paired with unregisterObservers in onPause, so each foreground period registers the
            // observers once and releases them on leaving.
            downloader.registerObservers();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // 调用反注册观察者方法
        if (downloader != null) {
            downloader.unregisterObservers();
        }

    }
}
