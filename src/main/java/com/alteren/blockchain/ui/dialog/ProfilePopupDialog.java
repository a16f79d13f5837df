/*
 * Shows a profile card anchored to the bottom of the screen, with an avatar, an HTML-formatted
 * title, a name, a close icon and left, right and app buttons. The setters store the name, title
 * and image URL, and onCreate reads them once to fill the pop_navi_xq layout, so they must be set
 * before the first show. The avatar loads through Glide with one drawable as both placeholder and
 * error image, and with no animation. Every tap dismisses the dialog. The left, right and app taps
 * then call their listener if one is set, while the close icon only dismisses.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.utils.StringUtils;
import com.alteren.blockchain.view.CircleImageView;
import com.bumptech.glide.Glide;

public class ProfilePopupDialog extends Dialog implements View.OnClickListener {
    private String name;
    private String htmlTitle;
    private String leftText;
    private String rightText;
    private String imageUrl;

    private TextView leftButton;
    private TextView rightButton;
    private TextView appButton;
    private TextView titleView;
    private TextView nameView;
    private ImageView closeButton;

    private SimpleDialog.OnLeftClickListener leftListener;
    private SimpleDialog.OnRightClickListener rightListener;
    private OnAppClickListener appListener;

    /**
     * appButton is assigned only in onCreate, so this may be called only after the dialog has been
     * created, for example after show().
     */
    public void showAppButton() {
        appButton.setVisibility(View.VISIBLE);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setHtmlTitle(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Receives the dialog after a tap on tv_app has already dismissed it.
     */
    public interface OnAppClickListener {
        void onAppClick(Dialog dialog);
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.appListener = listener;
    }

    /**
     * Kept from the constructor so that Glide.with can use it when onCreate loads the avatar.
     */
    private Context context;

    public void setOnLeftClickListener(SimpleDialog.OnLeftClickListener listener) {
        this.leftListener = listener;
    }

    public void setOnRightClickListener(SimpleDialog.OnRightClickListener listener) {
        this.rightListener = listener;
    }

    public ProfilePopupDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    /**
     * The two-argument Html.fromHtml exists only from API 24, so older versions use the
     * one-argument form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_navi_xq);

        // 设置图片加载属性
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .dontAnimate();
        CircleImageView imageView = findViewById(R.id.img_head);
        rightButton = findViewById(R.id.tv_right);
        leftButton = findViewById(R.id.tv_left);
        appButton = findViewById(R.id.tv_app);
        closeButton = findViewById(R.id.image_x);
        closeButton.setOnClickListener(this);
        appButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        if (!StringUtils.isEmpty(htmlTitle)) {
            titleView = findViewById(R.id.tv_title);
            Spanned spannedText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(htmlTitle, Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(htmlTitle);
            titleView.setText(spannedText);
        }
        if (!StringUtils.isEmpty(name)) {
            nameView = findViewById(R.id.tv_name);
            nameView.setText(name);
        }
        // Without a URL, Glide is never called and img_head keeps the layout's image. With a URL,
        // the placeholder shows until the load finishes, and the same drawable replaces a failed
        // load.
        if (!StringUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).apply(options).into(imageView);
        }
        if (!StringUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!StringUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        // Sets the gravity so the window sits at the bottom edge, centred horizontally, instead of
        // in the middle of the screen.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        // The close icon has no listener of its own and only dismisses. The other three controls
        // dismiss first and then notify their listener.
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
            case R.id.tv_app:
                dismiss();
                if (appListener != null)
                    appListener.onAppClick(this);
                break;
        }
    }
}
