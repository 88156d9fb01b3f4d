package com.prinera.yovoplugin;

import android.app.Activity;
import android.util.Log;

import com.prinera.yovoplugin.core.AddNetwork;
import com.prinera.yovoplugin.core.DevInfo;
import com.prinera.yovoplugin.core.tracingInstall.OnInstallGoogle;

/**
 * The engine's entry point: Init sets DevInfo, sets up AddNetwork and starts install tracking.
 * The static log methods are used by every part of the plug-in.
 */
public class ClientSDK
{
    public static void Init(Activity _activity, IOnClient _iOnClient, int _contentRating, boolean _isTesting)
    {
        DevInfo.Init(_activity, _iOnClient, _contentRating, _isTesting);
        AddNetwork.Init();
        new OnInstallGoogle().Get();
    }

    public static void CrashError(String _class, String _method, String _code, String _message)
    {
        Log.e(_class, _method + " [" + _code + "] " + _message);
    }

    public static void CrashWarn(String _class, String _method, String _code, String _message)
    {
        Log.w(_class, _method + " [" + _code + "] " + _message);
    }

    public static void PrintLog(String _class, String _method, String _message)
    {
        Log.d(_class, _method + ": " + _message);
    }
}
