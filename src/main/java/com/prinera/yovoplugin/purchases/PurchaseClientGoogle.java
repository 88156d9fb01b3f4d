/*
 * Connects the plugin's purchase flow to Google Play Billing: it opens a BillingClient connection,
 * loads product details for three product groups, starts purchase flows, finishes completed
 * purchases and lists owned ones, and sends each outcome to the mi_onClientPurchase callbacks of
 * PurchasesSDK. Groups are coded 0 for consumable, 1 for non-consumable and 2 for subscription,
 * and that code is the first argument of each callback. Init opens the connection that the later
 * queries use, and CreateProduct fills the product lists that the Buy methods search. A Buy call
 * stores the product id, the group and, for subscriptions, the chosen offer in fields. Play then
 * delivers the result to m_purchaseUpdateListener, which reads those fields to decide whether to
 * consume or acknowledge and what to report.
 */
package com.prinera.yovoplugin.purchases;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.prinera.yovoplugin.ClientSDK;
import com.prinera.yovoplugin.PurchasesSDK;
import com.prinera.yovoplugin.core.DevInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PurchaseClientGoogle extends PurchaseClient
{
    /**
     * Built once in the constructor and used for every billing call below; purchase updates from
     * it go to m_purchaseUpdateListener.
     */
    private     BillingClient m_billingClient;
    /**
     * Offer picked by the last BuySubscription call; HandlePurchase's subscription branch reads
     * its base plan id and offer id. It stays null until a subscription purchase has been started.
     */
    private     ProductDetails.SubscriptionOfferDetails m_subscriptionOfferDetails  = null;

    public PurchaseClientGoogle()
    {
        // m_purchaseUpdateListener is assigned by its field initializer, which runs before this
        // constructor body, so the builder receives a non-null listener. enablePendingPurchases
        // lets purchases arrive in the PENDING state, which GetPurchaseState maps to 2.
        m_billingClient = BillingClient.newBuilder( DevInfo._get()._activity() ).setListener( m_purchaseUpdateListener ).enablePendingPurchases().build();
    }

    @Override
    public void Init()
    {
        if( m_billingClient != null )
        {
            // startConnection returns at once; the outcome arrives on one of the two listener
            // methods below, and the connection flag is set only there.
            m_billingClient.startConnection( new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished( BillingResult billingResult )
                {
                    if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
                    {
                        m_isBillingConnected = true;
                        PurchasesSDK._get().mi_onClientPurchase.OnPurchasesInit(m_isBillingConnected, false, billingResult.getResponseCode());
                    }
                    else
                    {
                        m_isBillingConnected = false;
                        // BILLING_UNAVAILABLE is not logged as a crash error but is still reported
                        // below; GetReTry returns false for it, so the caller gets connected false
                        // and retry false.
                        if( billingResult.getResponseCode() != BillingClient.BillingResponseCode.BILLING_UNAVAILABLE )
                        {
                            ClientSDK.CrashError(getClass().getName(), "Init: onBillingSetupFinished", "401", "BillingResponseCode = " + billingResult.getResponseCode() );
                        }
                        // The raw response code is passed along, so the caller can tell the
                        // failure causes apart.
                        PurchasesSDK._get().mi_onClientPurchase.OnPurchasesInit(m_isBillingConnected, GetReTry( billingResult.getResponseCode() ), billingResult.getResponseCode() );
                    }
                }

                @Override
                public void onBillingServiceDisconnected()
                {
                    // A dropped connection clears the flag and calls OnPurchasesInit again with
                    // code -1, so the same callback serves both first setup and later disconnects.
                    m_isBillingConnected = false;
                    PurchasesSDK._get().mi_onClientPurchase.OnPurchasesInit(m_isBillingConnected, GetReTry( -1 ), -1 );
                }

            });
        }
        else
        {
            this.m_isBillingConnected = false;
            PurchasesSDK._get().mi_onClientPurchase.OnPurchasesInit( false, GetReTry( -2 ), -2 );
        }
    }

    // Each of the three product groups reports back through CreateProductFinish()
    @Override
    public void CreateProduct(String[] _idConsumable, String[] _idNonConsumable, String[] _idSubscription)
    {
        // Set before any group starts, because a group with an empty array calls
        // CreateProductFinish synchronously, before the later groups are even started. Each array
        // must be non-null; an empty one skips its query. Example: with only subscription ids, two
        // finishes run at once and the third comes from the subscription query callback.
        this.m_createProductCount = 3;
        if( _idConsumable.length > 0 )
        {
            CreateConsumable( _idConsumable );
        }
        else
        {
            CreateProductFinish();
        }

        if( _idNonConsumable.length > 0 )
        {
            CreateNonConsumable( _idNonConsumable );
        }
        else
        {
            CreateProductFinish();
        }

        if( _idSubscription.length > 0 )
        {
            CreateSubscription( _idSubscription );
        }
        else
        {
            CreateProductFinish();
        }
    }

    @Override
    protected void CreateConsumable(String[] _idConsumable)
    {
    	try
		{
			// Products are added to ml_productConsumable only from the async callback below, so
			// the list is not complete until CreateProductFinish has run for this group.
			super.CreateConsumable( _idConsumable );
			List<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();
			for( String id : _idConsumable )
			{
				// Consumables and non-consumables are both queried as INAPP; they differ only in
				// the target list and in the type code passed to SetProduct.
				queryProductList.add( QueryProductDetailsParams.Product.newBuilder().setProductId( id ).setProductType( BillingClient.ProductType.INAPP ).build() );
			}

			QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList( queryProductList ).build();
			m_billingClient.queryProductDetailsAsync( params, new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse( BillingResult billingResult, List<ProductDetails> list )
				{
					// On a non-OK response nothing is added and only a warning is logged;
					// CreateProductFinish still runs, so the group still counts as done.
					if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
					{
						if( list.size() > 0 )
						{
							for( ProductDetails product : list )
							{
								// Type code 0 marks each entry as a consumable.
								ml_productConsumable.add( new ProductGoogle().SetProduct( product, 0 ) );
							}
						}
					}
					else
					{
						ClientSDK.CrashWarn( getClass().getName(), "CreateConsumable", String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage() );
					}
					// Runs on both outcomes, so the callback reports exactly one finish for this
					// group.
					CreateProductFinish();
				}
			});
		}
    	catch( Exception _exception )
		{
			// The async query is the last statement in the try, so an exception here means the
			// query never started and its callback will not run; this call keeps the total at
			// three finishes.
			ClientSDK.CrashError( getClass().getName(), "CreateConsumable: ", "405", "_exception = " + _exception.getMessage() );
			CreateProductFinish();
		}
    }

	@Override
	public void CreateNonConsumable(String[] _idNonConsumable)
	{
		try
		{
			super.CreateNonConsumable( _idNonConsumable );
			List<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();
			for( String id : _idNonConsumable )
			{
				queryProductList.add( QueryProductDetailsParams.Product.newBuilder().setProductId( id ).setProductType( BillingClient.ProductType.INAPP ).build() );
			}

			QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList( queryProductList ).build();
			m_billingClient.queryProductDetailsAsync( params, new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse( BillingResult billingResult, List<ProductDetails> list )
				{
					// Same handling as CreateConsumable: a failed query adds nothing but still
					// finishes the group.
					if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
					{
						if( list.size() > 0 )
						{
							for( ProductDetails product : list )
							{
								// Type code 1 marks each entry as a non-consumable.
								ml_productNonConsumable.add( new ProductGoogle().SetProduct( product, 1 ) );
							}
						}
					}
					else
					{
						ClientSDK.CrashWarn( getClass().getName(), "CreateNonConsumable", String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage() );
					}
					CreateProductFinish();
				}
			});
		}
		catch( Exception _exception )
		{
			// As in CreateConsumable, a query that never started still reports its one finish.
			ClientSDK.CrashError( getClass().getName(), "CreateNonConsumable: ", "405", "_exception = " + _exception.getMessage() );
			CreateProductFinish();
		}
	}

    @Override
    public void CreateSubscription(String[] _idSubscription)
    {
		try
		{
			super.CreateSubscription( _idSubscription );
			List<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();
			for( String id : _idSubscription )
			{
				// SUBS products carry subscription offer details, which BuySubscription later
				// picks from by index.
				queryProductList.add( QueryProductDetailsParams.Product.newBuilder().setProductId( id ).setProductType( BillingClient.ProductType.SUBS ).build() );
			}

			QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList( queryProductList ).build();
			m_billingClient.queryProductDetailsAsync( params, new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse( BillingResult billingResult, List<ProductDetails> list )
				{
					// A failed query leaves ml_productSubscription unchanged and is logged as a
					// warning.
					if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
					{
						if( list.size() > 0 )
						{
							for( ProductDetails product : list )
							{
								// Type code 2 marks each entry as a subscription.
								ml_productSubscription.add( new ProductGoogle().SetProduct( product, 2 ) );
							}
						}
					}
					else
					{
						ClientSDK.CrashWarn( getClass().getName(), "CreateSubscription", String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage() );
					}
					CreateProductFinish();
				}
			});
		}
		catch( Exception _exception )
		{
			ClientSDK.CrashError( getClass().getName(), "CreateSubscription: ", "405", "_exception = " + _exception.getMessage() );
			// Keeps the total at three finishes when the subscription query could not start.
			CreateProductFinish();
		}
    }

    @Override
    public void ProductConsumeClear(String _purchaseToken, boolean unlock)
	{
		// Consumes by token directly, independent of m_productType and of HandlePurchase.
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(_purchaseToken).build();
		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				// The result code is read but not forwarded, so no mi_onClientPurchase callback
				// follows this consume.
				billingResult.getResponseCode();
			}
		};
		m_billingClient.consumeAsync(consumeParams, listener);
	}

    @Override
    public  void BuyConsumable(final String _idProduct)
    {
        // Lookup and launch run on the activity's UI thread, so this method returns before either
        // happens.
        DevInfo._get()._activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ProductDetails product = null;
                // Cleared first so an empty id after the loop means no match; the value is also
                // what m_purchaseUpdateListener reports for the later result.
                m_idProductBuyNow = "";
                for( ProductBase productBase : ml_productConsumable )
                {
                    product = ((ProductGoogle) productBase).GetProductDetails();
                    // Matches when the stored id contains the requested one, so a request for
                    // "coins" also matches "coins_100"; the first match in list order wins.
                    if( product.getProductId().contains( _idProduct ) )
                    {
                        // m_productType later decides in HandlePurchase whether the purchase is
                        // consumed or acknowledged.
                        m_productType     = 0;
                        m_idProductBuyNow = _idProduct;
                        break;
                    }
                }
                // With an empty list or no match, product is null or a non-matching entry, but
                // this test fails first and the caller gets OnBuyFailed with -89.
                if( m_idProductBuyNow.length() > 0 )
                {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails( product )
                            .build());

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList( productDetailsParamsList ).build();
                    BillingResult billingResult = m_billingClient.launchBillingFlow( DevInfo._get()._activity(), billingFlowParams );
                    // OnBuyShow is sent whenever a result object comes back; the purchase outcome
                    // itself arrives later on m_purchaseUpdateListener.
                    if( billingResult != null )
                    {
                        PurchasesSDK._get().mi_onClientPurchase.OnBuyShow( 0, _idProduct, "", "" );
                    }
                    else
                    {
                        ClientSDK.CrashError( getClass().getName(), "BuyConsumable", "403", "_idProduct = " + _idProduct);
                        // Only a null result reaches this branch, reported with -99.
                        PurchasesSDK._get().mi_onClientPurchase.OnBuyFailed( 0, _idProduct, -99 );
                    }
                }
                else
                {
                    PurchasesSDK._get().mi_onClientPurchase.OnBuyFailed( 0, _idProduct, -89 );
                }
            }
        });
    }

    @Override
    public void BuyNonConsumable(final String _idProduct)
    {
        DevInfo._get()._activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ProductDetails product = null;
                // Same flow as BuyConsumable, with type code 1 so HandlePurchase acknowledges
                // instead of consuming.
                m_idProductBuyNow = "";
                for( ProductBase productBase : ml_productNonConsumable )
                {
                    product = ((ProductGoogle) productBase).GetProductDetails();
                    if( product.getProductId().contains( _idProduct ) )
                    {
                        m_productType     = 1;
                        m_idProductBuyNow = _idProduct;
                        break;
                    }
                }

                if( m_idProductBuyNow.length() > 0 )
                {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails( product )
                            .build()
                    );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList( productDetailsParamsList ).build();
                    BillingResult billingResult = m_billingClient.launchBillingFlow( DevInfo._get()._activity(), billingFlowParams );
                    if( billingResult != null )
                    {
                        // Non-consumables pass empty strings for the plan and offer fields, as
                        // consumables do.
                        PurchasesSDK._get().mi_onClientPurchase.OnBuyShow( 1, _idProduct, "", "" );
                    }
                    else
                    {
                        ClientSDK.CrashError( getClass().getName(), "BuyNonConsumable", "403", "_idProduct = " + _idProduct);
                        PurchasesSDK._get().mi_onClientPurchase.OnBuyFailed( 1, _idProduct, -99 );
                    }
                }
                else
                {
                    // No matching non-consumable: reported with -89.
                    PurchasesSDK._get().mi_onClientPurchase.OnBuyFailed( 1, _idProduct, -89 );
                }
            }
        });
    }

	@Override
	public void BuySubscription(final String _idProduct, int _indexSubOffer)
	{
		DevInfo._get()._activity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
                // Unlike the other Buy methods, matching uses the wrapper's GetIdProduct rather
                // than the ProductDetails id.
                ProductGoogle productBase = null;
				m_idProductBuyNow = "";
				for( ProductBase product : ml_productSubscription )
                {
                    productBase = (ProductGoogle) product;
                    if( productBase.GetIdProduct().contains( _idProduct ) )
					{
						// Type code 2 sends HandlePurchase into its subscription branch.
						m_productType     = 2;
						m_idProductBuyNow = _idProduct;
						break;
					}
				}

				if( m_idProductBuyNow.length() > 0 )
				{
                    // _indexSubOffer selects an entry from the product's subscription offers and
                    // must be within that list; for example 1 selects the second offer. The offer
                    // is kept in the field so HandlePurchase can report its ids when the purchase
                    // arrives.
                    m_subscriptionOfferDetails = productBase.GetProductDetails().getSubscriptionOfferDetails().get( _indexSubOffer );
					List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
					productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
							.setProductDetails( productBase.GetProductDetails() )
							.setOfferToken(m_subscriptionOfferDetails.getOfferToken())
							.build()
					);

					BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList( productDetailsParamsList ).build();
					BillingResult billingResult = m_billingClient.launchBillingFlow( DevInfo._get()._activity(), billingFlowParams );
					if( billingResult != null )
					{
                        // Unlike the other groups, the show event carries the chosen base plan id
                        // and offer id.
                        PurchasesSDK._get().mi_onClientPurchase.OnBuyShow( 2, _idProduct, m_subscriptionOfferDetails.getBasePlanId(), m_subscriptionOfferDetails.getOfferId() );
					}
					else
					{
						ClientSDK.CrashError( getClass().getName(), "BuySubscription", "403", "_idProduct = " + _idProduct);
						PurchasesSDK._get().mi_onClientPurchase.OnBuyFailed( 2, _idProduct, -99 );
					}
				}
				else
				{
					// No matching subscription: reported with -89, and m_subscriptionOfferDetails
					// is left as it was.
					PurchasesSDK._get().mi_onClientPurchase.OnBuyFailed( 2, _idProduct, -89 );
				}
			}
		});
	}

	// Consumables are consumed, other products are acknowledged; a failed step is reported with state 2
	private void HandlePurchase(Purchase _purchase)
	{
		// The branch follows m_productType from whichever Buy call ran last; it is not read from
		// the purchase itself.
		if( m_productType == 0 )
		{
			// Built before the state check but used only when the purchase is PURCHASED.
			ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(_purchase.getPurchaseToken()).build();

			ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
					{
						// The reported state comes from GetPurchaseState, so a PURCHASED purchase
						// gives 0; only the first product id of the purchase is passed.
						PurchasesSDK._get().mi_onClientPurchase.OnBuyDone( 0, _purchase.getOrderId(), _purchase.getProducts().get( 0 ), _purchase.getPurchaseToken(), "", "", GetPurchaseState( _purchase.getPurchaseState() ) );
					}
					else
					{
						ClientSDK.CrashError(getClass().getName(), "handlePurchase: _CONSUMABLE: onAcknowledgePurchaseResponse PurchaseState._PURCHASED_TEMP", "411", "billingResult.getResponseCode() = " + billingResult.getResponseCode());
						PurchasesSDK._get().mi_onClientPurchase.OnBuyDone( 0, _purchase.getOrderId(), _purchase.getProducts().get( 0 ), _purchase.getPurchaseToken(), "", "", 2 );
					}
				}
			};
			// Only a PURCHASED consumable is consumed; a PENDING one goes to the else branch and
			// is reported with state 2 without consuming.
			if( _purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED )
			{
				m_billingClient.consumeAsync( consumeParams, listener);
			}
			else
			{
				ClientSDK.CrashError( getClass().getName(), "handlePurchase: _CONSUMABLE:", "412", "_purchase.getPurchaseState() = " + _purchase.getPurchaseState() );
				PurchasesSDK._get().mi_onClientPurchase.OnBuyDone( 0, _purchase.getOrderId(), _purchase.getProducts().get( 0 ), _purchase.getPurchaseToken(), "", "", 2 );
			}
		}
		else if( m_productType == 1 )
		{
			AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
				@Override
				public void onAcknowledgePurchaseResponse( BillingResult billingResult) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
					{
						PurchasesSDK._get().mi_onClientPurchase.OnBuyDone( 1, _purchase.getOrderId(), _purchase.getProducts().get( 0 ), _purchase.getPurchaseToken(), "", "", GetPurchaseState( _purchase.getPurchaseState() ) );
					}
					else
					{
						ClientSDK.CrashError(getClass().getName(), "handlePurchase: _NON_CONSUMABLE: onAcknowledgePurchaseResponse PurchaseState._PURCHASED_TEMP", "411", "billingResult.getResponseCode() = " + billingResult.getResponseCode());
                        PurchasesSDK._get().mi_onClientPurchase.OnBuyDone( 1, _purchase.getOrderId(), _purchase.getProducts().get( 0 ), _purchase.getPurchaseToken(), "", "", 2 );
					}
				}
			};

			if( _purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED )
			{
				// An already acknowledged purchase is skipped, so no OnBuyDone is sent for it.
				if (!_purchase.isAcknowledged())
				{
					AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(_purchase.getPurchaseToken()).build();
					m_billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
				}
			}
			else
			{
				ClientSDK.CrashError( getClass().getName(), "handlePurchase: _NON_CONSUMABLE:", "412", "_purchase.getPurchaseState() = " + _purchase.getPurchaseState() );
                // Any state other than PURCHASED, for example PENDING, is logged and reported with
                // state 2 without acknowledging.
                PurchasesSDK._get().mi_onClientPurchase.OnBuyDone( 1, _purchase.getOrderId(), _purchase.getProducts().get( 0 ), _purchase.getPurchaseToken(), "", "", 2 );
			}
		}
		else
		{
			AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
				@Override
				public void onAcknowledgePurchaseResponse( BillingResult billingResult) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
					{
						// Base plan and offer ids come from the offer chosen in BuySubscription,
						// not from the purchase.
						PurchasesSDK._get().mi_onClientPurchase.OnBuyDone( 2, _purchase.getOrderId(), _purchase.getProducts().get( 0 ), _purchase.getPurchaseToken(), m_subscriptionOfferDetails.getBasePlanId(), m_subscriptionOfferDetails.getOfferId(), GetPurchaseState( _purchase.getPurchaseState() ) );
					}
					else
					{
						ClientSDK.CrashError(getClass().getName(), "handlePurchase: _SUBSCRIPTION: onAcknowledgePurchaseResponse PurchaseState._PURCHASED_TEMP", "411", "billingResult.getResponseCode() = " + billingResult.getResponseCode());
						PurchasesSDK._get().mi_onClientPurchase.OnBuyDone( 2, _purchase.getOrderId(), _purchase.getProducts().get( 0 ), _purchase.getPurchaseToken(), m_subscriptionOfferDetails.getBasePlanId(), m_subscriptionOfferDetails.getOfferId(), 2 );
					}
				}
			};

			if( _purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED )
			{
				// As for non-consumables, an already acknowledged subscription produces no
				// OnBuyDone.
				if (!_purchase.isAcknowledged())
				{
					AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(_purchase.getPurchaseToken()).build();
					m_billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
				}
			}
			else
			{
				ClientSDK.CrashError( getClass().getName(), "handlePurchase: _SUBSCRIPTION:", "412", "_purchase.getPurchaseState() = " + _purchase.getPurchaseState() );
                // Reading m_subscriptionOfferDetails here depends on BuySubscription having set it
                // earlier.
                PurchasesSDK._get().mi_onClientPurchase.OnBuyDone( 2, _purchase.getOrderId(), _purchase.getProducts().get( 0 ), _purchase.getPurchaseToken(), m_subscriptionOfferDetails.getBasePlanId(), m_subscriptionOfferDetails.getOfferId(), 2 );
			}
		}
	}

    @Override
    protected void RestoreConsumable()
    {
        // Consumables are not queried; the callback gets type 0 with an empty string at once.
        PurchasesSDK._get().mi_onClientPurchase.OnRestore( 0, "" );
    }

	@Override
	protected void RestoreNonConsumable()
	{
		// Lists owned INAPP purchases; the listener collects one RestoreAddProduct result per
		// purchase into a JSON array.
		m_billingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse( BillingResult billingResult, List<Purchase> list )
					{
						JSONArray jsonArrayProducts = new JSONArray();
						if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
						{
							if( list != null && list.size() > 0 )
							{
								for( Purchase purchase : list )
								{
									try
									{
										// Only the first product id of each purchase is used; a
										// failure for one purchase is logged and the rest are
										// still added.
										jsonArrayProducts.put( RestoreAddProduct( purchase.getProducts().get( 0 ), purchase.getPurchaseToken() ) );
									}
									catch( Exception _exception )
									{
										ClientSDK.CrashError( getClass().getName(), "RestoreNonConsumable", "414", _exception.getMessage() );
									}
								}
							}
						}
						else
						{
							ClientSDK.CrashError( getClass().getName(), "RestoreNonConsumable", "415", "_billingResult.getResponseCode() = " + billingResult.getResponseCode() );
						}
						// Sends an empty string instead of "[]" when nothing was added, which
						// covers both no owned purchases and a failed query.
						PurchasesSDK._get().mi_onClientPurchase.OnRestore( 1, jsonArrayProducts.length() > 0 ? jsonArrayProducts.toString() : "" );
					}
				}
		);
	}

	@Override
	protected void RestoreSubscription()
	{
		// Same flow as RestoreNonConsumable, but with the SUBS type and group code 2.
		m_billingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
				new PurchasesResponseListener()
				{
					@Override
					public void onQueryPurchasesResponse( BillingResult billingResult, List<Purchase> list )
					{
						JSONArray jsonArrayProducts = new JSONArray();
						if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
						{
							if( list != null && list.size() > 0 )
							{
								for( Purchase purchase : list )
								{
									try
									{
										jsonArrayProducts.put( RestoreAddProduct( purchase.getProducts().get( 0 ), purchase.getPurchaseToken() ) );
									}
									catch( Exception _exception )
									{
										ClientSDK.CrashError( getClass().getName(), "RestoreSubscription", "414", _exception.getMessage() );
									}
								}
							}
						}
						else
						{
							ClientSDK.CrashError( getClass().getName(), "RestoreSubscription", "415", "_billingResult.getResponseCode() = " + billingResult.getResponseCode() );
						}
						// As for non-consumables, an empty array becomes an empty string.
						PurchasesSDK._get().mi_onClientPurchase.OnRestore( 2, jsonArrayProducts.length() > 0 ? jsonArrayProducts.toString() : "" );
					}
				}
		);
	}

    // Maps the Google purchase state to the plugin's purchase state
    @Override
    protected int GetPurchaseState(int _purchaseState)
    {
        // The results line up with the state values sent from HandlePurchase, where 2 is also used
        // when a consume or acknowledge step fails.
        switch( _purchaseState )
        {
            case Purchase.PurchaseState.PURCHASED:
                return 0;

            case Purchase.PurchaseState.PENDING:
                return 2;

            case Purchase.PurchaseState.UNSPECIFIED_STATE:
            default:
                // Any value not listed, not only UNSPECIFIED_STATE, gives 4.
                return 4;
        }
    }

    // Whether connecting again makes sense after the given response code
    @Override
    protected boolean GetReTry(int _responseCode)
    {
        // The four listed codes give false; every other code, including unknown ones, gives true.
        // Init passes the result to OnPurchasesInit as its retry flag.
        switch( _responseCode )
        {
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return  false;

            default:
                return true;
        }
    }

	/**
	 * Registered with the BillingClient in the constructor; Play calls it with the result of each
	 * launched billing flow and with other purchase updates.
	 */
	public PurchasesUpdatedListener m_purchaseUpdateListener = new PurchasesUpdatedListener()
    {
        @Override
        public void onPurchasesUpdated( BillingResult billingResult, List<Purchase> list )
        {
            // A successful update hands each purchase to HandlePurchase, all with the same
            // m_productType.
            if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null )
            {
                for( Purchase purchase : list )
                {
					HandlePurchase( purchase );
                }
            }
            else if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED )
            {
                // Reports the group and id stored by the last Buy call; an m_productType outside 0
                // to 2 reports nothing.
                switch( m_productType )
                {
                    case 0:
                        PurchasesSDK._get().mi_onClientPurchase.OnBuyAlready( 0, m_idProductBuyNow );
                        break;

                    case 1:
                        PurchasesSDK._get().mi_onClientPurchase.OnBuyAlready( 1, m_idProductBuyNow );
                        break;

                    case 2:
						PurchasesSDK._get().mi_onClientPurchase.OnBuyAlready( 2, m_idProductBuyNow );
						break;
                }
            }
            else
            {
                // Any other code, such as a user cancel, is passed through unchanged as the
                // failure code for the last Buy call's product.
                switch( m_productType )
                {
                    case 0:
                        PurchasesSDK._get().mi_onClientPurchase.OnBuyFailed( 0, m_idProductBuyNow, billingResult.getResponseCode() );
                        break;
					case 1:
						PurchasesSDK._get().mi_onClientPurchase.OnBuyFailed( 1, m_idProductBuyNow, billingResult.getResponseCode() );
						break;

					case 2:
						PurchasesSDK._get().mi_onClientPurchase.OnBuyFailed( 2, m_idProductBuyNow, billingResult.getResponseCode() );
						break;
                }
            }
        }
    };

}
