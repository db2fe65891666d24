package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (an ad service, not rebuilt here).
 */
public class AdError {
    /**
     * The SDK's public NO_FILL also carries an error code; this one has none.
     */
    static final AdError NO_FILL = new AdError("No fill: this stand-in for the ad service fills no ad");

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
