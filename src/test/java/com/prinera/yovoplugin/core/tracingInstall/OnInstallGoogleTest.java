/*
 * Checks how the install referrer is normalised before OnInstall. The Play referrer registered
 * with GetInstallReferrerService is URL-decoded and rewritten. When the service gives an error,
 * only the utm pairs from the launch intent's referrer extra are reported.
 */
package com.prinera.yovoplugin.core.tracingInstall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.prinera.yovoplugin.EngineClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnInstallGoogleTest
{
    private static EngineClient Install(String _playReferrer, Intent _launch) throws Exception
    {
        // The referrer is registered before Start, so it is in place when ClientSDK.Init begins
        // install tracking.
        GetInstallReferrerService.register(_playReferrer);
        EngineClient client = EngineClient.Start(0, _launch);
        EngineClient.Idle();
        return client;
    }

    @Test
    public void PlayReferrer_IsNormalised() throws Exception
    {
        // Each pair is the raw referrer and the expected text: %3D and %26 become = and &, a
        // literal & becomes $, and the source google-play becomes Empty.
        String[][] cases = {
                {"utm_source%3Da%26utm_medium%3Db", "utm_source=a&utm_medium=b"},
                {"gclid=1&campaign=2", "gclid=1$campaign=2"},
                {"utm_source=google-play&utm_medium=organic", "utm_source=Empty&utm_medium=organic"},
        };
        for (String[] referrer : cases)
        {
            EngineClient client = Install(referrer[0], new Intent(Intent.ACTION_MAIN));
            assertEquals(Arrays.asList("OnInstall(" + referrer[1] + ")"), client.ml_calls);
        }
    }

    @Test
    public void ReferrerError_ReportsOnlyUtmPairsOfLaunchIntent() throws Exception
    {
        // Only utm_ pairs with a value survive: x=1 and the empty utm_term are dropped, leaving
        // utm_source and utm_campaign in their original order.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("referrer", "utm_source%3Dads%26x%3D1%26utm_term%3D%26utm_campaign%3Dwinter");

        // A null referrer registers the error case, so the result comes only from the launch
        // intent.
        EngineClient client = Install(null, launch);

        assertEquals(Arrays.asList("OnInstall(utm_source=ads&utm_campaign=winter)"), client.ml_calls);
    }

    @Test
    public void NoPlayStore_ReportsTheResponseCode() throws Exception
    {
        EngineClient client = EngineClient.Start(0, new Intent(Intent.ACTION_MAIN));
        EngineClient.Idle();

        // With no referrer registered in this test, the medium field carries the response code,
        // here 2.
        assertEquals(Arrays.asList("OnInstall(utm_source=999&utm_medium=2)"), client.ml_calls);
    }
}
