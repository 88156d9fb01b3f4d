// Stand-in for Unity Ads' BannerView: a load succeeds for a non-empty placement id and fails with
// NO_FILL for an empty one; the listener is called on the main looper.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerView extends View
{
    private final String placementId;
    private Listener listener = new Listener();

    public BannerView(Activity activity, String placementId, UnityBannerSize size)
    {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public void load()
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId.isEmpty())
            {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("The placement id is empty.", BannerErrorInfo.BannerErrorCode.NO_FILL));
            }
            else
            {
                listener.onBannerLoaded(this);
            }
        });
    }

    public static class Listener
    {
        public void onBannerLoaded(BannerView bannerAdView)
        {
        }

        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo)
        {
        }

        public void onBannerClick(BannerView bannerAdView)
        {
        }

        public void onBannerLeftApplication(BannerView bannerAdView)
        {
        }

        public void onBannerShown(BannerView bannerAdView)
        {
        }
    }
}
