/*
 * Mutable holder of the user's reply to one question, keyed by question id and answer type. A
 * single value goes in answer and the ticked values of a multi-select question go in
 * selectedAnswers. The answered flag is set separately, and nothing in this class ties it to the
 * other two fields.
 */
package com.veldavex.sdk.model;

import com.veldavex.sdk.model.enums.AnswerType;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's answer to a question: one value, or the values ticked for a multi-select question.
 */
public class SurveyAnswer {

    private final String questionId;
    private final AnswerType type;
    private String answer;
    /**
     * Starts empty rather than null. setSelectedAnswers replaces the list outright and stores a
     * null as it is.
     */
    private List<String> selectedAnswers = new ArrayList<>();
    private boolean answered;

    public SurveyAnswer(String questionId, AnswerType type) {
        this.questionId = questionId;
        this.type = type;
    }

    public String getQuestionId() {
        return questionId;
    }

    public AnswerType getType() {
        return type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<String> getSelectedAnswers() {
        return selectedAnswers;
    }

    public void setSelectedAnswers(List<String> selectedAnswers) {
        this.selectedAnswers = selectedAnswers;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
}
