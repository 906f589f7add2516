/*
 * Fetches an offers-count document and gives a listener its currency name and offer count, or an
 * error. fetchOffers builds the URL on the calling thread and starts a new OffersTask. The task
 * fetches through the inherited fetchUrl, reads both values from the same body with OfferParser
 * and turns each failure into an error result. Parse failures are also reported to EventTracker
 * under the offer-wall tool type, and onPostExecute delivers the outcome on the main thread.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;

import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.parser.OfferParser;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class OffersFetcher extends ApiRequest {

    /**
     * An OTException here goes to the caller, not the listener, because no task has started yet.
     */
    public OffersTask fetchOffers(OffersListener listener) throws OTException {
        String url = UrlBuilder.buildOffersCountUrl();
        OffersTask task = new OffersTask(listener);
        task.execute(url);
        return task;
    }

    //
    // result and callback classes
    //

    public class OffersTask extends AsyncTask<String, Void, OffersTask.OffersResult> {

        private OffersListener listener;
        /**
         * body and url are filled in during the request so the JSON error path can send them to
         * the tracker.
         */
        private String body;
        private String url;

        OffersTask(OffersListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        protected OffersResult doInBackground(String... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(OffersResult result) {
            deliverResult(result);
        }

        protected OffersResult runRequest(String[] params) {
            OffersResult result;
            try {
                url = params[0];
                // The body is kept on the task before parsing, so a parse failure still has the
                // raw text to report.
                body = fetchUrl(url);
                OfferParser parser = new OfferParser();
                // Both values are read from the same body, and a JSONException from either one
                // jumps straight to error 1007.
                String currencyName = parser.getCurrencyName(body);
                int count = parser.getOffersCount(body);
                result = new OffersResult(currencyName, count);

            } catch (UnknownHostException e) {
                result = new OffersResult(CredentialErrors.create(1005,
                        "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));

            } catch (SocketTimeoutException e) {
                result = new OffersResult(CredentialErrors.create(1006,
                        "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));

            } catch (JSONException e) {
                // The tool type is fixed here, because this fetcher has no toolType field.
                EventTracker.getInstance().trackError(MonetizationToolEnum.OFFER_WALL, url, body);
                result = new OffersResult(CredentialErrors.create(1007,
                        "Sorry, there are no offers for your location at the moment, try again later", ErrorLevel.ERROR));

            } catch (OTException e) {
                // SDK errors pass through with their own code.
                result = new OffersResult(e);

            } catch (Exception e) {
                // Everything else is mapped to the generic error 1000. This catch has to come
                // after the narrower ones.
                Logger.debug(e.getMessage());
                result = new OffersResult(CredentialErrors.create(1000,
                        "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                        ErrorLevel.ERROR));
            }
            return result;
        }

        /**
         * Runs on the main thread, and only the result's error decides which listener method is
         * called.
         */
        protected void deliverResult(OffersResult result) {
            if (result.getError() == null) {
                listener.onSuccess(result.getCurrencyName(), result.getOffersCount());

            } else {
                listener.onError(result.getError());
            }
        }

        /**
         * Holds either a currency name and a count, or an error, and the other side stays null or
         * zero.
         */
        class OffersResult {
            private OTException error;
            private String currencyName;
            private int offersCount;

            public OffersResult(String currencyName, int offersCount) {
                this.currencyName = currencyName;
                this.offersCount = offersCount;
            }

            public OffersResult(OTException error) {
                this.error = error;
            }

            public String getCurrencyName() {
                return currencyName;
            }

            public int getOffersCount() {
                return offersCount;
            }

            public OTException getError() {
                return error;
            }
        }
    }

    public interface OffersListener {
        void onSuccess(String currencyName, int offersCount);

        void onError(OTException error);
    }
}
