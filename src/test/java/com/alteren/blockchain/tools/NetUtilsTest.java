/*
 * Checks that web-address detection and scheme adding tell typed addresses apart from plain
 * keywords.
 */
package com.alteren.blockchain.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The search box opens a web address as a page and searches anything else. */
public class NetUtilsTest {

    @Test
    public void typedAddressIsOpenedWithAScheme() {
        assertTrue(NetUtils.isWebAddress("www.example.com"));
        assertEquals("http://www.example.com", NetUtils.addHttpPrefix("www.example.com"));
        // The scheme is matched regardless of case, and an address that already has one comes back
        // unchanged.
        assertTrue(NetUtils.isWebAddress("HTTPS://m.example.cn/a?b=1"));
        assertEquals("HTTPS://m.example.cn/a?b=1", NetUtils.addHttpPrefix("HTTPS://m.example.cn/a?b=1"));
    }

    @Test
    public void keywordsAreNotAddresses() {
        assertFalse(NetUtils.isWebAddress("bitcoin"));
        assertFalse(NetUtils.isWebAddress("btc 价格"));
        // Null is rejected with false rather than an exception.
        assertFalse(NetUtils.isWebAddress(null));
    }
}
