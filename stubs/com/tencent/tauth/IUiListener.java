// Stand-in for QQ connect's com.tencent.tauth.IUiListener (SDK not served): the outcome of a QQ
// share/login request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
