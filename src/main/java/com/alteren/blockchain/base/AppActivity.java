package com.alteren.blockchain.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.alteren.blockchain.share.WeiboShare;
import com.alteren.blockchain.ui.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's screens: a loading dialog, the page name reported to Umeng while the screen
 * is in front, and, where a screen enables it, closing by a swipe to the right that starts at the
 * left edge.
 */
public class AppActivity extends AppCompatActivity {

    protected LoadingDialog loadingDialog;
    private String pageName;
    private float downX;
    private float downY;
    private boolean edgeSwipe;

    /** The name this screen is counted under in Umeng; the class name until it is set. */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
    }

    public void showLoading() {
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Screens return true to be closed by a swipe to the right from the left edge. */
    protected boolean enableRightSliding() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableRightSliding()) {
            int width = getResources().getDisplayMetrics().widthPixels;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    edgeSwipe = downX < width / 6f;
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    if (edgeSwipe && dx > width / 3f && dx > dy * 2) {
                        edgeSwipe = false;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        onBackPressed();
                        return true;
                    }
                    edgeSwipe = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Weibo answers a share made from this screen with a new intent. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeiboShare.doResultIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(currentPageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(currentPageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    private String currentPageName() {
        return pageName != null ? pageName : getClass().getSimpleName();
    }
}
