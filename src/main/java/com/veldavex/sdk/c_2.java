package com.veldavex.sdk;

/**
 * The SDK's entry point for a host app: it holds the app's id and secret and the user that the offers are for.
 */
public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private String appId;
    private String secretKey;
    private String userId;

    private c_2() {
    }

    public static c_2 a() {
        return INSTANCE;
    }

    /**
     * True once the host app has given its credentials.
     */
    public boolean e() {
        return appId != null && secretKey != null && userId != null;
    }

    /**
     * Gives the credentials to every tool of the SDK.
     */
    public void a(String appId, String secretKey, String userId) {
        this.appId = appId;
        this.secretKey = secretKey;
        this.userId = userId;
        OfferWallSettings.getInstance().set(appId, secretKey, userId);
        NonIncentWallSettings.getInstance().set(appId, secretKey, userId);
        RewardedVideoSettings.getInstance().set(appId, secretKey, userId);
        SurveysSettings.getInstance().set(appId, secretKey, userId);
    }

    public String getAppId() {
        return appId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getUserId() {
        return userId;
    }
}
