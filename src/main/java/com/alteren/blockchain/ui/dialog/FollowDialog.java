/*
 * A full-width bottom action sheet with two options and a cancel entry. setHeadText and
 * setFootText can replace the option texts before the sheet is first created. onCreate applies
 * those texts, can hide the top option, and stretches the window to the screen width. Tapping an
 * option reports 1 for the top one or 2 for the bottom one to the FollowListener and then
 * dismisses; cancel only dismisses.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alteren.blockchain.R;

public class FollowDialog extends Dialog implements View.OnClickListener{


    private FollowListener listener;
    /**
     * When true, onCreate removes the head option from the layout and makes the divider invisible
     * while it keeps its space. It is read only in onCreate.
     */
    private boolean hideHeader = false;
    private View divider;
    private TextView headView;
    private TextView footView;
    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    public FollowDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }
    private String headText;
    private String footText;

    public void setHeadText(String text) {
        headText = text;
    }

    public void setFootText(String text) {
        footText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_follow);
        headView = findViewById(R.id.tv_head);
        headView.setOnClickListener(this);
        footView = findViewById(R.id.tv_foot);
        footView.setOnClickListener(this);
        divider = findViewById(R.id.view);
        if (hideHeader) {
            headView.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
        }
        // This is a null check, not an empty check, so an empty string still replaces the layout
        // text with nothing.
        if (headText != null) {
            headView.setText(headText);
        }
        if (footText != null) {
            footView.setText(footText);
        }

        findViewById(R.id.tv_foot).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View v) {

        // Unlike the confirm dialogs in this package, the listener here runs before dismiss, while
        // the sheet is still showing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_head:
                if (listener != null) {
                    listener.onItemSelected(1);
                }
                dismiss();
                break;
            case R.id.tv_foot:
                if (listener != null) {
                    listener.onItemSelected(2);
                }
                dismiss();
                break;

            default:
                break;

        }
    }
    /**
     * onItemSelected receives 1 for the head option and 2 for the foot option.
     */
    public interface FollowListener {

        void onItemSelected(int id);

    }

}
