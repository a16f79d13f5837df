/*
 * Shows a two-button confirmation using the dialog_out_login layout and the ActionSheetDialogStyle
 * theme. Callers set the title and the two click listeners before the dialog is first shown,
 * because onCreate reads those fields once to fill the views. A tap on either button dismisses the
 * dialog and then hands it to the matching listener, using the listener interfaces declared in
 * SimpleDialog.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.utils.StringUtils;

public class LogoutDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String leftText;
    private String rightText;

    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;

    private SimpleDialog.OnLeftClickListener leftListener;
    private SimpleDialog.OnRightClickListener rightListener;

    /**
     * The title is only stored here. onCreate copies it into tv_title when the dialog is first
     * created, so a change made after that never reaches the view.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    public void setOnLeftClickListener(SimpleDialog.OnLeftClickListener listener) {
        this.leftListener = listener;
    }

    public void setOnRightClickListener(SimpleDialog.OnRightClickListener listener) {
        this.rightListener = listener;
    }

    public LogoutDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_out_login);

        rightButton = findViewById(R.id.tv_right);
        leftButton = findViewById(R.id.tv_left);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // When StringUtils.isEmpty reports the title as empty, tv_title is never looked up and
        // keeps the layout's own text.
        if (!StringUtils.isEmpty(title)) {
            titleView = findViewById(R.id.tv_title);
            titleView.setText(title);
        }
        if (!StringUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!StringUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the callback, so the listener receives a dialog that is already
        // hidden. When no listener is set, the tap only closes the dialog.
        switch (v.getId()) {
            case R.id.tv_left:
                dismiss();
                if (leftListener != null)
                    leftListener.click(this);
                break;
            case R.id.tv_right:
                dismiss();
                if (rightListener != null)
                    rightListener.click(this);
                break;
        }
    }


}
