package com.prinera.yovoplugin;

/**
 * Implemented by the engine and handed to PurchasesSDK.Init. _productType is 0 consumable,
 * 1 non-consumable, 2 subscription.
 */
public interface IOnClientPurchase
{
    void OnPurchasesInit(boolean _isConnected, boolean _isReTry, int _responseCode);

    /** A JSON array of the created products. */
    void OnCreateProducts(String _jsonProducts);

    void OnBuyShow(int _productType, String _idProduct, String _basePlanId, String _offerId);

    void OnBuyFailed(int _productType, String _idProduct, int _responseCode);

    void OnBuyDone(int _productType, String _orderId, String _idProduct, String _purchaseToken, String _basePlanId, String _offerId, int _purchaseState);

    void OnBuyAlready(int _productType, String _idProduct);

    /** A JSON array of the owned products, or "". */
    void OnRestore(int _productType, String _jsonProducts);
}
