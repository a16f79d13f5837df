/*
 * Immutable event carrying two ints, both fixed once by the constructor.
 */
package com.alteren.blockchain.event;

/**
 * EventBus 消息：是否有奖励（is_award）和奖励的糖果数（once_sweet_award）
 */
public class AwardEvent {
    private final int isAward;
    private final int sweetAward;

    public AwardEvent(int isAward, int sweetAward) {
        this.isAward = isAward;
        this.sweetAward = sweetAward;
    }
}
