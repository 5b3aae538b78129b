// Stand-in for the Google Mobile Ads SDK's interstitial ad, which is not served here: loading
// fetches nothing, so it is never loaded and never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads an ad: none is ever fetched. */
    public void a(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad. */
    public void b() {
    }
}
