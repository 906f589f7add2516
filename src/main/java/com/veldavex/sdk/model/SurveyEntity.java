/*
 * Survey list together with a currency name and a default icon. OfferWallActivity gives the
 * currency to the adapter as its label and the list as its rows.
 */
package com.veldavex.sdk.model;

import java.util.ArrayList;

public class SurveyEntity {

    /**
     * Stored as passed, so the list is shared with whoever built the entity.
     */
    private final ArrayList<Survey> surveys;
    private final String currency;
    private final String defaultIcon;

    public SurveyEntity(ArrayList<Survey> surveys, String currency, String defaultIcon) {
        this.surveys = surveys;
        this.currency = currency;
        this.defaultIcon = defaultIcon;
    }

    public ArrayList<Survey> getSurveys() {
        return surveys;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDefaultIcon() {
        return defaultIcon;
    }
}
