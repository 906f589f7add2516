/*
 * Keeps survey answers in one shared list, created lazily by the first getInstance call. Callers
 * append with addAnswer and empty it with clear. getAnswers returns the live list, not a copy.
 */
package com.veldavex.sdk.ui.activity.surveys.answers;

import com.veldavex.sdk.model.SurveyAnswer;

import java.util.ArrayList;
import java.util.List;

public class AnswerStore {

    private static AnswerStore instance = null;
    private List<SurveyAnswer> answers;

    protected AnswerStore() {
        answers = new ArrayList<>();
    }

    public static AnswerStore getInstance() {
        if (instance == null) {
            instance = new AnswerStore();
        }
        return instance;
    }

    public List<SurveyAnswer> getAnswers() {
        return answers;
    }

    public void addAnswer(SurveyAnswer answer) {
        answers.add(answer);
    }

    public void clear() {
        answers.clear();
    }

}
