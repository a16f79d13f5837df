/*
 * Lets the user set a new password for the phone number passed in the launching intent under
 * "num", which is shown masked. The send-code button requests an SMS code, and only a successful
 * reply starts the 60-second countdown timer, which keeps the button disabled until the timer's
 * onFinish restores it. The finish button reads the three fields, checks them in order, and posts
 * the number, password, code and the token read at creation to the set-password API, closing the
 * screen on success. A failure from either request shows the server message only when it is
 * non-empty.
 */
package com.alteren.blockchain.ui.set;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends AppCompatActivity implements View.OnClickListener {


    private String phoneNumber;

    /**
     * Countdown length in seconds; onCreate multiplies it by 1000 because CountDownTimer works in
     * milliseconds.
     */
    private final int countdownSeconds = 60;


    private Button sendCodeButton;
    private Button finishButton;


    private String smsCode;
    private String password;
    private String confirmPassword;

    private CodeCountdownTimer countdownTimer;
    private EditText phoneCodeEdit, passwordEdit, confirmEdit;
    /**
     * Read once in onCreate and sent unchanged with the reset request.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        token = UserPreferences.getToken(this);

        // 60 × 1000 = 60000 ms in total, with a tick every 1000 ms, so the button label counts
        // down about once per second.
        countdownTimer = new CodeCountdownTimer(countdownSeconds * 1000, 1000);
        sendCodeButton = (Button) findViewById(R.id.btn_time);
        finishButton = (Button) findViewById(R.id.btn_finish);

        sendCodeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        phoneCodeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        confirmEdit = (EditText) findViewById(R.id.et_confirm);

        findViewById(R.id.iv_back).setOnClickListener(this);

        TextView phoneNumTextView = (TextView) findViewById(R.id.tv_phoneNum);
        phoneNumber = getIntent().getStringExtra("num");
        // Keeps the first three characters and everything from index 7 on, and puts four asterisks
        // over indices 3 to 6; for example, 12345678901 becomes 123****8901. The number needs at
        // least 7 characters, or substring throws.
        phoneNumTextView.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length()));
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer cannot change the button after the activity is gone.
        countdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_time:
                if (phoneNumber.length() != 11) {
                    ToastUtils.showCustomToast(this, "请输入正确的手机号");
                } else {
                    // The SMS type 2 is passed straight through as the sms_type request parameter.
                    sendMessage(phoneNumber, 2);
                }
                break;
            case R.id.btn_finish:
                smsCode = phoneCodeEdit.getText().toString();
                password = passwordEdit.getText().toString();
                confirmPassword = confirmEdit.getText().toString();
                // Checks run in this order and stop at the first failure, so each tap shows at
                // most one toast.
                if (phoneNumber.length() != 11) {
                    ToastUtils.showCustomToast(this, "请输入正确的手机号");
                } else if (smsCode.length() != 6) {
                    ToastUtils.showCustomToast(this, "请输入正确的验证码");
                } else if (password.length() < 6) {
                    ToastUtils.showCustomToast(this, "密码长度必须大于6位数");
                } else if (!password.equals(confirmPassword)) {
                    ToastUtils.showCustomToast(this, "两次输入的密码不一致");
                } else {
                    resetPassword(phoneNumber, password, smsCode, token);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 59500 ms left shows 59s.
            sendCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Undoes the disabled state and gray background set in sendMessage's success callback,
            // so a new code can be requested.
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.blue_4corner);
        }
    }


    /**
     * 发送短信
     */
    public void sendMessage(String phone, int type) {
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", phone);
        param.put("sms_type", type);
        HttpHelper.getInstance().getApi()
                .sendMessage(param)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String msg) {

                        // The countdown and the disabled state begin only after the server accepts
                        // the request, so a failed send leaves the button usable.
                        countdownTimer.start();
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setBackgroundResource(R.drawable.gray_4corner);

                        ToastUtils.showCustomToast(SetPasswordActivity.this, msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.showCustomToast(SetPasswordActivity.this, msg);
                        }
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetPassword(String phone, String password, String smsCode, String token) {
        Map<String, String> param = new HashMap<>();
        // The phone number is sent under the key member_name.
        param.put("member_name", phone);
        param.put("password", password);
        param.put("sms_code", smsCode);
        param.put("token", token);
        HttpHelper.getInstance(SetPasswordActivity.this).getApi()
                .setPassword(param)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String msg) {
                        // On success the server message is shown and the screen closes; on failure
                        // it stays open for another attempt.
                        ToastUtils.showCustomToast(SetPasswordActivity.this, msg);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.showCustomToast(SetPasswordActivity.this, msg);
                        }
                    }

                    @Override
                    public void completed() {

                    }
                });

    }

}
