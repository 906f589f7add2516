package com.veldavex.sdk;

/**
 * The credentials of the surveys tool.
 */
public final class SurveysSettings extends SdkSettings {

    private static final SurveysSettings INSTANCE = new SurveysSettings();

    public static SurveysSettings getInstance() {
        return INSTANCE;
    }
}
