package com.prinera.yovoplugin.core.tracingInstall;

import android.content.BroadcastReceiver;

import com.prinera.yovoplugin.core.DevInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The base of install tracking: Get reads how the app was installed and OnDone hands the result to
 * the client.
 */
public abstract class AOnInstall extends BroadcastReceiver
{
    protected static final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public abstract void Get();

    protected void OnDone(String _referrer)
    {
        DevInfo._get()._iOnClient().OnInstall(_referrer);
    }
}
