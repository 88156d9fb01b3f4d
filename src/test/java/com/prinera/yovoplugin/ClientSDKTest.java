/*
 * Checks that starting the plug-in through EngineClient.Start stores the engine's callbacks,
 * content rating and testing flag in DevInfo and creates the AddNetwork singleton. It also checks
 * that exactly one install result is reported when the launch intent carries no referrer.
 */
package com.prinera.yovoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prinera.yovoplugin.core.AddNetwork;
import com.prinera.yovoplugin.core.DevInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClientSDKTest
{
    @Test
    public void Init_SetsDevInfoStartsAddNetworkAndReportsInstallWithoutAction() throws Exception
    {
        EngineClient client = EngineClient.Start(2, new Intent());

        assertSame(client, DevInfo._get()._iOnClient());
        assertEquals(2, DevInfo._get().GetContentRating());
        // Start always passes true as the testing flag, so this checks that the flag is passed
        // through unchanged.
        assertTrue(DevInfo._get().IsTesting());
        assertNotNull(AddNetwork._get());
        // Comparing the whole list means that any extra callback made during start fails the test,
        // not only a missing or differently formatted OnInstall.
        assertEquals(Arrays.asList("OnInstall(utm_source=999&utm_medium=888)"), client.ml_calls);
    }
}
