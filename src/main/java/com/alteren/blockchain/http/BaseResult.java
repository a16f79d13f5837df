package com.alteren.blockchain.http;

/**
 * @name BaseResult
 * @describe 不带数据的返回体：status 和 message
 */
public class BaseResult {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
