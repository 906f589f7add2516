/*
 * Fetches user information for an app and user and returns a single string taken from
 * OfferParser.checkStatus. fetchUserInfo builds the URL from appId, userId and the tool's value. A
 * StringLoader then fetches and parses in the background and reports on the main thread. Outcomes
 * travel in a StringLoadResult holding either the string or an OTException.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;

import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.parser.OfferParser;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import com.veldavex.sdk.c_2;

public class StringRequest extends ApiRequest {


    /**
     * The URL takes the app id, the host app's secret and the user.
     */
    public StringLoader fetchUserInfo(String userId, String appId, MonetizationToolEnum monetizationTool, StringCallback callback) throws OTException {
        String url = UrlBuilder.buildUserInfoUrl(appId, c_2.a().getSecretKey(), userId);
        StringLoader loadTask = new StringLoader(callback);
        loadTask.execute(url);
        return loadTask;
    }
    public interface StringCallback {
        void onSuccess(String res);
        void onError(OTException otException);
    }
    /**
     * One task per call; it keeps the URL and body in fields so the error handler can see what was
     * received.
     */
    public class StringLoader extends AsyncTask<String, Void, StringLoader.StringLoadResult> {

        private StringCallback callback;
        private String url;
        private String responseBody;

        StringLoader(StringCallback callback){
            this.callback = callback;
        }

        @Override
        protected StringLoadResult doInBackground(String... params) {
            return load(params);
        }

        @Override
        protected void onPostExecute(StringLoadResult result) {
            deliver(result);
        }

        /**
         * Uses the same exception-to-code mapping as the other loaders. The difference is that a
         * JSON failure gives a fixed no-offers message instead of the parser's message, while the
         * URL and raw body are still reported under SURVEYS.
         */
        protected StringLoadResult load(String... params) {
            StringLoadResult sLoadResult;
            try {
                url = params[0];

                responseBody = fetchUrl(url);
                String offerName = new OfferParser().checkStatus(responseBody);
                sLoadResult = new StringLoadResult(offerName);
            } catch (UnknownHostException e) {
                sLoadResult = new StringLoadResult(CredentialErrors.create(1005, "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (SocketTimeoutException e) {
                sLoadResult = new StringLoadResult(CredentialErrors.create(1006, "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (JSONException e) {
                EventTracker.getInstance().trackError(MonetizationToolEnum.SURVEYS, url, responseBody);
                sLoadResult = new StringLoadResult(CredentialErrors.create(1007, "Sorry, there are no offers for your location at the moment, try again later", ErrorLevel.ERROR));
            } catch (OTException e) {
                sLoadResult = new StringLoadResult(e);
            } catch (Exception e) {
                Logger.debug(e.getMessage());
                sLoadResult = new StringLoadResult(CredentialErrors.create(1000,
                        "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                        ErrorLevel.ERROR));
            }

            return sLoadResult;
        }

        /**
         * Success is judged only by a null error, so a null string from checkStatus still reaches
         * onSuccess.
         */
        protected void deliver(StringLoadResult result) {
            if (result.getError() == null) {
                callback.onSuccess(result.getResult()); //SUCCESS
            } else {
                callback.onError(result.getError());
            }
        }

        /**
         * Has no setters; each constructor sets one field and leaves the other null.
         */
        class StringLoadResult {
            private String result;
            private OTException error;

            public StringLoadResult(String result) {
                this.result = result;
            }

            public StringLoadResult(OTException error) {
                this.error = error;
            }

            public String getResult() {
                return result;
            }

            public OTException getError() {
                return error;
            }
        }

    }

}
