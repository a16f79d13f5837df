/*
 * Adapts a Retrofit Callback for ResultInfo<T> responses and unwraps the typed payload into
 * onSucc(T) when the status is SUCCESSFUL. NO_TOKEN calls onFail with empty text, then starts
 * LoginActivity as a new task with extra exit=1. TOKEN_OVERDUE calls neither onSucc nor onFail.
 * NOBINDPHONE, REQUEST_FAIL and every other status reach onFail with the server's status and
 * message. Non-2xx responses go to onFailure, which reports the failure and calls completed;
 * onResponse then returns so completed does not run twice. A null response returns without
 * completed.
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
 * @name BaseResultCallback
 * @describe 需要解析对象的封装Callback
 */

public abstract class BaseResultCallback<T>
        implements Callback<ResultInfo<T>> {
    private Context context = MyApplication.getContext();

    @Override
    public void onResponse(Call<ResultInfo<T>> call, Response<ResultInfo<T>> response) {
        if (response == null) {
            return;
        }

        // 成功
        if (response.isSuccessful()) {
            ResultInfo<T> info = response.body();
            // An empty 2xx body skips every case, yet completed is still called once below.
            if (info != null) {
                int status = info.getStatus();
                switch (status) {
                    case Config.REQUEST_FAIL:
                        onFail(info.getStatus(), info.getMessage());
                        break;
                    case Config.SUCCESSFUL:
                        onSucc(info.getData());
                        break;
                    case Config.NO_TOKEN:
                        // Passes the constant rather than info.getStatus(); in this case both
                        // equal 1100000, so subclasses see the same value either way.
                        onFail(Config.NO_TOKEN, "");
                        Intent in = new Intent(context, LoginActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("exit", 1);
                        context.startActivity(in);
                        break;
                    case Config.TOKEN_OVERDUE:
                        break;
                    // Handled exactly like default: onFail receives 1100002 and the server's
                    // message.
                    case Config.NOBINDPHONE:
                        onFail(info.getStatus(), info.getMessage());
                        break;
                    default:
                        onFail(info.getStatus(), info.getMessage());
                }
            }
        } else {
            // 由于服务器或者网络问题，请求失败回调
            this.onFailure(call, new RuntimeException("相应失败，详情："));
            return;
        }

        // 请求结束
        completed();
    }

    /**
     * Every branch reports SESSION_TIMEOUT (3) with the same text. After a non-2xx response this
     * method runs from onResponse, and completed() runs once from here.
     */
    @Override
    public void onFailure(Call<ResultInfo<T>> call, Throwable e) {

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
    public abstract void onSucc(T data);

    /**
     * 失败后调用
     */
    public abstract void onFail(int webStatus, String errorMsg);
}
