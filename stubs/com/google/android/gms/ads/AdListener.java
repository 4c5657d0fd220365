/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members this
 * app calls, under the names it calls them. It shows no ads and reaches no network.
 */
package com.google.android.gms.ads;

/** Banner events; the stand-in banner never fires any of them. */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
