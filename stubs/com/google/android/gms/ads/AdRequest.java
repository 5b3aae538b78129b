// Stand-in for the Google Mobile Ads SDK's ad request, which is not served here: it carries
// nothing and asks no server.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
