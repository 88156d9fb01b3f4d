/*
 * Holds the engine's per-unit callback for an interstitial subclass, which loads and shows, and
 * turns a failed load's numeric code into its reason name.
 */
package com.prinera.yovoplugin.exampleNetworks;

import com.prinera.yovoplugin.enums.EAdUnitLoadFailed;

/**
 * The base of the interstitial ad units.
 */
public abstract class ExampleInterstitial
{
    protected IOnClientAdUnit mi_onClientAdUnit;

    public ExampleInterstitial(IOnClientAdUnit _client)
    {
        mi_onClientAdUnit = _client;
    }

    public abstract void Load(String _adUnitId, int _timeOut);

    public abstract void Show();

    protected void OnAdFailedToLoad(int _errorCode)
    {
        // A code with no matching reason, such as 5, still reaches the engine, named "UNKNOWN"; 9
        // gives "MEDIATION_NO_FILL".
        mi_onClientAdUnit.OnFailedToLoad(_errorCode, EAdUnitLoadFailed.GetString(_errorCode));
    }
}
