package com.alteren.blockchain.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /** Rounds half up to the given number of decimal places: round(12.345678, 1) is 12.3. */
    public static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
