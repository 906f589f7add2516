/*
 * Callback contract for start, error, complete and cancel events.
 */
package com.veldavex.sdk.callback;

public interface SdkStatusListener {

    void onStart();

    void onError(String errorMessage);

    void onComplete();

    void onCancel();
}
