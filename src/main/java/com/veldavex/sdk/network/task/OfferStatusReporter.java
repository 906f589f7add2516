/*
 * Sends a request text, a response text and an offer id as multipart form fields to a URL chosen
 * by tool type, then tells a listener whether the first line of the reply carries the status
 * "success". submitOfferStatus stores its arguments on the reporter's own fields and starts a
 * ReportTask. The task reads those fields back through the outer instance when its background step
 * runs, not when the task is created. runRequest turns every failure into a ReportResult that
 * holds an error, and deliverResult, which AsyncTask runs on the main thread, maps each result to
 * a single listener call.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;

import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.MultipartUploader;
import com.veldavex.sdk.net.parser.JsonHelper;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;

/**
 * Posts a request, its response and the offer id to the server and reads back the resulting status.
 */
public class OfferStatusReporter extends ApiRequest {

    /**
     * These fields are public and each submitOfferStatus call overwrites them, so a running
     * ReportTask uploads whatever values are stored here when it builds its request.
     */
    @SuppressWarnings("unused")
    public String offerId, request, response;
    /**
     * Chooses the endpoint through UrlBuilder.buildLogErrorUrl when the task runs.
     */
    private MonetizationToolEnum toolType;

    public ReportTask submitOfferStatus(MonetizationToolEnum toolType, String request, String response, String offerId, ReportListener listener) {
        this.offerId = offerId;
        this.request = request;
        this.response = response;
        this.toolType = toolType;

        // Each call needs a new task, because an AsyncTask instance can be executed only once.
        ReportTask task = new ReportTask(listener);
        task.execute();
        return task;
    }

    //
    // result and callback classes
    //

    public class ReportTask extends AsyncTask<Void, Void, ReportTask.ReportResult> {

        private ReportListener listener;

        public ReportTask(ReportListener listener) {
            this.listener = listener;
        }

        @Override
        protected ReportResult doInBackground(Void... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(ReportResult result) {
            deliverResult(result);
        }

        /**
         * Runs on the worker thread and catches every exception, so it always returns a
         * ReportResult that holds either a status or an error.
         */
        protected ReportResult runRequest(Void[] params) {
            ReportResult result;
            try {
                String url = UrlBuilder.buildLogErrorUrl(toolType);
                MultipartUploader uploader = new MultipartUploader(url, "UTF-8");
                uploader.addField("request", OfferStatusReporter.this.request);
                uploader.addField("response", OfferStatusReporter.this.response);
                uploader.addField("offer_id", OfferStatusReporter.this.offerId);
                List<String> response = uploader.execute();
                // A null or empty reply throws an exception with no message, which the last catch
                // turns into error 1010 with the generic text.
                if (response == null || response.isEmpty()) {
                    throw new Exception();
                }
                JsonHelper json = new JsonHelper();
                // Only the first element of the reply is read, and its "status" value may be any
                // string the server sends.
                String status = json.extractString(response.get(0), "status");
                result = new ReportResult(status);

            } catch (UnknownHostException e) {
                result = new ReportResult(CredentialErrors.create(1005,
                        "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));

            } catch (SocketTimeoutException e) {
                result = new ReportResult(CredentialErrors.create(1006,
                        "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));

            } catch (JSONException e) {
                result = new ReportResult(CredentialErrors.create(1007,
                        "The request did not succeed, unable to parse the response", ErrorLevel.ERROR));

            } catch (Exception e) {
                // getMessage may be null here, for example for the bare exception thrown on an
                // empty reply.
                Logger.debug(e.getMessage());
                String msg = e.getMessage();
                if (msg == null) {
                    msg = "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.";
                }
                result = new ReportResult(CredentialErrors.create(1010, msg,
                        ErrorLevel.ERROR));
            }
            return result;
        }

        /**
         * There are three outcomes. An error goes to onError unchanged. No error with status
         * "success" calls onSuccess. Any other status becomes error 1008, including null, because
         * equals is called on the literal.
         */
        protected void deliverResult(ReportResult result) {
            if (result.getError() == null) {
                if ("success".equals(result.getStatus())) {
                    listener.onSuccess();
                } else {
                    listener.onError(CredentialErrors.create(1008, "The request did not succeed", ErrorLevel.ERROR));
                }
            } else {
                listener.onError(result.getError());
            }
        }

        /**
         * Each constructor sets one field and leaves the other null, so a null error is what marks
         * the status path.
         */
        class ReportResult {
            private OTException error;
            private String status;

            public ReportResult(String status) {
                this.status = status;
            }

            public String getStatus() {
                return status;
            }

            public ReportResult(OTException error) {
                this.error = error;
            }

            public OTException getError() {
                return error;
            }
        }
    }

    /**
     * At most one of these is called per task, on the main thread after the request ends.
     */
    public interface ReportListener {
        void onSuccess();

        void onError(OTException error);
    }
}
