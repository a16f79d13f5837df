package com.alteren.blockchain.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.application.MyApplication;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.LoginInfo;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.event.LoginSuccessEvent;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.Config;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.personal.RuleWebActivity;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.wxapi.WXManager;
import com.alteren.blockchain.wxapi.WeChatApi;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen: account and password, or phone and SMS code, or WeChat. It links to registration
 * and password reset.
 *
 * The "exit" extra tells where the user goes after logging in: 1 (a screen or a request that needed
 * a login) returns to that screen; 111 (a web page that asked for a login) opens the page given by
 * "url" again, as a logged-in activity page; any other value (2 after logout, which cleared the
 * task) opens the main screen as the root of a fresh task.
 */
public class LoginActivity extends AppActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private TextView switchText;
    private View passwordLayout;
    private View codeLayout;
    private CodeCountDownTimer codeTimer;
    private WeChatApi weChatApi;

    private int exit;
    private String url;
    /**
     * false: account and password; true: phone and SMS code.
     */
    private boolean smsMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setPageName("LoginActivity");
        exit = getIntent().getIntExtra("exit", 0);
        url = getIntent().getStringExtra("url");

        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        codeInput = (EditText) findViewById(R.id.et_code);
        sendCodeButton = (Button) findViewById(R.id.btn_time);
        switchText = (TextView) findViewById(R.id.tv_switch);
        passwordLayout = findViewById(R.id.ll_password);
        codeLayout = findViewById(R.id.ll_code);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        switchText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // The account of the last account or SMS login is offered again.
        accountInput.setText(AppPreferences.getMobile(this));
        showMode(false);

        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
        weChatApi = new WeChatApi(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_switch:
                showMode(!smsMode);
                break;
            case R.id.btn_time: {
                String phone = accountInput.getText().toString();
                if (phone.length() != 11) {
                    ToastUtils.showCustomToast(this, "请输入正确的手机号");
                    return;
                }
                sendMessage(phone, 2);
                break;
            }
            case R.id.btn_login: {
                String account = accountInput.getText().toString();
                if (smsMode) {
                    String code = codeInput.getText().toString();
                    if (account.length() != 11) {
                        ToastUtils.showCustomToast(this, "请输入正确的手机号");
                        return;
                    }
                    if (code.length() != 6) {
                        ToastUtils.showCustomToast(this, "请输入正确的验证码");
                        return;
                    }
                    loginBySms(account, code, UserPreferences.getRegistrationId(this), "android");
                } else {
                    String password = passwordInput.getText().toString();
                    if (StringUtils.isEmpty(account)) {
                        ToastUtils.showCustomToast(this, "请输入账号");
                        return;
                    }
                    if (password.length() < 6) {
                        ToastUtils.showCustomToast(this, "密码长度必须大于6位数");
                        return;
                    }
                    loginByAccount(account, password, UserPreferences.getRegistrationId(this), "android");
                }
                break;
            }
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.iv_wechat:
                if (WXManager.isWebchatAvaliable()) {
                    // "login" with 0 makes WeChatApi.getInfo post a LoginSuccessEvent (onEvent below).
                    weChatApi.LoginByWeChat("login", 0);
                } else {
                    ToastUtils.showCustomToast(this, "请先安装微信！");
                }
                break;
        }
    }

    /**
     * Shows the password row in account mode and the code row in SMS mode.
     */
    private void showMode(boolean sms) {
        smsMode = sms;
        passwordLayout.setVisibility(sms ? View.GONE : View.VISIBLE);
        codeLayout.setVisibility(sms ? View.VISIBLE : View.GONE);
        switchText.setText(sms ? "账号密码登录" : "短信验证码登录");
        accountInput.setHint(sms ? "请输入手机号" : "请输入手机号/账号");
    }

    public void sendMessage(String account, int type) {
        Map map = new HashMap();
        map.put("mobile", account);
        map.put("sms_type", type);
        HttpHelper.getInstance().getApi().sendMessage(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                // As on the registration screen, the countdown starts only once the server has sent
                // the code.
                codeTimer.start();
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.gray_4corner);
                ToastUtils.showCustomToast(LoginActivity.this, msg);
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showCustomToast(LoginActivity.this, message);
            }

            @Override
            public void completed() {

            }
        });
    }

    public void loginByAccount(String name, String password, String pushId, String device) {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", name);
        params.put("password", password);
        params.put("jg_push_id", pushId);
        params.put("device", device);
        showLoading();
        HttpHelper.getInstance().getApi().loginByAccount(params).enqueue(new LoginCallback());
    }

    public void loginBySms(String mobile, String smsCode, String pushId, String device) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_code", smsCode);
        params.put("jg_push_id", pushId);
        params.put("device", device);
        showLoading();
        HttpHelper.getInstance().getApi().loginBySms(params).enqueue(new LoginCallback());
    }

    /**
     * WeChat answered the "login0" request and WeChatApi fetched the WeChat user: the app's own
     * login is then asked for with that user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", event.getOpenid());
        params.put("unionid", event.getUnionid());
        params.put("nickname", event.getNickname());
        params.put("avatar", event.getAvatar());
        params.put("third_type", "1");
        params.put("jg_push_id", UserPreferences.getRegistrationId(this));
        params.put("device", "android");
        showLoading();
        // thirdLogin's reply is LoginInfo itself, not a ResultInfo.
        HttpHelper.getInstance().getApi().thirdLogin(params).enqueue(new Callback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                dismissLoading();
                LoginInfo info = response.body();
                if (info == null) {
                    ToastUtils.showCustomToast(LoginActivity.this, "请求失败");
                } else if (info.getStatus() == Config.SUCCESSFUL) {
                    onLogin(info.getData());
                } else {
                    ToastUtils.showCustomToast(LoginActivity.this, info.getMessage());
                }
            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                dismissLoading();
                ToastUtils.showCustomToast(LoginActivity.this, "请求失败");
            }
        });
    }

    private class LoginCallback extends BaseResultCallback<LoginInfo.LoginResultBean> {
        @Override
        public void onSucc(LoginInfo.LoginResultBean result) {
            // The phone number or account typed here is offered again next time.
            AppPreferences.setMobile(LoginActivity.this, accountInput.getText().toString());
            onLogin(result);
        }

        @Override
        public void onFail(int code, String message) {
            ToastUtils.showCustomToast(LoginActivity.this, message);
        }

        @Override
        public void completed() {
            dismissLoading();
        }
    }

    /**
     * Saves the login (the token every request reads), tells the open screens (IntHolder 2 makes
     * them read the token again and reload) and leaves as the "exit" extra asks.
     */
    private void onLogin(LoginInfo.LoginResultBean result) {
        UserPreferences.saveLoginResult(this, result);
        MobclickAgent.onProfileSignIn(result.getMember_id());
        EventBus.getDefault().post(new IntHolder(2));
        if (exit == 1) {
            finish();
        } else if (exit == 111) {
            // RuleWebActivity adds the check-in action and the token when "activity_login" is set.
            MyApplication.getInstance().putData("activity_login", "1");
            startActivity(new Intent(this, RuleWebActivity.class)
                    .putExtra("type", "activity")
                    .putExtra("url", url));
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * After a logout (exit 2) the task holds only this screen, so leaving it goes to the main
     * screen instead of closing the app.
     */
    @Override
    public void onBackPressed() {
        if (exit == 2) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        codeTimer.cancel();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.blue_4corner);
        }
    }
}
