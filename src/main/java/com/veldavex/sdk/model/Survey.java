/*
 * Immutable entry of the survey list shown by SurveyAdapter. When the wall opens a survey, it
 * passes this entry's id to SurveyActivity under SurveyActivity.KEY.
 */
package com.veldavex.sdk.model;

/**
 * A survey that the user may take, with what it pays.
 */
public class Survey {

    private final String description;
    private final String id;
    private final String name;
    /**
     * The amount is kept as text, exactly as received, unlike the numeric amount of Offer.
     */
    private final String amount;
    private final String imageUrl;

    public Survey(String description, String id, String name, String amount, String imageUrl) {
        this.description = description;
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        // Name and description joined by a space; a null part prints as "null".
        return name + " " + description;
    }
}
