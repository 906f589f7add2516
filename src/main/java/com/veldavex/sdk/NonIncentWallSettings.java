package com.veldavex.sdk;

/**
 * The credentials of the NonIncent wall tool.
 */
public final class NonIncentWallSettings extends SdkSettings {

    private static final NonIncentWallSettings INSTANCE = new NonIncentWallSettings();

    public static NonIncentWallSettings getInstance() {
        return INSTANCE;
    }
}
