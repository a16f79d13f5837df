/*
 * Turns a navigation entry id into a popup. loadNavDetail sends the id through the shared
 * HttpHelper API. The asynchronous callback reports the outcome to the NavDetailView given at
 * construction, then builds a ProfilePopupDialog from the returned data. The view gets showFailure
 * when the request fails, when the response is unusable, or when building the dialog throws. All
 * three dialog buttons read the one response bean captured when the response arrived, so every
 * later click acts on that same data.
 */
package com.alteren.blockchain.ui.navi;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alteren.blockchain.bean.Nav_detail_Bean;
import com.alteren.blockchain.http.HttpHelper;
import com.alteren.blockchain.tools.ToastUtils;
import com.alteren.blockchain.ui.dialog.ProfilePopupDialog;
import com.alteren.blockchain.ui.dialog.SimpleDialog;
import com.alteren.blockchain.ui.web.MultipleWebActivity;
import com.alteren.blockchain.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文件描述：导航详情Controller
 */

public class NavDetailController {
    /**
     * Receives every outcome report from loadNavDetail's callbacks. It is set once in the
     * constructor and never reassigned.
     */
    private NavDetailView callback;

    public NavDetailController(NavDetailView callback) {
        this.callback = callback;
    }

    /**
     * Fetches the entry for nav_id and, on a successful response with data, opens a popup with
     * copy-link, open-link and an optional open-app action.
     */
    public void loadNavDetail(Context context, int nav_id) {
        // Request parameters are keyed by the server field name; for example, id 7 is sent as
        // nav_id=7.
        Map<String, Object> map = new HashMap<>();
        map.put("nav_id", nav_id);
        // enqueue returns at once and the result arrives later in onResponse or onFailure, so
        // loadNavDetail itself reports nothing.
        HttpHelper.getInstance().getApi().Get_Nav_detail(map).enqueue(new Callback<Nav_detail_Bean>() {
            @Override
            public void onResponse(Call<Nav_detail_Bean> call, final Response<Nav_detail_Bean> response) {


                // Only a successful status with a body and data counts as success. Anything else
                // is reported as a failure and no dialog is shown.
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                    callback.showFailure("请求失败");
                    return;
                }
                // Success is reported before the dialog is built. If construction then throws, the
                // view receives showFailure after showSuccess.
                callback.showSuccess("请求成功");
                // An exception while building the dialog is caught below and reported as a failure.
                try {
                    Nav_detail_Bean bean = response.body();
                    final ProfilePopupDialog dialog = new ProfilePopupDialog(context);
                    dialog.setOnLeftClickListener(new SimpleDialog.OnLeftClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            //获取剪贴板管理器：
                            android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            ClipData mClipData = ClipData.newPlainText("Label", bean.getData().getLink());
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData);
                            ToastUtils.showToast(context, "网址已复制");
                        }
                    });

                    dialog.setOnRightClickListener(new SimpleDialog.OnRightClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            // Opens the entry's link in MultipleWebActivity. The URL travels in
                            // the keyword extra, alongside name and a from value of 1.
                            Intent intent = new Intent(context, MultipleWebActivity.class);
                            intent.putExtra("keyword", bean.getData().getLink());

                            intent.putExtra("name", bean.getData().getName());
                            intent.putExtra("from", 1);
                            context.startActivity(intent);
                        }
                    });
                    dialog.setOnAppClickListener(new ProfilePopupDialog.OnAppClickListener() {
                        @Override
                        public void onAppClick(Dialog dialog) {
                            // Builds the same intent as the right button, except that keyword
                            // carries app_url instead of link.
                            Intent intent = new Intent(context, MultipleWebActivity.class);
                            intent.putExtra("keyword", bean.getData().getApp_url());
                            intent.putExtra("name", bean.getData().getName());
                            intent.putExtra("from", 1);
                            context.startActivity(intent);
                        }
                    });
                    String app = bean.getData().getApp_url();
                    dialog.setName(bean.getData().getName());
                    dialog.setHtmlTitle(bean.getData().getRemark());
                    dialog.setImageUrl(bean.getData().getLogo());
                    dialog.show();
                    // The app button is revealed only after show(), and only when app_url is
                    // non-empty. Entries without an app URL offer just the copy and open actions.
                    if (!StringUtils.isEmpty(app)) {
                        dialog.showAppButton();
                    }
                } catch (Exception e) {
                    // The exception message may be null. String.valueOf turns it into the text
                    // "null" instead of passing null to Log.i.
                    Log.i("tag", String.valueOf(e.getMessage()));
                    callback.showFailure("请求失败");
                }

            }

            @Override
            public void onFailure(Call<Nav_detail_Bean> call, Throwable t) {
                // Network or conversion errors land here. The Throwable is dropped and the view
                // gets the same message as for an unusable response.
                callback.showFailure("请求失败");

            }
        });

    }

    /**
     * Contract for the screen hosting the controller. showSuccess accepts any Object, but here it
     * only ever receives a message string.
     */
    public interface NavDetailView {
        void showSuccess(Object obj);

        void showFailure(String errorMsg);
    }
}
