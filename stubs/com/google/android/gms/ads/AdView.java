// Stand-in for the Google Mobile Ads SDK, which our registries don't serve: a banner view that
// reaches no ad server, so every load tells the listener onAdFailedToLoad, after the call returns.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /** The code given to onAdFailedToLoad: no ad was delivered. */
    private static final int NO_AD = 3;

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onAdFailedToLoad(NO_AD);
        });
    }
}
