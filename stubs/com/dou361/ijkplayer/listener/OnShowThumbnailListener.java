// Stand-in for the dou361 ijkplayer's com.dou361.ijkplayer.listener.OnShowThumbnailListener
// (library not served): lets the app load the cover picture into the player's thumbnail view.
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnail);
}
