/*
 * A bottom sheet for picking a reminder lead time from a wheel of five fixed labels and confirming
 * it. onCreate fills the WheelView with REMINDER_ITEMS, preselects an entry, and registers a
 * callback that maps each selected label to a minute count stored in minutes. The confirm button
 * dismisses the sheet and then hands it to the right-click listener, which can read getMinutes()
 * for the chosen lead. The close icon only dismisses.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.ui.calendar.WheelView;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Arrays;

public class CalendarDialog extends Dialog implements View.OnClickListener {

    private TextView rightView;
    private String title;
    private TextView titleView;
    private String rightText;
    private ImageView closeImage;
    private SimpleDialog.OnRightClickListener rightListener;
    private WheelView wheelView;
    /**
     * The labels also act as keys: onSelected switches on these exact strings. If a label changes
     * here without the matching case changing, selecting it leaves minutes at its previous value.
     */
    private static final String[] REMINDER_ITEMS = new String[]{"提前5分钟", "提前10分钟", "提前15分钟",
            "提前30分钟", "提前1小时"};
    /**
     * Lead time in minutes. It starts at 15, and the wheel callback rewrites it to 5, 10, 15, 30
     * or 60. It is public and also has a setter, so callers can preset or override it.
     */
    public int minutes = 15;

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public CalendarDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setRightClickListener(SimpleDialog.OnRightClickListener listener) {
        this.rightListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calendar);
        wheelView = findViewById(R.id.wheelView);
        rightView = findViewById(R.id.tv_right);
        closeImage = findViewById(R.id.image_x);
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(REMINDER_ITEMS));
        wheelView.setSeletion(2);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Maps label text to minutes; for example, the last label stores 60. An item that
                // matches no case leaves minutes unchanged, and only the Log line runs.
                switch (item){
                    case "提前5分钟":
                        setMinutes(5);
                        break;
                    case "提前10分钟":
                        setMinutes(10);
                        break;
                    case "提前15分钟":
                        setMinutes(15);
                        break;
                    case "提前30分钟":
                        setMinutes(30);
                        break;
                    case "提前1小时":
                        setMinutes(60);
                        break;
                }

                Log.d("ContentValues", "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });


        closeImage.setOnClickListener(this);
        rightView.setOnClickListener(this);

        // titleView is bound only when a title was set through setTitleText before the first show,
        // because onCreate runs once.
        if (!StringUtils.isEmpty(title)) {
            titleView = findViewById(R.id.tv_title);
            titleView.setText(title);
        }
        if (!StringUtils.isEmpty(rightText)) {
            rightView.setText(rightText);
        }
        Window dialogWindow = this.getWindow();//初始化位置
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//设置底部
    }

    /**
     * Confirm dismisses first and then notifies, so the listener sees the final minutes value on a
     * dialog that is already dismissed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_x:
                dismiss();
                break;
            case R.id.tv_right:
                dismiss();
                if (rightListener != null) {
                    rightListener.click(CalendarDialog.this);
                }
                break;
        }
    }
}
