/*
 * Lets the user post a news item with a title and a body. Each field's text watcher stores that
 * field's length and sets canPublish and the button color, requiring both lengths to be above
 * zero. Tapping publish sends the token, title and content as a form map through the shared HTTP
 * helper, then toasts the server's message and closes on success.
 */
package com.alteren.blockchain.ui.circle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.base.AppActivity;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PublishNewsActivity extends AppActivity implements View.OnClickListener {

    private EditText contentEdit;
    private EditText titleEdit;
    private TextView publishButton;
    /**
     * Kept as fields because each watcher sees only its own field and needs the other's last
     * length to decide.
     */
    private int titleLength = 0;
    private int contentLength = 0;
    private String token;
    /**
     * True only when both lengths are above zero, e.g. a title "a" with an empty body gives false.
     */
    private boolean canPublish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_news);

        // Read once at creation; this screen does not refresh it later.
        token = UserPreferences.getToken(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        //发表
        publishButton = (TextView) findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);

        //标题
        titleEdit = (EditText) findViewById(R.id.et_title);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleLength = s.length();
                // Example: typing into the title while the body is still empty keeps the button
                // grey and publishing blocked.
                if ((titleLength == 0) || (contentLength == 0)) {
                    canPublish = false;
                    publishButton.setTextColor(getResources().getColor(R.color.textcolor3));
                } else {
                    canPublish = true;
                    publishButton.setTextColor(getResources().getColor(R.color.blue));
                }
            }
        });

        //内容
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contentLength = s.length();
                if ((titleLength == 0) || (contentLength == 0)) {
                    canPublish = false;
                    publishButton.setTextColor(getResources().getColor(R.color.textcolor3));
                } else {
                    canPublish = true;
                    publishButton.setTextColor(getResources().getColor(R.color.blue));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_publish:
                // When false, only a toast is shown and nothing is sent.
                if (canPublish) {
                    String title = titleEdit.getText().toString();
                    String content = contentEdit.getText().toString();
                    publish(token, title, content);
                } else
                    ToastUtils.showCustomToast(this, "shuru");
                break;
        }
    }

    private void publish(String token,String title,String content) {
        // The map keys are the form field names the publish request sends.
        final Map<String, String> prams = new HashMap<>();
        prams.put("token",token);
        prams.put("title",title);
        prams.put("content",content);

        HttpHelper.getInstance(this).getApi().publishNews(prams).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                // On success the server's message is shown and the screen closes; a failure does
                // nothing, so the typed text stays for another try.
                ToastUtils.showCustomToast(PublishNewsActivity.this, data);
                finish();
            }

            @Override
            public void completed() {
            }

            @Override
            public void onFail(int errcode, String err) {

            }
        });
    }
}
