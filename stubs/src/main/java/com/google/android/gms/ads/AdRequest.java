// Stand-in for Google Mobile Ads' AdRequest: holds the network extras. Sending it logs them, and an
// empty ad unit id fails with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AdRequest
{
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Map<String, Bundle> networkExtras;

    private AdRequest(Map<String, Bundle> networkExtras)
    {
        this.networkExtras = networkExtras;
    }

    /** Returns null when the ad is filled, else the error. */
    LoadAdError send(String adUnitId)
    {
        Log.i("MobileAds", "request for '" + adUnitId + "', extras " + networkExtras);
        return adUnitId == null || adUnitId.isEmpty()
                ? new LoadAdError(ERROR_CODE_INVALID_REQUEST, "The ad unit id is empty.", "com.google.android.gms.ads")
                : null;
    }

    public static class Builder
    {
        private final Map<String, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras)
        {
            networkExtras.put(adapterClass.getSimpleName(), extras);
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(networkExtras);
        }
    }
}
