/*
 * Read-only holder of token fields (access_token, expires_in, refresh_token) and identity fields
 * (openid, unionid, scope, channel, nickname, gender, avatar); each is set only reflectively and
 * is otherwise null or 0.
 */
package com.alteren.blockchain.bean;

/**
 * 微信授权后服务器返回的用户信息
 */
public class WeChatLoginBean {
    private String access_token;
    /**
     * A plain int; nothing here turns it into an expiry time.
     */
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;
    private String channel;
    private String nickname;
    /**
     * Kept as a String, not an enum or int.
     */
    private String gender;
    private String avatar;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getChannel() {
        return channel;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }
}
