/*
 * Callback taking one string, used to pass values or events onward.
 */
package com.veldavex.sdk.videolab;

public interface StringListener {
    void accept(String value);
}
