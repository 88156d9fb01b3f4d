package com.prinera.yovoplugin.exampleNetworks;

/**
 * Implemented by the engine, one per ad unit, and handed to the ad unit's constructor.
 */
public interface IOnClientAdUnit
{
    void OnLoaded();

    void OnFailedToLoad(int _errorCode, String _error);

    void OnShowing();

    void OnClicked();

    void OnClosed();

    void OnDestroy();

    void OnRewarded();
}
