/*
 * Singleton that forwards a failed request and its response to OfferStatusReporter. The report's
 * outcome is only logged, with Logger.debug on success and Logger.logException on failure, so
 * callers never learn the result.
 */
package com.veldavex.sdk.sdk;

import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.network.task.OfferStatusReporter;
import com.veldavex.sdk.util.Logger;

/**
 * Reports a request that went wrong, with the server's answer, to the SDK's server.
 */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackError(MonetizationToolEnum tool, String request, String response) {
        // Overload for errors that concern no single offer; it passes null as the offer id.
        trackError(tool, request, response, null);
    }

    public void trackError(MonetizationToolEnum tool, String request, String response, String offerId) {
        // Creates a new reporter on each call, so reports share no reporter state.
        new OfferStatusReporter().submitOfferStatus(tool, request, response, offerId, new OfferStatusReporter.ReportListener() {
            @Override
            public void onSuccess() {
                Logger.debug("Error reported");
            }

            @Override
            public void onError(com.veldavex.sdk.exception.OTException exception) {
                Logger.logException(exception);
            }
        });
    }
}
