/*
 * Sends library requests through the shared HTTP client. collectLibrary puts the library id and
 * token into the request as strings. It then passes the server message to the LibraryCallback
 * given at construction, through success or fail. readLibrary sends only the id.
 */
package com.alteren.blockchain.ui.library;

import com.alteren.blockchain.http.BaseNoValueCallback;
import com.alteren.blockchain.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class LibraryPresenter {

    private final int requestCode = 1001;

    /**
     * Not null-checked. It is called from inside collectLibrary's response handlers, so it has to
     * be usable whenever a response arrives.
     */
    private LibraryCallback callback;

    public LibraryPresenter(LibraryCallback callback) {
        this.callback = callback;
    }

    /**
     * Both values go into the map exactly as given, with no checks for null or empty. On failure
     * the error code is dropped and only the message reaches fail. completed does nothing.
     */
    public void collectLibrary(String id, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("library_id", id);
        params.put("token", token);

        HttpHelper.getInstance().getApi().collectLibrary(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {
                callback.success(msg);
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
     * The id goes into a raw map as a number, while collectLibrary sends only strings. The
     * outcome is not passed to any caller.
     */
    public void readLibrary(int id){
        Map params= new HashMap();
        params.put("library_id",id);
        HttpHelper.getInstance().getApi().Read_library(params).enqueue(new BaseNoValueCallback() {
            @Override
            public void onSucc(String msg) {

            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void completed() {

            }
        });
    }



    /**
     * Implemented by the screen that calls collectLibrary. Exactly one of these methods runs for
     * each response.
     */
    public interface LibraryCallback {
        void success(String msg);
        void fail(String msg);
    }
}
