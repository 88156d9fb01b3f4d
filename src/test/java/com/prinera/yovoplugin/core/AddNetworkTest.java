/*
 * Checks the start-up of each ad network in AddNetwork. With content rating 2, AdMob goes through
 * a consent step that reports only after the main looper runs, and it changes GetPersonalized from
 * "1" to "0". Other ratings report at once and tag requests as child-directed. Every other network
 * reports its own code through OnAddNetworkInit.
 */
package com.prinera.yovoplugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.prinera.yovoplugin.EngineClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddNetworkTest
{
    @Test
    public void AddAdmob_Rating2_AsksConsentThenReportsReady() throws Exception
    {
        EngineClient client = EngineClient.Start(2, new Intent());

        AddNetwork._get().AddAdmob("admob-app");
        assertEquals("1", AddNetwork._get().GetPersonalized());
        // Nothing is reported before Idle, so with this rating the report waits for posted
        // main-looper work.
        assertNull(client.Find("OnAddNetworkInit"));
        EngineClient.Idle();

        // On success the error field is empty, which leaves a trailing ", " before the closing
        // bracket.
        assertEquals("[OnInstall(utm_source=999&utm_medium=888), OnAddNetworkInit(3, true, )]", client.ml_calls.toString());
        assertEquals("0", AddNetwork._get().GetPersonalized());

        // The next session starts with the consent given here.
        EngineClient next = EngineClient.Start(2, new Intent());
        AddNetwork._get().AddAdmob("admob-app");
        EngineClient.Idle();
        // The expected list equals the first session's, so the second start adds no extra
        // consent-related callback.
        assertEquals("[OnInstall(utm_source=999&utm_medium=888), OnAddNetworkInit(3, true, )]", next.ml_calls.toString());
    }

    @Test
    public void AddAdmob_OtherRating_TagsChildDirectedWithoutConsent() throws Exception
    {
        EngineClient client = EngineClient.Start(1, new Intent());

        AddNetwork._get().AddAdmob("admob-app");

        // Found without calling Idle, so for this rating the report is made during AddAdmob
        // itself.
        assertEquals("OnAddNetworkInit(3, true, )", client.Find("OnAddNetworkInit"));
        // Reads MobileAds' process-wide request configuration, which AddAdmob set for this rating.
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        // Stays "1" because no consent step ran for this rating.
        assertEquals("1", AddNetwork._get().GetPersonalized());
    }

    @Test
    public void OtherNetworks_ReportTheirCodes() throws Exception
    {
        EngineClient client = EngineClient.Start(0, new Intent());
        AddNetwork network = AddNetwork._get();

        network.AddFacebook("facebook-app");
        network.AddUnityAds("1234567");
        // An empty Unity game id reports false with the error text, next to the success of the
        // first call.
        network.AddUnityAds("");
        network.AddAppLovin("applovin-key");
        network.AddHuAds("huads-app");
        network.AddIronSource("ironsource-key");
        network.AddIronSource("");
        EngineClient.Idle();

        for (String call : new String[] {"OnAddNetworkInit(4, true, )", "OnAddNetworkInit(5, true, )",
                "OnAddNetworkInit(5, false, INVALID_ARGUMENT::: The game id is empty.)", "OnAddNetworkInit(7, true, )",
                "OnAddNetworkInit(6, true, )", "OnAddNetworkInit(8, true, )"})
        {
            assertTrue(call, client.ml_calls.contains(call));
        }
        // Counting every code-8 report shows that the empty key reports as well. The next line
        // shows that the stored key is still the first, non-empty one.
        assertEquals(2, client.ml_calls.stream().filter(call -> call.startsWith("OnAddNetworkInit(8")).count());
        assertEquals("ironsource-key", network.GetIronSourceAppKey());
    }
}
