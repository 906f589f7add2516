package com.veldavex.sdk.exception;

/**
 * An SDK error with its code (1000 generic, 1005 unknown host, 1006 timeout, 1007 bad JSON, 1008 the server's
 * error_desc, 1010 a survey error) and level.
 */
public class OTException extends Exception {

    private final int code;
    private final ErrorLevel level;

    public OTException(int code, String message, ErrorLevel level) {
        super(message);
        this.code = code;
        this.level = level;
    }

    public int getCode() {
        return code;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
