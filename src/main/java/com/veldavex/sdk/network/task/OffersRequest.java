/*
 * Fetches the default survey list, with no key. request builds a fixed URL and runs an
 * OffersLoader; its background load fetches the body and parses it into SurveyData, and its
 * main-thread deliver hands that data or an OTException to OffersCallback. Failures become
 * OTException codes inside load rather than being thrown, so the caller sees only URL-building
 * errors directly.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;

import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.SurveyData;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.parser.SurveyParser;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class OffersRequest extends ApiRequest {

    public OffersLoader request(OffersCallback callback) throws OTException {
        String url = UrlBuilder.buildDefaultSurveyListUrl();
        OffersLoader loadTask = new OffersLoader(callback);
        loadTask.execute(url);
        return loadTask;
    }

    public interface OffersCallback {
        void onSuccess(SurveyData data);

        void onError(OTException otException);
    }

    /**
     * Not static, so each loader holds its enclosing OffersRequest; one loader serves a single
     * execute call, because an AsyncTask cannot be run twice.
     */
    public class OffersLoader extends AsyncTask<String, Void, OffersLoader.OffersLoadResult> {

        private OffersCallback callback;
        private String url;
        private String responseBody;

        OffersLoader(OffersCallback callback) {
            this.callback = callback;
        }

        @Override
        protected OffersLoadResult doInBackground(String... params) {
            return load(params);
        }

        @Override
        protected void onPostExecute(OffersLoadResult result) {
            deliver(result);
        }

        /**
         * Example: an unreachable host raises UnknownHostException and yields code 1005, and a
         * timeout yields 1006. A body the parser rejects yields 1007. An HTTP error status makes
         * fetchUrl throw a different IOException, which falls to the generic 1000.
         */
        protected OffersLoadResult load(String... params) {

            OffersLoadResult result;
            try {
                url = params[0];

                responseBody = fetchUrl(url);

                SurveyData sData = new SurveyParser().parseSurveyData(responseBody);
                result = new OffersLoadResult(sData);

            } catch (UnknownHostException e) {
                result = new OffersLoadResult(
                        CredentialErrors.create(1005,
                                        "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (SocketTimeoutException e) {
                result = new OffersLoadResult(CredentialErrors.create(1006, "Connection closed due to timeout. Please check your "
                        + "internet connection.", ErrorLevel.ERROR));
            } catch (JSONException e) {
                // Parse failures are reported without a key, unlike the survey-key loader, and the
                // resulting 1007 error keeps the parser's own message.
                EventTracker.getInstance()
                        .trackError(MonetizationToolEnum.SURVEYS, url, responseBody);
                result =
                        new OffersLoadResult(CredentialErrors.create(1007,
                                e.getMessage(), ErrorLevel.ERROR));
            } catch (OTException e) {
                // An OTException from parsing is passed on unchanged, keeping its own code and
                // message.
                result = new OffersLoadResult(e);
            } catch (Exception e) {
                Logger.debug(e.getMessage());
                result = new OffersLoadResult(
                        CredentialErrors.create(1000,
                                "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                                ErrorLevel.ERROR));
            }
            return result;
        }

        /**
         * Called with exactly one of result or error set, so a null error means success even if
         * the parsed data is null.
         */
        protected void deliver(OffersLoadResult result) {
            if (result.getError() == null) {
                callback.onSuccess(result.getResult()); //SUCCESS
            } else {
                callback.onError(result.getError());
            }
        }

        class OffersLoadResult {
            private SurveyData result;
            private OTException error;

            public SurveyData getResult() {
                return result;
            }

            public OffersLoadResult(SurveyData result) {
                this.result = result;
            }

            public OffersLoadResult(OTException error) {
                this.error = error;
            }

            public OTException getError() {
                return error;
            }
        }

    }

}
