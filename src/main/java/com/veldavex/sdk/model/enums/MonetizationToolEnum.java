package com.veldavex.sdk.model.enums;

/**
 * The SDK's tools, each with its number on the server.
 */
public enum MonetizationToolEnum {
    OFFER_WALL(1),
    REWARDED_VIDEO(2),
    NON_INCENT_WALL(3),
    SURVEYS(4);

    private final int value;

    MonetizationToolEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
