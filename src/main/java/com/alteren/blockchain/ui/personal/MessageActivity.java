/*
 * Shows the message centre: one row each for notices, comments and system messages, each with an
 * unread dot, the latest time and the latest content. onCreate shows a loading indicator, binds
 * the views and calls loadMessages. loadMessages fetches the summary with the saved token and
 * passes it to showMessages, and completed dismisses the indicator. Tapping a row opens
 * NotificationActivity with message_type 1, 2 or 3. Any return from it reaches onActivityResult,
 * which reloads the summary so the dots and previews are current.
 */
package com.alteren.blockchain.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.bean.MessageBean;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.utils.StringUtils;

/**
 * 消息中心
 * */
public class MessageActivity extends AppActivity implements View.OnClickListener {

    private String token;
    private ImageView redDot1, redDot2, redDot3;
    private TextView time1, time2, time3;
    private TextView message1, message2, message3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setPageName("MessageActivity");
        // The indicator stays until the request's completed callback dismisses it.
        showLoading();

        token = UserPreferences.getToken(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        redDot1 = findViewById(R.id.iv_red1);
        redDot2 = findViewById(R.id.iv_red2);
        redDot3 = findViewById(R.id.iv_red3);
        time1 = findViewById(R.id.tv_time1);
        time2 = findViewById(R.id.tv_time2);
        time3 = findViewById(R.id.tv_time3);
        message1 = findViewById(R.id.tv_message1);
        message2 = findViewById(R.id.tv_message2);
        message3 = findViewById(R.id.tv_message3);
        findViewById(R.id.rl_notification).setOnClickListener(this);
        findViewById(R.id.rl_comment).setOnClickListener(this);
        findViewById(R.id.rl_system).setOnClickListener(this);
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_notification:
                //通知
                intent = new Intent(this, NotificationActivity.class);
                intent.putExtra("message_type", 1);
                // The request code equals the message type, but onActivityResult does not use it.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_comment:
                //评论
                intent = new Intent(this, NotificationActivity.class);
                intent.putExtra("message_type", 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_system:
                //系统
                intent = new Intent(this, NotificationActivity.class);
                intent.putExtra("message_type", 3);
                startActivityForResult(intent, 3);
                break;
        }
    }

    private void loadMessages() {
        HttpHelper.getInstance().getApi().getMainMessage(token)
                .enqueue(new BaseResultCallback() {
                    @Override
                    public void onSucc(Object msg) {
                        showMessages((MessageBean) msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showCustomToast(MessageActivity.this, msg);
                    }

                    @Override
                    public void completed() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Row 1 shows notice_info with push_unread_num, row 2 comment_info with comment_unread_num,
     * and row 3 system_info with system_unread_num. A count above 0 shows the dot, for example 3
     * makes it visible and 0 hides it. INVISIBLE keeps the dot's space, so the row layout does not
     * shift. Empty content shows a placeholder text in place of a blank line.
     */
    public void showMessages(MessageBean bean) {
        if (bean.getComment_unread_num() > 0) {
            redDot2.setVisibility(View.VISIBLE);
        } else {
            redDot2.setVisibility(View.INVISIBLE);
        }
        time2.setText(bean.getComment_info().getCreated());
        if (StringUtils.isEmpty(bean.getComment_info().getContent())) {
            message2.setText("暂无最新消息");
        } else {
            message2.setText(bean.getComment_info().getContent());
        }
        if (bean.getPush_unread_num() > 0) {
            redDot1.setVisibility(View.VISIBLE);
        } else {
            redDot1.setVisibility(View.INVISIBLE);
        }
        time1.setText(bean.getNotice_info().getCreated());
        if (StringUtils.isEmpty(bean.getNotice_info().getContent())) {
            message1.setText("暂无最新消息");
        } else {
            message1.setText(bean.getNotice_info().getContent());
        }
        if (bean.getSystem_unread_num() > 0) {
            redDot3.setVisibility(View.VISIBLE);
        } else {
            redDot3.setVisibility(View.INVISIBLE);
        }
        time3.setText(bean.getSystem_info().getCreated());
        if (StringUtils.isEmpty(bean.getSystem_info().getContent())) {
            message3.setText("暂无最新消息");
        } else {
            message3.setText(bean.getSystem_info().getContent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including a cancelled return, so the unread
        // dots always refresh after leaving a list.
        loadMessages();
    }
}
