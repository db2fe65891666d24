package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Facebook Audience Network's banner AdView (an ad service, not rebuilt here): an
 * empty view that fills no ad.
 */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Loads nothing, where the SDK would request a banner.
     */
    public void loadAd() {
    }

    public LoadAdConfig<AdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>(this);
    }

    public void loadAd(LoadAdConfig<AdListener> config) {
        config.load();
    }

    /** Holds no ad, so there is nothing to release. */
    public void destroy() {
    }
}
