/*
 * Submits a ticket with a user's details and attached photos to the URL from
 * UrlBuilder.buildMissingUrl and reports the outcome. request simply runs a TicketLoader on the
 * given TicketData. The loader builds the multipart fields, loads each photo synchronously on its
 * background thread, uploads, and reads error_desc from the first response entry. deliver then
 * calls TicketCallback on the main thread with either that text or an OTException.
 */
package com.veldavex.sdk.network.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldavex.sdk.model.TicketData;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.MultipartUploader;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.util.ImageUtils;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketRequest extends ApiRequest {

    /**
     * Nothing is checked here; a null ticketData only fails inside load, where it ends as code
     * 1000.
     */
    public TicketLoader request(TicketData ticketData, TicketCallback callback) {
        TicketLoader loadTask = new TicketLoader(callback);
        loadTask.execute(ticketData);
        return loadTask;
    }

    public interface TicketCallback {
        void onSuccess(String status);

        void onError(OTException otException);
    }

    public class TicketLoader
            extends AsyncTask<TicketData, Void, TicketLoader.TicketLoadResult> {
        private TicketCallback callback;
        private String url;
        private String responseBody;

        public TicketLoader(TicketCallback callback) {
            this.callback = callback;
        }

        @Override
        protected TicketLoadResult doInBackground(TicketData... ticketData) {
            return load(ticketData);
        }

        @Override
        protected void onPostExecute(TicketLoadResult ticketLoadResult) {
            deliver(ticketLoadResult);
        }

        protected TicketLoadResult load(TicketData... ticketData) {
            TicketLoadResult result;
            try {
                // Only the first TicketData is used.
                TicketData params = ticketData[0];

                url = UrlBuilder.buildMissingUrl();

                MultipartUploader multipart = new MultipartUploader(url, "UTF-8");
                multipart.addHeader("User-Agent", "ExampleAndroidSdk");

                multipart.addField("wU", params.getUserId());
                multipart.addField("app_id", params.getAppId());
                multipart.addField("offer_id", Long.toString(params.getOfferId()));
                multipart.addField("username", params.getUsername());
                multipart.addField("email", params.getEmail());
                multipart.addField("description", params.getDescription());

                // url gains the request log only for the parse-error report; the uploader was
                // already created with the bare URL.
                url += multipart.getRequestLog();

                // attach each photo, downscaled when larger than 1200px
                ArrayList<String> list = params.getPhotoPaths();
                // getPhotoPaths must not return null, or the loop throws and the ticket ends as
                // code 1000; an empty list sends the fields with no files.
                for (int i = 0; i < list.size(); i++) {
                    String path = list.get(i);
                    // Loading synchronously is possible here because load runs on the AsyncTask's
                    // background thread; a path that yields no bitmap is skipped without any
                    // report.
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path);
                    if (null != bitmap) {
                        if (bitmap.getHeight() > 1200 || bitmap.getWidth() > 1200) {
                            bitmap = ImageUtils.scaleBitmap(1200, bitmap);
                        }
                        // The part name uses the loop index, so skipped photos leave gaps: if the
                        // first path fails to load, the first file attached is named photo_file+1.
                        multipart.addFile("photo_files[]", "photo_file+" + i, bitmap);
                    }
                }

                List<String> resultList = multipart.execute();

                int size = resultList != null ? resultList.size() : -1;

                // A null list gives -1 and goes straight to the throw below; otherwise only the
                // first entry is parsed.
                if (size >= 0) {
                    responseBody = resultList.get(0);
                    JSONObject jsonObj = new JSONObject(resultList.get(0));
                    String error = jsonObj.optString("error_desc");
                    // A reply without error_desc is a success, and its status reaches onSuccess;
                    // error_desc is the server's reason for refusing the ticket.
                    if (TextUtils.isEmpty(error)) {
                        return new TicketLoadResult(jsonObj.optString("status"));
                    }
                    return new TicketLoadResult(CredentialErrors.create(1008, error, ErrorLevel.ERROR));
                }
                // no reply is reported as a failure
                throw new Exception();
            } catch (UnknownHostException e) {
                result =
                        new TicketLoadResult(CredentialErrors.create(1005,
                                "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));
            } catch (SocketTimeoutException e) {
                result =
                        new TicketLoadResult(CredentialErrors.create(1006,
                                "Connection closed due to timeout. Please check your internet connection.",
                                ErrorLevel.ERROR));
            } catch (JSONException e) {
                // Parse failures are reported under REWARDED_VIDEO with the URL including the
                // request log and the raw body, then become code 1007.
                EventTracker.getInstance().trackError(MonetizationToolEnum.REWARDED_VIDEO, url,
                        responseBody);
                result = new TicketLoadResult(
                        CredentialErrors.create(1007, "The request did not succeed, unable to parse the response",
                                ErrorLevel.ERROR));
            } catch (Exception e) {
                // Also receives the deliberate throw above, whose message is null, so a missing
                // reply becomes code 1000 with the generic text.
                Logger.debug(e.getMessage());
                result = new TicketLoadResult(
                        CredentialErrors.create(1000,
                                "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.",
                                ErrorLevel.ERROR));
            }
            return result;
        }

        protected void deliver(TicketLoadResult result) {
            if (result.getError() == null) {
                callback.onSuccess(result.getResult());
            } else {
                callback.onError(result.getError());
            }
        }

        /**
         * Holds either the status text or an OTException; deliver treats a null error as success.
         */
        class TicketLoadResult {
            private String result;
            private OTException error;

            public TicketLoadResult(String result) {
                this.result = result;
            }

            public TicketLoadResult(OTException error) {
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
