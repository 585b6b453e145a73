/*
 * Builds one Retrofit client lazily and hands out its RestApi. Relative calls resolve against the
 * evvolin_base_url resource, and every callback runs on the main thread.
 */
package com.evvolin.vidlibrary.backend;

import android.os.Handler;
import android.os.Looper;

import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.controller.AppApplication;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit client of the backend, whose base address is the string resource evvolin_base_url.
 * Callbacks are posted to the main Looper.
 */
public class ApiClient {

    private static ApiClient mThis;
    private RestApi mRestApi;

    private ApiClient() {
        // Callbacks are posted through a main-Looper Handler, so response handlers such as
        // EvvolinStatusInit's can update UI state directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppApplication.getThis().getString(R.string.evvolin_base_url))
                .client(new OkHttpClient())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        handler.post(runnable);
                    }
                })
                .build();
        mRestApi = retrofit.create(RestApi.class);
    }

    /**
     * synchronized so that two first callers cannot each build a client. The constructor reads
     * AppApplication.getThis(), so this must not run before the application's onCreate.
     */
    public static synchronized ApiClient getApiClient() {
        if (mThis == null) {
            mThis = new ApiClient();
        }
        return mThis;
    }

    public RestApi getApi() {
        return mRestApi;
    }
}
