package com.alteren.blockchain.event;

/**
 * EventBus 消息：开关的新值和它的名字（"news"、"news_flash"）
 */
public class CodedLabel {
    private final int code;
    private final String label;

    public CodedLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
