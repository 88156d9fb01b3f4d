/*
 * Loads and shows an AdMob rewarded ad, holding at most one loaded RewardedAd in m_reward and
 * relaying load, show, click, close and reward events to the client. Show acts only while m_reward
 * is set, and m_reward is cleared on dismissal or a failed show, so each loaded ad is shown at
 * most once and a fresh Load is needed after it. SDK calls run on the activity's UI thread.
 */
package com.prinera.yovoplugin.exampleNetworks;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.prinera.yovoplugin.core.AddNetwork;
import com.prinera.yovoplugin.core.DevInfo;
import com.prinera.yovoplugin.enums.EAdUnitLoadFailed;

public class ExampleReward_ADMOB extends ExampleReward
{
  private RewardedAd m_reward = null;
  private String m_adUnitId = "";

  public ExampleReward_ADMOB(IOnClientAdUnit _client)
  {
    super(_client);
  }

  /**
   * Nothing to prepare here; the ad object is created by Load.
   */
  @Override
  public void Create(String _adUnitId)
  {
  }

  /**
   * Passes the SDK error code on together with the text EAdUnitLoadFailed gives for it.
   */
  @Override
  protected void OnAdFailedToLoad(int _error)
  {
    mi_onClientAdUnit.OnFailedToLoad(_error, EAdUnitLoadFailed.GetString(_error));
  }

  @Override
  public void Load(final String _adUnitId, int _timeOut)
  {
    // Stored before posting; the runnable reads this field, not the argument, so it uses whatever
    // id the latest Load set by the time it runs.
    m_adUnitId = _adUnitId;
    DevInfo._get()._activity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // Checked on the UI thread, where m_reward is also written, so a Load while an ad is still
        // held does nothing and fires no callback.
        if (m_reward == null)
        {
          Bundle _extras = new Bundle();
          // Only when the content rating is 2 is an "npa" extra added, with the value from
          // AddNetwork; otherwise the extras bundle is sent empty.
          if (DevInfo._get().GetContentRating() == 2) _extras.putString("npa", AddNetwork._get().GetPersonalized());
          AdRequest _adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, _extras).build();

          RewardedAd.load(DevInfo._get()._activity(), m_adUnitId, _adRequest, new RewardedAdLoadCallback()
          {
            @Override
            public void onAdFailedToLoad(LoadAdError _error) // Handle the error
            {
              m_reward = null;
              OnAdFailedToLoad(_error.getCode());
            }

            @Override
            public void onAdLoaded(RewardedAd _ad)
            {
              m_reward = _ad;
              mi_onClientAdUnit.OnLoaded();
            }
          });
        }
      }
    });
  }

  @Override
  public void Show()
  {
    DevInfo._get()._activity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (m_reward != null)
        {
          // The callback is attached before show so no full-screen event is missed.
          m_reward.setFullScreenContentCallback(new FullScreenContentCallback()
          {
            @Override
            public void onAdClicked()
            {
              // Called when a click is recorded for an ad.
              mi_onClientAdUnit.OnClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent()
            {
              // Called when ad is dismissed.
              // Set the ad reference to null so you don't show the ad a second time.
              m_reward = null;
              mi_onClientAdUnit.OnClosed();
              mi_onClientAdUnit.OnDestroy();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
              // Called when ad fails to show.
              // Set the ad reference to null so you don't show the ad a second time.
              m_reward = null;
              mi_onClientAdUnit.OnClosed();
              mi_onClientAdUnit.OnDestroy();
            }

            // OnShowing is tied to the content appearing, not to the impression, which is left
            // unreported.
            @Override
            public void onAdShowedFullScreenContent()
            {
              // Called when ad is showed.
              mi_onClientAdUnit.OnShowing();
            }

            @Override
            public void onAdImpression()
            {
              // Called when an impression is recorded for an ad.
            }
          });

          // The reward reaches the client through this listener, separately from the close events.
          m_reward.show(DevInfo._get()._activity(), new OnUserEarnedRewardListener()
          {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem)
            {
              // Called when user gain a reward.
              mi_onClientAdUnit.OnRewarded();
            }
          });
        }
      }
    });
  }

}
