/*
 * Immutable description of one wall offer, set entirely through its eighteen-argument constructor.
 * OfferWallActivity gets lists of these from OfferWallFetcher, shows them through
 * CurrencyOfferAdapter and opens getOfferUrl in a browser when one is clicked. OfferFormatter
 * prints the id, name, amount and offer URL of an offer for the log.
 */
package com.veldavex.sdk.model;

import java.util.ArrayList;

/**
 * An offer of the wall: what the user does (name, description, link) and what it pays.
 */
public class Offer {

    private final long id;
    private final String name;
    private final String description;
    private final String previewUrl;
    private final String offerUrl;
    /**
     * Payout and amount are separate figures, each stored as given; the formatter reads amount.
     */
    private final double payout;
    private final double amount;
    private final String imageUrl;
    /**
     * Holds the list that was passed in, not a copy, so the caller's later changes show here.
     */
    private final ArrayList<String> countries;
    private final String platform;
    private final Category category;
    private final String device;
    private final String callToAction;
    private final String videoUrl;
    private final boolean cpvAutoRedirect;
    private final boolean rvAutoRedirect;
    private final String bannerUrl;
    private final boolean rvDisplayFullBanner;

    /**
     * Arguments map one to one onto the fields in declaration order, with no checks, so null or
     * empty values are stored as they are. Several of the arguments are Strings or booleans in a
     * row, so callers must keep this order.
     */
    public Offer(long id, String name, String description, String previewUrl, String offerUrl, double payout, double amount,
                 String imageUrl, ArrayList<String> countries, String platform, Category category, String device,
                 String callToAction, String videoUrl, boolean cpvAutoRedirect, boolean rvAutoRedirect, String bannerUrl,
                 boolean rvDisplayFullBanner) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.previewUrl = previewUrl;
        this.offerUrl = offerUrl;
        this.payout = payout;
        this.amount = amount;
        this.imageUrl = imageUrl;
        this.countries = countries;
        this.platform = platform;
        this.category = category;
        this.device = device;
        this.callToAction = callToAction;
        this.videoUrl = videoUrl;
        this.cpvAutoRedirect = cpvAutoRedirect;
        this.rvAutoRedirect = rvAutoRedirect;
        this.bannerUrl = bannerUrl;
        this.rvDisplayFullBanner = rvDisplayFullBanner;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOfferUrl() {
        return offerUrl;
    }

    public double getPayout() {
        return payout;
    }

    public double getAmount() {
        return amount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public String toString() {
        // Joins the name and description with a space; a null part prints as "null".
        return name + " " + description;
    }
}
