package com.veldavex.sdk.exception;

/**
 * How bad an SDK error is.
 */
public enum ErrorLevel {
    WARNING,
    ERROR
}
