/*
 * Abstract base of the banner ad units. It keeps the engine's per-unit callback object, which is
 * passed to the constructor; subclasses implement creating, loading, placing, showing, hiding and
 * destroying the banner.
 */
package com.prinera.yovoplugin.exampleNetworks;

/**
 * The base of the banner ad units.
 */
public abstract class ExampleBanner
{
    protected IOnClientAdUnit mi_onClientAdUnit;

    public ExampleBanner(IOnClientAdUnit _client)
    {
        mi_onClientAdUnit = _client;
    }

    public abstract void Create(int _gravity);

    protected abstract void OnAdFailedToLoad(int _errorCode);

    public abstract void Destroy();

    public abstract void SetGravity(int _gravity);

    public abstract void Load(String _adUnitId, int _adUnitPrice);

    public abstract void Show();

    public abstract void Hide();

    public abstract void OnAdDestroy();
}
