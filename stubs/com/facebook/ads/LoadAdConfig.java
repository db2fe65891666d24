package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's load-config builders (an ad service, not rebuilt here).
 * A load that carries a listener is answered with onError, since this stand-in fills no ad.
 */
public final class LoadAdConfig<L extends AdListener> {
    private final Ad ad;
    private L listener;

    LoadAdConfig(Ad ad) {
        this.ad = ad;
    }

    public LoadAdConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }

    /**
     * Answers during loadAd itself and throws when no listener was set; the SDK answers later.
     */
    void load() {
        listener.onError(ad, AdError.NO_FILL);
    }
}
