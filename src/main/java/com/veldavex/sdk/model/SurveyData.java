package com.veldavex.sdk.model;

import java.util.ArrayList;

/**
 * What the surveys server answered: the survey list, a survey's questions (with its introduction), or the
 * page to go to next.
 */
public class SurveyData {

    private SurveyIntroduction introduction;
    private String redirectUrl;
    private ArrayList<Questions> questions;
    private SurveyEntity surveyEntity;

    public SurveyIntroduction getIntroduction() {
        return introduction;
    }

    public void setIntroduction(SurveyIntroduction introduction) {
        this.introduction = introduction;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Questions> questions) {
        this.questions = questions;
    }

    public SurveyEntity getSurveyEntity() {
        return surveyEntity;
    }

    public void setSurveyEntity(SurveyEntity surveyEntity) {
        this.surveyEntity = surveyEntity;
    }
}
