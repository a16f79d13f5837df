/*
 * A full-width bottom share menu with two entries. onCreate inflates dialog_menu, stretches the
 * window to the screen width, anchors it at the bottom, and wires ll_wechat and ll_circle. Tapping
 * either entry reports 1 or 2 to the MenuListener and then dismisses.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alteren.blockchain.R;

public class MenuDialog extends Dialog implements View.OnClickListener {

    /**
     * The field is public as well as settable. onClick reads it at tap time, so a null listener
     * just dismisses.
     */
    public MenuListener listener;

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public MenuDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_menu );
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_circle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, and a tap on any other id is ignored.
        switch (v.getId()){
            case R.id.ll_wechat:
                if (listener != null) {
                    listener.onItemSelected(1);
                }
                dismiss();
                break;
            case R.id.ll_circle:
                if (listener != null) {
                    listener.onItemSelected(2);
                }
                dismiss();
                break;
        }
    }

    /**
     * Callers tell the two entries apart only by the id they receive: 1 for ll_wechat and 2 for
     * ll_circle.
     */
    public interface MenuListener {
        //  _id = 1 微信好友 ,  _id = 2 微信朋友圈
        void onItemSelected(int _id);

    }
}
