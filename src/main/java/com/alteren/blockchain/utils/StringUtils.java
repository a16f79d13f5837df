/*
 * Null, empty and blank checks on strings, and the search-history order chosen by the login token.
 */
package com.alteren.blockchain.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、"" 或只有空白字符为空
     */
    public static boolean isBlank(String str) {
        // trim() strips spaces, tabs and line breaks, so a string made only of those counts as
        // blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 搜索历史的显示顺序：没有登录（token 为空）时，本地记录按插入顺序保存，倒序后最新的在前；
     * 登录后本地记录由服务器列表重建，保持服务器的顺序。
     */
    public static boolean isDescending(String token) {
        return isEmpty(token);
    }
}
