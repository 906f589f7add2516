package com.veldavex.sdk.model;

import java.io.Serializable;

/**
 * One answer that a question offers: its id is the value sent back.
 */
public class Answer implements Serializable {

    private final String value;
    private final String text;

    public Answer(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
