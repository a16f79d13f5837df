/*
 * Builds each screen as a vertical column: an optional 48dp toolbar made in code, then the
 * subclass layout stretched over the rest. buildToolbar runs inside onCreate and stores the
 * toolbar views in fields, and the title and button setters work on those fields. So the setters
 * only take effect on screens whose showToolBar() returned true, and only after super.onCreate has
 * run. Subclasses supply the layout, the toolbar choice and initView, and initView runs last, once
 * the inflated views are attached.
 */
package com.alteren.blockchain.base;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.tools.DensityUtils;

/**
 * A screen with the app's toolbar above its layout: a left button (R.id.ll_tbr_left), a centred
 * title and a right button (R.id.ll_tbr_right) with a text and/or an icon. The buttons stay
 * hidden until a listener is set. onCreate shows getLayoutId() under the toolbar and then calls
 * initView().
 */
public abstract class BaseActivity extends AppActivity {

    /**
     * These six views stay null when showToolBar() is false, and each setter checks one of them
     * and then does nothing.
     */
    private LinearLayout leftButton;
    private ImageView leftIcon;
    private TextView titleView;
    private LinearLayout rightButton;
    private TextView rightText;
    private ImageView rightIcon;

    /**
     * Layout resource inflated under the toolbar; it gets all the height the toolbar leaves.
     */
    public abstract int getLayoutId();

    public abstract boolean showToolBar();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Asked only once, here, so answering differently later does not add or remove the toolbar
        // on this screen.
        if (showToolBar()) {
            root.addView(buildToolbar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(48)));
        }
        // attachToRoot is false, so the layout parameters read from the layout's root are replaced
        // by the ones passed to addView below.
        View content = LayoutInflater.from(this).inflate(getLayoutId(), root, false);
        // Height 0 with weight 1 makes the content fill the height the toolbar leaves: the whole
        // screen less 48dp, or the whole screen without a toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Runs after setContentView, so the subclass can find its views here and call the toolbar
        // setters.
        initView();
    }

    /**
     * Overloads Activity's setTitle(CharSequence) instead of overriding it, so only arguments
     * typed as String reach this toolbar title.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Shows the left button with the icon; clicks reach the listener with the id R.id.ll_tbr_left. */
    public void setLeftListener(int iconRes, View.OnClickListener listener) {
        if (leftButton == null) {
            return;
        }
        leftIcon.setImageResource(iconRes);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(listener);
    }

    /**
     * Shows the right button with the text and the icon (an empty text or a 0 icon is left out);
     * clicks reach the listener with the id R.id.ll_tbr_right.
     */
    public void setRightListener(String text, int iconRes, View.OnClickListener listener) {
        if (rightButton == null) {
            return;
        }
        boolean hasText = text != null && text.length() > 0;
        // A null or empty text still goes into the view, but the view is hidden, so
        // setRightListener(null, icon, l) shows the icon alone.
        rightText.setText(text);
        rightText.setVisibility(hasText ? View.VISIBLE : View.GONE);
        // With 0 no image is loaded, so any earlier image stays in the view, hidden by the next
        // line.
        if (iconRes != 0) {
            rightIcon.setImageResource(iconRes);
        }
        rightIcon.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(listener);
    }

    /**
     * Creates the bar once per onCreate and fills the fields. Both buttons start hidden and empty
     * until a setter fills them.
     */
    private View buildToolbar() {
        // The 12dp padding on both sides of each button makes its touch area wider than its icon
        // or text.
        int pad = DensityUtils.dp2px(12);
        RelativeLayout bar = new RelativeLayout(this);
        bar.setBackgroundColor(Color.WHITE);

        leftButton = new LinearLayout(this);
        // This id is what a shared click listener gets from v.getId().
        leftButton.setId(R.id.ll_tbr_left);
        leftButton.setGravity(Gravity.CENTER_VERTICAL);
        leftButton.setPadding(pad, 0, pad, 0);
        leftButton.setVisibility(View.GONE);
        leftIcon = new ImageView(this);
        leftButton.addView(leftIcon);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(leftButton, leftParams);

        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(getResources().getColor(R.color.textcolor1));
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the buttons, so the title keeps its place
        // whichever buttons are visible.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleView, titleParams);

        rightButton = new LinearLayout(this);
        rightButton.setId(R.id.ll_tbr_right);
        rightButton.setGravity(Gravity.CENTER_VERTICAL);
        rightButton.setPadding(pad, 0, pad, 0);
        rightButton.setVisibility(View.GONE);
        rightText = new TextView(this);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightText.setTextColor(getResources().getColor(R.color.textcolor1));
        rightButton.addView(rightText);
        rightIcon = new ImageView(this);
        rightButton.addView(rightIcon);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(rightButton, rightParams);
        return bar;
    }
}
