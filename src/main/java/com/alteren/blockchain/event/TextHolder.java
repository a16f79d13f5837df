/*
 * Immutable wrapper around one string, fixed at construction and read through getText.
 */
package com.alteren.blockchain.event;

/**
 * EventBus 消息：一段文字（如绑定的微信昵称）
 */
public class TextHolder {
    private final String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
