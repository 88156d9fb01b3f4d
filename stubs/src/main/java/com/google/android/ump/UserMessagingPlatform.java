// Stand-in for Google UMP: consent is required until the consent form has been shown once; then it
// is obtained and ads can be requested. The status lies in the app's shared preferences, and the
// listeners are called on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.ump.ConsentInformation.ConsentStatus;

public final class UserMessagingPlatform
{
    private static final String STATUS = "consent_status";

    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getConsentInformation(Context context)
    {
        SharedPreferences preferences = preferences(context);
        return new ConsentInformation()
        {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters, OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure)
            {
                // Parameters and onFailure go unused, unlike the real update, which asks a server
                // for the status and can report a failure.
                if (getConsentStatus() != ConsentStatus.OBTAINED)
                {
                    preferences.edit().putInt(STATUS, ConsentStatus.REQUIRED).apply();
                }
                new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
            }

            @Override
            public int getConsentStatus()
            {
                return preferences.getInt(STATUS, ConsentStatus.UNKNOWN);
            }

            @Override
            public boolean canRequestAds()
            {
                return getConsentStatus() == ConsentStatus.OBTAINED;
            }
        };
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener)
    {
        SharedPreferences preferences = preferences(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Nothing is drawn; the real method loads and shows a consent form when one is
            // required.
            if (preferences.getInt(STATUS, ConsentStatus.UNKNOWN) == ConsentStatus.REQUIRED)
            {
                Log.i("UMP", "consent form shown, consent obtained");
                preferences.edit().putInt(STATUS, ConsentStatus.OBTAINED).apply();
            }
            listener.onConsentFormDismissed(null);
        });
    }
}
