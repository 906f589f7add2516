/*
 * Downloads an offers document from one of two endpoints and gives a listener the currency name, a
 * number and the parsed offer list, or an error. fetchOfferWall and fetchNonIncentWall each set
 * the shared toolType field, build their URL on the calling thread and start a new OfferWallTask
 * with it. The task fetches through the inherited fetchUrl, parses with OfferParser and turns each
 * failure into an error result. A parse failure is also reported to EventTracker with the tool
 * type, URL and raw body, and onPostExecute passes the result to the listener on the main thread.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;

import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.Offer;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.parser.OfferParser;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

public class OfferWallFetcher extends ApiRequest {

    /**
     * All tasks of this fetcher share this field, and only the JSON error path reads it, so the
     * value reported is whatever the latest fetch call set.
     */
    private MonetizationToolEnum toolType;

    /**
     * An OTException here reaches the caller before any task exists, so the listener is not called
     * in that case.
     */
    public OfferWallTask fetchOfferWall(OfferWallListener listener) throws OTException {
        toolType = MonetizationToolEnum.OFFER_WALL;
        String url = UrlBuilder.buildOffersUrl(false);
        // Each call needs a new task, since an AsyncTask may be executed only once.
        OfferWallTask task = new OfferWallTask(listener);
        task.execute(url);
        return task;
    }

    /**
     * Same flow as fetchOfferWall; only the tool type and the URL builder differ.
     */
    public OfferWallTask fetchNonIncentWall(OfferWallListener listener) throws OTException {
        toolType = MonetizationToolEnum.NON_INCENT_WALL;
        String url = UrlBuilder.buildCpiOffersUrl();
        OfferWallTask task = new OfferWallTask(listener);
        task.execute(url);
        return task;
    }

    //
    // result and callback classes
    //

    public class OfferWallTask extends AsyncTask<String, Void, OfferWallTask.OfferWallResult> {

        /**
         * url and body are kept on the task so the JSON error path can report exactly what was
         * requested and what came back.
         */
        private OfferWallListener listener;
        private String url;
        private String body;

        OfferWallTask(OfferWallListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        protected OfferWallResult doInBackground(String... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(OfferWallResult result) {
            deliverResult(result);
        }

        protected OfferWallResult runRequest(String[] params) {
            OfferWallResult result;
            try {
                url = params[0];
                String jsonStr = fetchUrl(url);
                // The body is stored before parsing, so a JSONException from the parser still
                // leaves the raw text for the tracker.
                body = jsonStr;
                OfferParser parser = new OfferParser();
                ArrayList<Offer> offers = parser.parseOffers(jsonStr);
                String currencyName = parser.getCurrencyName(jsonStr);
                // The value passed on as the user balance is the one OfferParser.getOffersCount
                // returns.
                int userBalance = parser.getOffersCount(jsonStr);

                result = new OfferWallResult(currencyName, userBalance,offers);

            } catch (UnknownHostException e) {
                result = new OfferWallResult(CredentialErrors.create(1005,
                        "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));

            } catch (SocketTimeoutException e) {
                result = new OfferWallResult(CredentialErrors.create(1006,
                        "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));

            } catch (JSONException e) {
                // Reports the failing tool, URL and body before the listener receives error 1007.
                EventTracker.getInstance().trackError(toolType, url, body);
                result = new OfferWallResult(CredentialErrors.create(1007,
                        "Sorry, there are no offers for your location at the moment, try again later", ErrorLevel.ERROR));

            } catch (OTException e) {
                // Errors already in SDK form keep their own code and message.
                result = new OfferWallResult(e);

            } catch (Exception e) {
                // Anything else becomes error 1000. This catch must stay last, because Java
                // rejects a catch for a subclass placed after the catch for its superclass.
                Logger.debug(e.getMessage());
                result = new OfferWallResult(CredentialErrors.create(1000,
                        "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                        ErrorLevel.ERROR));
            }
            return result;
        }

        /**
         * Runs on the main thread. A null error means the three parsed values are passed on;
         * otherwise only the error is.
         */
        protected void deliverResult(OfferWallResult result) {
            if (result.getError() == null) {
                listener.onSuccess(result.getCurrencyName(), result.getUserBalance(), result.getOffers());

            } else {
                listener.onError(result.getError());
            }
        }


        /**
         * Holds either the parsed values or an error, and the unused side stays null or zero.
         */
        class OfferWallResult {
            private OTException error;
            private String currencyName;
            private int userBalance;
            private ArrayList<Offer> offers;

            public OfferWallResult(String currencyName, int userBalance, ArrayList<Offer> offers) {
                this.currencyName = currencyName;
                this.userBalance = userBalance;
                this.offers = offers;
            }

            public OfferWallResult(OTException error) {
                this.error = error;
            }

            public String getCurrencyName() {
                return currencyName;
            }

            public int getUserBalance() {
                return userBalance;
            }

            public OTException getError() {
                return error;
            }

            public ArrayList<Offer> getOffers() {
                return offers;
            }
        }
    }

    public interface OfferWallListener {
        void onSuccess(String currencyName, int userBalance, ArrayList<Offer> offers);

        void onError(OTException error);
    }
}
