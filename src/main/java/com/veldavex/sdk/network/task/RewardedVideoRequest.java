/*
 * Posts a rewarded-video event to the URL from UrlBuilder.buildLogEventUrl and reports how the
 * server answered. request combines the offer and user with the app and publisher ids from
 * RewardedVideoSettings into a RewardedVideoData. RewardedVideoLoader sends that data as multipart
 * fields on a background thread. deliver then passes the server's error_desc text, an empty
 * string, or an OTException to RewardedVideoCallback on the main thread.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.veldavex.sdk.RewardedVideoSettings;
import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.RewardedVideoData;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.MultipartUploader;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedVideoRequest extends ApiRequest {

    /**
     * The app and publisher ids are read from the settings singleton when this is called, so later
     * changes to the settings do not reach a task already started. Unlike the other requests,
     * nothing is thrown here.
     */
    public RewardedVideoLoader
    request(long offer_id, String pub_user_id, RewardedVideoCallback callback) {

        RewardedVideoSettings settings = RewardedVideoSettings.getInstance();
        String appId = settings.getAppId();
        String pubId = settings.getPubId();
        RewardedVideoLoader loadTask = new RewardedVideoLoader(callback);
        RewardedVideoData data = new RewardedVideoData(offer_id, appId, pubId, pub_user_id);
        loadTask.execute(data);
        return loadTask;
    }

    public interface RewardedVideoCallback {
        void onSuccess(String status);

        void onError(OTException e);
    }

    public class RewardedVideoLoader
            extends AsyncTask<RewardedVideoData, Void, RewardedVideoLoader.RewardedVideoLoadResult> {

        private RewardedVideoCallback callback;
        private String url;
        private String responseBody;
        /**
         * Text form of the offer id, kept so the JSON error handler can report it.
         */
        private String offerIdText;

        public RewardedVideoLoader(RewardedVideoCallback callback) {
            this.callback = callback;
        }

        @Override
        protected RewardedVideoLoadResult doInBackground(RewardedVideoData... rewardedVideoDatas) {
            return load(rewardedVideoDatas);
        }

        @Override
        protected void onPostExecute(RewardedVideoLoadResult rewardedVideoLoadResult) {
            deliver(rewardedVideoLoadResult);
        }

        /**
         * Only the first data item is sent, and the URL is built here on the background thread
         * rather than by the caller.
         */
        protected RewardedVideoLoadResult load(RewardedVideoData... rewardedVideoDatas) {
            RewardedVideoLoadResult rLoadResult;
            try {

                RewardedVideoData data = rewardedVideoDatas[0];

                url = UrlBuilder.buildLogEventUrl();

                offerIdText = data.getOfferId() + "";
                MultipartUploader multipart = new MultipartUploader(url, "UTF-8");
                multipart.addHeader("User-Agent", "ExampleAndroidSdk");

                multipart.addField("offer_id", Long.toString(data.getOfferId()));
                multipart.addField("app_id", data.getAppId());
                multipart.addField("pub_id", data.getPubId());
                multipart.addField("pub_user_id", data.getPubUserId());
                multipart.addField("event_name", data.getEventName());

                // The request log is appended to url only so the parse-error report shows what was
                // sent; the uploader was already given the bare URL string.
                url += multipart.getRequestLog();

                List<String> resultList = multipart.execute();

                // A null or empty list skips parsing, ending as a success with an empty
                // result; otherwise only the first entry is read as JSON.
                int size = resultList != null ? resultList.size() : -1;

                if (size > 0) {
                    responseBody = resultList.get(0);
                    JSONObject jsonObj = new JSONObject(resultList.get(0));
                    // optString yields an empty string when error_desc is absent, so any non-empty
                    // text returns at once as the result and reaches onSuccess, not onError.
                    // Example: a body of {"error_desc":"x"} calls onSuccess("x"), while {} calls
                    // onSuccess("").
                    String error = jsonObj.optString("error_desc");
                    if (!TextUtils.isEmpty(error)) {
                        return new RewardedVideoLoadResult(error);
                    }
                }
                rLoadResult = new RewardedVideoLoadResult("");
            } catch (UnknownHostException e) {
                rLoadResult = new RewardedVideoLoadResult(
                        CredentialErrors.create(1005,
                                "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (SocketTimeoutException e) {
                rLoadResult =
                        new RewardedVideoLoadResult(CredentialErrors.create(1006,
                                "Connection closed due to timeout. Please check your internet connection.",
                                ErrorLevel.ERROR));
            } catch (JSONException e) {
                // A body that is not JSON is reported with the URL including the request log, the
                // raw body and the offer id, then mapped to code 1007 with a fixed message.
                EventTracker.getInstance().trackError(MonetizationToolEnum.REWARDED_VIDEO, url,
                        responseBody, offerIdText);
                rLoadResult = new RewardedVideoLoadResult(
                        CredentialErrors.create(1007,
                                "The request did not succeed, unable to parse the response",
                                ErrorLevel.ERROR));

            } catch (Exception e) {
                Logger.debug(e.getMessage());
                rLoadResult = new RewardedVideoLoadResult(
                        CredentialErrors.create(1000,
                                "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                                ErrorLevel.ERROR));
            }
            return rLoadResult;
        }

        /**
         * Runs on the main thread via onPostExecute, which AsyncTask does not call after
         * cancellation.
         */
        protected void deliver(RewardedVideoLoadResult result) {
            if (result.getError() == null) {
                callback.onSuccess(result.getResult());
            } else {
                callback.onError(result.getError());
            }
        }

        class RewardedVideoLoadResult {
            private String result;
            private OTException error;

            public RewardedVideoLoadResult(String result) {
                this.result = result;
            }

            public RewardedVideoLoadResult(OTException error) {
                this.error = error;
            }

            public OTException getError() {
                return error;
            }

            public String getResult() {
                return result;
            }

        }

    }

}
