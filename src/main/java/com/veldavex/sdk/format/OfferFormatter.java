package com.veldavex.sdk.format;

import com.veldavex.sdk.model.Offer;

/**
 * An offer as one line of text, for the SDK's log.
 */
public final class OfferFormatter {

    private OfferFormatter() {
    }

    public static String format(Offer offer) {
        return "#" + offer.getId() + " " + offer.getName() + " (" + offer.getAmount() + "): " + offer.getOfferUrl();
    }
}
