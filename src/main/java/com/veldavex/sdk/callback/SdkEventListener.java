/*
 * Callback contract with start, location, message, success and failure events.
 */
package com.veldavex.sdk.callback;

public interface SdkEventListener {

    void onStart();

    void onLocation(double latitude, double longitude);

    void onMessage(String message);

    void onSuccess();

    void onFailure();
}
