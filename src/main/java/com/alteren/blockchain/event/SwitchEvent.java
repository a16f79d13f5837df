/*
 * Immutable event pairing an int value with the name of the switch it applies to; both are fixed
 * at construction.
 */
package com.alteren.blockchain.event;

/**
 * EventBus 消息：开关的新值和它的名字（"news"、"news_flash"）
 */
public class SwitchEvent {
    private final int value;
    private final String name;

    public SwitchEvent(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
