/*
 * A rule sheet with an optional title and a single button. onCreate inflates dialog_invite_rule
 * and puts the title given to setRuleTitle into tv_title when that title is non-empty. It wires
 * the button to dismiss the sheet and then pass it to the right-click listener, if one is held.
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

public class InviteRuleDialog extends Dialog implements View.OnClickListener {

    private TextView rightView;
    private String title;
    private TextView titleView;
    private String buttonText;
    private SimpleDialog.OnRightClickListener rightListener;

    /**
     * This must be called before the first show, because onCreate reads the title only once.
     */
    public void setRuleTitle(String title) {
        this.title = title;
    }

    public InviteRuleDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_rule);

        rightView = findViewById(R.id.tv_right);
        rightView.setOnClickListener(this);

        // titleView is bound only when there is a title, so without one the layout's default title
        // stays.
        if (!StringUtils.isEmpty(title)) {
            titleView = findViewById(R.id.tv_title);
            titleView.setText(title);
        }
        if (!StringUtils.isEmpty(buttonText)) {
            rightView.setText(buttonText);
        }

    }


    @Override
    public void onClick(View v) {
        // The button dismisses before notifying, so a null listener simply closes the sheet.
        switch (v.getId()) {
            case R.id.tv_right:
                dismiss();
                if (rightListener != null) {
                    rightListener.click(InviteRuleDialog.this);
                }
                break;
        }

    }
}
