package com.prinera.yovoplugin.purchases;

import com.prinera.yovoplugin.PurchasesSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base of a store's purchase client: the products of each group and the purchase under way.
 * _productType and m_productType are 0 consumable, 1 non-consumable, 2 subscription.
 */
public abstract class PurchaseClient
{
    protected boolean m_isBillingConnected = false;
    protected int m_createProductCount = 0;
    protected List<ProductBase> ml_productConsumable = new ArrayList<>();
    protected List<ProductBase> ml_productNonConsumable = new ArrayList<>();
    protected List<ProductBase> ml_productSubscription = new ArrayList<>();
    protected String m_idProductBuyNow = "";
    protected int m_productType = 0;

    public abstract void Init();

    public abstract void CreateProduct(String[] _idConsumable, String[] _idNonConsumable, String[] _idSubscription);

    protected void CreateConsumable(String[] _idConsumable)
    {
        ml_productConsumable.clear();
    }

    protected void CreateNonConsumable(String[] _idNonConsumable)
    {
        ml_productNonConsumable.clear();
    }

    protected void CreateSubscription(String[] _idSubscription)
    {
        ml_productSubscription.clear();
    }

    /**
     * Each product group calls this once; after the last of the three, the JSON of all products
     * goes to the client as one array.
     */
    protected void CreateProductFinish()
    {
        m_createProductCount--;
        if (m_createProductCount == 0)
        {
            StringBuilder jsonProducts = new StringBuilder();
            for (List<ProductBase> products : Arrays.asList(ml_productConsumable, ml_productNonConsumable, ml_productSubscription))
            {
                for (ProductBase product : products)
                {
                    if (!product.m_jsonResult.isEmpty())
                    {
                        jsonProducts.append(jsonProducts.length() > 0 ? "," : "").append(product.m_jsonResult);
                    }
                }
            }
            PurchasesSDK._get().mi_onClientPurchase.OnCreateProducts("[" + jsonProducts + "]");
        }
    }

    /** The JSON of one owned product, as Restore reports it. */
    protected JSONObject RestoreAddProduct(String _idProduct, String _purchaseToken) throws JSONException
    {
        JSONObject product = new JSONObject();
        product.put("m_idProduct", _idProduct);
        product.put("m_purchaseToken", _purchaseToken);
        return product;
    }

    public abstract void ProductConsumeClear(String _purchaseToken, boolean unlock);

    public abstract void BuyConsumable(String _idProduct);

    public abstract void BuyNonConsumable(String _idProduct);

    public abstract void BuySubscription(String _idProduct, int _indexSubOffer);

    /** Reports the owned products of each group through OnRestore. */
    public void Restore()
    {
        RestoreConsumable();
        RestoreNonConsumable();
        RestoreSubscription();
    }

    protected abstract void RestoreConsumable();

    protected abstract void RestoreNonConsumable();

    protected abstract void RestoreSubscription();

    protected abstract int GetPurchaseState(int _purchaseState);

    protected abstract boolean GetReTry(int _responseCode);
}
