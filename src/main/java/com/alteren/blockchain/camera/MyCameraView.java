/*
 * Thin subclass of JCameraView that adds no behaviour; each constructor forwards its arguments to
 * the parent, and the two-argument one is the one layout inflation uses.
 */
package com.alteren.blockchain.camera;

import android.content.Context;
import android.util.AttributeSet;

import com.cjt2325.cameralibrary.JCameraView;

public class MyCameraView extends JCameraView {
    public MyCameraView(Context context) {
        super(context);
    }

    public MyCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
