// Stand-in for Google Mobile Ads' AdSize: an anchored adaptive banner is 50 dp high on a phone and
// 90 dp on a wider screen; only the height is read.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
{
    private final int height;

    private AdSize(int height)
    {
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width)
    {
        return new AdSize(width < 600 ? 50 : 90);
    }

    public int getHeight()
    {
        return height;
    }
}
