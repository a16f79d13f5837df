/*
 * Shows a two-button prompt from the dialog_simple layout in the ActionSheetDialogStyle theme. It
 * also declares the left and right click listener interfaces that the other dialogs reuse. The
 * title, right-button text and listeners are stored by setters and applied in onCreate, so they
 * take effect only when set before the first show. Each button tap dismisses the dialog and then
 * passes it to its listener.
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

public class SimpleDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String leftText;
    private String rightText;

    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;

    private OnLeftClickListener leftListener;
    private OnRightClickListener rightListener;

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence). The text is
     * therefore kept for tv_title in onCreate rather than becoming the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setLeftListener(OnLeftClickListener listener) {
        this.leftListener = listener;
    }

    public void setRightListener(OnRightClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * Sets the right label and its callback together. An empty text leaves the layout's label in
     * place.
     */
    public void setRightButton(String rightText, OnRightClickListener listener) {
        this.rightText = rightText;
        this.rightListener = listener;
    }

    public SimpleDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_simple);

        rightButton = findViewById(R.id.tv_right);
        leftButton = findViewById(R.id.tv_left);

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
    }

    @Override
    public void onClick(View v) {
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

    /**
     * Each callback receives the dialog after dismiss has already run.
     */
    public interface OnLeftClickListener {
        void click(Dialog dialog);
    }

    public interface OnRightClickListener {
        void click(Dialog dialog);
    }
}
