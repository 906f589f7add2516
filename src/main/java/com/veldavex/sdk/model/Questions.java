/*
 * Holds one survey question: its id, text, raw answer-type number and the answers it offers. It
 * and Answer are Serializable. The AnswerType enum is not derived here and has to be set
 * separately through setAnswerType.
 */
package com.veldavex.sdk.model;

import com.veldavex.sdk.model.enums.AnswerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A survey question: its text, the kind of answer it takes and the answers it offers.
 */
public class Questions implements Serializable {

    private final String id;
    private final String text;
    private final int answerTypeValue;
    private final List<Answer> answers;
    /**
     * Neither constructor sets this, so getType returns null until setAnswerType has been called.
     */
    private AnswerType type;

    public Questions(String id, String text, int answerTypeValue, ArrayList<Answer> answers) {
        this.id = id;
        this.text = text;
        this.answerTypeValue = answerTypeValue;
        this.answers = answers;
    }

    public Questions(String id, String text, int answerTypeValue) {
        // Starts with an empty mutable list, so a question built this way never returns null from
        // getAnswers.
        this(id, text, answerTypeValue, new ArrayList<Answer>());
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getAnswerTypeValue() {
        return answerTypeValue;
    }

    public AnswerType getType() {
        return type;
    }

    public void setAnswerType(AnswerType type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this question.
     */
    public List<Answer> getAnswers() {
        return answers;
    }
}
