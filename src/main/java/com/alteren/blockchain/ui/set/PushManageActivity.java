/*
 * Shows two toggle buttons for the member's push switches, loads their values from getSwitch when
 * created, and sends changes through SwitchController, which reports back through success() or
 * fail() on this activity. A tap records which key is pending and asks for the opposite of the
 * stored value. It then redraws the toggles from the stored ints, so the toggle's own flip is
 * undone until success() writes the value the server confirmed.
 */
package com.alteren.blockchain.ui.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.utils.SwitchController;

/**
 * Push settings: the member's "news" and "news_flash" push switches, read from the server and
 * changed through SwitchController (the same switches the news screens toggle).
 */
public class PushManageActivity extends AppActivity implements View.OnClickListener, SwitchController.SwitchCallback {
    private ToggleButton newsToggle;
    private ToggleButton newsFlashToggle;
    private SwitchController switchController;
    private String token;
    /**
     * Stored switch values; showSwitches() treats 1 as on and any other value as off.
     */
    private int newsSwitch;
    private int newsFlashSwitch;
    /**
     * The switch whose change is waiting for the server; success() applies it.
     */
    private String pendingKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_manage);
        setPageName("PushManageActivity");
        token = UserPreferences.getToken(this);
        switchController = new SwitchController(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        newsToggle = (ToggleButton) findViewById(R.id.tb_news);
        newsToggle.setOnClickListener(this);
        newsFlashToggle = (ToggleButton) findViewById(R.id.tb_news_flash);
        newsFlashToggle.setOnClickListener(this);
        loadSwitches();
    }

    private void loadSwitches() {
        HttpHelper.getInstance(this).getApi().getSwitch(token).enqueue(new BaseResultCallback<DataBean>() {
            @Override
            public void onSucc(DataBean data) {
                // With no data, both values stay at their default of 0, so both toggles stay
                // unchecked.
                if (data == null) {
                    return;
                }
                newsSwitch = data.getNews();
                newsFlashSwitch = data.getNews_flash();
                showSwitches();
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showCustomToast(PushManageActivity.this, message);
            }

            @Override
            public void completed() {
            }
        });
    }

    private void showSwitches() {
        newsToggle.setChecked(newsSwitch == 1);
        newsFlashToggle.setChecked(newsFlashSwitch == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tb_news:
                pendingKey = "news";
                // Math.abs(newsSwitch - 1) turns 1 into 0 and 0 into 1; an unexpected stored 2
                // would also give 1.
                switchController.setSwitch(token, "news", Math.abs(newsSwitch - 1));
                break;
            case R.id.tb_news_flash:
                pendingKey = "news_flash";
                switchController.setSwitch(token, "news_flash", Math.abs(newsFlashSwitch - 1));
                break;
        }
        // The toggles keep showing the stored state until the server has confirmed a change.
        showSwitches();
    }

    @Override
    public void success(int value, Object data) {
        if ("news".equals(pendingKey)) {
            // pendingKey holds the key of the most recent tap, so the reported value goes to
            // whichever switch was tapped last.
            newsSwitch = value;
        } else if ("news_flash".equals(pendingKey)) {
            newsFlashSwitch = value;
        }
        showSwitches();
        // The reply data is turned into text with String.valueOf and shown as the toast message.
        ToastUtils.showCustomToast(this, String.valueOf(data));
    }

    @Override
    public void fail(String msg) {
        // The stored values are not changed, so the toggles keep showing their previous state.
        ToastUtils.showCustomToast(this, msg);
    }
}
