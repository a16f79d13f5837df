// Stand-in for the dou361 ijkplayer's com.dou361.ijkplayer.widget.IjkVideoView (library not
// served): a plain player view. It keeps the path it is given; start() starts playing it and,
// once (posted on the main thread), reports the player prepared to the OnPreparedListener;
// stopPlayback() stops it. No media is decoded.
package com.dou361.ijkplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean playing;
    private boolean prepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;

    private final IMediaPlayer player = new IMediaPlayer() {
    };

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void start() {
        if (path == null) return;
        playing = true;
        if (!prepared) {
            prepared = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playing && onPreparedListener != null) onPreparedListener.onPrepared(player);
                }
            });
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
    }
}
