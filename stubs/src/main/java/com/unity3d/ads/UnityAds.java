// Stand-in for Unity Ads: initialize fails for an empty game id; a load with a non-empty placement
// id succeeds and an empty one fails; show plays a loaded placement, which then completes by itself,
// and fails for one that is not loaded. The listeners are called on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds
{
    public enum UnityAdsInitializationError
    {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError
    {
        INVALID_ARGUMENT
    }

    public enum UnityAdsShowError
    {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState
    {
        COMPLETED
    }

    private static final Set<String> loadedPlacements = new HashSet<>();

    private static void post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener)
    {
        post(() -> {
            if (gameId.isEmpty())
            {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "The game id is empty.");
            }
            else
            {
                listener.onInitializationComplete();
            }
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener)
    {
        post(() -> {
            if (placementId.isEmpty())
            {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "The placement id is empty.");
            }
            else
            {
                loadedPlacements.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener)
    {
        post(() -> {
            if (!loadedPlacements.remove(placementId))
            {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "The placement is not loaded.");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
