// Stand-in for the AppLovin MAX ad SDK (stubs/; an ad service is not rebuilt here).
// loadAd reports to the listener later on the main looper: onAdLoaded, or onAdLoadFailed where the
// system property "applovin.nofill" is "true", as when no ad fills. showAd reports displayed, then hidden,
// and uses the ad up: it is not ready again until it is loaded again.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    /** The system property that, set to "true", makes every ad load fail as when no ad fills. */
    public static final String NO_FILL = "applovin.nofill";
    private final String adUnitId;
    private final MaxAd ad = new MaxAd() {};
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Boolean.getBoolean(NO_FILL)) {
                listener.onAdLoadFailed(adUnitId, new MaxError() {});
            } else {
                ready = true;
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) {
                ready = false;
                listener.onAdDisplayed(ad);
                listener.onAdHidden(ad);
            } else {
                listener.onAdDisplayFailed(ad, new MaxError() {});
            }
        });
    }
}
