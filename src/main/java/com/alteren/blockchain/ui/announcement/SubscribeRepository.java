/*
 * Sends three kinds of requests to the app's API and reports each outcome to the one
 * SubscribeListener given at construction. Every method builds a parameter map from its arguments,
 * enqueues the matching call on the shared HttpHelper API and returns at once, so the result
 * reaches the listener later through a callback. A successful comment call reports success(101,
 * message), the two nav_id calls report success(message), and any failure passes only the error
 * message to fail.
 */
package com.alteren.blockchain.ui.announcement;

import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 示意:关注
 */
public class SubscribeRepository{

    /**
     * Shared by every request callback and called without a null check when a response arrives, so
     * it has to be non-null by then.
     */
    private SubscribeListener listener;
    /**
     * success(int, Object) carries a type code with the payload and is used here only by
     * subscribeComment; success(String) serves the other two calls.
     */
    public interface SubscribeListener{
        void success(int type,Object object);
        void success(String msg);
        void fail(String msg);
    }
    public SubscribeRepository(SubscribeListener listener){
        this.listener=listener;
    }
    /**
     * Each argument goes into the map under its own parameter name; the int arguments are boxed as
     * Integer values, not turned into strings.
     */
    public void subscribeComment(String notice_id,String content,int reply_type,String token, int to_member_id, int parent_id, int root_id){
        Map<String, Object> params = new HashMap<>();
        params.put("notice_id",notice_id);
        params.put("content",content);
        params.put("reply_type",reply_type);
        params.put("token",token);
        params.put("to_member_id",to_member_id);
        params.put("parent_id",parent_id);
        params.put("root_id",root_id);
        HttpHelper.getInstance().getApi().Subscribe_comment(params)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String succseMess) {
                        // 101 is the only type code this class reports, marking the result as
                        // coming from subscribeComment.
                        listener.success(101,succseMess);
                    }
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // The numeric errorCode is dropped, so listeners only ever see the
                        // message; the other two methods do the same.
                        listener.fail(errorMessage);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    public void unsubscribe(int nav_id,String token ) {
        Map<String, Object> params = new HashMap<>();
        params.put("nav_id", nav_id);
        params.put("token", token);
        HttpHelper.getInstance().getApi().Subscribe_unsubscribe(params)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String succseMess) {
                        listener.success(succseMess);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        listener.fail(errorMessage);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }
    public void subscribeAll( String nav_id, String token){
        // Unlike unsubscribe, which puts nav_id as an int, this map holds strings, so nav_id is
        // sent as the caller's text.
        Map<String, String> params = new HashMap<>();
        params.put("nav_id",nav_id);
        params.put("token",token);
        HttpHelper.getInstance().getApi().Subscribe_allSubscribe(params)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String succseMess) {
                        listener.success(succseMess);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        listener.fail(errorMessage);
                    }
                    @Override
                    public void completed() {

                    }
                });
    }
}
