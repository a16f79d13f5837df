/*
 * A plain Dialog that shows the dialog_loading layout in the LoadingDialog style. It has no
 * controls of its own, so callers show and dismiss it directly.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.alteren.blockchain.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }
}
