package com.veldavex.sdk.error;

import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;

/**
 * The SDK's errors: those of a request, and those of credentials that the host app did not give.
 */
public final class CredentialErrors {

    public static final int MISSING_CREDENTIALS = 1001;

    private CredentialErrors() {
    }

    public static OTException create(int code, String message, ErrorLevel level) {
        return new OTException(code, message, level);
    }

    public static OTException missingSecretKey() {
        return create(MISSING_CREDENTIALS, "The secret key is missing", ErrorLevel.ERROR);
    }

    public static OTException missingAppId() {
        return create(MISSING_CREDENTIALS, "The app id is missing", ErrorLevel.ERROR);
    }

    public static OTException missingUserId() {
        return create(MISSING_CREDENTIALS, "The user id is missing", ErrorLevel.ERROR);
    }
}
