// Stand-in for Play Billing's ProductDetails, read from the JSON that the catalogue is filled with
// (see BillingClient.putInCatalogue).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails
{
    private final JSONObject json;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productJson) throws JSONException
    {
        json = new JSONObject(productJson);
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        subscriptionOfferDetails = offers == null ? null : new ArrayList<>();
        for (int i = 0; offers != null && i < offers.length(); i++)
        {
            subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
        }
    }

    public String getProductId()
    {
        return json.optString("productId");
    }

    public String getProductType()
    {
        return json.optString("type");
    }

    public String getName()
    {
        return json.optString("name");
    }

    public String getTitle()
    {
        return json.optString("title");
    }

    public String getDescription()
    {
        return json.optString("description");
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
    {
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails()
    {
        return subscriptionOfferDetails;
    }

    public static class OneTimePurchaseOfferDetails extends Price
    {
        OneTimePurchaseOfferDetails(JSONObject json)
        {
            super(json);
        }
    }

    public static class PricingPhase extends Price
    {
        PricingPhase(JSONObject json)
        {
            super(json);
        }

        public String getBillingPeriod()
        {
            return json.optString("billingPeriod");
        }

        public int getBillingCycleCount()
        {
            return json.optInt("billingCycleCount");
        }

        public int getRecurrenceMode()
        {
            return json.optInt("recurrenceMode");
        }
    }

    /** Part of the stand-in, not of Play Billing's API: the price members that offers and phases share. */
    public abstract static class Price
    {
        final JSONObject json;

        Price(JSONObject json)
        {
            this.json = json;
        }

        public String getPriceCurrencyCode()
        {
            return json.optString("priceCurrencyCode");
        }

        public long getPriceAmountMicros()
        {
            return json.optLong("priceAmountMicros");
        }

        public String getFormattedPrice()
        {
            return json.optString("formattedPrice");
        }
    }

    public static class PricingPhases
    {
        private final List<PricingPhase> pricingPhaseList = new ArrayList<>();

        public List<PricingPhase> getPricingPhaseList()
        {
            return pricingPhaseList;
        }
    }

    public static class SubscriptionOfferDetails
    {
        private final JSONObject json;
        private final PricingPhases pricingPhases = new PricingPhases();
        private final List<String> offerTags = new ArrayList<>();

        SubscriptionOfferDetails(JSONObject json) throws JSONException
        {
            this.json = json;
            JSONArray phases = json.getJSONArray("pricingPhases");
            for (int i = 0; i < phases.length(); i++)
            {
                pricingPhases.pricingPhaseList.add(new PricingPhase(phases.getJSONObject(i)));
            }
            JSONArray tags = json.optJSONArray("offerTags");
            for (int i = 0; tags != null && i < tags.length(); i++)
            {
                offerTags.add(tags.getString(i));
            }
        }

        public String getBasePlanId()
        {
            return json.optString("basePlanId");
        }

        /** Null for a plain base plan. */
        public String getOfferId()
        {
            return json.isNull("offerId") ? null : json.optString("offerId");
        }

        public String getOfferToken()
        {
            return json.optString("offerIdToken");
        }

        public List<String> getOfferTags()
        {
            return offerTags;
        }

        public PricingPhases getPricingPhases()
        {
            return pricingPhases;
        }
    }
}
