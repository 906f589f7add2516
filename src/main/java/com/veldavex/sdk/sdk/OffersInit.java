package com.veldavex.sdk.sdk;

import android.app.Activity;

/**
 * Prepares and shows the offer wall for the credentials given to the SDK's entry point.
 */
public final class OffersInit {

    private static final OffersInit INSTANCE = new OffersInit();

    private Activity host;

    private OffersInit() {
    }

    public static OffersInit a() {
        return INSTANCE;
    }

    /**
     * Prepares the wall for the host activity.
     */
    public void a(Activity activity) {
        host = activity;
    }

    /**
     * Shows the wall over the host activity.
     */
    public void b(Activity activity) {
        host = activity;
    }
}
