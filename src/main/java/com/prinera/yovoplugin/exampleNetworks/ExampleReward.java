/*
 * Abstract base of the rewarded ad units. It keeps the engine's per-unit callback object from the
 * constructor; subclasses supply creating, loading, showing and load-failure handling.
 */
package com.prinera.yovoplugin.exampleNetworks;

/**
 * The base of the rewarded ad units.
 */
public abstract class ExampleReward
{
    protected IOnClientAdUnit mi_onClientAdUnit;

    public ExampleReward(IOnClientAdUnit _client)
    {
        mi_onClientAdUnit = _client;
    }

    public abstract void Create(String _adUnitId);

    protected abstract void OnAdFailedToLoad(int _error);

    public abstract void Load(String _adUnitId, int _timeOut);

    public abstract void Show();
}
