// Stand-in for KLineChart's com.github.fujianlian.klinechart.base.Status (library not served): the
// indicator drawn over the candles.
package com.github.fujianlian.klinechart.base;

public enum Status {
    MA, BOLL
}
