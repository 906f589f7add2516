package com.veldavex.sdk.model;

import java.util.ArrayList;

/**
 * A missing-credit ticket: who asks, about which offer, with its description and photos.
 */
public class TicketData {

    private final String wu;
    private final String appId;
    private final long offerId;
    private final String username;
    private final String email;
    private final String description;
    private final ArrayList<String> photoPaths;

    public TicketData(String wu, String appId, long offerId, String username, String email, String description,
                      ArrayList<String> photoPaths) {
        this.wu = wu;
        this.appId = appId;
        this.offerId = offerId;
        this.username = username;
        this.email = email;
        this.description = description;
        this.photoPaths = photoPaths;
    }

    public String getWu() {
        return wu;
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
