/*
 * Encodes a list of survey answers as a JSON object keyed by question id. It posts that JSON as
 * the "data" field of a multipart request to a URL built from the survey key, then parses the
 * first line of the reply into SurveyData for a listener. submitAnswers stores the key on the
 * outer field before it creates the SubmitTask. The task copies the key into its own final field
 * at construction, so each task uses the key given with its own answers. Failures become error
 * results, and on a JSON parse failure the logged request, the raw reply and the key are sent to
 * EventTracker.
 */
package com.veldavex.sdk.network.task;

import android.os.AsyncTask;

import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.SurveyAnswer;
import com.veldavex.sdk.model.SurveyData;
import com.veldavex.sdk.model.enums.AnswerType;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.net.MultipartUploader;
import com.veldavex.sdk.net.parser.SurveyParser;
import com.veldavex.sdk.sdk.EventTracker;
import com.veldavex.sdk.url.UrlBuilder;
import com.veldavex.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveySubmitter extends ApiRequest {

    /**
     * Holds the key from the latest submitAnswers call. Each SubmitTask copies it when
     * constructed, so it must be set before the task is created.
     */
    @SuppressWarnings("unused")
    public String surveyKey;

    public SubmitTask submitAnswers(List<SurveyAnswer> answers, String surveyKey, SurveySubmitListener listener) {
        this.surveyKey = surveyKey;
        SubmitTask task = new SubmitTask(listener);
        task.execute(answers);
        return task;
    }

    /**
     * Builds the JSON by joining strings, with each answer becoming its question id mapped to an
     * array. For example, multi-punch q1 with selections a and b, followed by q2 answered x, gives
     * {"q1":["a","b"], "q2":["x"]}, and an empty list gives {}.
     */
    private String encodeAnswers(List<SurveyAnswer> answers) {
        String json = "{";
        for (int i = 0; i < answers.size(); i++) {
            SurveyAnswer answer = answers.get(i);

            // Multi-punch answers list every selected value, and every other type is wrapped as an
            // array of one element.
            if (answer.getType() == AnswerType.MULTI_PUNCH) {
                String arr = "";
                for (int ii = 0; ii < answer.getSelectedAnswers().size(); ii++) {
                    // values are quoted and escaped so that answer text cannot break the JSON
                    String itemAnswer = JSONObject.quote(String.valueOf(answer.getSelectedAnswers().get(ii)));
                    // Puts a comma only between items, so the last item has none.
                    if (ii + 1 != answer.getSelectedAnswers().size()) {
                        itemAnswer += ",";
                    }
                    arr += itemAnswer;
                }
                json += "\"" + answer.getQuestionId() + "\":[" + arr + "]";
            } else {
                json += "\"" + answer.getQuestionId() + "\":[" + JSONObject.quote(String.valueOf(answer.getAnswer())) + "]";
            }

            // Pairs are separated by a comma and a space, with none after the last pair.
            if (i + 1 != answers.size()) {
                json += ", ";
            }
        }
        return json + "}";
    }

    //
    // result and callback classes
    //

    public class SubmitTask extends AsyncTask<List<SurveyAnswer>, Void, SubmitTask.SubmitResult> {

        private SurveySubmitListener listener;
        /**
         * These are kept on the task so the JSON error path can report what was sent and what came
         * back.
         */
        private String requestBody, rawResponse;
        // the key of the survey that this task's answers belong to, whatever a later submit sets
        private final String surveyKey = SurveySubmitter.this.surveyKey;

        public SubmitTask(SurveySubmitListener listener) {
            this.listener = listener;
        }

        @Override
        protected SubmitResult doInBackground(List<SurveyAnswer>... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(SubmitResult result) {
            deliverResult(result);
        }

        /**
         * Runs on the worker thread and catches everything, so it always returns a SubmitResult
         * with either parsed SurveyData or an error.
         */
        protected SubmitResult runRequest(List<SurveyAnswer>[] params) {
            SubmitResult result;
            try {
                List<SurveyAnswer> answers = params[0];
                // Encoding happens here on the worker thread, using the answers passed to execute.
                String json = encodeAnswers(answers);
                String url = UrlBuilder.buildSetAnswersUrl(surveyKey);
                // requestBody first holds the URL plus the raw JSON. Once the field is added it is
                // replaced by the URL plus the uploader's request log, and the tracker receives
                // whichever value was set last.
                requestBody = url + json;
                MultipartUploader uploader = new MultipartUploader(url, "UTF-8");
                uploader.addField("data", json);
                requestBody = url + uploader.getRequestLog();
                List<String> temp = uploader.execute();
                // A null or empty reply throws an exception with no message, which ends as error
                // 1010 with the generic text.
                if (temp == null || temp.isEmpty()) {
                    throw new Exception();
                }
                // The reply is saved before parsing, so a parse failure can still report the raw
                // reply.
                rawResponse = temp.get(0);
                SurveyParser parser = new SurveyParser();
                SurveyData data = parser.parseSurveyData(temp.get(0));
                result = new SubmitResult(data);

            } catch (UnknownHostException e) {
                result = new SubmitResult(CredentialErrors.create(1005,
                        "Connection failed. Please check your internet connection.", ErrorLevel.ERROR));

            } catch (SocketTimeoutException e) {
                result = new SubmitResult(CredentialErrors.create(1006,
                        "Connection closed due to timeout. Please check your internet connection.", ErrorLevel.ERROR));

            } catch (JSONException e) {
                // Unlike the offer fetchers, this report also carries the survey key.
                EventTracker.getInstance().trackError(MonetizationToolEnum.SURVEYS, requestBody, rawResponse, surveyKey);
                result = new SubmitResult(CredentialErrors.create(1007,
                        "The request did not succeed, unable to parse the response", ErrorLevel.ERROR));

            } catch (Exception e) {
                // When the exception has its own message, that message becomes the text of error
                // 1010.
                Logger.debug(e.getMessage());
                String msg = e.getMessage();
                if (msg == null) {
                    msg = "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.";
                }
                result = new SubmitResult(CredentialErrors.create(1010, msg,
                        ErrorLevel.ERROR));
            }
            return result;
        }

        /**
         * Runs on the main thread. A null error means the parsed SurveyData goes to onSurvey.
         */
        protected void deliverResult(SubmitResult result) {
            if (result.getError() == null) {
                listener.onSurvey(result.getData());
            } else {
                listener.onError(result.getError());
            }
        }

        /**
         * Holds either the parsed survey data or an error, with the other left null.
         */
        class SubmitResult {
            private OTException error;
            private SurveyData result;

            public SubmitResult(SurveyData result) {
                this.result = result;
            }

            public SurveyData getData() {
                return result;
            }

            public SubmitResult(OTException error) {
                this.error = error;
            }

            public OTException getError() {
                return error;
            }
        }
    }

    /**
     * onSurvey receives the SurveyData parsed from the server's reply to the submitted answers.
     */
    public interface SurveySubmitListener {
        void onSurvey(SurveyData result);

        void onError(OTException error);
    }
}
