package com.alteren.blockchain.http;

/**
 * @name ResultInfo
 * @describe 带数据的返回体：status、message 和 data
 * It extends BaseResult because callers hand a BaseNoValueCallback to calls typed ResultInfo:
 * the body Retrofit decodes is then read as a BaseResult.
 */
public class ResultInfo<T> extends BaseResult {
    private T data;

    public T getData() {
        return data;
    }
}
