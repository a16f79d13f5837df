/*
 * Resets a forgotten password using an SMS code. Tapping the send button checks that the account
 * has 11 characters and then calls sendMessage. When the server accepts, the ResendCountDownTimer
 * disables that button for 60 seconds and re-enables it at the end. The finish button checks the
 * account, the code, the password length, the matching confirmation and the agreement checkbox in
 * that order, with a toast for the first failure, and only then calls resetPassword, which closes
 * the screen on success. Server messages are shown as toasts on both success and failure.
 */
package com.alteren.blockchain.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.alteren.blockchain.R;
import com.alteren.blockchain.bean.LoginInfo;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private Button sendCodeButton;
    private Button finishButton;
    private CheckedTextView agreeCheckBox;
    /**
     * Copies of the inputs taken on each click, not live views of the text fields.
     */
    private String account;
    private String smsCode;
    private String password;
    private String confirmPassword;
    private ForgetPasswordActivity.ResendCountDownTimer resendTimer;

    /**
     * Length of the resend lockout in seconds; it is multiplied by 1000 for the timer.
     */
    private final int countdownSeconds = 60;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored token is sent as "token" with the reset request.
        token = UserPreferences.getToken(this);
        setContentView(R.layout.activity_forget_password);

        accountInput = (EditText) findViewById(R.id.et_account);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmInput = (EditText) findViewById(R.id.et_confirm);

        sendCodeButton = (Button) findViewById(R.id.btn_time);

        findViewById(R.id.iv_back).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        agreeCheckBox = (CheckedTextView) findViewById(R.id.checkbox);
        agreeCheckBox.setOnClickListener(this);

        // Created here but not started. sendMessage starts it only after the server accepts, so a
        // failed send leaves the button usable.
        resendTimer = new ForgetPasswordActivity.ResendCountDownTimer(countdownSeconds * 1000, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from changing sendCodeButton after the screen is
        // destroyed.
        resendTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_time:
                account = accountInput.getText().toString();
                // Only the length is checked, so any 11 characters pass, letters included.
                if (account.length() != 11) {
                    ToastUtils.showCustomToast(this, "请输入正确的手机号");
                } else {
                    sendMessage(account, 2);
                }
                break;
            case R.id.btn_finish:
                account = accountInput.getText().toString();
                smsCode = codeInput.getText().toString();
                password = passwordInput.getText().toString();
                confirmPassword = confirmInput.getText().toString();
                // The checks run in order and stop at the first failure, so each tap shows at most
                // one toast.
                if (account.length() != 11) {
                    ToastUtils.showCustomToast(this, "请输入正确的手机号");
                } else if (smsCode.length() != 6) {
                    ToastUtils.showCustomToast(this, "请输入正确的验证码");
                } else if (password.length() < 6) {
                    ToastUtils.showCustomToast(this, "密码长度必须大于6位数");
                } else if (!password.equals(confirmPassword)) {
                    ToastUtils.showCustomToast(this, "两次输入的密码不一致");
                } else if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showCustomToast(this, "请先接受《示例应用服务协议条款》");
                } else {
                    resetPassword(account, password, smsCode, token);
                }
                break;
            case R.id.checkbox:
                // CheckedTextView does not toggle itself on click, so the tap flips it here. The
                // finish branch reads this state.
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class ResendCountDownTimer extends CountDownTimer {
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left, truncated, so 45800 ms shows 45.
            sendCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.blue_4corner);
        }
    }

    public void sendMessage(String account, int type) {
        // A raw map, because sms_type is put as an int next to the string mobile.
        Map params = new HashMap();
        params.put("mobile", account);
        params.put("sms_type", type);

        HttpHelper.getInstance().getApi().sendMessage(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                // The timer starts only on success, and the button stays disabled until the
                // timer's onFinish re-enables it.
                resendTimer.start();
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.gray_4corner);
                ToastUtils.showCustomToast(ForgetPasswordActivity.this, msg);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(ForgetPasswordActivity.this, msg);
            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * The four values are sent unchecked under the server's field names, including the push id and
     * device type.
     */
    public void loginByAccount(String account, String password, String pushId, String deviceType) {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("password", password);
        params.put("jg_push_id", pushId);
        params.put("device", deviceType);

        HttpHelper.getInstance().getApi().loginByAccount(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object result) {
                // The result is cast to LoginResultBean before it is saved.
                handleLogin((LoginInfo.LoginResultBean) result);
            }

            // Saves the login result, then starts MainActivity with NEW_TASK and CLEAR_TASK so it
            // replaces every activity in the task, and finishes this one.
            public void handleLogin(LoginInfo.LoginResultBean info) {
                UserPreferences.saveLoginResult(ForgetPasswordActivity.this, info);
                Intent intent = new Intent(ForgetPasswordActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ForgetPasswordActivity.this.startActivity(intent);
                ForgetPasswordActivity.this.finish();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(ForgetPasswordActivity.this, msg);
            }

            @Override
            public void completed() {
            }
        });
    }

    /**
     * On success the server message is toasted and finish returns to the previous screen. On
     * failure the message is toasted and the form keeps its values for another try.
     */
    private void resetPassword(String account, String password, String code, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("password", password);
        params.put("sms_code", code);
        params.put("token", token);

        HttpHelper.getInstance(this).getApi().forgetPassword(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                ToastUtils.showCustomToast(ForgetPasswordActivity.this, msg);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(ForgetPasswordActivity.this, msg);
            }

            @Override
            public void completed() {

            }
        });
    }
}
