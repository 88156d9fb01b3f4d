// Stand-in for Play Billing's BillingClient. The store can't be had here: the product details come
// from a catalogue that the caller fills, and the store answers unpaid, so a billing flow ends with
// USER_CANCELED and nothing is owned. Only a test can make it answer paid (the private field
// answersPaid); then a product not owned yet is bought and owned, and one owned already gives
// ITEM_ALREADY_OWNED. Consume and acknowledge work on the owned purchases. The listeners are called
// on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType
    {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static boolean answersPaid = false;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final List<Purchase> ownedPurchases = new ArrayList<>();
    private int purchaseCount = 0;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener)
    {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Part of the stand-in, not of Play Billing's API: adds a product, given in Play's JSON form
     * (productId, type, name, title, description, oneTimePurchaseOfferDetails or
     * subscriptionOfferDetails), or replaces the one with its id.
     */
    public static void putInCatalogue(String productJson) throws JSONException
    {
        ProductDetails productDetails = new ProductDetails(productJson);
        catalogue.put(productDetails.getProductId(), productDetails);
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    private static BillingResult result(int responseCode)
    {
        return new BillingResult(responseCode, "");
    }

    private static void post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(BillingClientStateListener listener)
    {
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener)
    {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList)
        {
            ProductDetails productDetails = catalogue.get(product.productId);
            if (productDetails != null && productDetails.getProductType().equals(product.productType))
            {
                found.add(productDetails);
            }
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        ProductDetails productDetails = params.productDetailsParamsList.get(0).productDetails;
        if (!answersPaid)
        {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        else if (findOwned(productDetails.getProductId(), true) != null)
        {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
        }
        else
        {
            purchaseCount++;
            Purchase purchase = new Purchase("GPA.stand-in." + purchaseCount, productDetails.getProductId(), productDetails.getProductType(), "token." + purchaseCount);
            ownedPurchases.add(purchase);
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK);
    }

    /** byProductId: key is a product id, else a purchase token. */
    private Purchase findOwned(String key, boolean byProductId)
    {
        for (Purchase purchase : ownedPurchases)
        {
            if (key.equals(byProductId ? purchase.productId : purchase.getPurchaseToken()))
            {
                return purchase;
            }
        }
        return null;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        boolean isOwned = ownedPurchases.remove(findOwned(params.purchaseToken, false));
        post(() -> listener.onConsumeResponse(result(isOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener)
    {
        Purchase purchase = findOwned(params.purchaseToken, false);
        if (purchase != null)
        {
            purchase.isAcknowledged = true;
        }
        post(() -> listener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener)
    {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : ownedPurchases)
        {
            if (purchase.productType.equals(params.productType))
            {
                owned.add(purchase);
            }
        }
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    public static class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(listener);
        }
    }
}
