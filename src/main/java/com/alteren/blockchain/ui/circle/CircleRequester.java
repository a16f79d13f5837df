/*
 * Sends the feed's network requests: follow, comment, like, publish posts and videos, and delete.
 * Each method packs its arguments into a parameter map and enqueues the call on HttpHelper's API.
 * Results go to the one CircleCallback given in the constructor: a success calls succ with a fixed
 * code for the operation, and a failure calls fail with the returned message. The codes are 1
 * follow, 2 comment, 3 or 4 like, 5 publish, 51 video publish and 101 delete, so one callback can
 * serve every request. The calls are asynchronous, so their results arrive after each method
 * returns.
 */
package com.alteren.blockchain.ui.circle;

import com.alteren.blockchain.bean.DataBean;
import com.alteren.blockchain.event.IntHolder;
import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.BaseResultCallback;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.http.ResultInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

public class CircleRequester {
    /**
     * Result codes passed as the first argument of succ; videoCircleType is a request value
     * instead.
     */
    private final int followCode = 1;
    private final int commentCode = 2;
    private final int praiseCode = 3;
    private final int videoCircleType = 4;
    private final int publishCode = 5;
    private final int videoPublishCode = 51;
    private final int deleteCode = 101;

    /**
     * succ's object is the success message String for all calls except commentCircle, which passes
     * the returned DataBean.
     */
    public interface CircleCallback {
        void succ(int code, Object o);

        void fail(String msg);
    }

    /**
     * Stored without a null check; a null callback throws when the first response arrives.
     */
    private CircleCallback callback;

    public CircleRequester(CircleCallback callback) {
        this.callback = callback;
    }

    /**
     * 关注别人
     */
    public void followMember(int followUserId, String token) {
        // to_member_id is the member being followed, and the token is sent with it.
        Map<String, Object> map = new HashMap<>();
        map.put("to_member_id", followUserId);
        map.put("token", token);
        HttpHelper.getInstance().getApi()
                .follow(map)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String msg) {
                        // Before the caller is notified, a follow also posts IntHolder(1) on the
                        // default EventBus, so other subscribers learn of it as well.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(1));
                        callback.succ(followCode, msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.fail(msg);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    /**
     * 评论
     */
    public void commentCircle(String objId, String content, int toMemberId, int parentId,
                              int rootId, int replyType, String token) {
        // parent_id, root_id and reply_type are sent exactly as given, with nothing derived from
        // them here.
        Map<String, Object> params = new HashMap<>();
        params.put("obj_id", objId);
        params.put("content", content);
        params.put("to_member_id", toMemberId);
        params.put("parent_id", parentId);
        params.put("root_id", rootId);
        params.put("reply_type", replyType);
        params.put("token", token);
        HttpHelper.getInstance().getApi()
                .commentSquare(params)
                .enqueue(new BaseResultCallback() {
                    @Override
                    public void onSucc(Object o) {
                        // The response body is cast to DataBean and handed to the caller
                        // unchanged.
                        handleComment((DataBean) o);
                    }

                    public void handleComment(DataBean dataBean) {
                        callback.succ(commentCode, dataBean);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.fail(msg);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    /**
     * 点赞
     *
     * @param toMemberId 被点赞会员id
     */
    public void praiseCircle(String fromId, int sceneType, String token, int toMemberId) {
        // from_id is the liked object's id, and to_member_id is the member who receives the like.
        Map<String, Object> params = new HashMap<>();
        params.put("from_id", fromId);
        params.put("scene_type", sceneType);
        params.put("token", token);
        params.put("to_member_id", toMemberId);
        HttpHelper.getInstance().getApi()
                .praise(params)
                .enqueue((Callback<ResultInfo>) (Callback) new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String msg) {
                        // scene_type 1 reports code 4 and any other scene reports 3, so the caller
                        // can tell the two kinds of like apart.
                        if (sceneType != 1) {
                            callback.succ(praiseCode, msg);
                        } else {
                            callback.succ(praiseCode + 1, msg);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.fail(msg);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    /**
     * 发布动态
     */
    public void publishCircle(int circle_type, String content, String token, String images,
                               String forwardId, int forwardType, int toMemberId) {
        // Every field is always sent, including forward_id and forward_type, even for posts that
        // forward nothing.
        Map<String, Object> params = new HashMap<>();
        params.put("circle_type", circle_type);
        params.put("content", content);
        params.put("token", token);
        params.put("images", images);
        params.put("forward_id", forwardId);
        params.put("forward_type", forwardType);
        params.put("to_member_id", toMemberId);
        HttpHelper.getInstance().getApi()
                .publishCircle(params)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String msg) {
                        callback.succ(publishCode, msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.fail(msg);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    /**
     * 发布视频
     */
    public void publishVideoCircle(String content, String token, String thumb, String video_url, int toMemberId) {
        Map<String, Object> params = new HashMap<>();
        // Video posts always send circle_type 4. Success reports 51 rather than 5, so the caller
        // can tell it from publishCircle.
        params.put("circle_type", videoCircleType);
        params.put("content", content);
        params.put("token", token);
        // Video posts send thumb and video_url in place of images and the forward fields.
        params.put("thumb", thumb);
        params.put("video_url", video_url);
        params.put("to_member_id", toMemberId);
        HttpHelper.getInstance().getApi()
                .publishCircle(params)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String msg) {
                        callback.succ(videoPublishCode, msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.fail(msg);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    /**
     * 删除动态
     */
    public void deleteCircle(String id, String token) {
        // Unlike the other requests, this map holds only strings.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        HttpHelper.getInstance().getApi()
                .deleteCircle(map)
                .enqueue(new BaseNoValueCallback() {
                    @Override
                    public void onSucc(String msg) {
                        callback.succ(deleteCode, msg);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.fail(msg);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }
}
