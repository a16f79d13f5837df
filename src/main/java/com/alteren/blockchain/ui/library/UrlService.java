/*
 * Fetches any URL given at call time with GET, returning the raw body.
 */
package com.alteren.blockchain.ui.library;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UrlService {

 @GET
 Call<ResponseBody> getByUrl(@Url String url);
}
