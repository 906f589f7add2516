/*
 * Eagerly created singleton that owns one videolab Logger, which it hands to every caller of
 * getLogger.
 */
package com.veldavex.sdk.sdk;

import com.veldavex.sdk.videolab.Logger;

/** The SDK's shared parts for its screens. */
public class SdkInstance {

    private static final SdkInstance INSTANCE = new SdkInstance();
    /**
     * Created once with the singleton, so every screen shares this same instance.
     */
    private final Logger logger = new Logger();

    public static SdkInstance getInstance() {
        return INSTANCE;
    }

    public Logger getLogger() {
        return logger;
    }
}
