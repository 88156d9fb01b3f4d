/*
 * Exercises the example ad units inside the activity that EngineClient.Start launches. Banners are
 * checked through the view they add last to the activity's content frame, full-screen units
 * through the order of their callbacks, and AdMob requests through the log. Each test starts
 * fresh, loads, runs the main looper with Idle, and then drives Show, gravity, taps or
 * destruction.
 */
package com.prinera.yovoplugin.exampleNetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinera.yovoplugin.EngineClient;
import com.prinera.yovoplugin.core.AddNetwork;
import com.prinera.yovoplugin.core.DevInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdUnitsTest
{
    /** The ad view that the unit added to the activity's content. */
    private static View AddedView()
    {
        // Relies on the unit's view being the newest child of the content frame; a view added
        // after it would be returned instead.
        ViewGroup content = DevInfo._get()._activity().findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static int Gravity(View _view)
    {
        // Throws ClassCastException if the view's layout params are not FrameLayout's.
        return ((FrameLayout.LayoutParams) _view.getLayoutParams()).gravity;
    }

    @Test
    public void AdmobBanner_LoadShowGravityHideDestroy() throws Exception
    {
        EngineClient.Start(0, new Intent());
        EngineClient unit = new EngineClient("banner");
        ExampleBanner_ADMOB banner = new ExampleBanner_ADMOB(unit, 0);

        banner.Load("banner-unit", 2);
        EngineClient.Idle();
        View adView = AddedView();
        // A loaded banner stays GONE until Show is called.
        assertEquals(View.GONE, adView.getVisibility());
        banner.Show();
        assertEquals(View.VISIBLE, adView.getVisibility());
        banner.SetGravity(5);
        // Position 5 maps to bottom right, the same as index 5 in
        // GetConvertionGravity_MapsPositions.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, Gravity(adView));
        banner.Hide();
        assertEquals(View.GONE, adView.getVisibility());
        banner.OnAdDestroy();

        // Show, SetGravity and Hide add only OnShowing between them, so exactly three calls are
        // recorded, ending with OnDestroy from OnAdDestroy.
        assertEquals("[OnLoaded(), OnShowing(), OnDestroy()]", unit.ml_calls.toString());
    }

    @Test
    public void AdmobBanner_LoadIntoAnotherSlotHidesTheShownOne() throws Exception
    {
        EngineClient.Start(0, new Intent());
        ExampleBanner_ADMOB banner = new ExampleBanner_ADMOB(new EngineClient("banner"), 0);
        banner.Load("banner-low", 0);
        EngineClient.Idle();
        View low = AddedView();
        // The second argument differs from the first load, so a second view is added and captured
        // as high.
        banner.Load("banner-high", 2);
        EngineClient.Idle();
        View high = AddedView();
        banner.Show();

        // Reloading the first id and showing makes the first captured view visible again, so the
        // reload reuses that view and showing it hides the other one.
        banner.Load("banner-low", 0);
        EngineClient.Idle();
        banner.Show();

        assertEquals(View.VISIBLE, low.getVisibility());
        assertEquals(View.GONE, high.getVisibility());
    }

    @Test
    public void EmptyAdUnitId_ReportsCodeAndText() throws Exception
    {
        EngineClient.Start(0, new Intent());
        EngineClient bannerUnit = new EngineClient("banner");
        EngineClient interstitialUnit = new EngineClient("interstitial");
        EngineClient unityBannerUnit = new EngineClient("unity banner");

        new ExampleBanner_ADMOB(bannerUnit, 0).Load("", 0);
        new ExampleInterstitial_ADMOB(interstitialUnit).Load("", 0);
        new ExampleBanner_UNITY_ADS(unityBannerUnit, 0).Load("", 0);
        EngineClient.Idle();

        assertEquals("[OnFailedToLoad(1, INVALID_REQUEST)]", bannerUnit.ml_calls.toString());
        assertEquals("[OnFailedToLoad(1, INVALID_REQUEST)]", interstitialUnit.ml_calls.toString());
        // The AdMob units report code 1 for an empty id and the Unity banner reports 3; the text
        // comes from EAdUnitLoadFailed.GetString.
        assertEquals("[OnFailedToLoad(3, NO_FILL)]", unityBannerUnit.ml_calls.toString());
    }

    @Test
    public void GetConvertionGravity_MapsPositions()
    {
        // Indexed by position 0 to 6: top centre, bottom centre, top left, top right, bottom left,
        // bottom right, and bottom alone.
        int[] expected = {Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM};
        for (int gravity = 0; gravity <= 6; gravity++)
        {
            // A static method, so this test needs no Start or activity.
            assertEquals(expected[gravity], ExampleBanner_ADMOB.GetConvertionGravity(gravity));
        }
    }

    @Test
    public void UnityBanner_LoadShowGravity() throws Exception
    {
        EngineClient.Start(0, new Intent());
        EngineClient unit = new EngineClient("unity banner");
        ExampleBanner_UNITY_ADS banner = new ExampleBanner_UNITY_ADS(unit, 0);

        banner.Load("Banner_Android", 0);
        EngineClient.Idle();
        banner.Show();
        banner.SetGravity(2);

        assertEquals(View.VISIBLE, AddedView().getVisibility());
        // Position 2 gives top left.
        assertEquals(Gravity.TOP | Gravity.LEFT, Gravity(AddedView()));
        // There is no OnDestroy because this test never destroys the Unity banner.
        assertEquals("[OnLoaded(), OnShowing()]", unit.ml_calls.toString());
    }

    @Test
    public void AdmobInterstitial_LoadShowTapClose() throws Exception
    {
        EngineClient.Start(0, new Intent());
        EngineClient unit = new EngineClient("interstitial");
        ExampleInterstitial_ADMOB interstitial = new ExampleInterstitial_ADMOB(unit);

        interstitial.Load("interstitial-unit", 0);
        EngineClient.Idle();
        interstitial.Show();
        // The tap produces OnClicked, and the Idle that follows delivers OnClosed and OnDestroy.
        EngineClient.TapAd();
        EngineClient.Idle();

        assertEquals("[OnLoaded(), OnShowing(), OnClicked(), OnClosed(), OnDestroy()]", unit.ml_calls.toString());
    }

    @Test
    public void UnityInterstitial_EmptyIdLoadsDefaultPlacement() throws Exception
    {
        EngineClient.Start(0, new Intent());
        EngineClient unit = new EngineClient("unity interstitial");
        ExampleInterstitial_UNITY_ADS interstitial = new ExampleInterstitial_UNITY_ADS(unit);

        interstitial.Load("", 0);
        EngineClient.Idle();
        interstitial.Show();
        EngineClient.Idle();

        // There is no OnClicked because this test never taps; the sequence otherwise matches the
        // AdMob interstitial.
        assertEquals("[OnLoaded(), OnShowing(), OnClosed(), OnDestroy()]", unit.ml_calls.toString());
    }

    @Test
    public void AdmobReward_LoadShowEarnsReward() throws Exception
    {
        EngineClient.Start(0, new Intent());
        EngineClient unit = new EngineClient("reward");
        ExampleReward_ADMOB reward = new ExampleReward_ADMOB(unit);

        reward.Load("rewarded-unit", 0);
        EngineClient.Idle();
        reward.Show();
        EngineClient.Idle();

        // OnRewarded must arrive before OnClosed, so a reward is granted while the ad is still
        // open.
        assertEquals("[OnLoaded(), OnShowing(), OnRewarded(), OnClosed(), OnDestroy()]", unit.ml_calls.toString());
    }

    @Test
    public void Rating2_ConsentChoiceReachesFullScreenRequests() throws Exception
    {
        EngineClient.Start(2, new Intent());
        AddNetwork._get().AddAdmob("admob-app");
        // Runs the consent step to the end so that the choice is stored before any ad is
        // requested.
        EngineClient.Idle();

        new ExampleInterstitial_ADMOB(new EngineClient("interstitial")).Load("interstitial-unit", 0);
        // There is no Idle after these loads, so each request must be logged during Load itself.
        new ExampleReward_ADMOB(new EngineClient("reward")).Load("rewarded-unit", 0);

        for (String unitId : new String[] {"interstitial-unit", "rewarded-unit"})
        {
            // Each request log must carry npa=0 in the AdMobAdapter extras, the same "0" that
            // GetPersonalized returns after consent in AddNetworkTest.
            assertTrue(unitId, ShadowLog.getLogsForTag("MobileAds").stream()
                    .anyMatch(log -> log.msg.equals("request for '" + unitId + "', extras {AdMobAdapter=Bundle[{npa=0}]}")));
        }
    }
}
