/*
 * Shows a full-width, content-height window with a text box, and sends its text as a reply to the
 * Feedback_reply API together with the stored token and the feedback id taken from the intent. A
 * counter under the box tracks the text length. Cancel, a tap on the empty area, or the keyboard
 * being hidden all close the window with a slide-out animation and no result. Publish first checks
 * that the text is not empty, and only a successful server response sets RESULT_OK and finishes.
 */
package com.alteren.blockchain.ui.set;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.AdjustSizeLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog-styled activity for writing a reply to one feedback entry (int extra "id"), in the same
 * layout as the comment dialog. A sent reply finishes with RESULT_OK; FeedBackDetailsActivity
 * reloads on resume.
 */
public class CommentDialogActivity2 extends Activity implements View.OnClickListener {
    private EditText commentInput;
    private TextView countView;
    private int feedbackId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_dialog);
        // A missing "id" extra gives 0, and that 0 is sent unchanged as the id in reply().
        feedbackId = getIntent().getIntExtra("id", 0);
        token = UserPreferences.getToken(this);

        countView = (TextView) findViewById(R.id.tv_num);
        commentInput = (EditText) findViewById(R.id.et_comment);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 100, so 37 typed characters give "37/100"; this
                // only reports the length and does not limit the text itself.
                countView.setText(s.length() + "/100");
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
        findViewById(R.id.view_empty).setOnClickListener(this);

        // Sizing the window after setContentView, to full width and content height and centered,
        // makes this activity look like a dialog strip rather than a full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the keyboard at once, so the user can type without first tapping the field.
        imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
        AdjustSizeLinearLayout rootView = (AdjustSizeLinearLayout) findViewById(R.id.root_layout);
        rootView.setSoftKeyBoardListener(new AdjustSizeLinearLayout.SoftKeyBoardListener() {
            @Override
            public void onKeyboardShown(int height) {
            }

            @Override
            public void onKeyboardHidden(int height) {
                // As in the comment dialog, hiding the keyboard closes the dialog.
                finish();
                // No enter animation plus the slide-out exit animation; it follows finish() so it
                // applies to this close.
                overridePendingTransition(0, R.anim.activity_slide_out);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.view_empty:
                finish();
                overridePendingTransition(0, R.anim.activity_slide_out);
                break;
            case R.id.tv_publish:
                String content = commentInput.getText().toString();
                // Empty text only shows a toast; no request is sent and the window stays open.
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showCustomToast(this, "请输入回复内容");
                    return;
                }
                reply(content);
                break;
        }
    }

    private void reply(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", String.valueOf(feedbackId));
        map.put("content", content);
        // The request runs asynchronously and the window stays open while it waits; on failure
        // only the server message is shown, so the typed text stays in place for another try.
        HttpHelper.getInstance(this).getApi().Feedback_reply(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                ToastUtils.showCustomToast(CommentDialogActivity2.this, msg);
                // RESULT_OK lets the caller tell a sent reply apart from a cancel, which finishes
                // without setting a result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showCustomToast(CommentDialogActivity2.this, msg);
            }

            @Override
            public void completed() {
            }
        });
    }
}
