/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only the members this
 * app calls, under the names it calls them. It shows no ads and reaches no network.
 */
package com.google.ads.mediation.admob;

/** Only used as the key of an ad request's network extras. */
public class AdMobAdapter {
}
