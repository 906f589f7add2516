package com.veldavex.sdk;

/**
 * The SDK's entry point for a host app: it holds the app's id and secret and the user that the offers are for.
 */
public final class c_2 extends SdkSettings {

    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    public static c_2 a() {
        return INSTANCE;
    }

    /**
     * True once the host app has given its credentials.
     */
    public boolean e() {
        return getAppId() != null && getSecretKey() != null && getUserId() != null;
    }

    /**
     * Gives the credentials to every tool of the SDK.
     */
    public void a(String appId, String secretKey, String userId) {
        set(appId, secretKey, userId);
        OfferWallSettings.getInstance().set(appId, secretKey, userId);
        NonIncentWallSettings.getInstance().set(appId, secretKey, userId);
        RewardedVideoSettings.getInstance().set(appId, secretKey, userId);
        SurveysSettings.getInstance().set(appId, secretKey, userId);
    }
}
