/*
 * Touch handling tells a tap from a hold with a long-press timer. A down posts longPress; an up
 * before it fires cancels it and counts as a tap, and once it has fired, recording is on and the
 * next up or cancel ends it. The owner feeds the elapsed time through setProgress, which redraws
 * the ring and sets the over flag. reset() clears the timer and all state for the next shot.
 */
package com.alteren.blockchain.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alteren.blockchain.tools.DensityUtils;

/**
 * The shutter of the camera screen: a tap takes a photo (onSingleTap); holding it starts a
 * recording (onRecordStart) and letting go ends it (onRecordEnd). A ring around it shows the
 * recorded time against the maximum; when the progress reaches the maximum, onRecordOver is
 * called once.
 */
public class RecordedButton extends View {

    public interface RecordGestureListener {
        void onRecordStart();

        void onSingleTap();

        void onRecordEnd();

        void onRecordOver();
    }

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth = DensityUtils.dp2px(5);
    private RecordGestureListener listener;
    /**
     * At least 1 (see setMax), so the sweep in onDraw never divides by zero.
     */
    private int max = 1;
    private float progress;
    private boolean recording;
    /**
     * Set by setProgress and cleared only by reset(), so onRecordOver fires once per recording
     * even as progress keeps coming in.
     */
    private boolean over;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            recording = true;
            invalidate();
            if (listener != null) listener.onRecordStart();
        }
    };

    public RecordedButton(Context context) {
        this(context, null);
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerPaint.setColor(Color.parseColor("#DDDDDD"));
        innerPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setColor(Color.parseColor("#C67C00"));
    }

    public void setOnGestureListener(RecordGestureListener listener) {
        this.listener = listener;
    }

    /** The maximum of the progress (the longest recording, in ms). */
    public void setMax(int max) {
        this.max = Math.max(1, max);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
        // Reaching the maximum only reports it; it does not end the recording or change the look.
        if (!over && progress >= max) {
            over = true;
            if (listener != null) listener.onRecordOver();
        }
    }

    /** Back to the idle look: no ring, not recording. */
    public void reset() {
        removeCallbacks(longPress);
        recording = false;
        over = false;
        progress = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (recording) {
                    recording = false;
                    invalidate();
                    if (listener != null) listener.onRecordEnd();
                } else {
                    performClick();
                    if (listener != null) listener.onSingleTap();
                }
                return true;
            // A cancel ends a running recording but never counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (recording) {
                    recording = false;
                    invalidate();
                    if (listener != null) listener.onRecordEnd();
                }
                return true;
            default:
                // Every event is consumed so the view keeps getting the rest of the gesture.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the ring width is taken off so the stroke, centred on the radius, stays inside the
        // view: with a 100 px view and a 10 px ring the radius is 45 and the stroke spans 40 to
        // 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2;
        canvas.drawCircle(cx, cy, radius, outerPaint);
        // The inner disc shrinks from 0.7 to 0.5 of the radius while recording.
        canvas.drawCircle(cx, cy, recording ? radius * 0.5f : radius * 0.7f, innerPaint);
        if (progress > 0) {
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The arc starts at 12 o'clock and runs clockwise. With max 10000 and progress 2500
            // the sweep is 90 degrees, and progress above max is capped at a full circle.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
