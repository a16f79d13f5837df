/*
 * Shows a block of rule text in the CustomDialog theme, with a single tv_right control that closes
 * it. The text must be passed to setRule before the first show, because onCreate copies it into
 * tv_rule only once.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alteren.blockchain.R;

public class RuleDialog extends Dialog {
    private String rule;
    private TextView ruleView;

    public void setRule(String rule) {
        this.rule = rule;
    }

    public RuleDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_rule);

        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleDialog.this.dismiss();
            }
        });
        ruleView = findViewById(R.id.tv_rule);
        // There is no emptiness check here, so whatever setRule stored goes straight to setText.
        ruleView.setText(rule);
    }
}
