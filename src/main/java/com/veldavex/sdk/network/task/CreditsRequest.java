/*
 * Fetches a user's credit totals for a monetization tool. request stores the tool, builds the URL
 * and runs a CreditsLoader, which fetches the body and has OfferParser extract the amounts on a
 * background thread. deliver then unpacks the CreditsLoadResult on the main thread into
 * CreditsCallback, either as two doubles or as an OTException.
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
import java.util.ArrayList;

import org.json.JSONException;

public class CreditsRequest extends ApiRequest {


    /**
     * Shared with the loader, whose JSON error handler reads it when the failure happens, so a
     * later request on the same object changes which tool gets reported.
     */
    private MonetizationToolEnum monetizationTool;

    /**
     * Throws OTException only while building the URL; all later failures come through the
     * callback.
     */
    public CreditsLoader request(CreditsCallback callback,
            MonetizationToolEnum monetizationTool) throws OTException {
        this.monetizationTool = monetizationTool;
        String url = UrlBuilder.buildUserTotalsUrl(monetizationTool);
        CreditsLoader loadTask = new CreditsLoader(callback);
        task = loadTask;
        loadTask.execute(url);
        return loadTask;
    }

    public interface CreditsCallback {
        void onSuccess(double totalAvailable, double totalEarned);

        void onError(OTException otException);
    }

    public class CreditsLoader extends AsyncTask<String, Void, CreditsLoader.CreditsLoadResult> {

        private CreditsCallback callback;
        private String url;
        private String responseBody;

        CreditsLoader(CreditsCallback callback) {
            this.callback = callback;
        }

        @Override
        protected CreditsLoadResult doInBackground(String... params) {
            return load(params);
        }

        @Override
        protected void onPostExecute(CreditsLoadResult result) {
            deliver(result);
        }

        protected CreditsLoadResult load(String... params) {
            CreditsLoadResult cLoadResult;
            try {
                url = params[0];
                responseBody = fetchUrl(url);

                OfferParser oParser = new OfferParser();
                // The first two entries are taken as available, then earned. Example: amounts
                // [12.5, 40.0] end as onSuccess(12.5, 40.0). A null list, fewer than two entries,
                // or a null entry that cannot unbox throws and ends as code 1000.
                ArrayList<Double> amounts = oParser.parseAmounts(responseBody);
                cLoadResult = new CreditsLoadResult(amounts.get(0), amounts.get(1));
            } catch (UnknownHostException e) {
                cLoadResult = new CreditsLoadResult(CredentialErrors.create(
                        1005,
                        "Connection failed. Please check your internet connection.",
                        ErrorLevel.ERROR));
            } catch (SocketTimeoutException e) {
                cLoadResult = new CreditsLoadResult(CredentialErrors.create(
                        1006,
                        "Connection closed due to timeout. Please check your internet connection.",
                        ErrorLevel.ERROR));
            } catch (JSONException e) {
                // Reports the tool, URL and raw body, then replaces the parser's message with a
                // fixed one under code 1007.
                EventTracker.getInstance().trackError(monetizationTool, url, responseBody);

                cLoadResult = new CreditsLoadResult(CredentialErrors.create(
                        1007, "Sorry,  data about credits not found",
                        ErrorLevel.ERROR));
            } catch (OTException e) {
                cLoadResult = new CreditsLoadResult(e);
            } catch (Exception e) {
                Logger.debug(e.getMessage());
                cLoadResult = new CreditsLoadResult(CredentialErrors.create(
                        1000,
                        "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                        ErrorLevel.ERROR));
            }

            return cLoadResult;
        }

        /**
         * getTotal feeds the totalEarned parameter. The doubles are read only when error is null,
         * so the 0.0 left by the error constructor is never delivered.
         */
        protected void deliver(CreditsLoadResult result) {
            if (result.getError() == null) {
                callback.onSuccess(result.getAvailable(), result.getTotal());
            } else {
                callback.onError(result.getError());
            }
        }

        /**
         * Holds either two amounts or an error; which constructor built it decides the path
         * deliver takes.
         */
        class CreditsLoadResult {
            private double available;
            private double total;
            private OTException error;

            public CreditsLoadResult(double available, double total) {
                this.available = available;
                this.total = total;
            }

            public CreditsLoadResult(OTException error) {
                this.error = error;
            }

            public double getAvailable() {
                return available;
            }

            public double getTotal() {
                return total;
            }


            public OTException getError() {
                return error;
            }

        }

    }

}
