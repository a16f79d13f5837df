/*
 * Runs a full-screen splash that leaves after at most about two seconds, and for returning users
 * fetches an ad that may send them to Billing_Activity instead. onCreate starts the countDownTimer
 * for everyone; only returning users call loadAd, whose callback either cancels that timer and
 * loads the ad image with Glide, or waits one second and leaves through goToNextScreen. The timer
 * and the delayed runnables share countDownTimer and can both reach goToNextScreen, which returns
 * once the activity is finishing, so the app moves on only once.
 */
package com.alteren.blockchain.ui.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.MyApplication;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.OpenAdBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class OpenActivity extends AppActivity {
    /**
     * Created in onCreate and cancelled by the ad path or onDestroy; onDestroy also sets it to
     * null.
     */
    private AdCountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_open);
        if (AppPreferences.isFirstUse(this)) {
            countDownTimer = new AdCountDownTimer(2000, 100);
        }else{
            countDownTimer = new AdCountDownTimer(2000, 100);
        }
        // The timer runs for every user, so the splash moves on after 2000 ms unless the ad path
        // cancels it first.
        countDownTimer.start();
        setPageName("Open");
        // First-time users never request the ad and always leave through the timer to the guide
        // screen.
        if (!AppPreferences.isFirstUse(this)){
            loadAd();
        }
    }

    /**
     * Sends the ad request asynchronously; onSucc casts the result to OpenAdBean and hands it to
     * handleAdResponse.
     */
    private void loadAd() {
        HttpHelper.getInstance().getApi().getAd().enqueue(new BaseResultCallback(){
            @Override
            public void onSucc(Object o) {
                handleAdResponse((OpenAdBean) o);
            }

            public void handleAdResponse(final OpenAdBean adBean){
                try {
                    OpenAdBean. ButtonBean button=adBean.getButton();
                    // With is_start 1, the button's url, image and title are stored app-wide as
                    // strings under the activity_ keys, and the flag is stored as "1"; any other
                    // value stores only "0".
                    if (button.getIs_start()==1){
                        MyApplication.getInstance().putData("activity_is_start",button.getIs_start()+"");
                        MyApplication.getInstance().putData("activity_url",button.getUrl());
                        MyApplication.getInstance().putData("activity_image",button.getImage());
                        MyApplication.getInstance().putData("activity_title",button.getTitle());
                    }else{
                        MyApplication.getInstance().putData("activity_is_start","0");
                    }
                    // With no ad image, the timer keeps running while this runnable waits 1000 ms,
                    // then cancels the timer and leaves.
                    if(adBean == null || StringUtils.isEmpty(adBean.getCommon().getAd_image())) {
                        try {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        countDownTimer.cancel();
                                        goToNextScreen();
                                    }catch (Exception e){}
                                }
                            }, 1000);
                        }catch (Exception e){

                        }
                        return;
                    }
                    final ImageView imageView = findViewById(R.id.img_load);
                    // From here the Glide callbacks decide where to go, so the timer must not fire
                    // during the one-second delay or the image load.
                    countDownTimer.cancel();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable fires 1000 ms later, when the activity may already be
                            // gone; Glide will not start a load for a destroyed activity.
                            if (isDestroyed()) {
                                return;
                            }
                            Glide.with(OpenActivity.this).load(adBean.getCommon().getAd_image()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                    // The image is shown just before Billing_Activity opens with
                                    // the whole bean as the "dataBean" extra.
                                    imageView.setImageDrawable(drawable);
                                    Intent intent = new Intent(OpenActivity.this, Billing_Activity.class);
                                    intent.putExtra("dataBean", adBean);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // A failed image load still opens Billing_Activity with the
                                    // same bean, so the ad screen follows either way.
                                    Intent intent = new Intent(OpenActivity.this, Billing_Activity.class);
                                    intent.putExtra("dataBean", adBean);
                                    startActivity(intent);
                                    finish();
                                    super.onLoadFailed(errorDrawable);
                                }
                            });
                        }
                    }, 1000);

                }catch (Exception e){
                    // Any exception in the handling above falls back to the same
                    // one-second-delayed exit as a missing image. For example, a null button
                    // throws at getIs_start().
                    try {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    countDownTimer.cancel();
                                    goToNextScreen();
                                }catch (Exception e){}
                            }
                        }, 1000);
                    }catch (Exception e2){

                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Only logs; navigation is left to the timer, which is still running.
                Log.i("tag","aa");
            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * Counts 2000 ms with 100 ms ticks that do nothing; only onFinish acts, by leaving the splash.
     */
    class AdCountDownTimer extends CountDownTimer {

        /**
         *
         * @param millisInFuture 需要倒计时的时间
         * @param countDownInterval 每次倒计时触发的间隔
         */
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            goToNextScreen();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from starting another screen after the activity is destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    /**
     * First use goes to the guide screen. Otherwise MainActivity starts in a new task with "from"
     * set to 1001. A splash that is already finishing has left once and goes nowhere.
     */
    private void goToNextScreen() {
        if (isFinishing()) {
            return;
        }
        if (AppPreferences.isFirstUse(this)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            startActivity(new Intent(this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from",1001));
            finish();
        }
    }

}
