package com.evvolin.vidlibrary.backend;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Backend calls. The URL is either whole (poll_url, the token API) or relative to the backend's
 * base address (config).
 */
public interface RestApi {

    @GET
    Call<ResponseBody> pollRequestStatus(@Url String url);
}
