package com.prinera.yovoplugin;

/**
 * Implemented by the engine and handed to ClientSDK.Init.
 */
public interface IOnClient
{
    /** _network: 3 AdMob, 4 Facebook, 5 Unity Ads, 6 HuAds, 7 AppLovin, 8 IronSource. */
    void OnAddNetworkInit(int _network, boolean _isInit, String _error);

    /** The normalised install referrer. */
    void OnInstall(String _referrer);
}
