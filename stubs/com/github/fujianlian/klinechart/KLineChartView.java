// Stand-in for KLineChart's com.github.fujianlian.klinechart.KLineChartView (library not served):
// draws the adapter's candles (or a close-price line) with MA or BOLL over them, a child chart of
// MACD, KDJ, RSI or WR below, a grid and time labels. It opens on the newest candles, scrolls back
// by dragging, and asks its refresh listener for an older page when the oldest candle comes into
// view (until refreshEnd). A long press shows the values of the candle under the finger.
package com.github.fujianlian.klinechart;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.fujianlian.klinechart.base.IDateTimeFormatter;
import com.github.fujianlian.klinechart.base.Status;

import java.util.Date;
import java.util.Locale;

public class KLineChartView extends View {

    public interface KChartRefreshListener {
        void onLoadMoreBegin(KLineChartView chart);
    }

    private static final int UP_COLOR = 0xFFFF5353;
    private static final int DOWN_COLOR = 0xFF00B07C;
    private static final int[] LINE_COLORS = {0xFFDA8AE5, 0xFF39B0E8, 0xFFFFC90E};

    private KLineChartAdapter adapter;
    private IDateTimeFormatter dateTimeFormatter;
    private KChartRefreshListener refreshListener;
    private Status mainStatus = Status.MA;
    private int childDraw = 0;
    private boolean mainDrawLine = false;
    private int gridRows = 4;
    private int gridColumns = 4;

    private boolean showLoading = false;
    private boolean loadingMore = false;
    private boolean loadMoreEnd = false;
    /** Candles hidden right of the view (0: the newest candle is at the right edge). */
    private float offset = 0;
    private int selectedIndex = -1;

    private final float density;
    private final float candleStep;
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint candlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            offset = 0;
            selectedIndex = -1;
            loadMoreEnd = false;
            invalidate();
        }
    };

    public KLineChartView(Context context) {
        this(context, null);
    }

    public KLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // The candle width is fixed at 8 dp because the stub has no pinch zoom and no fling after
        // a drag. The library's chart view supports both through its scale and scroll gestures.
        candleStep = 8 * density;
        gridPaint.setColor(0xFF4C5C74);
        gridPaint.setStrokeWidth(1);
        textPaint.setColor(0xFF6A798E);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (selectedIndex >= 0) {
                    selectedIndex = indexAt(e2.getX());
                } else {
                    scrollByCandles(-distanceX / candleStep);
                }
                invalidate();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                selectedIndex = indexAt(e.getX());
                invalidate();
            }
        });
    }

    // ---- settings ----

    public void setAdapter(KLineChartAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        invalidate();
    }

    public KLineChartAdapter getAdapter() {
        return adapter;
    }

    public void setDateTimeFormatter(IDateTimeFormatter dateTimeFormatter) {
        this.dateTimeFormatter = dateTimeFormatter;
        invalidate();
    }

    public void setGridRows(int gridRows) {
        this.gridRows = Math.max(1, gridRows);
        invalidate();
    }

    public void setGridColumns(int gridColumns) {
        this.gridColumns = Math.max(1, gridColumns);
        invalidate();
    }

    /** 0 MACD, 1 KDJ, 2 RSI, 3 WR. */
    public void setChildDraw(int position) {
        this.childDraw = position;
        invalidate();
    }

    /** true: a close-price line instead of candles. */
    public void setMainDrawLine(boolean isLine) {
        this.mainDrawLine = isLine;
        invalidate();
    }

    public void changeMainDrawType(Status status) {
        this.mainStatus = status;
        invalidate();
    }

    public void setRefreshListener(KChartRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** Shows the loading text until refreshComplete or refreshEnd. */
    public void justShowLoading() {
        showLoading = true;
        invalidate();
    }

    /** The requested page has arrived: older pages may be asked for again. */
    public void refreshComplete() {
        showLoading = false;
        loadingMore = false;
        invalidate();
    }

    /** There are no older pages: none are asked for any more. */
    public void refreshEnd() {
        showLoading = false;
        loadingMore = false;
        loadMoreEnd = true;
        invalidate();
    }

    /** Drops the long-press selection. */
    public void hideSelectData() {
        selectedIndex = -1;
        invalidate();
    }

    public String formatValue(float value) {
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    // ---- scrolling ----

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int visibleCount() {
        return Math.max(1, (int) (getWidth() / candleStep));
    }

    private void scrollByCandles(float candles) {
        float max = Math.max(0, count() - visibleCount());
        offset = Math.max(0, Math.min(max, offset + candles));
        if (offset >= max && count() > 0 && !loadingMore && !loadMoreEnd && refreshListener != null) {
            loadingMore = true;
            refreshListener.onLoadMoreBegin(this);
        }
    }

    private int firstIndex() {
        return Math.max(0, count() - visibleCount() - Math.round(offset));
    }

    private int indexAt(float x) {
        int index = firstIndex() + (int) (x / candleStep);
        return Math.max(0, Math.min(count() - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float textHeight = textPaint.getTextSize() * 1.5f;
        float chartBottom = getHeight() - textHeight;
        // Only the main and child charts share the height here, unlike the library's view, which
        // also draws a volume chart between them.
        float mainBottom = chartBottom * 0.72f;
        float childTop = mainBottom + textHeight;

        for (int row = 0; row <= gridRows; row++) {
            float y = chartBottom * row / gridRows;
            canvas.drawLine(0, y, width, y, gridPaint);
        }
        for (int col = 0; col <= gridColumns; col++) {
            float x = width * col / gridColumns;
            canvas.drawLine(x, 0, x, chartBottom, gridPaint);
        }

        int count = count();
        if (count == 0) {
            // The stub draws loading text only while there are no candles; the library's view
            // shows a progress bar in its centre instead.
            if (showLoading) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("加载中...", width / 2, getHeight() / 2f, textPaint);
                textPaint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }
        int first = firstIndex();
        int last = Math.min(count - 1, first + visibleCount() - 1);

        // main chart scale
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = first; i <= last; i++) {
            KLineEntity p = adapter.getItem(i);
            float[] values = mainValues(p);
            for (float v : values) {
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
            max = Math.max(max, mainDrawLine ? p.getClosePrice() : p.getHighPrice());
            min = Math.min(min, mainDrawLine ? p.getClosePrice() : p.getLowPrice());
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }
        float top = textHeight;
        float scale = (mainBottom - top) / (max - min);

        for (int i = first; i <= last && !mainDrawLine; i++) {
            KLineEntity p = adapter.getItem(i);
            float cx = (i - first) * candleStep + candleStep / 2;
            boolean up = p.getClosePrice() >= p.getOpenPrice();
            candlePaint.setColor(up ? UP_COLOR : DOWN_COLOR);
            candlePaint.setStrokeWidth(density);
            canvas.drawLine(cx, top + (max - p.getHighPrice()) * scale, cx, top + (max - p.getLowPrice()) * scale, candlePaint);
            float bodyTop = top + (max - Math.max(p.getOpenPrice(), p.getClosePrice())) * scale;
            float bodyBottom = top + (max - Math.min(p.getOpenPrice(), p.getClosePrice())) * scale;
            float half = candleStep * 0.35f;
            canvas.drawRect(cx - half, bodyTop, cx + half, Math.max(bodyBottom, bodyTop + 1), candlePaint);
        }
        if (mainDrawLine) {
            drawLine(canvas, first, last, top, max, scale, UP_COLOR, p -> p.getClosePrice());
        }
        for (int line = 0; line < 3; line++) {
            final int l = line;
            drawLine(canvas, first, last, top, max, scale, LINE_COLORS[line], p -> mainValues(p)[l]);
        }
        KLineEntity lastShown = adapter.getItem(selectedIndex >= 0 ? selectedIndex : last);
        float[] lastValues = mainValues(lastShown);
        String[] names = mainStatus == Status.MA ? new String[]{"MA5:", "MA10:", "MA20:"} : new String[]{"UP:", "MB:", "DN:"};
        float x = 0;
        for (int line = 0; line < 3; line++) {
            textPaint.setColor(LINE_COLORS[line]);
            String label = names[line] + formatValue(lastValues[line]) + "  ";
            canvas.drawText(label, x, textPaint.getTextSize(), textPaint);
            x += textPaint.measureText(label);
        }
        textPaint.setColor(0xFF6A798E);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatValue(max), width, top + textPaint.getTextSize(), textPaint);
        canvas.drawText(formatValue(min), width, mainBottom, textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);

        drawChild(canvas, first, last, childTop, chartBottom);

        // time labels under the grid columns
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int col = 0; col <= gridColumns; col++) {
            float lx = width * col / gridColumns;
            int index = Math.min(last, first + (int) (lx / candleStep));
            String label = timeLabel(adapter.getItem(index));
            float tx = Math.max(textPaint.measureText(label) / 2, Math.min(width - textPaint.measureText(label) / 2, lx));
            canvas.drawText(label, tx, getHeight() - textPaint.getTextSize() / 3, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);

        if (selectedIndex >= 0 && selectedIndex < count) {
            KLineEntity p = adapter.getItem(selectedIndex);
            float sx = (selectedIndex - first) * candleStep + candleStep / 2;
            canvas.drawLine(sx, 0, sx, chartBottom, gridPaint);
            String info = timeLabel(p) + "  O:" + formatValue(p.getOpenPrice()) + " H:" + formatValue(p.getHighPrice())
                    + " L:" + formatValue(p.getLowPrice()) + " C:" + formatValue(p.getClosePrice());
            textPaint.setColor(Color.WHITE);
            canvas.drawText(info, 0, textPaint.getTextSize() * 2.2f, textPaint);
            textPaint.setColor(0xFF6A798E);
        }
    }

    private float[] mainValues(KLineEntity p) {
        return mainStatus == Status.MA ? new float[]{p.ma5, p.ma10, p.ma20} : new float[]{p.up, p.mb, p.dn};
    }

    private float[] childValues(KLineEntity p) {
        switch (childDraw) {
            case 1:
                return new float[]{p.k, p.d, p.j};
            case 2:
                return new float[]{p.rsi};
            case 3:
                return new float[]{p.r};
            default:
                return new float[]{p.dif, p.dea, p.macd};
        }
    }

    private void drawChild(Canvas canvas, int first, int last, float top, float bottom) {
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = first; i <= last; i++) {
            for (float v : childValues(adapter.getItem(i))) {
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
        }
        if (childDraw == 0) {
            max = Math.max(max, 0);
            min = Math.min(min, 0);
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }
        float scale = (bottom - top) / (max - min);
        int lines = childDraw == 0 ? 2 : childValues(adapter.getItem(first)).length;
        if (childDraw == 0) {
            float zero = top + max * scale;
            for (int i = first; i <= last; i++) {
                float macd = adapter.getItem(i).macd;
                float cx = (i - first) * candleStep + candleStep / 2;
                candlePaint.setColor(macd >= 0 ? UP_COLOR : DOWN_COLOR);
                float y = top + (max - macd) * scale;
                canvas.drawRect(cx - candleStep * 0.3f, Math.min(y, zero), cx + candleStep * 0.3f, Math.max(y, zero), candlePaint);
            }
        }
        for (int line = 0; line < lines; line++) {
            final int l = line;
            drawLine(canvas, first, last, top, max, scale, LINE_COLORS[line], p -> childValues(p)[l]);
        }
        String[][] names = {{"DIF:", "DEA:", "MACD:"}, {"K:", "D:", "J:"}, {"RSI:"}, {"WR:"}};
        float[] values = childValues(adapter.getItem(selectedIndex >= 0 ? selectedIndex : last));
        float x = 0;
        for (int i = 0; i < values.length; i++) {
            textPaint.setColor(LINE_COLORS[i]);
            String label = names[childDraw >= 0 && childDraw < 4 ? childDraw : 0][i] + formatValue(values[i]) + "  ";
            canvas.drawText(label, x, top - textPaint.getTextSize() * 0.3f, textPaint);
            x += textPaint.measureText(label);
        }
        textPaint.setColor(0xFF6A798E);
    }

    private interface Value {
        float of(KLineEntity p);
    }

    /** Draws a line through a value of each shown candle, at y = top + (max - value) * scale. */
    private void drawLine(Canvas canvas, int first, int last, float top, float max, float scale, int color, Value value) {
        Path path = new Path();
        for (int i = first; i <= last; i++) {
            float cx = (i - first) * candleStep + candleStep / 2;
            float y = top + (max - value.of(adapter.getItem(i))) * scale;
            if (i == first) {
                path.moveTo(cx, y);
            } else {
                path.lineTo(cx, y);
            }
        }
        linePaint.setColor(color);
        canvas.drawPath(path, linePaint);
    }

    /** The candle's own date label, or its id (seconds) through the date formatter. */
    private String timeLabel(KLineEntity p) {
        if (p.getDate() != null && p.getDate().length() > 0) {
            return p.getDate();
        }
        if (dateTimeFormatter != null) {
            return dateTimeFormatter.format(new Date(p.getId() * 1000L));
        }
        return String.valueOf(p.getId());
    }
}
