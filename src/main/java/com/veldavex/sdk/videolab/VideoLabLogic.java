/*
 * Contract for video session logic: start and stop it, tell it how visible its screen is, and give
 * it a logger, string callbacks and a key-value store.
 */
package com.veldavex.sdk.videolab;

public interface VideoLabLogic {

    enum UIVisibility {visible, unvisible, demi}

    void start();

    void setUIVisibility(UIVisibility value);

    void setCallbacks(StringListener openTPUrl,
                      StringListener loadVideoURL,
                      StringListener showErrorMessage,
                      StringListener showConnectionProblem,
                      StringListener hideConnectionProblem,
                      StringListener onFulfill,
                      KeyValueStore keyValueStore
    );

    void setLogger(Logger logger);

    void stop();

}
