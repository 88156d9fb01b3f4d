package com.prinera.yovoplugin;

import com.prinera.yovoplugin.purchases.PurchaseClient;
import com.prinera.yovoplugin.purchases.PurchaseClientGoogle;

/**
 * The start of purchases: holds the engine's callbacks and the billing client. Needs
 * ClientSDK.Init first, for the activity.
 */
public class PurchasesSDK
{
    private static PurchasesSDK mc_this;

    public static PurchasesSDK _get()
    {
        return mc_this;
    }

    public IOnClientPurchase mi_onClientPurchase;
    private PurchaseClient mc_purchaseClient;

    public PurchaseClient _purchaseClient()
    {
        return mc_purchaseClient;
    }

    public static void Init(IOnClientPurchase _iOnClientPurchase)
    {
        mc_this = new PurchasesSDK();
        mc_this.mi_onClientPurchase = _iOnClientPurchase;
        mc_this.mc_purchaseClient = new PurchaseClientGoogle();
        mc_this.mc_purchaseClient.Init();
    }
}
