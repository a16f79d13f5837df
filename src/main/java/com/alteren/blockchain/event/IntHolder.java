package com.alteren.blockchain.event;

/**
 * EventBus 消息：一个整数（如 1 首页、3 视频；登录状态变化 1、2；订阅的 nav id）
 */
public class IntHolder {
    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
