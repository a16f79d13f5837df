// Stand-in for KLineChart's com.github.fujianlian.klinechart.base.IDateTimeFormatter (library not
// served): turns a time into the chart's axis label.
package com.github.fujianlian.klinechart.base;

import java.util.Date;

public interface IDateTimeFormatter {
    String format(Date date);
}
