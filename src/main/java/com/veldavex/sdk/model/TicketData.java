/*
 * Immutable content of a missing-credit ticket. MissingActivity.send builds it from the offer wall
 * credentials and the form fields, then hands it to TicketRequest.
 */
package com.veldavex.sdk.model;

import java.util.ArrayList;

/**
 * A missing-credit ticket: who asks, about which offer, with its description and photos.
 */
public class TicketData {

    private final String userId;
    private final String appId;
    /**
     * Comes from the screen's Intent, which gives 0 when no offer_id extra was supplied.
     */
    private final long offerId;
    private final String username;
    private final String email;
    private final String description;
    /**
     * The list passed in, not a copy. MissingActivity passes its own photos list, so photos added
     * to that list afterwards appear here too.
     */
    private final ArrayList<String> photoPaths;

    public TicketData(String userId, String appId, long offerId, String username, String email, String description,
                      ArrayList<String> photoPaths) {
        this.userId = userId;
        this.appId = appId;
        this.offerId = offerId;
        this.username = username;
        this.email = email;
        this.description = description;
        this.photoPaths = photoPaths;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }

    public long getOfferId() {
        return offerId;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }
}
