// Stand-in for the Google Mobile Ads SDK's interstitial ad, which is not served here: loading
// fetches nothing, so it is never loaded and never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** None is ever fetched. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
