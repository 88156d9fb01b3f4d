package com.prinera.yovoplugin.core;

import android.app.Activity;

import com.prinera.yovoplugin.IOnClient;

/**
 * What the engine hands in at the start: its activity, its callbacks, the content rating and the
 * testing flag. Returns null from _get until ClientSDK.Init has run.
 */
public class DevInfo
{
    private static DevInfo mc_this;

    public static DevInfo _get()
    {
        return mc_this;
    }

    private final Activity mc_activity;
    private final IOnClient mi_onClient;
    private final int m_contentRating;
    private final boolean m_isTesting;

    private DevInfo(Activity _activity, IOnClient _iOnClient, int _contentRating, boolean _isTesting)
    {
        mc_activity = _activity;
        mi_onClient = _iOnClient;
        m_contentRating = _contentRating;
        m_isTesting = _isTesting;
    }

    public static void Init(Activity _activity, IOnClient _iOnClient, int _contentRating, boolean _isTesting)
    {
        mc_this = new DevInfo(_activity, _iOnClient, _contentRating, _isTesting);
    }

    public Activity _activity()
    {
        return mc_activity;
    }

    public IOnClient _iOnClient()
    {
        return mi_onClient;
    }

    public int GetContentRating()
    {
        return m_contentRating;
    }

    public boolean IsTesting()
    {
        return m_isTesting;
    }
}
