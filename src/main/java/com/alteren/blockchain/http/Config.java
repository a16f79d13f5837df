/*
 * Status codes that the server places in response bodies and the callback switches match on, plus
 * SESSION_TIMEOUT (3), which the callbacks' onFailure reports for every transport error, and a
 * sign string.
 */
package com.alteren.blockchain.http;

/**
 * @name Config
 * @describe 网络请求返回码
 */

public class Config {
    public static final int REQUEST_FAIL = 0;
    public static final int SESSION_TIMEOUT = 3;
    public static final int SUCCESSFUL = 1;
    public static final int NO_TOKEN = 1100000;
    public static final int TOKEN_OVERDUE = 1100001;
    public static final int NOBINDPHONE = 1100002;
    public static final int WRONGSMS = 1000001;
    public static final String  	sign = "YOUR_API_SIGN";
}
