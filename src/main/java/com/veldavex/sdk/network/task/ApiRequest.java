/*
 * Shared base for the request classes: fetchUrl does a blocking HTTP GET and returns the whole
 * body as one string, and cancel stops whatever AsyncTask a subclass keeps in task.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;

import com.veldavex.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiRequest {

    protected AsyncTask task;

    public void cancel() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * Must run off the main thread because it blocks; readLine drops line terminators, so a
     * multi-line body comes back joined, and an HTTP error status surfaces as an IOException from
     * getInputStream.
     */
    protected static String fetchUrl(String urlString) throws Exception {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");

        Logger.debug("Response Code : " + conn.getResponseCode());

        BufferedReader in = new BufferedReader(
                new InputStreamReader(conn.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();

        Logger.debug(response.toString());
        return response.toString();
    }
}
