package com.alteren.blockchain.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of the push service's tag, alias and mobile-number operations. The app
 * sets none of them itself, so a result is only logged.
 */
public class OperatorResultHandler {

    private static final String TAG = "JIGUANG-Example";
    private static OperatorResultHandler instance;

    public static synchronized OperatorResultHandler getInstance() {
        if (instance == null) {
            instance = new OperatorResultHandler();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.info(TAG, "[OperatorResultHandler] tag operation result: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.info(TAG, "[OperatorResultHandler] check tag result: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.info(TAG, "[OperatorResultHandler] alias operation result: " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Logger.info(TAG, "[OperatorResultHandler] mobile number operation result: " + jPushMessage);
    }
}
