package com.veldavex.sdk;

/**
 * The credentials that one of the SDK's tools sends: the host app's id and secret and its user.
 */
public abstract class SdkSettings {

    private String appId;
    private String secretKey;
    private String userId;

    void set(String appId, String secretKey, String userId) {
        this.appId = appId;
        this.secretKey = secretKey;
        this.userId = userId;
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
