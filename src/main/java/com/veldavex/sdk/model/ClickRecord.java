/*
 * Immutable record of one clicked offer, filled in whole by its constructor. OfferWallActivity
 * gets lists of these from the clicks fetch and hands them to ClickHistoryAdapter.
 */
package com.veldavex.sdk.model;

import java.util.Date;

/**
 * An offer that the user clicked, with the state of its credit.
 */
public class ClickRecord {

    /**
     * The time is kept twice, as text exactly as received and as a Date; only the Date has a
     * getter.
     */
    private final String timestamp;
    private final String offerName;
    private final double payout;
    private final String status;
    private final Date date;
    private final long offerId;
    private final String clickId;
    private final double amount;

    public ClickRecord(String timestamp, String offerName, double payout, String status, Date date, long offerId,
                       String clickId, double amount) {
        this.timestamp = timestamp;
        this.offerName = offerName;
        this.payout = payout;
        this.status = status;
        this.date = date;
        this.offerId = offerId;
        this.clickId = clickId;
        this.amount = amount;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getStatus() {
        return status;
    }

    public Date getDate() {
        return date;
    }

    public double getAmount() {
        return amount;
    }

    public long getOfferId() {
        return offerId;
    }

    public String getClickId() {
        return clickId;
    }

    @Override
    public String toString() {
        // Shows only the name and status, for example "Quiz pending" for offer name "Quiz" and
        // status "pending"; a null part prints as "null".
        return offerName + " " + status;
    }
}
