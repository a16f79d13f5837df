/*
 * Holds a token response: two request ids and a nested TokenBean with the token's expiry, id and
 * user id.
 */
package com.alteren.blockchain.bean;

/**
 * 功能描述:阿里token的bean类
 */

public class AliTokenBean {


    /**
     * The field names keep their capitalized spelling, and the accessors use the same spelling.
     */
    private String NlsRequestId;
    private String RequestId;
    private TokenBean Token;

    public String getNlsRequestId() {
        return NlsRequestId;
    }

    public void setNlsRequestId(String NlsRequestId) {
        this.NlsRequestId = NlsRequestId;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public TokenBean getToken() {
        return Token;
    }

    public void setToken(TokenBean Token) {
        this.Token = Token;
    }

    public static class TokenBean {

        /**
         * Stored as an int with no unit applied here, so any conversion is left to the caller.
         */
        private int ExpireTime;
        private String Id;
        private String UserId;

        public int getExpireTime() {
            return ExpireTime;
        }

        public void setExpireTime(int ExpireTime) {
            this.ExpireTime = ExpireTime;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }
    }
}
