/*
 * Shows a full-screen opening ad, built from the OpenAdBean passed in the "dataBean" extra, with a
 * three-second countdown that ends at MainActivity. Letting the SkipCountDownTimer finish or
 * tapping the skip label both go through returnToMain. Tapping the image opens a screen chosen by
 * the ad type, launched on top of a MainActivity so that Back returns there. The timer is shared
 * state: click paths cancel it before leaving, and onDestroy always cancels it, so it cannot call
 * returnToMain once the screen is gone. While AppPreferences reports first use, ad taps are
 * ignored and the countdown never makes the skip label visible.
 */
package com.alteren.blockchain.ui.login;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.OpenAdBean;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.personal.RuleWebActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;

public class Billing_Activity extends AppActivity implements View.OnClickListener {

    /**
     * Read once in onCreate. onClick takes the ad's type, name, URL and content id from its
     * getCommon() fields.
     */
    private OpenAdBean adBean;
    private SkipCountDownTimer skipTimer;
    private TextView skipText;
    ImageView adImage;//广告图

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_open);
        adBean = (OpenAdBean) getIntent().getSerializableExtra("dataBean");
        adImage = (ImageView) findViewById(R.id.iv_open_big);
        adImage.setVisibility(View.VISIBLE);
        adImage.setOnClickListener(this);
        Glide.with(this).load(this.adBean.getCommon().getAd_image()).into(this.adImage);
        // 3000 ms in total with 100 ms ticks, so the whole-second label changes from 3 to 2 to 1
        // close to each boundary.
        this.skipTimer = new SkipCountDownTimer(3000L, 100L);
        this.skipText = (TextView) findViewById(R.id.text_run);
        this.skipText.setOnClickListener(this);
        this.skipTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from calling returnToMain, and so starting MainActivity,
        // after this screen is destroyed.
        this.skipTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View paramView) {
        // An exception thrown by any branch below is caught and ignored, and the click then ends
        // without navigating.
        try {
            switch (paramView.getId()) {
                case R.id.iv_open_big:
                    // On first use the tap does nothing at all; the timer keeps running and still
                    // ends at MainActivity.
                    if (AppPreferences.isFirstUse(this)) return;
                    this.skipTimer.cancel();
                    // This MainActivity intent is placed below each target screen in the
                    // PendingIntent stacks built below. Leaving the target with Back therefore
                    // lands on the main screen instead of leaving the app.
                    Intent intent = new Intent(this, MainActivity.class);

                    // If finish has already run, for example from the timer's onFinish, the click
                    // falls back to returnToMain instead of opening the ad.
                    if (this.adBean == null || isFinishing()) {
                        returnToMain();
                        return;
                    }

                    // Types 1 and 5 need a non-empty ad_url and fall back to returnToMain without
                    // one. Types 2 to 4 pass ad_content as the "id" extra. Any other type goes
                    // straight to returnToMain.
                    switch (adBean.getCommon().getAd_type()) {
                        case 1:// 跳转外链
                            String url = adBean.getCommon().getAd_url();
                            if (StringUtils.isEmpty(url)) {
                                returnToMain();
                                return;
                            }

                            Intent webIntent = new Intent(this, MultipleWebActivity.class);
                            webIntent.putExtra("title", adBean.getCommon().getAd_name());
                            // The web screen receives the ad URL under the "keyword" key, not
                            // "url".
                            webIntent.putExtra("keyword", adBean.getCommon().getAd_url());
                            // getActivities starts the intents as one stack with the last on top,
                            // so the web page shows with MainActivity behind it. If send fails,
                            // the error is only logged and the screen still finishes.
                            PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{intent, webIntent}, 0);
                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                            finish();
                            break;
                        case 2: // 跳转文章
                            Intent newsIntent = new Intent(this, NewsDetailActivity.class);
                            newsIntent.putExtra("id", adBean.getCommon().getAd_content());
                            PendingIntent lpendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{intent, newsIntent}, 0);
                            try {
                                lpendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                            finish();
                            break;

                        case 3: // 跳转文库
                            Intent libIntent = new Intent(this, ArticleDetailActivity.class);

                            libIntent.putExtra("id", adBean.getCommon().getAd_content());
                            PendingIntent pendingIntent1 = PendingIntent
                                    .getActivities(this, 0, new Intent[]{intent, libIntent}, 0);
                            try {
                                pendingIntent1.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                            finish();
                            break;
                        case 4: // 视频
                            Intent videoIntent = new Intent(this, VideoDetailActivity.class);
                            videoIntent.putExtra("id", adBean.getCommon().getAd_content());
                            PendingIntent videoPending = PendingIntent.getActivities(this, 0,
                                    new Intent[]{intent, videoIntent}, 0);
                            try {
                                videoPending.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                            finish();
                            break;
                        case 5: // 打开活动
                            String activityUrl = adBean.getCommon().getAd_url();
                            if (StringUtils.isEmpty(activityUrl)) {
                                returnToMain();
                                return;
                            }

                            // Unlike type 1, the URL goes under "url", and "type" is set to
                            // "activity" for RuleWebActivity.
                            Intent actIntent = new Intent(this, RuleWebActivity.class);
                            actIntent.putExtra("type", "activity");
                            actIntent.putExtra("title", adBean.getCommon().getAd_name());
                            actIntent.putExtra("url", activityUrl);
                            PendingIntent pendingIntent5 = PendingIntent.getActivities(this, 0,
                                    new Intent[]{intent, actIntent}, 0);
                            try {
                                pendingIntent5.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                            finish();
                            break;
                        default:
                            returnToMain();
                            break;
                    }
                    break;
                case R.id.text_run:
                    this.skipTimer.cancel();
                    returnToMain();
                    break;

                default:
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 跳转到首页并关闭当前页
     */
    private void returnToMain() {
        // Starts MainActivity in a new task with "from" set to 1001. finish then removes this
        // screen, so Back from the main screen does not come back to the ad.
        Intent pushIntent = new Intent(this, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("from", 1001);
        startActivity(pushIntent);
        finish();
    }

    /**
     * Inner class, so its callbacks can update skipText and call returnToMain on this activity.
     */
    class SkipCountDownTimer extends CountDownTimer {
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining time up to whole seconds: 2950 ms gives 2 + 1 = 3, 1950 gives 2
            // and 950 gives 1, so the label never shows 0.
            int time = (int) (millisUntilFinished / 1000 + 1);
            // The label is made visible only for returning users. On first use it keeps its layout
            // visibility, though its text is still updated below.
            if (!AppPreferences.isFirstUse(Billing_Activity.this)) {
                skipText.setVisibility(View.VISIBLE);
            }
            skipText.setText("跳过 " + time);
        }

        @Override
        public void onFinish() {
            // Reached only if neither onDestroy nor a click cancelled the timer within the 3
            // seconds.
            returnToMain();
        }
    }
}
