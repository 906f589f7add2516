/*
 * Turns survey server replies into SurveyData or SurveyResult objects. Each public String method
 * parses the text and delegates to its FromJson counterpart, which picks one branch by which key
 * is present and, when none is, raises an OTException from the reply's error fields or a
 * JSONException. Questions arrive either as one object or as an array and go through parseQuestion
 * or parseQuestions; both append to a shared list and then map each entry's numeric answer type
 * onto the AnswerType enum. Missing required fields are not caught here: getString and getInt
 * throw JSONException to the caller.
 */
package com.veldavex.sdk.net.parser;

import android.text.TextUtils;

import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.Answer;
import com.veldavex.sdk.model.Questions;
import com.veldavex.sdk.model.Survey;
import com.veldavex.sdk.model.SurveyData;
import com.veldavex.sdk.model.SurveyEntity;
import com.veldavex.sdk.model.SurveyIntroduction;
import com.veldavex.sdk.model.enums.AnswerType;
import com.veldavex.sdk.network.task.SurveyResponse.SurveyResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SurveyParser {

    public SurveyData parseSurveyData(String jsonResult)
            throws JSONException, OTException {
        JSONObject jsonObject = new JSONObject(jsonResult);
        return parseSurveyDataFromJson(jsonObject);
    }

    /**
     * Keys are tried in order questions, surveys, redirect_url, so a reply holding both questions
     * and surveys fills only the questions; the survey entity stays null unless surveys is chosen
     * and the question list stays empty unless questions is.
     */
    public SurveyData parseSurveyDataFromJson(JSONObject json)
            throws OTException, JSONException {

        ArrayList<Questions> questions = new ArrayList<>();
        SurveyEntity entity = null;
        SurveyData surverData = new SurveyData();

        if (json.has("questions") || json.has("surveys") || json.has("redirect_url")) {
            if (json.has("questions")) {
                // The intro is read only in the questions branch, and all four of its text fields
                // must be present.
                if (json.has("intro")){
                    SurveyIntroduction introduction = parseIntroduction(json.getJSONObject("intro"));
                    surverData.setIntroduction(introduction);
                }
                // getString returns the value's JSON text, and re-tokenizing it reveals whether it
                // is an object or an array; any other value leaves the question list empty.
                Object quests = new JSONTokener(json.getString("questions"))
                        .nextValue();
                if(quests instanceof JSONObject){
                    parseQuestion(questions, json.getJSONObject("questions"));
                } else if (quests instanceof JSONArray) {
                    parseQuestions(questions, json.getJSONArray("questions"));
                }
            } else if (json.has("surveys")) {
                ArrayList<Survey> surveysList = new ArrayList<>();
                JSONArray surveysJSON = json.getJSONArray("surveys");
                // currency and default_icon are required whenever surveys is present; either
                // missing throws JSONException.
                String currency = json.getString("currency");
                String defaultIcon = json.getString("default_icon");
                parseSurveys(surveysList, defaultIcon, surveysJSON);
                entity = new SurveyEntity(surveysList, currency, defaultIcon);

            } else if (json.has("redirect_url")) {
                String url = json.getString("redirect_url");
                surverData.setRedirectUrl(url);
            }

        } else {
            String errorMsg = json.optString("error_desc");
            // A reply with status Success and an error object yields code 1010 with error.message;
            // otherwise a non-empty error_desc yields 1008, and with neither the reply is rejected
            // as invalid JSON.
            if (json.has("status") && json.has("error")
                    && json.get("status").equals("Success")) {
                JSONObject object = json.getJSONObject("error");
                String message = object.getString("message");
                throw new OTException(1010, message, ErrorLevel.ERROR);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                throw new OTException(1008, errorMsg,
                        ErrorLevel.ERROR);
            } else {
                throw new JSONException("Invalid JSON response");
            }
        }

        // The list is passed even when empty, so SurveyData gets an empty list here rather than
        // null.
        surverData.setQuestions(questions);
        surverData.setSurveyEntity(entity);

        return surverData;
    }

    public SurveyResult parseSurveyResult(String jsonResult)
            throws JSONException, OTException {
        JSONObject jsonObject = new JSONObject(jsonResult);
        return parseSurveyResultFromJson(jsonObject);
    }


    /**
     * Same branching as parseSurveyDataFromJson without the surveys case; questions stays null,
     * not empty, when the reply carries only redirect_url.
     */
    public SurveyResult parseSurveyResultFromJson(JSONObject json)
            throws OTException, JSONException {
        ArrayList<Questions> questions = null;
        SurveyResult surveyResult = new SurveyResult();

        if (json.has("questions") || json.has("redirect_url")) {

            if (json.has("questions")) {
                questions = new ArrayList<>();
                Object quests = new JSONTokener(json.getString("questions"))
                        .nextValue();
                if(quests instanceof JSONObject){
                    parseQuestion(questions, json.getJSONObject("questions"));
                } else if (quests instanceof JSONArray) {
                    parseQuestions(questions, json.getJSONArray("questions"));
                }
            } else if (json.has("redirect_url")) {
                surveyResult.setRedirectUrl(json.getString("redirect_url"));
            }
        } else {
            String errorMsg = json.optString("error_desc");

            // Here the error object with a message gives code 1010 whatever the status is; an
            // error value that is not an object makes getJSONObject throw JSONException.
            if (json.has("error") && json.getJSONObject("error").has("message")){
                JSONObject object = json.getJSONObject("error");
                String message = object.getString("message");
                throw new OTException(1010, message, ErrorLevel.ERROR);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                throw new OTException(1008, errorMsg,
                        ErrorLevel.ERROR);
            } else {
                throw new JSONException("Invalid JSON response");
            }
        }
        surveyResult.setQuestions(questions);

        return surveyResult;
    }

    /**
     * Appends exactly one question; answer is optional, but when present each entry must have
     * answerId and answerText.
     */
    private void parseQuestion(ArrayList<Questions> question, JSONObject jsonQuestion) throws OTException, JSONException {
        String questionId = jsonQuestion.getString("questionId");
        String questionText = jsonQuestion.getString("questionText");
        int answerType = jsonQuestion.getInt("answerType");
        if (jsonQuestion.has("answer")){
            JSONArray answers = jsonQuestion.getJSONArray("answer");

            ArrayList<Answer> answersList = new ArrayList<>();
            for (int i = 0; i < answers.length(); i++){
                JSONObject json = answers.getJSONObject(i);
                String answerId = json.getString("answerId");
                String answerText = json.getString("answerText");
                answersList.add(new Answer(answerId, answerText));
            }

            question.add(new Questions(questionId, questionText, answerType, answersList));
        } else {
            question.add(new Questions(questionId, questionText, answerType));
        }

        // Re-maps every question in the list, not only the one just added.
        resolveAnswerTypes(question);
    }

    /**
     * Does per element what parseQuestion does; one bad element throws and abandons the rest,
     * leaving earlier questions already appended.
     */
    private void parseQuestions(ArrayList<Questions> question, JSONArray jsonQuestion) throws OTException, JSONException {
        for (int index = 0; index < jsonQuestion.length(); index++) {
            JSONObject json = jsonQuestion.getJSONObject(index);
            String questionId = json.getString("questionId");
            String questionText = json.getString("questionText");
            int answerType = json.getInt("answerType");
            if (json.has("answer")){
                JSONArray answers = json.getJSONArray("answer");

                ArrayList<Answer> answersList = new ArrayList<>();
                for (int i = 0; i < answers.length(); i++){
                    JSONObject jsonAns = answers.getJSONObject(i);
                    String answerId = jsonAns.getString("answerId");
                    String answerText = jsonAns.getString("answerText");
                    answersList.add(new Answer(answerId, answerText));
                }

                question.add(new Questions(questionId, questionText, answerType, answersList));
            } else {
                question.add(new Questions(questionId, questionText, answerType));
            }

            // Runs after each append, so by the end every question in the list has been mapped.
            resolveAnswerTypes(question);
        }
    }

    /**
     * Every survey needs offer_desc, offer_id, offer_name and payout, all read as text;
     * offer_custom_icon overrides the shared default icon when present.
     */
    private void parseSurveys(ArrayList<Survey> surveysList, String defaultIcon, JSONArray jsonSurveys) throws OTException, JSONException {
        for (int i = 0; i < jsonSurveys.length(); i++){
            JSONObject jsonSurvey = jsonSurveys.getJSONObject(i);
            String desc = jsonSurvey.getString("offer_desc");
            String surveyID = jsonSurvey.getString("offer_id");
            String surveyName = jsonSurvey.getString("offer_name");
            String payout = jsonSurvey.getString("payout");
            String customIcon = defaultIcon;
            if (jsonSurvey.has("offer_custom_icon")){
                customIcon = jsonSurvey.getString("offer_custom_icon");
            }
            surveysList.add(new Survey(desc, surveyID, surveyName, payout, customIcon));
        }
    }

    private SurveyIntroduction parseIntroduction(JSONObject jsonIntro) throws OTException, JSONException{
        String entryText = jsonIntro.getString("entry_text");
        String entryTitle = jsonIntro.getString("entry_title");
        String entryBody = jsonIntro.getString("entry_body");
        String entryFooter = jsonIntro.getString("entry_footer");


        return new SurveyIntroduction(entryText, entryTitle, entryBody, entryFooter);
    }

    /**
     * Compares each question's raw answer type code with the AnswerType values in the order
     * NUMERIC, MULTI_PUNCH, SINGLE_PUNCH, TEXT; a code matching none leaves that question's type
     * as it was.
     */
    private void resolveAnswerTypes(ArrayList<Questions> question){
        for (int i =0; i<question.size(); i++){
            Questions questions = question.get(i);
            if (questions.getAnswerTypeValue() == AnswerType.NUMERIC.getValue()){
                questions.setAnswerType(AnswerType.NUMERIC);
            }else if (questions.getAnswerTypeValue() == AnswerType.MULTI_PUNCH.getValue()){
                questions.setAnswerType(AnswerType.MULTI_PUNCH);
            }else if (questions.getAnswerTypeValue() == AnswerType.SINGLE_PUNCH.getValue()){
                questions.setAnswerType(AnswerType.SINGLE_PUNCH);
            }else if (questions.getAnswerTypeValue() == AnswerType.TEXT.getValue()){
                questions.setAnswerType(AnswerType.TEXT);
            }

        }
    }

}
