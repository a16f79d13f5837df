package com.alteren.blockchain.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @name HttpHelper
 * @describe 网络请求入口：Retrofit + Gson，基础地址来自设置
 * The backend's address is the setting named by {@link #BASE_URL_PROPERTY} (a Java system
 * property), or else the environment variable {@link #BASE_URL_ENV}; nothing else supplies it.
 */
public class HttpHelper {
    public static final String BASE_URL_PROPERTY = "backend.url";
    public static final String BASE_URL_ENV = "BACKEND_URL";

    private static HttpHelper instance;

    private final String baseUrl;
    private final ApiService api;

    private HttpHelper(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(ApiService.class);
    }

    /**
     * The one instance for the present setting; it is built again when the setting changes.
     */
    public static synchronized HttpHelper getInstance() {
        String url = getBaseUrl();
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new HttpHelper(url);
        }
        return instance;
    }

    public static HttpHelper getInstance(Context context) {
        return getInstance();
    }

    public ApiService getApi() {
        return api;
    }

    /**
     * The backend's base address, ending in "/".
     */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = System.getenv(BASE_URL_ENV);
        }
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("No backend address: set the system property "
                    + BASE_URL_PROPERTY + " or the environment variable " + BASE_URL_ENV);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The backend's web pages (article, search, videopage, noticedetail ...).
     */
    public static String getSearch_Base_URl() {
        return getBaseUrl() + "mobile/#/";
    }

    /**
     * The market push socket: the base address under ws:// (wss:// for https).
     */
    public static String getWsUrl() {
        return getBaseUrl().replaceFirst("^http", "ws");
    }
}
