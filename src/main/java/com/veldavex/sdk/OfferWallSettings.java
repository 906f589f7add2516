package com.veldavex.sdk;

/**
 * The credentials of the Offer wall tool.
 */
public final class OfferWallSettings extends SdkSettings {

    private static final OfferWallSettings INSTANCE = new OfferWallSettings();

    public static OfferWallSettings getInstance() {
        return INSTANCE;
    }
}
