/*
 * Pairs a numeric key with a text value, both fixed at construction; Offer holds one as its
 * category.
 */
package com.veldavex.sdk.model;

public class Category {

    private final long key;
    private final String value;

    public Category(long key, String value) {
        this.key = key;
        this.value = value;
    }

    public long getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
