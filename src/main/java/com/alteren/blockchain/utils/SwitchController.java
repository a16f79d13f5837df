package com.alteren.blockchain.utils;

import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes one of the member's switches (e.g. "news", "news_flash") to the server and relays the
 * outcome to the callback: success with the value sent and the server's message, or fail with
 * the message.
 */
public class SwitchController {

    public interface SwitchCallback {
        void success(int value, Object data);

        void fail(String msg);
    }

    private final SwitchCallback callback;

    public SwitchController(SwitchCallback callback) {
        this.callback = callback;
    }

    public void setSwitch(String token, String key, final int value) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put(key, String.valueOf(value));
        HttpHelper.getInstance().getApi().setSwitch(map).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String data) {
                callback.success(value, data);
            }

            @Override
            public void onFail(int status, String errorMsg) {
                callback.fail(errorMsg);
            }

            @Override
            public void completed() {
            }
        });
    }
}
