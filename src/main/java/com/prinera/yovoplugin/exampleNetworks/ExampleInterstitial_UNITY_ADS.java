/*
 * Loads and shows a Unity Ads interstitial by placement id, relaying the SDK's load and show
 * events to the client through mi_onClientAdUnit. Load records the placement on the UI thread and
 * Show reuses it, so Show targets whichever placement was loaded last; no ad object is kept here.
 */
package com.prinera.yovoplugin.exampleNetworks;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.prinera.yovoplugin.core.DevInfo;

public class ExampleInterstitial_UNITY_ADS extends ExampleInterstitial
{
  /**
   * Placement used by Show; each Load overwrites it, and it keeps this default until one runs.
   */
  private String m_placementId = "Interstitial_Android";

  public ExampleInterstitial_UNITY_ADS(IOnClientAdUnit _client)
  {
    super(_client);
  }

  @Override
  public void Load(String _adUnitId, int _timeOut)
  {
    // An empty id falls back to the same default placement name.
    final String _adUnitIdFinal = _adUnitId.length() == 0 ? "Interstitial_Android" : _adUnitId;
    DevInfo._get()._activity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        m_placementId = _adUnitIdFinal;
        UnityAds.load(m_placementId, new IUnityAdsLoadListener()
        {
          @Override
          public void onUnityAdsAdLoaded(String _placementId)
          {
            mi_onClientAdUnit.OnLoaded();
          }

          @Override
          public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message)
          {
            // The SDK reports failure as text, so an int code is derived from the hash of the
            // message.
            OnAdFailedToLoad(message.hashCode());
          }
        });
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
        UnityAds.show(DevInfo._get()._activity(), m_placementId, new IUnityAdsShowListener()
        {
          @Override
          public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message)
          {
            // A failed show ends the unit just like a completed one: Closed, then Destroy.
            mi_onClientAdUnit.OnClosed();
            mi_onClientAdUnit.OnDestroy();
          }

          @Override
          public void onUnityAdsShowStart(String placementId)
          {
            mi_onClientAdUnit.OnShowing();
          }

          @Override
          public void onUnityAdsShowClick(String placementId)
          {
            mi_onClientAdUnit.OnClicked();
          }

          @Override
          public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state)
          {
            mi_onClientAdUnit.OnClosed();
            mi_onClientAdUnit.OnDestroy();
          }

        });
      }
    });
  }

}
