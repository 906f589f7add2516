/*
 * Fetches a user-info document built from the app id, secret key and app user id, and gives a
 * listener the currency name and a list of click records, or an error. fetchClicks calls the
 * inherited cancel() and stores the caller's tool type. It then builds the URL on the calling
 * thread and keeps the new SurveysTask in the inherited task field before executing it. The task
 * fetches through fetchUrl and parses with ClickHistoryParser. On a JSON failure it reports the
 * tool type, URL and body to EventTracker.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;

import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.ClickRecord;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.parser.ClickHistoryParser;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

public class SurveysFetcher extends ApiRequest {

    /**
     * Each fetchClicks call supplies this value, and it is read only when reporting a parse
     * failure.
     */
    private MonetizationToolEnum toolType;

    public void fetchClicks(SurveysListener listener, String appId, String appUserId,
                            String secretKey, MonetizationToolEnum toolType) throws OTException {
        // Called while task still refers to the previous request, before that reference is
        // replaced below.
        cancel();
        this.toolType = toolType;
        String url = UrlBuilder.buildUserInfoUrl(appId, secretKey, appUserId);
        // The new task is stored in the inherited task field before it executes.
        task = new SurveysTask(listener);
        ((SurveysTask) task).execute(url);
    }

    /**
     * At most one of these is called per task, on the main thread once the request finishes.
     */
    public interface SurveysListener {
        void onClicks(String currencyName, ArrayList<ClickRecord> clicks);

        void onError(OTException error);
    }

    //
    // result and callback classes
    //

    public class SurveysTask extends AsyncTask<String, Void, SurveysTask.SurveysResult> {

        private SurveysListener listener;
        /**
         * These are filled in during the request so the JSON error path can report them.
         */
        private String body, url;

        public SurveysTask(SurveysListener listener) {
            this.listener = listener;
        }

        @Override
        protected SurveysResult doInBackground(String... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(SurveysResult result) {
            deliverResult(result);
        }

        protected SurveysResult runRequest(String[] params) {
            SurveysResult result;
            try {
                url = params[0];
                // The body is kept on the task before parsing, so a parse failure still reports
                // the raw body.
                body = fetchUrl(url);
                ClickHistoryParser parser = new ClickHistoryParser();
                // Both parses read the same body, and a JSONException from either one gives error
                // 1007.
                String currencyName = parser.getCurrencyName(body);
                ArrayList<ClickRecord> clicks = parser.parseClicks(body);

                result = new SurveysResult(currencyName, clicks);


            } catch (UnknownHostException e) {
                result = new SurveysResult(CredentialErrors.create(1005,
                        "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));

            } catch (SocketTimeoutException e) {
                result = new SurveysResult(CredentialErrors.create(1006,
                        "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (JSONException e) {
                // Uses the tool type given to fetchClicks, read from the fetcher at the time of
                // the failure.
                EventTracker.getInstance().trackError(toolType, url, body);
                result = new SurveysResult(CredentialErrors.create(1007,
                        "The request did not succeed, unable to parse the response", ErrorLevel.ERROR));
            } catch (Exception e) {
                // There is no separate OTException case here, so any exception other than the
                // three above becomes the generic error 1000.
                Logger.debug(e.getMessage());
                result = new SurveysResult(CredentialErrors.create(1000,
                        "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                        ErrorLevel.ERROR));
            }
            return result;
        }

        /**
         * Runs on the main thread. A null error means the currency name and clicks go to onClicks.
         */
        protected void deliverResult(SurveysResult result) {
            if (result.getError() == null) {
                listener.onClicks(result.getCurrencyName(),result.getClicks());

            } else {
                listener.onError(result.getError());
            }
        }


        /**
         * Holds either a currency name and clicks, or an error, with the other side left null.
         */
        public class SurveysResult {
            private OTException error;
            private ArrayList<ClickRecord> clicks;
            private String currencyName;

            public SurveysResult(String currencyName, ArrayList<ClickRecord> clicks) {
                this.currencyName = currencyName;
                this.clicks = clicks;
            }

            public SurveysResult(OTException error) {
                this.error = error;
            }

            public OTException getError() {
                return error;
            }

            public ArrayList<ClickRecord> getClicks() {
                return clicks;
            }

            public String getCurrencyName() {
                return currencyName;
            }
        }
    }
}
