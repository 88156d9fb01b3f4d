/*
 * Drives every public feature in one long sequence, with printing turned on so that the callbacks
 * of each EngineClient appear under a section heading. Each step that starts asynchronous work is
 * followed by EngineClient.Idle, so its callbacks print before the next heading. The test asserts
 * nothing and fails only if a call throws.
 */
package com.prinera.yovoplugin;

import android.content.Intent;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.prinera.yovoplugin.core.AddNetwork;
import com.prinera.yovoplugin.exampleNetworks.ExampleBanner_ADMOB;
import com.prinera.yovoplugin.exampleNetworks.ExampleBanner_UNITY_ADS;
import com.prinera.yovoplugin.exampleNetworks.ExampleInterstitial_ADMOB;
import com.prinera.yovoplugin.exampleNetworks.ExampleInterstitial_UNITY_ADS;
import com.prinera.yovoplugin.exampleNetworks.ExampleReward_ADMOB;
import com.prinera.yovoplugin.purchases.PurchaseClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the engine's part once for every feature and prints each callback: run it with
 * mvn -q test -Dtest=HostExample. The Play Store's referrer service is given a referrer and the
 * billing stand-in a small catalogue; that store answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample
{
    @Test
    public void Run() throws Exception
    {
        EngineClient.s_print = true;
        // Sends android.util.Log output, including ClientSDK's PrintLog, CrashWarn and CrashError
        // lines, to the console next to the recorded calls.
        ShadowLog.stream = System.out;

        System.out.println("== start and install tracking");
        // The Play referrer is URL-encoded and is reported decoded, as OnInstallGoogleTest shows.
        // The launch intent below also carries its own referrer extra.
        GetInstallReferrerService.register("utm_source%3Dexample%26utm_medium%3Dbanner");
        EngineClient.Start(2, new Intent(Intent.ACTION_MAIN).putExtra("referrer", "utm_source=extra&utm_medium=intent"));

        System.out.println("== ad networks");
        AddNetwork network = AddNetwork._get();
        network.AddAdmob("ca-app-pub-example");
        network.AddFacebook("facebook-example");
        network.AddUnityAds("1234567");
        network.AddAppLovin("applovin-example");
        network.AddHuAds("huads-example");
        // AddNetworkTest shows that an empty IronSource key still produces an OnAddNetworkInit
        // report with code 8.
        network.AddIronSource("");
        EngineClient.Idle();
        // The content rating is 2 and the consent step has run through Idle, so AddNetworkTest's
        // case predicts "0" here.
        System.out.println("GetPersonalized() = " + network.GetPersonalized());

        System.out.println("== AdMob banner");
        // AdUnitsTest shows that Load's second argument picks a separate view, and that showing
        // one hides another that was shown.
        ExampleBanner_ADMOB banner = new ExampleBanner_ADMOB(new EngineClient("AdMob banner"), 0);
        banner.Load("banner-example", 2);
        EngineClient.Idle();
        banner.Show();
        // Position 3 is top right, following the GetConvertionGravity mapping checked in
        // AdUnitsTest.
        banner.SetGravity(3);
        banner.Hide();
        banner.OnAdDestroy();
        // An empty ad unit id makes the AdMob banner report OnFailedToLoad(1, INVALID_REQUEST).
        new ExampleBanner_ADMOB(new EngineClient("AdMob banner, empty id"), 0).Load("", 0);
        EngineClient.Idle();

        System.out.println("== Unity Ads banner");
        ExampleBanner_UNITY_ADS unityBanner = new ExampleBanner_UNITY_ADS(new EngineClient("Unity banner"), 0);
        unityBanner.Load("Banner_Android", 0);
        EngineClient.Idle();
        unityBanner.Show();
        // Position 0 is top centre.
        unityBanner.SetGravity(0);
        unityBanner.Hide();

        System.out.println("== AdMob interstitial");
        ExampleInterstitial_ADMOB interstitial = new ExampleInterstitial_ADMOB(new EngineClient("AdMob interstitial"));
        interstitial.Load("interstitial-example", 0);
        EngineClient.Idle();
        interstitial.Show();
        // TapAd clicks the newest dialog's content, so it must come after Show; the following Idle
        // delivers the close and destroy callbacks.
        EngineClient.TapAd();
        EngineClient.Idle();
        new ExampleInterstitial_ADMOB(new EngineClient("AdMob interstitial, empty id")).Load("", 0);
        EngineClient.Idle();

        System.out.println("== Unity Ads interstitial");
        ExampleInterstitial_UNITY_ADS unityInterstitial = new ExampleInterstitial_UNITY_ADS(new EngineClient("Unity interstitial"));
        // AdUnitsTest shows that an empty id still loads and shows for this interstitial.
        unityInterstitial.Load("", 0);
        EngineClient.Idle();
        unityInterstitial.Show();
        EngineClient.Idle();

        System.out.println("== AdMob rewarded");
        ExampleReward_ADMOB reward = new ExampleReward_ADMOB(new EngineClient("AdMob rewarded"));
        reward.Load("rewarded-example", 0);
        EngineClient.Idle();
        reward.Show();
        EngineClient.Idle();

        System.out.println("== purchases start");
        EngineClient.FillCatalogue();
        EngineClient shop = new EngineClient("purchases");
        // Relies on Start above having run ClientSDK.Init, which PurchasesSDK needs for the
        // activity.
        PurchasesSDK.Init(shop);
        EngineClient.Idle();
        PurchaseClient purchases = PurchasesSDK._get()._purchaseClient();

        System.out.println("== create products");
        // One id per group; CreateProductFinish counts down the three groups and reports a single
        // JSON array once all of them finish.
        purchases.CreateProduct(new String[] {"coins"}, new String[] {"no_ads"}, new String[] {"vip"});
        EngineClient.Idle();

        System.out.println("== buy (the store answers unpaid)");
        purchases.BuyConsumable("coins");
        EngineClient.Idle();
        // 'gems' is not in the catalogue filled above, so this buy asks for a product the store
        // does not list.
        purchases.BuyConsumable("gems");
        purchases.BuyNonConsumable("no_ads");
        EngineClient.Idle();
        // The 'vip' entry lists two offers, and index 1 is passed here.
        purchases.BuySubscription("vip", 1);
        EngineClient.Idle();

        System.out.println("== consume a purchase token (no callback)");
        purchases.ProductConsumeClear("token.1", true);
        EngineClient.Idle();

        System.out.println("== restore");
        // Runs the consumable, non-consumable and subscription restores in that order, each
        // reporting through OnRestore with its product type.
        purchases.Restore();
        EngineClient.Idle();
    }
}
