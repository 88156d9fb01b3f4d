// Stand-in for Unity Ads' UnityBannerSize: the stand-in banner draws nothing, so the size is not kept.
package com.unity3d.services.banners;

public class UnityBannerSize
{
    public UnityBannerSize(int width, int height)
    {
    }
}
