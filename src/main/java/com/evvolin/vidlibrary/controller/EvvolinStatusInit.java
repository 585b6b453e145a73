/*
 * Fetches the config array, writes each channel's raw JSON to AOP_PREFS under its channel_name,
 * and applies the channel named in EvvolinConstants.mChannelName, or the first one when none
 * matches. The SDK listener learns the outcome through notifyUpdate.
 */
package com.evvolin.vidlibrary.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvolin.vidlibrary.backend.ApiClient;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.model.EvvolinModel;
import com.evvolin.vidlibrary.utils.MyLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads every channel's config from the backend and stores each channel's JSON in the
 * SharedPreferences "AOP_PREFS" under its name, then applies the current channel.
 */
public class EvvolinStatusInit {

    private static final String TAG = EvvolinStatusInit.class.getSimpleName();

    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        // Must come before the request so that getThis() is non-null in the callbacks.
        EvvolinSDK.init(appContext);

        ApiClient.getApiClient().getApi().pollRequestStatus("config").enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-success response has a null body, and a non-array reply fails
                    // getAsJsonArray; both throw into the catch and report false.
                    JsonArray channels = JsonParser.parseString(response.body().string()).getAsJsonArray();
                    SharedPreferences.Editor editor = appContext.getSharedPreferences("AOP_PREFS", Context.MODE_PRIVATE).edit();
                    String current = null;
                    for (JsonElement channel : channels) {
                        // A channel without channel_name throws here, and since the editor has not
                        // been applied, nothing from this response is saved.
                        String name = channel.getAsJsonObject().get("channel_name").getAsString();
                        editor.putString(name, channel.toString());
                        // The first channel is the fallback and a later name match replaces it:
                        // with channels A and B, an mChannelName of "B" gives B and null gives A.
                        if (current == null || name.equals(EvvolinConstants.mChannelName)) {
                            current = channel.toString();
                        }
                    }
                    editor.apply();

                    // For an empty array, current stays null, Gson returns null,
                    // updateStatusDataArray returns early, and the load still reports true.
                    EvvolinSDK.mEvvolinModel = new Gson().fromJson(current, EvvolinModel.class);
                    EvvolinSDK.getThis().updateStatusDataArray(EvvolinSDK.mEvvolinModel);
                    EvvolinConstants.isDataAdded = true;
                    MyLog.d(TAG, "init: " + channels.size() + " channels loaded");
                    EvvolinSDK.getThis().notifyUpdate(true);
                } catch (Exception e) {
                    MyLog.e(TAG, "ERROR", e);
                    EvvolinSDK.getThis().notifyUpdate(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.e(TAG, "ERROR", t);
                EvvolinSDK.getThis().notifyUpdate(false);
            }
        });
    }
}
