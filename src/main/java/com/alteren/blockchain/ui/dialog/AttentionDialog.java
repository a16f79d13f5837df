/*
 * A bottom-anchored confirmation sheet with a title, a left button, a right button and a close
 * icon. onCreate inflates dialog_attention and routes all three controls to this dialog's onClick.
 * It replaces the layout's default title and button texts only where the matching fields hold
 * non-empty strings, then pins the window to the bottom center. Every control closes the dialog,
 * and the two buttons then notify their listener, passing the dialog itself.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.utils.StringUtils;

public class AttentionDialog extends Dialog implements View.OnClickListener {

    private String leftText;
    private TextView leftView;
    private TextView titleView;
    private ImageView closeImage;
    private TextView rightView;
    private String title;
    private String rightText;
    private SimpleDialog.OnLeftClickListener leftListener;
    private SimpleDialog.OnRightClickListener rightListener;

    /**
     * onClick reads this field at click time, so a listener set after the dialog is shown still
     * applies to the next click.
     */
    public void setRightClickListener(SimpleDialog.OnRightClickListener listener) {
        this.rightListener = listener;
    }

    public AttentionDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attention);
        rightView = findViewById(R.id.tv_right);
        leftView = findViewById(R.id.tv_left);
        closeImage = findViewById(R.id.image_x);
        closeImage.setOnClickListener(this);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        // tv_title is looked up only when a title is present, so titleView stays null otherwise
        // and the layout's own title text remains.
        if (!StringUtils.isEmpty(title)) {
            titleView = findViewById(R.id.tv_title);
            titleView.setText(title);
        }
        if (!StringUtils.isEmpty(leftText)) {
            leftView.setText(leftText);
        }
        if (!StringUtils.isEmpty(rightText)) {
            rightView.setText(rightText);
        }

        Window dialogWindow = this.getWindow();//初始化位置
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//设置底部
    }

    /**
     * dismiss() runs before the listener, so the callback receives a dialog that is already
     * dismissed. The close icon only dismisses, and a button with no listener just closes the
     * sheet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_x:
                dismiss();
                break;
            case R.id.tv_left:
                dismiss();
                if (leftListener != null) {
                    leftListener.click(AttentionDialog.this);
                }
                break;
            case R.id.tv_right:
                dismiss();
                if (rightListener != null) {
                    rightListener.click(AttentionDialog.this);
                }
                break;
        }
    }


}
