package com.alteren.blockchain.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The update screen shows the download size in megabytes to one decimal place. */
public class NumberUtilsTest {

    @Test
    public void roundsHalfUp() {
        assertEquals(12.3, NumberUtils.round(12345678 / 1000000.0, 1), 0);
        assertEquals(0.25, NumberUtils.round(0.245, 2), 0);
    }
}
