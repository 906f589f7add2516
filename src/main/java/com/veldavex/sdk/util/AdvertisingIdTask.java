/*
 * Fetches the Google advertising id off the main thread through AsyncTask, caches a non-empty
 * result in the static advertisingId, and passes the result to an optional listener on the main
 * thread. SdkUtils reads that static field to skip a new fetch once an id is cached.
 */
package com.veldavex.sdk.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    /**
     * Shared cache of the last non-empty id, which stays empty until a fetch succeeds.
     */
    public static String advertisingId = "";

    private Context context;
    private AdvertisingIdListener listener;

    public interface AdvertisingIdListener {
        void onAdvertisingIdReceived(String id);
    }

    public AdvertisingIdTask(Context context, final AdvertisingIdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        String advertId = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // A null info gives null, while a caught exception leaves the empty string, so callers
            // may see either.
            advertId = adInfo != null ? adInfo.getId() : null;
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            // Play Services unavailable: report an empty id
        }
        return advertId;
    }

    @Override
    protected void onPostExecute(String id) {
        // Only a non-empty id replaces the cache, but the listener below is told of every result,
        // null or empty included.
        if (!TextUtils.isEmpty(id))
            AdvertisingIdTask.advertisingId = id;

        if (listener != null)
            listener.onAdvertisingIdReceived(id);
    }
}
