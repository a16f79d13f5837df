/*
 * Presents a bottom share sheet with ten tappable rows, each mapped to a fixed integer code from 1
 * to 10 and delivered to a single OnShareListener. setIconResIds and setLabels fill two parallel
 * five-slot arrays. onCreate applies these arrays to the views iv1 to iv5 and tv1 to tv5, and a
 * slot keeps the layout's default when its id is 0 or its label is empty. All settings must be
 * made before the first show, because onCreate reads the arrays once. Every tap, including
 * tv_cancel, ends in dismiss.
 */
package com.alteren.blockchain.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.utils.StringUtils;
import com.bumptech.glide.Glide;

public class ShareLinkDialog extends Dialog implements View.OnClickListener {
    /**
     * These are the codes handed to onShare. Codes 1 to 5 go to the circle, wechat, weibo, qq and
     * qzone rows. Codes 6 to 10 go to copy link, refresh, chrome, collect and feedback. Callers
     * switch on these numbers, so renumbering one changes what they receive.
     */
    private final int circleCode = 1, wechatCode = 2, weiboCode = 3, qqCode = 4, qzoneCode = 5, copyLinkCode = 6,
            refreshCode = 7, chromeCode = 8, collectCode = 9, feedbackCode = 10;

    private LinearLayout circleLayout, wechatLayout, weiboLayout, qqLayout, qzoneLayout;
    private OnShareListener shareListener;
    private Context context;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView iconView4;
    private ImageView iconView5;

    /**
     * Slot i feeds iconViews[i] and labelViews[i] in onCreate. A zero entry, which is the array
     * default, means no icon override.
     */
    private int[] iconResIds = new int[5];
    private String[] labels = new String[5];

    public interface OnShareListener {
        void onShare(int mode);
    }

    public void setShareListener(OnShareListener mListener) {
        this.shareListener = mListener;
    }

    public ShareLinkDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    /**
     * The four-argument form fills slots 0 to 3 and leaves slot 4 untouched, so the fifth icon
     * keeps any earlier value or 0.
     */
    public void setIconResIds(int resId1, int resId2, int resId3, int resId4) {
        iconResIds[0] = resId1;
        iconResIds[1] = resId2;
        iconResIds[2] = resId3;
        iconResIds[3] = resId4;
    }

    public void setIconResIds(int resId1, int resId2, int resId3, int resId4, int resId5) {
        iconResIds[0] = resId1;
        iconResIds[1] = resId2;
        iconResIds[2] = resId3;
        iconResIds[3] = resId4;
        iconResIds[4] = resId5;
    }

    /**
     * Fills slots 0 to 3 only, so tv5 keeps the layout's own text.
     */
    public void setLabels(String label1, String label2, String label3, String label4) {
        labels[0] = label1;
        labels[1] = label2;
        labels[2] = label3;
        labels[3] = label4;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_link);
        // Full width with wrapped height, together with bottom gravity, makes the dialog a sheet
        // along the lower edge of the screen.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        circleLayout = findViewById(R.id.ll_share_circle);
        circleLayout.setOnClickListener(this);
        wechatLayout = findViewById(R.id.ll_share_wechat);
        wechatLayout.setOnClickListener(this);
        weiboLayout = findViewById(R.id.ll_share_weibo);
        weiboLayout.setOnClickListener(this);
        qqLayout = findViewById(R.id.ll_share_qq);
        qqLayout.setOnClickListener(this);
        qzoneLayout = findViewById(R.id.ll_share_qzone);
        qzoneLayout.setOnClickListener(this);
        findViewById(R.id.ll_copy_link).setOnClickListener(this);
        findViewById(R.id.ll_refresh).setOnClickListener(this);
        findViewById(R.id.ll_chrome).setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        iconView1 = findViewById(R.id.iv1);
        iconView2 = findViewById(R.id.iv2);
        iconView3 = findViewById(R.id.iv3);
        iconView4 = findViewById(R.id.iv4);
        iconView5 = findViewById(R.id.iv5);

        label1 = findViewById(R.id.tv1);
        label2 = findViewById(R.id.tv2);
        label3 = findViewById(R.id.tv3);
        label4 = findViewById(R.id.tv4);
        label5 = findViewById(R.id.tv5);
        TextView[] labelViews = new TextView[]{label1, label2, label3, label4, label5};

        ImageView[] iconViews = new ImageView[]{iconView1, iconView2, iconView3, iconView4, iconView5};
        // Runs over all five slots. For example, with iconResIds {a, b, c, d, 0}, Glide loads a to
        // d into iv1 to iv4, and iv5 keeps its layout drawable.
        for (int i = 0; i < 5; i++) {

            if (!StringUtils.isEmpty(labels[i])) {
                labelViews[i].setText(labels[i]);
            }

            if (iconResIds[i] != 0) {
                Glide.with(context).load(iconResIds[i]).into(iconViews[i]);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Here the listener is called before dismiss, the opposite order from the other dialogs.
        // tv_cancel matches no case, so it only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.ll_copy_link:
                if (shareListener != null)
                    shareListener.onShare(copyLinkCode);
                break;
            case R.id.ll_refresh:
                if (shareListener != null)
                    shareListener.onShare(refreshCode);
                break;
            case R.id.ll_chrome:
                if (shareListener != null)
                    shareListener.onShare(chromeCode);
                break;
            case R.id.ll_collect:
                if (shareListener != null)
                    shareListener.onShare(collectCode);
                break;
            case R.id.ll_feedback:
                if (shareListener != null)
                    shareListener.onShare(feedbackCode);
                break;
            case R.id.ll_share_circle:
                if (shareListener != null)
                    shareListener.onShare(circleCode);
                break;
            case R.id.ll_share_wechat:
                if (shareListener != null)
                    shareListener.onShare(wechatCode);
                break;
            case R.id.ll_share_weibo:
                if (shareListener != null)
                    shareListener.onShare(weiboCode);
                break;
            case R.id.ll_share_qq:
                if (shareListener != null)
                    shareListener.onShare(qqCode);
                break;
            case R.id.ll_share_qzone:
                if (shareListener != null)
                    shareListener.onShare(qzoneCode);
                break;
        }
        // This line is reached on every click, so the sheet closes even when no listener is set.
        dismiss();
    }
}
