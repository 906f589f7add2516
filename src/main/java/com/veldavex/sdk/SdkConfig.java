package com.veldavex.sdk;

/**
 * Switches of the SDK's requests.
 */
public final class SdkConfig {

    public static boolean disableProxyStop;

    /** The SDK server's address; the host app may point it elsewhere (OffersInit reads it from its manifest). */
    public static String host = "https://www.rewards.example";

    public static String scheme() {
        return android.net.Uri.parse(host).getScheme();
    }

    public static String authority() {
        return android.net.Uri.parse(host).getEncodedAuthority();
    }

    private SdkConfig() {
    }
}
