/*
 * Callback contract for open, close, warning, position and dismiss events.
 */
package com.veldavex.sdk.callback;

public interface SdkLocationListener {

    void onOpen();

    void onClose();

    void onWarning(String warning);

    void onPosition(double latitude, double longitude);

    void onDismiss();
}
