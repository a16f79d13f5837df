// Stand-in for QQ connect's com.tencent.tauth.Tencent (SDK not served). A plain share SDK:
// shareToQQ/shareToQzone start QQ (an ACTION_VIEW intent that carries the app id and the share
// Bundle) for a result under Constants.REQUEST_QQ_SHARE/REQUEST_QZONE_SHARE and keep the listener;
// onActivityResultData hands the result intent's outcome to the listener: RESULT_CANCELED ->
// onCancel, a non-zero KEY_ERROR_CODE -> onError, otherwise onComplete with the KEY_RESPONSE JSON.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The listener given with the last request of each request code. */
    private static final SparseArray<IUiListener> pending = new SparseArray<>();

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "mqqapi://share/to_fri", params, listener, Constants.REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "mqqapi://share/to_qzone", params, listener, Constants.REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, String uri, Bundle params, IUiListener listener, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        pending.put(requestCode, listener);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            pending.remove(requestCode);
            if (listener != null) listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_QQ_SHARE && requestCode != Constants.REQUEST_QZONE_SHARE) {
            return false;
        }
        IUiListener kept = pending.get(requestCode);
        pending.remove(requestCode);
        IUiListener target = listener != null ? listener : kept;
        if (target == null) return true;
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            target.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(Constants.KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            target.onError(new UiError(errorCode, data.getStringExtra(Constants.KEY_ERROR_MSG),
                    data.getStringExtra(Constants.KEY_ERROR_DETAIL)));
            return true;
        }
        String response = data.getStringExtra(Constants.KEY_RESPONSE);
        try {
            target.onComplete(response == null ? new JSONObject() : new JSONObject(response));
        } catch (JSONException e) {
            target.onError(new UiError(-4, "unparsable response", response));
        }
        return true;
    }
}
