/*
 * Immutable event with four strings set once by the constructor and read back through getters.
 */
package com.alteren.blockchain.event;

/**
 * EventBus 消息：第三方（微信）登录成功，带微信返回的用户信息
 */
public class LoginSuccessEvent {
    private final String openid;
    private final String unionid;
    private final String nickname;
    private final String avatar;

    /**
     * All four parameters are Strings, so swapped arguments still compile; call sites must keep
     * the order openid, unionid, nickname, avatar.
     */
    public LoginSuccessEvent(String openid, String unionid, String nickname, String avatar) {
        this.openid = openid;
        this.unionid = unionid;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
