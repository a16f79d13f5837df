package com.alteren.blockchain.ui.library;

import com.alteren.blockchain.http.HttpHelper;

import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Downloads a file by its full URL through UrlService; the caller's callback receives the body.
 */
public class FileDownloader {

    public static void download(String url, Callback<ResponseBody> callback) {
        // The full URL given to getByUrl replaces the base URL, which Retrofit still requires.
        UrlService service = new Retrofit.Builder()
                .baseUrl(HttpHelper.getBaseUrl())
                .build()
                .create(UrlService.class);
        service.getByUrl(url).enqueue(callback);
    }
}
