package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSize (an ad service, not rebuilt here).
 */
public enum AdSize {
    /**
     * The SDK also offers banner sizes.
     */
    RECTANGLE_HEIGHT_250
}
