package com.prinera.yovoplugin.exampleNetworks;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.prinera.yovoplugin.core.AddNetwork;
import com.prinera.yovoplugin.core.DevInfo;

public class ExampleInterstitial_ADMOB extends ExampleInterstitial
{
  private InterstitialAd m_interstitial = null;

  public ExampleInterstitial_ADMOB(IOnClientAdUnit _client)
  {
    super(_client);
  }

  @Override
  public void Load(final String _adUnitId, int _timeOut)
  {
    // Load does nothing while an ad is still held, so a new request starts only after the previous
    // ad was cleared by a load failure or by showing.
    if (m_interstitial == null)
    {
      // The AdMob load and its callbacks run on the activity's UI thread, the same thread Show
      // uses, so m_interstitial is only touched there.
      DevInfo._get()._activity().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          Bundle _extras = new Bundle();
          if (DevInfo._get().GetContentRating() == 2) _extras.putString("npa", AddNetwork._get().GetPersonalized());
          AdRequest _adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, _extras).build();

          InterstitialAd.load(DevInfo._get()._activity(), _adUnitId, _adRequest, new InterstitialAdLoadCallback()
          {
            @Override
            public void onAdLoaded(InterstitialAd _ad)
            {
              m_interstitial = _ad;
              mi_onClientAdUnit.OnLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError _error) // Handle the error
            {
              m_interstitial = null;
              // The SDK's numeric error code goes to the inherited failure handler.
              OnAdFailedToLoad(_error.getCode());
            }
          });

        }
      });
    }
  }

  @Override
  public void Show()
  {
    DevInfo._get()._activity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // With no loaded ad, Show returns quietly and the client gets no callback at all.
        if (m_interstitial != null)
        {
          // The callback is set before show so that every event of this showing reaches the
          // client.
          m_interstitial.setFullScreenContentCallback(new FullScreenContentCallback()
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
              m_interstitial = null;
              mi_onClientAdUnit.OnClosed();
              // Dismissal and show failure both end with OnClosed and then OnDestroy.
              mi_onClientAdUnit.OnDestroy();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
              // Called when ad fails to show.
              // Set the ad reference to null so you don't show the ad a second time.
              m_interstitial = null;
              mi_onClientAdUnit.OnClosed();
              mi_onClientAdUnit.OnDestroy();
            }

            // OnShowing is sent at impression time here, not when the ad appears.
            @Override
            public void onAdImpression()
            {
              // Called when an impression is recorded for an ad.
              mi_onClientAdUnit.OnShowing();
            }

            // The reference is cleared as soon as the ad appears, so a second Show does nothing
            // and Load may start a new request while this ad is still on screen.
            @Override
            public void onAdShowedFullScreenContent()
            {
              // Called when ad is shown.
              m_interstitial = null;
            }
          });

          m_interstitial.show(DevInfo._get()._activity());
        }
      }
    });
  }

}
