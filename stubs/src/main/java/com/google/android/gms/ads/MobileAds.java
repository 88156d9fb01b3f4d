// Stand-in for Google Mobile Ads' MobileAds: holds the global request configuration and logs initialize.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds
{
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context)
    {
        Log.i("MobileAds", "initialize, child-directed tag " + requestConfiguration.getTagForChildDirectedTreatment());
    }

    public static RequestConfiguration getRequestConfiguration()
    {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration)
    {
        requestConfiguration = configuration;
    }
}
