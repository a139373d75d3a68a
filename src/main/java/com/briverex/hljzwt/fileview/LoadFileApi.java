/*
 * Retrofit endpoint that fetches a raw response body from a full URL passed on each call.
 */
package com.briverex.hljzwt.fileview;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {

    @GET
    Call<ResponseBody> loadFile(@Url String url);
}
