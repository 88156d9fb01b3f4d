/*
 * One object receives the install, purchase and ad-unit callbacks at once. Each callback formats
 * its arguments into a string and appends it through Record, so tests compare ml_calls as plain
 * text in arrival order. Start resets the AddNetwork singleton, launches an activity and calls
 * ClientSDK.Init, then pumps the main looper until an install call arrives. Idle, Find and TapAd
 * then drive and inspect the later steps.
 */
package com.prinera.yovoplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.prinera.yovoplugin.core.AddNetwork;
import com.prinera.yovoplugin.exampleNetworks.IOnClientAdUnit;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's part, for the tests and the example: it launches the activity, implements the
 * callbacks, records each call (and prints it when s_print is set), and plays the user's taps.
 */
public class EngineClient implements IOnClient, IOnClientPurchase, IOnClientAdUnit
{
    /**
     * Shared by every instance and never reset by this class. When it is true, Record also echoes
     * each call to standard output, prefixed with the instance's name.
     */
    public static boolean s_print = false;

    /**
     * The list is copy-on-write, so iteration in Find and in the assertions works on a snapshot
     * and never throws while another thread appends a call.
     */
    public final List<String> ml_calls = new CopyOnWriteArrayList<>();
    /**
     * Used only in printed output, to tell several clients apart in one run.
     */
    private final String m_name;

    public EngineClient(String _name)
    {
        m_name = _name;
    }

    /**
     * Starts the plug-in as the engine does, from an activity launched with _intent, and waits for
     * the install result. AddNetwork is a process-wide singleton, so it is dropped first for a
     * fresh start.
     */
    public static EngineClient Start(int _contentRating, Intent _intent) throws Exception
    {
        // The getDeclaredField call throws NoSuchFieldException if the field is renamed, which
        // makes every test that calls Start fail before anything runs.
        Field addNetwork = AddNetwork.class.getDeclaredField("mc_this");
        addNetwork.setAccessible(true);
        // The receiver is null because the field is static, and the value null drops the previous
        // instance.
        addNetwork.set(null, null);

        // setup() drives the activity through create, start and resume before Init runs. The
        // intent given here is the one the activity returns from getIntent().
        Activity activity = Robolectric.buildActivity(Activity.class, _intent).setup().get();
        EngineClient client = new EngineClient("client");
        // The testing flag is always true here, which is what ClientSDKTest asserts.
        ClientSDK.Init(activity, client, _contentRating, true);
        // Polls at most 500 times with a 10 ms sleep, about five seconds in all. On timeout the
        // client is returned without an OnInstall call and the test's own assertions then fail.
        for (int i = 0; i < 500 && client.Find("OnInstall(") == null; i++)
        {
            // Idle runs only main-looper work, so the sleep gives work on other threads time to
            // post its result back.
            Idle();
            Thread.sleep(10);
        }
        return client;
    }

    /** Fills the billing stand-in's catalogue with a consumable, a non-consumable and a subscription. */
    public static void FillCatalogue() throws JSONException
    {
        // Prices are in micros, so 1990000 is 1.99 and becomes 199 through
        // ProductBase.GetLongToInt; 4990000 becomes 499.
        BillingClient.putInCatalogue("{'productId':'coins','type':'inapp','name':'Coins','title':'Coins (Example)','description':'100 coins',"
                + "'oneTimePurchaseOfferDetails':{'priceAmountMicros':1990000,'priceCurrencyCode':'EUR','formattedPrice':'1,99 €'}}");
        BillingClient.putInCatalogue("{'productId':'no_ads','type':'inapp','name':'No ads','title':'No ads (Example)','description':'No more ads',"
                + "'oneTimePurchaseOfferDetails':{'priceAmountMicros':4990000,'priceCurrencyCode':'EUR','formattedPrice':'4,99 €'}}");
        // The subscription lists two offers on the same base plan 'monthly': the first has no
        // offerId, and the second, 'trial', starts with one free week before billing monthly at
        // 2990000 micros.
        BillingClient.putInCatalogue("{'productId':'vip','type':'subs','name':'VIP','title':'VIP (Example)','description':'VIP pass','subscriptionOfferDetails':["
                + "{'basePlanId':'monthly','offerIdToken':'token-monthly','offerTags':[],'pricingPhases':[{'billingPeriod':'P1M','priceCurrencyCode':'EUR','priceAmountMicros':2990000,'formattedPrice':'2,99 €','billingCycleCount':0,'recurrenceMode':1}]},"
                + "{'basePlanId':'monthly','offerId':'trial','offerIdToken':'token-trial','offerTags':['trial'],'pricingPhases':["
                + "{'billingPeriod':'P1W','priceCurrencyCode':'EUR','priceAmountMicros':0,'formattedPrice':'Free','billingCycleCount':1,'recurrenceMode':2},"
                + "{'billingPeriod':'P1M','priceCurrencyCode':'EUR','priceAmountMicros':2990000,'formattedPrice':'2,99 €','billingCycleCount':0,'recurrenceMode':1}]}]}");
    }

    /** Runs what is posted to the main looper, delayed tasks included. */
    public static void Idle()
    {
        // Only the main looper is drained; tasks on background executors are not waited for, which
        // is why Start also sleeps between rounds.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** Taps the full-screen ad that is showing. */
    public static void TapAd()
    {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    /** The first call that starts with _prefix, or null. */
    public String Find(String _prefix)
    {
        // A linear scan in arrival order, so with repeated calls the earliest one is returned;
        // Start keeps waiting while this returns null.
        for (String call : ml_calls)
        {
            if (call.startsWith(_prefix))
            {
                return call;
            }
        }
        return null;
    }

    private void Record(String _call)
    {
        // Every callback goes through here, so the order of ml_calls is exactly the order in which
        // callbacks arrived.
        ml_calls.add(_call);
        if (s_print)
        {
            System.out.println(m_name + ": " + _call);
        }
    }

    @Override
    public void OnAddNetworkInit(int _network, boolean _isInit, String _error)
    {
        // Concatenation turns a null string into "null", and an empty error gives
        // "OnAddNetworkInit(3, true, )", the exact form the tests compare against.
        Record("OnAddNetworkInit(" + _network + ", " + _isInit + ", " + _error + ")");
    }

    @Override
    public void OnInstall(String _referrer)
    {
        Record("OnInstall(" + _referrer + ")");
    }

    @Override
    public void OnPurchasesInit(boolean _isConnected, boolean _isReTry, int _responseCode)
    {
        Record("OnPurchasesInit(" + _isConnected + ", " + _isReTry + ", " + _responseCode + ")");
    }

    @Override
    public void OnCreateProducts(String _jsonProducts)
    {
        Record("OnCreateProducts(" + _jsonProducts + ")");
    }

    @Override
    public void OnBuyShow(int _productType, String _idProduct, String _basePlanId, String _offerId)
    {
        Record("OnBuyShow(" + _productType + ", " + _idProduct + ", " + _basePlanId + ", " + _offerId + ")");
    }

    @Override
    public void OnBuyFailed(int _productType, String _idProduct, int _responseCode)
    {
        Record("OnBuyFailed(" + _productType + ", " + _idProduct + ", " + _responseCode + ")");
    }

    @Override
    public void OnBuyDone(int _productType, String _orderId, String _idProduct, String _purchaseToken, String _basePlanId, String _offerId, int _purchaseState)
    {
        // The seven arguments are joined in declaration order, so the recorded text fixes the
        // parameter order that tests read back.
        Record("OnBuyDone(" + _productType + ", " + _orderId + ", " + _idProduct + ", " + _purchaseToken + ", " + _basePlanId + ", " + _offerId + ", " + _purchaseState + ")");
    }

    @Override
    public void OnBuyAlready(int _productType, String _idProduct)
    {
        Record("OnBuyAlready(" + _productType + ", " + _idProduct + ")");
    }

    @Override
    public void OnRestore(int _productType, String _jsonProducts)
    {
        Record("OnRestore(" + _productType + ", " + _jsonProducts + ")");
    }

    @Override
    public void OnLoaded()
    {
        // The ad-unit callbacks carry no data, so only their order is checked, for example
        // OnLoaded, OnShowing, OnClicked, OnClosed, OnDestroy for a tapped interstitial.
        Record("OnLoaded()");
    }

    @Override
    public void OnFailedToLoad(int _errorCode, String _error)
    {
        Record("OnFailedToLoad(" + _errorCode + ", " + _error + ")");
    }

    @Override
    public void OnShowing()
    {
        Record("OnShowing()");
    }

    @Override
    public void OnClicked()
    {
        Record("OnClicked()");
    }

    @Override
    public void OnClosed()
    {
        Record("OnClosed()");
    }

    @Override
    public void OnDestroy()
    {
        Record("OnDestroy()");
    }

    @Override
    public void OnRewarded()
    {
        Record("OnRewarded()");
    }
}
