/*
 * Shows a prompt anchored to the bottom of the screen from the dialog_subscription layout, with a
 * close icon and left and right buttons. The title and button texts are applied in onCreate only
 * when they are not empty; otherwise the layout's own text shows. Each tap dismisses the dialog
 * first. The buttons then notify their listener if one is set, and the close icon does nothing
 * more. A listener must be set before the tap for it to be called.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.utils.StringUtils;

public class SubscriptionDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String leftText;
    private String rightText;

    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;
    private ImageView closeButton;

    private SimpleDialog.OnLeftClickListener leftListener;
    private SimpleDialog.OnRightClickListener rightListener;

    public void setLeftListener(SimpleDialog.OnLeftClickListener listener) {
        this.leftListener = listener;
    }

    public SubscriptionDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_subscription);

        rightButton = findViewById(R.id.tv_right);
        leftButton = findViewById(R.id.tv_left);
        closeButton = findViewById(R.id.image_x);

        closeButton.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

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
        // Set after the views are bound, so the window appears at the bottom edge, centred
        // horizontally.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        // A button with no listener behaves like image_x and simply closes the dialog.
        switch (v.getId()) {
            case R.id.image_x:
                dismiss();
                break;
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
