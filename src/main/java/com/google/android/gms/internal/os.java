package com.google.android.gms.internal;

/**
 * One step of a transform over a shared state; the byte arrays are for steps that take data in or give it out.
 */
public interface os {
    void a(byte[] input, byte[] output);
}
