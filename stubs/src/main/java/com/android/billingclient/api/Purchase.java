// Stand-in for Play Billing's Purchase: the stand-in's purchases are all PURCHASED.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase
{
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String orderId;
    final String productId;
    final String productType;
    private final String purchaseToken;
    boolean isAcknowledged;

    Purchase(String orderId, String productId, String productType, String purchaseToken)
    {
        this.orderId = orderId;
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public List<String> getProducts()
    {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    public int getPurchaseState()
    {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged()
    {
        return isAcknowledged;
    }
}
