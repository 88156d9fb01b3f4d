/*
 * Holds one instance that sets up ad SDKs and reports each outcome through OnAddNetworkInit on the
 * client that DevInfo returns, passing an integer for the network, a success flag and an error
 * text. Init must run before _get returns anything but null. The mobile ads path depends on the
 * content rating: rating 2 runs the consent flow, which can initialize the SDK from two places
 * guarded by an atomic flag, while any other rating marks requests as child-directed and
 * initializes at once. GetPersonalized later reads the stored consent state when banners build
 * their requests.
 */
package com.prinera.yovoplugin.core;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.prinera.yovoplugin.ClientSDK;

import java.util.concurrent.atomic.AtomicBoolean;

public class AddNetwork {

    /**
     * Set once by Init and never cleared; _get returns null until Init has run.
     */
    private static AddNetwork mc_this;

    public static AddNetwork _get()
    {
        return mc_this;
    }

    private String m_admobAppId = "";
    private String m_facebookAppId = "";

    /**
     * Replaced by AddUnityAds before UnityAds.initialize reads it through GetUnityGameId.
     */
    private String m_unityGameId = String.valueOf(1234567);
    private String GetUnityGameId()
    {
        return m_unityGameId;
    }

    private String m_huAdsAppId = "";
    private boolean m_isIronSourceInit = false;
    private String m_IronSourceAppKey = "";

    /**
     * Assigned only in Check_UMP and read by GetPersonalized and by the consent callbacks.
     */
    private ConsentInformation m_consentInformation;
    private RequestConfiguration m_requestConfiguration = null;

    /**
     * Never cleared, so across all Check_UMP runs only one call to initializeMobileAdsSdk can
     * initialize the SDK and report success.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);


    private AddNetwork()
    {
    }

    /**
     * Calls after the first keep the existing instance.
     */
    public static void Init()
    {
        if (mc_this == null)
        {
            mc_this = new AddNetwork();
        }
    }

    public void AddAdmob(String _appId)
    {
        m_admobAppId = _appId;
        // Rating 2 leaves initialization to the consent flow. Any other rating sets the
        // child-directed tag and initializes right away.
        if(DevInfo._get().GetContentRating() == 2)
        {
            Check_UMP();
        }
        else
        {
            // Built from the current global configuration, so settings made earlier are kept and
            // only the child-directed tag changes.
            m_requestConfiguration = MobileAds.getRequestConfiguration()
                    .toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build();
            MobileAds.setRequestConfiguration(m_requestConfiguration);
            // The empty text means success, so this initializes the SDK and reports success with
            // code 3.
            AdmobInit("");
        }
    }

    /**
     * Produces the value Load puts into the "npa" extra: "1" (non-personalized ads) when consent is
     * REQUIRED, and "0" for any other status. It is also "1" when Check_UMP never ran, which
     * happens whenever the content rating was not 2.
     */
    public String GetPersonalized()
    {
        String ret = "1";
        if(m_consentInformation != null)
        {
            if (m_consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                ret = "1";
            } else {
                ret = "0";
            }
        }
        else
            Log.e("AddNetwork", ": GetPersonalized: = null");
        return ret;
    }

    /**
     * The message doubles as the failure reason. An empty string initializes the SDK and reports
     * success; any other text reports failure with that text and leaves the SDK uninitialized.
     */
    private void AdmobInit(String _error)
    {
        if (_error.isEmpty()) MobileAds.initialize(DevInfo._get()._activity());
        DevInfo._get()._iOnClient().OnAddNetworkInit(3, _error.isEmpty(), _error);
    }

    private void Check_UMP()
    {
        // AddAdmob calls this only after reading rating 2, so the under-age tag is false unless
        // the rating changed between the two reads.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(!(DevInfo._get().GetContentRating() == 2))
                .build();

        m_consentInformation = UserMessagingPlatform.getConsentInformation(DevInfo._get()._activity());
        // The request is asynchronous, so the canRequestAds check below runs first, using consent
        // stored from an earlier session.
        m_consentInformation.requestConsentInfoUpdate(
                DevInfo._get()._activity(),
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                DevInfo._get()._activity(),
                                loadAndShowError -> {
                                    // Consent gathering failed.
                                    if (loadAndShowError != null) {
                                        // A failure skips initialization and reports only the
                                        // fixed text through AdmobInit.
                                        AdmobInit("loadAndShowError");
                                        return;
                                    }

                                    // Consent has been gathered.
                                    if (m_consentInformation.canRequestAds()) {
                                        initializeMobileAdsSdk();
                                    }
                                    else
                                    {
                                        // The form finished but ads still may not be requested, so
                                        // failure is reported with the text Cancel.
                                        AdmobInit("Cancel");
                                    }
                                });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        AdmobInit("onConsentInfoUpdateFailure");
                    }
                });

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (m_consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    /**
     * Both the form callback and the previous-session check can call this. Only the first call
     * initializes the SDK and reports success; any later call is only logged.
     */
    private void initializeMobileAdsSdk() {
        // Initialize the Google Mobile Ads SDK.
        if(!isMobileAdsInitializeCalled.getAndSet(true))
        {
            // getAndSet returns the old value, so only the call that changes the flag from false
            // to true reaches this line.
            AdmobInit("");
        }
        else
        {
            ClientSDK.PrintLog("AddNetwork", "initializeMobileAdsSdk", "getAndSet(true)");
        }

    }

    public void AddFacebook(String _appId)
    {
        // Stores the id and reports success with code 4 without calling any SDK.
        m_facebookAppId = _appId;
        DevInfo._get()._iOnClient().OnAddNetworkInit(4, true, "");
    }

    public void AddUnityAds(String _gameId)
    {
        m_unityGameId = _gameId;
        // The testing flag from DevInfo sets test mode. The listener reports code 5, and on
        // failure the text is the error value, then "::: ", then the message.
        UnityAds.initialize(DevInfo._get()._activity(), GetUnityGameId(), DevInfo._get().IsTesting(), new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                DevInfo._get()._iOnClient().OnAddNetworkInit(5, true, "");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                DevInfo._get()._iOnClient().OnAddNetworkInit(5, false,
                        "" + unityAdsInitializationError + "::: " +message);
            }
        });
    }

    public void AddAppLovin(String _sdk_key)
    {
        DevInfo._get().GetContentRating();
        DevInfo._get().IsTesting();
        // Reports success with code 7. The key is not stored.
        DevInfo._get()._iOnClient().OnAddNetworkInit(7, true, "");
    }

    public void AddHuAds(String _appId)
    {
        m_huAdsAppId = _appId;
        DevInfo._get().IsTesting();
        // Stores the id and reports success with code 6.
        DevInfo._get()._iOnClient().OnAddNetworkInit(6, true, "");
    }

    public void AddIronSource(String _appKey)
    {
        if(!m_isIronSourceInit)
        {
            // An empty key keeps the key stored earlier and is only logged. Success is still
            // reported.
            if (_appKey.length() > 0)
            {
                m_IronSourceAppKey = _appKey;
            }
            else
            {
                ClientSDK.PrintLog("AddNetwork", "AddIronSource", "_appKey.length = 0");
            }
            // This branch posts its report to the UI thread, while the else branch reports on the
            // caller's thread.
            DevInfo._get()._activity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    DevInfo._get()._iOnClient().OnAddNetworkInit(8, true ,"");
                }
            });
        }
        else
        {
            DevInfo._get()._iOnClient().OnAddNetworkInit(8, true ,"");
        }
    }
    /**
     * Returns the empty string until AddIronSource has received a non-empty key.
     */
    public String GetIronSourceAppKey()
    {
        return m_IronSourceAppKey;
    }
}
