/*
 * Registers a new account from a phone number, an SMS code and a password typed twice. onClick
 * reads the fields and checks them locally in a fixed order, then calls register. A successful
 * sendMessage starts a 60-second CodeCountDownTimer that disables the send button and shows the
 * seconds left until onFinish restores it. loginByAccount stores the login result and makes
 * MainActivity the root of a new task.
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
import com.alteren.blockchain.ui.personal.RuleWebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration screen. It checks the form locally, requests an SMS code and submits the account
 * and password with the code typed.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button sendCodeButton;
    private Button registerButton;
    private CheckedTextView agreeCheckBox;
    /**
     * A single instance is created in onCreate; start() is called on it again after each
     * successful code request.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Gives 60 * 1000 = 60000 ms of countdown at one tick per second.
     */
    private final int countdownSeconds = 60;

    private String phone;
    private String password;
    private String confirmPassword;
    /**
     * register() reads this field rather than taking the code as a parameter, so it relies on
     * onClick having set it just before.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        accountInput = (EditText) findViewById(R.id.et_account);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm);
        sendCodeButton = (Button) findViewById(R.id.btn_time);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_read).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        agreeCheckBox = (CheckedTextView) findViewById(R.id.checkbox);
        agreeCheckBox.setOnClickListener(this);
        codeTimer = new CodeCountDownTimer(countdownSeconds * 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the activity goes away so later ticks do not update the button.
        codeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                phone = accountInput.getText().toString();
                code = codeInput.getText().toString();
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                // The checks run in order and the first failure shows a toast and stops. For
                // example, an 11-character phone and the code "12345" stop at the code check. Only
                // lengths are checked, not digits.
                if (phone.length() != 11) {
                    ToastUtils.showCustomToast(this,"请输入正确的手机号");
                    return;
                }
                if (code.length() != 6) {
                    ToastUtils.showCustomToast(this,"请输入正确的验证码");
                    return;
                }
                // Rejects up to 5 characters; a 6-character password passes.
                if (password.length() < 6){
                    ToastUtils.showCustomToast(this,"密码长度必须大于6位数");
                    return;
                }
                if (!password.equals(confirmPassword)) {
                    ToastUtils.showCustomToast(this,"两次输入的密码不一致");
                    return;
                }
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showCustomToast(this,"请先接受《云帆服务协议条款》");
                    return;
                }
                register(phone, password);
                break;
            case R.id.btn_time:
                phone = accountInput.getText().toString();
                // Sending a code needs only an 11-character phone; the other fields are not
                // checked.
                if (phone.length() != 11) {
                    ToastUtils.showCustomToast(this,"请输入正确的手机号");
                    return;
                }
                // Requests SMS type 2 from this screen.
                sendMessage(phone, 2);
                break;
            case R.id.checkbox:
                // The click listener flips the checked state, and the register branch reads that
                // state.
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_read:
                // Opens the agreement page, built from the API base URL, in RuleWebActivity.
                startActivity(new Intent(this, RuleWebActivity.class).putExtra("url", HttpHelper.getBaseUrl()+"v1/service-privacy.html"));
                break;
        }
    }

    public void sendMessage(String account, int type) {
        // An untyped map so that the String mobile and the int sms_type can share it.
        Map map = new HashMap();
        map.put("mobile", account);
        map.put("sms_type", type);
        HttpHelper.getInstance().getApi().sendMessage(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                // Only a successful request disables the button and starts the countdown; on
                // failure the button stays enabled and only a toast shows.
                codeTimer.start();
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.gray_4corner);
                ToastUtils.showCustomToast(RegisterActivity.this, msg);
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showCustomToast(RegisterActivity.this, message);

            }

            @Override
            public void completed() {

            }
        });
    }

    class CodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture 需要倒计时的时间
         * @param countDownInterval 每次倒计时触发的间隔
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds; for example, 59400 ms left shows "重新获取(59s)".
            sendCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Restores the button's text, enabled state and blue background so a new code can be
            // requested.
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.blue_4corner);
        }
    }

    private void register(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("password", password);
        // Taken from the code field saved in onClick, not from a parameter.
        params.put("sms_code", code);
        HttpHelper.getInstance().getApi().register(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                ToastUtils.showCustomToast(RegisterActivity.this, msg);
                // On success the screen only shows the server message and closes; it does not log
                // in.
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showCustomToast(RegisterActivity.this, message);
            }

            @Override
            public void completed() {

            }
        });
    }

    /**
     * Posts the name, password, push id and device, and on success saves the session and opens
     * MainActivity.
     */
    public void loginByAccount(String name, String password, String pushId, String device) {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", name);
        params.put("password", password);
        params.put("jg_push_id", pushId);
        params.put("device", device);
        HttpHelper.getInstance().getApi().loginByAccount(params).enqueue(new BaseResultCallback() {
            @Override
            public void onSucc(Object o) {
                saveSessionAndEnterMain((LoginInfo.LoginResultBean) o);
            }

            public void saveSessionAndEnterMain(LoginInfo.LoginResultBean loginResult) {
                // The login result is saved before MainActivity starts, so the next screen can
                // read it.
                UserPreferences.saveLoginResult(RegisterActivity.this, loginResult);
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes the earlier screens, so Back from MainActivity
                // does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showCustomToast(RegisterActivity.this, message);
            }

            @Override
            public void completed() {

            }
        });
    }

}
