/*
 * Four fixed texts for a survey's introduction. Only the title and body have getters, so entryText
 * and entryFooter are stored but cannot be read from outside the class.
 */
package com.veldavex.sdk.model;

public class SurveyIntroduction {

    private final String entryText;
    private final String entryTitle;
    private final String entryBody;
    private final String entryFooter;

    public SurveyIntroduction(String entryText, String entryTitle, String entryBody, String entryFooter) {
        this.entryText = entryText;
        this.entryTitle = entryTitle;
        this.entryBody = entryBody;
        this.entryFooter = entryFooter;
    }

    public String getEntryTitle() {
        return entryTitle;
    }

    public String getEntryBody() {
        return entryBody;
    }
}
