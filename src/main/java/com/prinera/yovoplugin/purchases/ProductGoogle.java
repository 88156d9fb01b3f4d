/*
 * Wraps a Play Billing ProductDetails and serialises its fields into a JSON string in
 * m_jsonResult: for product types 0 and 1 from the one-time purchase offer, for type 2 from the
 * subscription offers. SetProduct keeps the details for GetProductDetails, sets m_idProduct and
 * returns itself so the call can be chained.
 */
package com.prinera.yovoplugin.purchases;

import com.android.billingclient.api.ProductDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductGoogle extends ProductBase
{
  private ProductDetails m_productDetails                                  = null;

  public ProductDetails GetProductDetails()
  {
    return m_productDetails;
  }

  public ProductBase SetProduct(ProductDetails _productDetails, int _productType)
  {
    // Stored before the try, so GetProductDetails returns these details even if building the JSON
    // fails.
    m_productDetails = _productDetails;

    JSONObject _output = null;

    try
    {
      _output = new JSONObject();

      m_idProduct         = m_productDetails.getProductId();

      _output.put("m_productType" , _productType);
      _output.put("m_idProduct"   , m_idProduct);
      _output.put("m_name"        , m_productDetails.getName());
      _output.put("m_title"       , m_productDetails.getTitle());
      _output.put("m_description" , m_productDetails.getDescription());

      // Other product types leave m_jsonResult untouched
      switch (_productType)
      {
        // Types 0 and 1 share one layout with a single currency, price and formatted price.
        case  0:
        case  1:
        {
          _output.put("m_code"          , m_productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
          // Prices arrive in micros as a long and pass through GetLongToInt before being stored.
          _output.put("m_price"         , GetLongToInt(m_productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
          _output.put("m_formattedPrice", m_productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
          m_jsonResult = _output.toString();
        }
        break;
        case  2:
        {
          // The top-level currency comes from the first pricing phase of the first offer; an empty
          // offer or phase list throws here and leaves m_jsonResult unchanged.
          _output.put("m_code", m_productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());

          JSONArray _array          = new JSONArray();
          for (ProductDetails.SubscriptionOfferDetails _offerDetail : m_productDetails.getSubscriptionOfferDetails())
          {
            JSONObject _offerDetailObject = new JSONObject();
            _offerDetailObject.put("m_basePlanId" , _offerDetail.getBasePlanId());
            // A missing offer id is written as an empty string so the key is always present.
            _offerDetailObject.put("m_offerId" , _offerDetail.getOfferId() == null ? "" : _offerDetail.getOfferId());

            JSONArray _tagsArray = new JSONArray();
            for (int ii = 0; ii < _offerDetail.getOfferTags().size(); ii++)
            {
              _tagsArray.put(_offerDetail.getOfferTags().get(ii));
            }
            _offerDetailObject.put("mm_tags", _tagsArray);

            JSONArray _phaseArray = new JSONArray();
            // Each pricing phase becomes one object in mm_phases, in the list's order, with its
            // period, cycle count and recurrence mode copied as given.
            for (int ii = 0; ii < _offerDetail.getPricingPhases().getPricingPhaseList().size(); ii++)
            {
              ProductDetails.PricingPhase _pricingPhase = _offerDetail.getPricingPhases().getPricingPhaseList().get(ii);
              JSONObject _phaseObject = new JSONObject();
              _phaseObject.put("m_billingPeriod"        , _pricingPhase.getBillingPeriod());
              _phaseObject.put("m_code"                 , _pricingPhase.getPriceCurrencyCode());
              _phaseObject.put("m_price"                , GetLongToInt(_pricingPhase.getPriceAmountMicros()));
              _phaseObject.put("m_formattedPrice"       , _pricingPhase.getFormattedPrice());
              _phaseObject.put("m_billingCycleCount"    , _pricingPhase.getBillingCycleCount());
              _phaseObject.put("m_recurrenceMode"       , _pricingPhase.getRecurrenceMode());
              _phaseArray.put(_phaseObject);
            }
            _offerDetailObject.put("mm_phases", _phaseArray);

            _array.put(_offerDetailObject);
          }
          _output.put("mm_offerDetails", _array);
          m_jsonResult = _output.toString();
        }
        break;
      }
    } catch (Exception _e)
    {
    }

    // Any exception above is swallowed, so callers get this object back either way and cannot
    // assume m_jsonResult was refreshed.
    return this;
  }
}
