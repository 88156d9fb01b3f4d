// Stand-in for Google Mobile Ads' RewardedAd: see FullScreenAd; the reward is earned when the ad
// has played to its end.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd
{
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback)
    {
        load(adUnitId, request, loadCallback, new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener)
    {
        show(activity, () -> listener.onUserEarnedReward(new RewardItem()
        {
        }));
    }
}
