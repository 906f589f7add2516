/*
 * Callback contract for reset, label, toggle, amount and done events.
 */
package com.veldavex.sdk.callback;

public interface SdkValueListener {

    void onReset();

    void onLabel(String label);

    void onToggle(boolean enabled);

    void onAmount(double totalAmount);

    void onDone();
}
