package com.alteren.blockchain.view;

/**
 * The load-more row of the article and flash lists; the same row as {@link CustomLoadMoreView}.
 */
public class LoadMoreView extends CustomLoadMoreView {
}
