package com.veldavex.sdk.videolab;

/** Where the video lab keeps what it must remember between visits (the host gives it preferences). */
public interface KeyValueStore {

    void put(String key, String value);

    String get(String key);
}
