// Stand-in for the dou361 ijkplayer's com.dou361.ijkplayer.widget.PlayerView (library not
// served): a plain player controller for an activity. It keeps its settings, hands its thumbnail
// ImageView to the app's OnShowThumbnailListener, plays the source it is given in an IjkVideoView
// (startPlay/onPause/onResume/onDestroy), toggles its control panel (operatorPanl), and on back
// leaves landscape full screen first (onBackPressed returns true then).
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

public class PlayerView {
    private final Activity activity;
    private final IjkVideoView videoView;
    private final ImageView thumbnail;
    private int scaleType;
    private boolean hideMenu;
    private boolean forbidTouch;
    private boolean forbidHideControlPanel;
    private boolean controlPanelShown;
    private boolean playing;
    private String playSource;
    private int orientation;

    public PlayerView(Activity activity) {
        this.activity = activity;
        // Unlike the library, which finds its video and thumbnail views in the activity's layout,
        // the stub makes its own views, and no layout holds them, so nothing shows on screen.
        this.videoView = new IjkVideoView(activity);
        this.thumbnail = new ImageView(activity);
        this.orientation = activity.getResources().getConfiguration().orientation;
    }

    public PlayerView setScaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public PlayerView hideMenu(boolean isHide) {
        this.hideMenu = isHide;
        return this;
    }

    public PlayerView forbidTouch(boolean forbidTouch) {
        this.forbidTouch = forbidTouch;
        return this;
    }

    public PlayerView setForbidHideControlPanl(boolean flag) {
        this.forbidHideControlPanel = flag;
        return this;
    }

    public PlayerView showThumbnail(OnShowThumbnailListener listener) {
        if (listener != null) listener.onShowThumbnail(thumbnail);
        return this;
    }

    public PlayerView setPlaySource(String url) {
        this.playSource = url;
        videoView.setVideoPath(url);
        return this;
    }

    public PlayerView startPlay() {
        if (playSource != null) {
            playing = true;
            videoView.start();
        }
        return this;
    }

    public PlayerView operatorPanl() {
        // Only flips a flag here; unlike the library, no control panel is shown or hidden.
        controlPanelShown = !controlPanelShown;
        return this;
    }

    public PlayerView onPause() {
        videoView.pause();
        return this;
    }

    public PlayerView onResume() {
        if (playing) videoView.start();
        return this;
    }

    public PlayerView onDestroy() {
        playing = false;
        videoView.stopPlayback();
        return this;
    }

    public PlayerView onConfigurationChanged(Configuration newConfig) {
        this.orientation = newConfig.orientation;
        return this;
    }

    public boolean onBackPressed() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }
}
