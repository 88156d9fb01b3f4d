package com.prinera.yovoplugin.purchases;

/**
 * One product of the store, with its JSON for the client.
 */
public abstract class ProductBase
{
    protected String m_idProduct = "";
    protected String m_jsonResult = "";

    public String GetIdProduct()
    {
        return m_idProduct;
    }

    /**
     * Converts a price in micros to an int in hundredths of the currency, so 1990000 (1.99)
     * becomes 199.
     */
    protected int GetLongToInt(long _priceMicros)
    {
        return (int) (_priceMicros / 10000);
    }
}
