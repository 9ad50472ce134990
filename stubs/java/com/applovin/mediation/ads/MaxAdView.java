// Stand-in for the AppLovin MAX ad SDK (stubs/; an ad service is not rebuilt here).
// A banner that layouts inflate; loadAd reports to the listener later on the main looper, as
// MaxInterstitialAd does.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Boolean.getBoolean(MaxInterstitialAd.NO_FILL)) {
                listener.onAdLoadFailed(null, new MaxError() {});
            } else {
                listener.onAdLoaded(new MaxAd() {});
            }
        });
    }
}
