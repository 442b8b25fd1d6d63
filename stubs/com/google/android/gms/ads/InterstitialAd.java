// Stand-in for the Google Mobile Ads SDK, which our registries don't serve: an interstitial that
// shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }
}
