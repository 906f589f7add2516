/*
 * Immutable record of one rewarded video view: the offer id, app id, publisher id and the
 * publisher's user id. getEventName returns the fixed name "video_view" for every instance.
 */
package com.veldavex.sdk.model;

/**
 * A rewarded video's view, reported as the event "video_view".
 */
public class RewardedVideoData {

    private final long offerId;
    private final String appId;
    private final String pubId;
    private final String pubUserId;

    public RewardedVideoData(long offerId, String appId, String pubId, String pubUserId) {
        this.offerId = offerId;
        this.appId = appId;
        this.pubId = pubId;
        this.pubUserId = pubUserId;
    }

    public long getOfferId() {
        return offerId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPubId() {
        return pubId;
    }

    public String getPubUserId() {
        return pubUserId;
    }

    /**
     * Constant, not stored in a field, so every instance reports the same event.
     */
    public String getEventName() {
        return "video_view";
    }
}
