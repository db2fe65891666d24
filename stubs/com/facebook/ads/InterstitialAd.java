package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd (an ad service, not rebuilt here): it
 * fills no ad, and show() shows nothing.
 */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>(this);
    }

    public void loadAd(LoadAdConfig<InterstitialAdListener> config) {
        config.load();
    }

    public boolean show() {
        return false;
    }

    /** Holds no ad, so there is nothing to release. */
    public void destroy() {
    }
}
