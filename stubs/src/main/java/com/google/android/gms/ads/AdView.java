// Stand-in for Google Mobile Ads' banner AdView: loadAd sends the request, and the impression is
// reported once a loaded banner is visible.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
{
    private String adUnitId = "";
    private AdListener adListener = new AdListener()
    {
    };
    private boolean isLoaded;
    private boolean isImpressed;

    public AdView(Context context)
    {
        super(context);
    }

    /** The stand-in banner draws nothing, so the size is not kept. */
    public void setAdSize(AdSize adSize)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        LoadAdError error = request.send(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null)
            {
                adListener.onAdFailedToLoad(error);
                return;
            }
            isLoaded = true;
            adListener.onAdLoaded();
            reportImpression();
        });
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        reportImpression();
    }

    private void reportImpression()
    {
        if (isLoaded && !isImpressed && getVisibility() == VISIBLE)
        {
            isImpressed = true;
            adListener.onAdImpression();
        }
    }
}
