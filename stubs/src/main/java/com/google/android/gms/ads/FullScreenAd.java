// Part of the Google Mobile Ads stand-in, not of Google's API: what the stand-in interstitial and
// rewarded ads share. A shown ad is a dialog that reports a click when tapped and closes by itself
// after DISPLAY_MILLIS.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class FullScreenAd
{
    private static final long DISPLAY_MILLIS = 5000;

    private FullScreenContentCallback callback = new FullScreenContentCallback()
    {
    };

    protected static <AdT> void load(String adUnitId, AdRequest request, AdLoadCallback<AdT> loadCallback, AdT ad)
    {
        LoadAdError error = request.send(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null)
            {
                loadCallback.onAdLoaded(ad);
            }
            else
            {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        this.callback = callback;
    }

    /** onEnd runs when the ad has played to its end, before it closes. */
    protected void show(Activity activity, Runnable onEnd)
    {
        Dialog dialog = new Dialog(activity);
        View content = new View(activity);
        content.setOnClickListener(view -> callback.onAdClicked());
        dialog.setContentView(content);
        dialog.setOnDismissListener(closed -> callback.onAdDismissedFullScreenContent());
        dialog.show();
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            onEnd.run();
            dialog.dismiss();
        }, DISPLAY_MILLIS);
    }
}
