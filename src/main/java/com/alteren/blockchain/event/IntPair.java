package com.alteren.blockchain.event;

/**
 * EventBus 消息：是否有奖励（is_award）和奖励的糖果数（once_sweet_award）
 */
public class IntPair {
    private final int first;
    private final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
