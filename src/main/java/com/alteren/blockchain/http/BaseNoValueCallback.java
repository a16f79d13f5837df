/*
 * Adapts a Retrofit Callback for calls whose BaseResult body carries only a status and a message,
 * and turns each outcome into calls to onSucc, onFail and completed. SUCCESSFUL passes the message
 * to onSucc. NO_TOKEN calls onFail with empty text and then opens LoginActivity with extra exit=1.
 * TOKEN_OVERDUE calls neither onSucc nor onFail. REQUEST_FAIL and any other code go to onFail. A
 * non-2xx response is sent to onFailure, which calls completed itself, and a null response returns
 * before completed runs at all.
 */
package com.alteren.blockchain.http;

import android.content.Context;
import android.content.Intent;

import com.alteren.blockchain.application.MyApplication;
import com.alteren.blockchain.ui.login.LoginActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @name BaseNoValueCallback
 * @describe 无需要解析对象的封装Callback
 */

public abstract class BaseNoValueCallback implements Callback<BaseResult> {
    private Context context = MyApplication.getContext();

    @Override
    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
        if (response == null) {
            return;
        }

        if (response.isSuccessful()) {

            BaseResult result = response.body();
            // A 2xx response with an empty body skips the switch, so neither onSucc nor onFail
            // runs, but completed still does.
            if (result != null) {
                int ret = result.getStatus();
                switch (ret) {
                    case Config.SUCCESSFUL:
                        onSucc(result.getMessage());
                        break;
                    case Config.REQUEST_FAIL:
                        onFail(result.getStatus(), result.getMessage());
                        break;
                    case Config.NO_TOKEN:
                        onFail(result.getStatus(), "");
                        Intent in = new Intent(context, LoginActivity.class);
                        in.putExtra("exit", 1);
                        // Android needs this flag when an activity is started from a context that
                        // is not an Activity.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                        break;
                    case Config.TOKEN_OVERDUE:
                        break;
                    default:
                        onFail(result.getStatus(), result.getMessage());
                }
            }
        } else {
            // onFailure calls completed() itself, so the call after this if/else is skipped.
            this.onFailure(call, new RuntimeException("相应失败，详情：" + response.raw().toString()));
            return;
        }

        // 请求结束
        completed();

    }

    @Override
    public void onFailure(Call<BaseResult> call, Throwable e) {

        // Every branch reports SESSION_TIMEOUT (3) with the same text, so a subclass cannot tell a
        // timeout from an unknown host or any other exception.
        if (e instanceof SocketTimeoutException) {
            // a.判断异常是否是SocketTimeoutException -> 网络请求超时
            onFail(Config.SESSION_TIMEOUT, "请求失败");
        } else if (e instanceof ConnectException) {
            // b.判断异常是否是ConnectException -> 连接异常
            onFail(Config.SESSION_TIMEOUT, "请求失败");

        } else if (e instanceof RuntimeException) {
            // c.判断异常是否是RuntimeException -> 运行异常
            // RuntimeException包含 客户端自定义异常 和 404、500等异常
            onFail(Config.SESSION_TIMEOUT, "请求失败");
        } else if (e instanceof UnknownHostException) {// d.判断异常是否是UnknownHostException -> 网络异常
            onFail(Config.SESSION_TIMEOUT, "请求失败");

        } else { // e.其他异常
            onFail(Config.SESSION_TIMEOUT, "请求失败");
        }

        // 请求结束
        completed();
    }

    /**
     * 请求完成后调用
     */
    public abstract void completed();

    /**
     * 成功后调用
     */
    public abstract void onSucc(String data);

    /**
     * 失败后调用
     */
    public abstract void onFail(int status, String errorMsg);
}
