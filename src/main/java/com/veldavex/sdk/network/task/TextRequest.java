/*
 * Calls the URL from UrlBuilder.buildRegisterImpressionUrl and hands back the raw response text.
 * requestWithCallback starts a TextLoader for that URL, and request wraps it with a callback that
 * ignores both outcomes. Failures are not turned into exceptions but into the literal string
 * error, which deliver uses to choose between the callback's two methods.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;
import android.util.Log;

import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class TextRequest {

    /**
     * Written by both entry points and read by the loader's JSON error handler, so it reflects the
     * most recent call on this object.
     */
    private MonetizationToolEnum monetizationTool;

    public TextRequest() {

    }
    /**
     * Fire-and-forget: the no-op callback discards the response, and an OTException from building
     * the URL is only printed, never thrown.
     */
    public void request(String userId, MonetizationToolEnum monetizationTool) {
        this.monetizationTool = monetizationTool;
        try {
            requestWithCallback(new TextCallback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onError(String error) {
                }
            }, userId, monetizationTool);
        } catch (OTException e) {
            e.printStackTrace();
        }

    }
    public TextLoader requestWithCallback(TextCallback callback, String userId, MonetizationToolEnum monetizationTool) throws OTException{
        String url = UrlBuilder.buildRegisterImpressionUrl(userId, monetizationTool);
        this.monetizationTool = monetizationTool;
        TextLoader loadTask = new TextLoader(callback);
        loadTask.execute(url);
        return loadTask;
    }

    class TextLoader extends AsyncTask<String, Void, String> {

        private TextCallback callback;
        private String url;
        private String responseBody;

        TextLoader(TextCallback callback){
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            return load(params);
        }

        @Override
        protected void onPostExecute(String result) {
            deliver(result);
        }

        /**
         * TextRequest does not extend ApiRequest, so this calls the static fetchUrl by class name,
         * which the protected modifier allows within the same package. Every failure collapses to
         * the same sentinel, so the cause is lost apart from the debug log in the generic branch.
         */
        protected String load(String... params) {
            String result;
            try {
                url = params[0];
                Log.w("1111", " requestUrl = "+url);
                result = ApiRequest.fetchUrl(url);
                responseBody = result;
                Log.v("responseJson", "responseJson: "+responseBody);
            } catch (UnknownHostException e) {
                result = "error";
            } catch (SocketTimeoutException e) {
                result = "error";
            } catch (JSONException e) {
                EventTracker.getInstance().trackError(monetizationTool, url, responseBody);
                result = "error";
            } catch (OTException e) {
                result = "error";
            } catch (Exception e) {
                Logger.debug(e.getMessage());
                result = "error";
            }

            return result;
        }

        /**
         * A body whose text is exactly error cannot be told apart from a failure and goes to
         * onError; the string passed to onError is always that sentinel.
         */
        protected void deliver(String responseJson) {
            if (!responseJson.equals("error")) {
                callback.onSuccess(responseJson); //SUCCESS
            } else {
                callback.onError(responseJson);
            }
        }


    }
    public interface TextCallback {
        void onSuccess(String response);
        void onError(String error);
    }
}
