package com.veldavex.sdk.videolab;

/** The video lab's trace, written to the SDK's log. */
public class Logger {

    public void log(String message) {
        com.veldavex.sdk.util.Logger.debug(message);
    }
}
