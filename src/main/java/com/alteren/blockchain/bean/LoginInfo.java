/*
 * A login response carrying an int status, a message and a LoginResultBean holding the member id,
 * token, avatar, names and a code. All fields are read-only through this API, so any change means
 * building a new object.
 */
package com.alteren.blockchain.bean;

/**
 * 登录返回（第三方登录时直接由响应体解析）
 */
public class LoginInfo {
    /**
     * status is an int and reads 0 when absent. The class does not mark which values mean success.
     */
    private int status;
    private String message;
    private LoginResultBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginResultBean getData() {
        return data;
    }

    /**
     * 账号、短信登录成功后保存的用户信息
     */
    public static class LoginResultBean {
        /**
         * member_id is a string here, while the other beans in this package keep member_id as an
         * int, so comparing them needs a conversion.
         */
        private String member_id;
        private String token;
        private String avatar;
        private String nickname;
        private String member_name;
        /**
         * code is one more string field. Nothing in this class reads it.
         */
        private String code;

        public String getMember_id() {
            return member_id;
        }

        public String getToken() {
            return token;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMember_name() {
            return member_name;
        }

        public String getCode() {
            return code;
        }
    }
}
