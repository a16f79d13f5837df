package com.alteren.blockchain.ui.web;

import java.util.ArrayList;
import java.util.List;

/**
 * The open web pages of MultipleWebActivity, in pager order; WebPagerAdapter pages over this list.
 */
public class WebFragmentRegistry {
    public static List<WebFragment> webFragments = new ArrayList<>();
}
