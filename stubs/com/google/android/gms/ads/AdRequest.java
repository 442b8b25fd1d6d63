// Stand-in for the Google Mobile Ads SDK, which our registries don't serve: a request that
// carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
