package com.veldavex.sdk;

/**
 * The credentials of the rewarded video tool; the publisher is the host app.
 */
public final class RewardedVideoSettings extends SdkSettings {

    private static final RewardedVideoSettings INSTANCE = new RewardedVideoSettings();

    public static RewardedVideoSettings getInstance() {
        return INSTANCE;
    }

    public String getPubId() {
        return getAppId();
    }
}
