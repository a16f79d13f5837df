/*
 * Plays one video full screen, choosing the player by which Intent extra is present. A non-empty
 * file extra goes to the platform VideoView, which starts once prepared; otherwise a non-empty url
 * goes to IjkVideoView behind a loading indicator. The player not in use is hidden. A tap on the
 * root layout or the back icon closes the screen with a slide-down exit, and both players are
 * stopped in onDestroy.
 */
package com.alteren.blockchain.ui.circle;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.dou361.ijkplayer.widget.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayActivity extends AppActivity implements View.OnClickListener {
    private VideoView videoView;
    private IjkVideoView ijkVideoView;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        videoView = findViewById(R.id.videoView);
        ijkVideoView = findViewById(R.id.video_view);
        RelativeLayout main = findViewById(R.id.relativeLayout);
        main.setOnClickListener(this);
        String localPath = getIntent().getStringExtra("file");
        String url = getIntent().getStringExtra("url");
        // The local file wins when both extras are set; with neither, no player is started.
        if (!StringUtils.isEmpty(localPath)) {
            playVideo(localPath);
        } else if (!StringUtils.isEmpty(url))
            playUrl(url);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * 播放视频
     *
     * @param path 本地地址
     */
    public void playVideo(String path) {
        if (path != "") {
            try {
                videoView.setVisibility(View.VISIBLE);
                ijkVideoView.setVisibility(View.INVISIBLE);
                Log.d("LOGCAT", "play:" + path);
                // Playback starts in onPrepared rather than right after setVideoURI, because the
                // VideoView cannot play until the source is prepared.
                Uri uri = Uri.parse(path);
                videoView.setVideoURI(uri);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoView.start();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private void playUrl(String url) {
        // The loading indicator is dismissed in onPrepared. If the Ijk player is already playing,
        // the new url is ignored and the indicator stays shown.
        showLoading();
        if (!ijkVideoView.isPlaying()) {
            videoView.setVisibility(View.INVISIBLE);
            ijkVideoView.setVisibility(View.VISIBLE);
            ijkVideoView.setVideoPath(url);
            ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    dismissLoading();
                }
            });
            ijkVideoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the root layout and the back icon land here. The exit slides this screen down with
        // no enter animation for the screen below.
        finish();
        overridePendingTransition(0, R.anim.activity_down_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each player is stopped, whether playing, paused or still preparing.
        videoView.stopPlayback();
        ijkVideoView.stopPlayback();
    }
}
