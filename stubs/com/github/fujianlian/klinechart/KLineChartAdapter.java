// Stand-in for KLineChart's com.github.fujianlian.klinechart.KLineChartAdapter (library not served):
// holds the candles oldest first, recomputes their indicators after every change and tells the
// chart to redraw. addHeaderData puts an older page in front, addFooterData appends newer candles.
package com.github.fujianlian.klinechart;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public class KLineChartAdapter {

    private final List<KLineEntity> datas = new ArrayList<>();
    private final DataSetObservable observable = new DataSetObservable();

    public int getCount() {
        return datas.size();
    }

    public KLineEntity getItem(int position) {
        return datas.get(position);
    }

    /** The id (time in seconds) of the candle at position. */
    public int getId(int position) {
        return datas.get(position).getId();
    }

    public void addHeaderData(List<KLineEntity> data) {
        if (data != null && !data.isEmpty()) {
            datas.addAll(0, data);
            notifyDataSetChanged();
        }
    }

    public void addFooterData(List<KLineEntity> data) {
        if (data != null && !data.isEmpty()) {
            datas.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void changeItem(int position, KLineEntity data) {
        datas.set(position, data);
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        observable.notifyInvalidated();
    }

    public void notifyDataSetChanged() {
        // Here every change refills each candle's indicator fields. The library's adapter only
        // notifies its observers on a change, so there the candles must already carry their
        // indicators.
        Indicators.calculate(datas);
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** The usual indicator formulas over the candles, oldest first. */
    static final class Indicators {
        private Indicators() {
        }

        static void calculate(List<KLineEntity> list) {
            float ema12 = 0;
            float ema26 = 0;
            float dea = 0;
            float k = 50;
            float d = 50;
            float gain = 0;
            float loss = 0;
            for (int i = 0; i < list.size(); i++) {
                KLineEntity p = list.get(i);
                float close = p.getClosePrice();
                p.ma5 = average(list, i, 5);
                p.ma10 = average(list, i, 10);
                p.ma20 = average(list, i, 20);

                // BOLL(20, 2)
                int n = Math.min(20, i + 1);
                float sum = 0;
                for (int j = i - n + 1; j <= i; j++) {
                    float diff = list.get(j).getClosePrice() - p.ma20;
                    sum += diff * diff;
                }
                float md = (float) Math.sqrt(sum / n);
                p.mb = p.ma20;
                p.up = p.mb + 2 * md;
                p.dn = p.mb - 2 * md;

                // MACD(12, 26, 9)
                if (i == 0) {
                    ema12 = close;
                    ema26 = close;
                } else {
                    ema12 = ema12 * 11f / 13f + close * 2f / 13f;
                    ema26 = ema26 * 25f / 27f + close * 2f / 27f;
                }
                float dif = ema12 - ema26;
                dea = i == 0 ? dif : dea * 8f / 10f + dif * 2f / 10f;
                p.dif = dif;
                p.dea = dea;
                p.macd = (dif - dea) * 2f;

                // KDJ(9, 3, 3) and WR(14)
                float rsv = range(list, i, 9, close, true);
                k = (2f * k + rsv) / 3f;
                d = (2f * d + k) / 3f;
                p.k = k;
                p.d = d;
                p.j = 3f * k - 2f * d;
                p.r = range(list, i, 14, close, false);

                // RSI(14), Wilder's smoothing
                if (i > 0) {
                    float change = close - list.get(i - 1).getClosePrice();
                    gain = (gain * 13f + Math.max(change, 0)) / 14f;
                    loss = (loss * 13f + Math.max(-change, 0)) / 14f;
                }
                p.rsi = gain + loss == 0 ? 50f : 100f * gain / (gain + loss);
            }
        }

        private static float average(List<KLineEntity> list, int end, int count) {
            int n = Math.min(count, end + 1);
            float sum = 0;
            for (int i = end - n + 1; i <= end; i++) {
                sum += list.get(i).getClosePrice();
            }
            return sum / n;
        }

        /** rsv (close above the low of the range) or WR (close below its high), in percent. */
        private static float range(List<KLineEntity> list, int end, int count, float close, boolean rsv) {
            int n = Math.min(count, end + 1);
            float max = -Float.MAX_VALUE;
            float min = Float.MAX_VALUE;
            for (int i = end - n + 1; i <= end; i++) {
                max = Math.max(max, list.get(i).getHighPrice());
                min = Math.min(min, list.get(i).getLowPrice());
            }
            if (max == min) {
                return 0;
            }
            return rsv ? (close - min) / (max - min) * 100f : (max - close) / (max - min) * 100f;
        }
    }
}
