// Stand-in for the AppLovin MAX ad SDK (stubs/; an ad service is not rebuilt here).
package com.applovin.mediation;

public interface MaxAd {
}
