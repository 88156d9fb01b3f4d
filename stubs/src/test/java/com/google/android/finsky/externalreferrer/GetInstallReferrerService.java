// Stand-in for the Play Store's install referrer service, which the install referrer library binds
// to: registered into Robolectric as the service of com.android.vending, it answers the referrer it
// was given, or throws RemoteException when given null.
package com.google.android.finsky.externalreferrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class GetInstallReferrerService extends IGetInstallReferrerService.Stub
{
    private static final String PLAY_STORE = "com.android.vending";

    private final String referrer;

    private GetInstallReferrerService(String referrer)
    {
        this.referrer = referrer;
    }

    public static void register(String referrer)
    {
        Application application = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = PLAY_STORE;
        playStore.versionCode = 80837300;
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = PLAY_STORE;
        packageManager.installPackage(playStore);

        ComponentName component = new ComponentName(PLAY_STORE, GetInstallReferrerService.class.getName());
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = PLAY_STORE;
        resolveInfo.serviceInfo.name = component.getClassName();
        packageManager.addResolveInfoForIntent(bind, resolveInfo);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, component, new GetInstallReferrerService(referrer));
    }

    @Override
    public Bundle c(Bundle request) throws RemoteException
    {
        if (referrer == null)
        {
            throw new RemoteException("The referrer service failed.");
        }
        // Only the referrer is put, and the request goes unread, unlike the real service, which
        // also answers the click and install-begin timestamps.
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        return details;
    }
}
