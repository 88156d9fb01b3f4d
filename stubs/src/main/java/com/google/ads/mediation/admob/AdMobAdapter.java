// Stand-in for Google Mobile Ads' AdMob adapter: only the key under which AdMob's extras go into an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter
{
}
