package com.prinera.yovoplugin.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.prinera.yovoplugin.EngineClient;
import com.prinera.yovoplugin.PurchasesSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseClientGoogleTest
{
    private EngineClient m_shop;
    private PurchaseClientGoogle m_purchases;
    /** What the start and CreateProduct reported. */
    private List<String> m_startCalls;

    /** The billing stand-in answers unpaid; only the tests turn it to paid. */
    private static void SetStorePaid(boolean _paid) throws Exception
    {
        Field answersPaid = BillingClient.class.getDeclaredField("answersPaid");
        answersPaid.setAccessible(true);
        answersPaid.set(null, _paid);
    }

    @Before
    public void StartAndCreateProducts() throws Exception
    {
        SetStorePaid(false);
        EngineClient.FillCatalogue();
        EngineClient.Start(0, new Intent());
        m_shop = new EngineClient("shop");
        PurchasesSDK.Init(m_shop);
        EngineClient.Idle();
        m_purchases = (PurchaseClientGoogle) PurchasesSDK._get()._purchaseClient();
        m_purchases.CreateProduct(new String[] {"coins"}, new String[] {"no_ads"}, new String[] {"vip"});
        EngineClient.Idle();
        m_startCalls = new ArrayList<>(m_shop.ml_calls);
        m_shop.ml_calls.clear();
    }

    @After
    public void SetStoreUnpaid() throws Exception
    {
        SetStorePaid(false);
    }

    private String Restored(int _productType)
    {
        m_purchases.Restore();
        EngineClient.Idle();
        return m_shop.Find("OnRestore(" + _productType);
    }

    @Test
    public void Init_ConnectsAndCreateProduct_ReportsAllThreeGroups() throws Exception
    {
        assertEquals("OnPurchasesInit(true, false, 0)", m_startCalls.get(0));
        String created = m_startCalls.get(1);
        JSONArray products = new JSONArray(created.substring("OnCreateProducts(".length(), created.length() - 1));
        assertEquals(3, products.length());
        JSONObject coins = products.getJSONObject(0);
        assertEquals(0, coins.getInt("m_productType"));
        assertEquals("coins", coins.getString("m_idProduct"));
        assertEquals(199, coins.getInt("m_price"));
        assertEquals("EUR", coins.getString("m_code"));
        assertEquals("1,99 €", coins.getString("m_formattedPrice"));
        assertEquals(1, products.getJSONObject(1).getInt("m_productType"));
        JSONObject vip = products.getJSONObject(2);
        assertEquals("EUR", vip.getString("m_code"));
        JSONArray offers = vip.getJSONArray("mm_offerDetails");
        assertEquals("", offers.getJSONObject(0).getString("m_offerId"));
        JSONObject trial = offers.getJSONObject(1);
        assertEquals("trial", trial.getString("m_offerId"));
        assertEquals("trial", trial.getJSONArray("mm_tags").getString(0));
        JSONObject phase = trial.getJSONArray("mm_phases").getJSONObject(0);
        assertEquals("P1W", phase.getString("m_billingPeriod"));
        assertEquals(0, phase.getInt("m_price"));
        assertEquals(1, phase.getInt("m_billingCycleCount"));
        assertEquals(2, phase.getInt("m_recurrenceMode"));
    }

    @Test
    public void Buy_Unpaid_ShowsThenFails()
    {
        m_purchases.BuyConsumable("coins");
        EngineClient.Idle();
        m_purchases.BuyNonConsumable("no_ads");
        EngineClient.Idle();
        m_purchases.BuySubscription("vip", 1);
        EngineClient.Idle();

        assertEquals("[OnBuyShow(0, coins, , ), OnBuyFailed(0, coins, 1), OnBuyShow(1, no_ads, , ), OnBuyFailed(1, no_ads, 1), "
                + "OnBuyShow(2, vip, monthly, trial), OnBuyFailed(2, vip, 1)]", m_shop.ml_calls.toString());
    }

    @Test
    public void Buy_UnknownId_FailsWith89()
    {
        m_purchases.BuyConsumable("gems");
        m_purchases.BuyNonConsumable("gems");
        m_purchases.BuySubscription("gems", 0);

        assertEquals("[OnBuyFailed(0, gems, -89), OnBuyFailed(1, gems, -89), OnBuyFailed(2, gems, -89)]", m_shop.ml_calls.toString());
    }

    @Test
    public void BuyConsumable_Paid_ConsumesThenDone() throws Exception
    {
        SetStorePaid(true);

        m_purchases.BuyConsumable("coins");
        EngineClient.Idle();

        assertEquals("[OnBuyShow(0, coins, , ), OnBuyDone(0, GPA.stand-in.1, coins, token.1, , , 0)]", m_shop.ml_calls.toString());
        assertEquals("OnRestore(1, )", Restored(1));
    }

    @Test
    public void BuyNonConsumable_Paid_AcknowledgesThenDone_AgainAlreadyOwned() throws Exception
    {
        SetStorePaid(true);

        m_purchases.BuyNonConsumable("no_ads");
        EngineClient.Idle();
        m_purchases.BuyNonConsumable("no_ads");
        EngineClient.Idle();

        assertEquals("[OnBuyShow(1, no_ads, , ), OnBuyDone(1, GPA.stand-in.1, no_ads, token.1, , , 0), "
                + "OnBuyShow(1, no_ads, , ), OnBuyAlready(1, no_ads)]", m_shop.ml_calls.toString());
    }

    @Test
    public void BuySubscription_PaidWithOffer_ReportsBasePlanAndOffer() throws Exception
    {
        SetStorePaid(true);

        m_purchases.BuySubscription("vip", 1);
        EngineClient.Idle();

        assertEquals("[OnBuyShow(2, vip, monthly, trial), OnBuyDone(2, GPA.stand-in.1, vip, token.1, monthly, trial, 0)]", m_shop.ml_calls.toString());
    }

    @Test
    public void Restore_ReportsOwnedProducts_AndProductConsumeClearConsumes() throws Exception
    {
        SetStorePaid(true);
        m_purchases.BuyNonConsumable("no_ads");
        m_purchases.BuySubscription("vip", 0);
        EngineClient.Idle();

        assertEquals("OnRestore(0, )", Restored(0));
        assertEquals("OnRestore(1, [{\"m_idProduct\":\"no_ads\",\"m_purchaseToken\":\"token.1\"}])", Restored(1));
        assertEquals("OnRestore(2, [{\"m_idProduct\":\"vip\",\"m_purchaseToken\":\"token.2\"}])", Restored(2));

        m_purchases.ProductConsumeClear("token.1", true);
        EngineClient.Idle();
        m_shop.ml_calls.clear();
        assertEquals("OnRestore(1, )", Restored(1));
    }

    @Test
    public void GetPurchaseStateAndGetReTry_Map()
    {
        assertEquals(0, m_purchases.GetPurchaseState(1));
        assertEquals(2, m_purchases.GetPurchaseState(2));
        assertEquals(4, m_purchases.GetPurchaseState(0));
        for (int noRetry : new int[] {-2, 2, 3, 5})
        {
            assertFalse(m_purchases.GetReTry(noRetry));
        }
        assertTrue(m_purchases.GetReTry(-1));
        assertTrue(m_purchases.GetReTry(6));
    }
}
