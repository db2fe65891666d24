package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's SDK start-up (an ad service, not rebuilt here): nothing to start.
 */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
