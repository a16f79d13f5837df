/*
 * Shows one message's title, content and time. onCreate reads the message type and id from the
 * Intent, loadDetail posts them with the saved token, and showDetail fills the three text views
 * from the result. The back icon and the system back key both go through onBackPressed, which sets
 * RESULT_OK for any caller that started this screen for a result.
 */
package com.alteren.blockchain.ui.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.MessageDetailInfo;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情
 * */
public class MessageDetailActivity extends AppActivity {

    private String token;
    private int messageType;
    private int messageId;
    private TextView titleText, contentText, timeText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        token = UserPreferences.getToken(this);
        // Missing extras fall back to type 1 and id 0.
        messageType = getIntent().getIntExtra("type", 1);
        messageId = getIntent().getIntExtra("id", 0);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        timeText = findViewById(R.id.tv_time);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon is routed through onBackPressed so it also sets the result.
                onBackPressed();
            }
        });
        loadDetail(token, messageId, messageType);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, because super finishes the activity and the result must
        // already be in place.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void loadDetail(String token, int id, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("id", id);
        map.put("message_type", type);
        HttpHelper.getInstance(this)
                .getApi()
                .getMessageDetail(map)
                .enqueue(new BaseResultCallback() {
                    @Override
                    public void onSucc(Object msg) {
                        showDetail((MessageDetailInfo) msg);
                    }

                    // Failures and completion leave the screen unchanged, so on a failed request
                    // the text views are never filled.
                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    public void showDetail(MessageDetailInfo info) {
        timeText.setText(info.getCreated());
        contentText.setText(info.getContent());
        titleText.setText(info.getTitle());
    }
}
