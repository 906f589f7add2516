/*
 * Loads a survey's question list for a given key. request builds the URL from the key and starts a
 * SurveyLoader, which fetches and parses on a background thread; the outcome then reaches
 * SurveyCallback on the main thread. Each run yields a SurveyLoadResult holding either the parsed
 * SurveyResult or an OTException, and deliver picks onSuccess or onError by whether the error is
 * null. The key is kept on the outer object so the loader can attach it to parse-error reports.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;

import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.Questions;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.parser.SurveyParser;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

public class SurveyResponse extends ApiRequest {
    /**
     * Read by SurveyLoader's JSON error handler through the enclosing instance, so a second
     * request on the same object replaces it, even for a loader still running.
     */
    private String surveyKey;

    /**
     * Throws OTException only while building the URL; network and parse failures are not thrown
     * but arrive through the callback.
     */
    public SurveyLoader request(SurveyCallback callback, String surveyKey) throws OTException {
        String url;
        this.surveyKey = surveyKey;
        url = UrlBuilder.buildSurveyListUrl(surveyKey);
        SurveyLoader loadTask = new SurveyLoader(callback);
        loadTask.execute(url);
        return loadTask;
    }

    public interface SurveyCallback {
        void onSuccess(SurveyResult result);

        void onError(OTException e);
    }

    public class SurveyLoader extends AsyncTask<String, Void, SurveyLoader.SurveyLoadResult> {
        private SurveyCallback callback;
        private String url;
        private String responseBody;

        SurveyLoader(SurveyCallback callback) {
            this.callback = callback;
        }

        @Override
        protected SurveyLoadResult doInBackground(String... params) {
            return load(params);
        }

        @Override
        protected void onPostExecute(SurveyLoadResult result) {
            deliver(result);
        }

        /**
         * Only the first argument is used. url and responseBody are stored before parsing so the
         * JSONException handler can report the raw body. The two network exceptions and
         * OTException must be caught before the generic Exception clause, which maps everything
         * else to code 1000.
         */
        protected SurveyLoadResult load(String... params) {
            SurveyLoadResult result;
            try {
                url = params[0];

                responseBody = fetchUrl(url);

                SurveyResult sData = new SurveyParser().parseSurveyResult(responseBody);
                result = new SurveyLoadResult(sData);
            } catch (UnknownHostException e) {
                result = new SurveyLoadResult(CredentialErrors.create(1005, "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (SocketTimeoutException e) {
                result = new SurveyLoadResult(CredentialErrors.create(1006, "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (JSONException e) {
                // A malformed body is reported together with the URL, the body and the survey key,
                // then turned into code 1007 carrying the parser's own message.
                EventTracker.getInstance()
                        .trackError(MonetizationToolEnum.SURVEYS, url, responseBody, surveyKey);
                result = new SurveyLoadResult(CredentialErrors.create(1007, e.getMessage(), ErrorLevel.ERROR));
            } catch (OTException e) {
                result = new SurveyLoadResult(e);
            } catch (Exception e) {
                Logger.debug(e.getMessage());
                result = new SurveyLoadResult(CredentialErrors.create(1000,
                        "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                        ErrorLevel.ERROR));
            }
            return result;
        }

        /**
         * Runs on the main thread from onPostExecute, which AsyncTask skips once the task is
         * cancelled, so a cancelled load never calls back.
         */
        protected void deliver(SurveyLoadResult result) {
            if (result.getError() == null) {
                callback.onSuccess(result.getResult()); //SUCCESS
            } else {
                callback.onError(result.getError());
            }
        }

        /**
         * Exactly one field is set, depending on which constructor was used; a null parse result
         * still has a null error and so counts as success.
         */
        class SurveyLoadResult {
            private SurveyResult result;
            private OTException error;

            public SurveyResult getResult() {
                return result;
            }

            public SurveyLoadResult(SurveyResult result) {
                this.result = result;
            }

            public SurveyLoadResult(OTException error) {
                this.error = error;
            }

            public OTException getError() {
                return error;
            }

        }

    }

    public static class SurveyResult {

        private String key;
        private ArrayList<Questions> questions;
        private String redirectUrl;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public ArrayList<Questions> getQuestions() {
            return questions;
        }

        public void setQuestions(ArrayList<Questions> questions) {
            this.questions = questions;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
    }

}
