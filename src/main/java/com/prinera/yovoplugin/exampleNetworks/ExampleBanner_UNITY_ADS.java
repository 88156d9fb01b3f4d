/*
 * Shows a single Unity Ads banner, reusing the adaptive size and gravity mapping of the AdMob
 * banner class. On the first Load the BannerView is created, with the ad unit id as its placement,
 * and then loaded. Create adds the view to the activity hidden and forwards listener events to the
 * client unit. Show reports showing when it makes the banner visible, and each view operation is
 * posted to the UI thread.
 */
package com.prinera.yovoplugin.exampleNetworks;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.prinera.yovoplugin.core.DevInfo;
import com.prinera.yovoplugin.enums.EAdUnitLoadFailed;

public class ExampleBanner_UNITY_ADS extends ExampleBanner {

    private BannerView m_banner = null;
    private FrameLayout.LayoutParams m_frameLayoutParams = null;
    private int m_gravity = 1;

    /**
     * Load replaces this with the ad unit id before the first Create. Ids passed to later Loads
     * are not used.
     */
    private String m_UnityPlacment = "Banner_Android";

    public ExampleBanner_UNITY_ADS(IOnClientAdUnit _client, int _isTop)
    {
        super(_client);
    }

    @Override
    public void Create(int _gravity)
    {
        DevInfo._get()._activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AdSize adSize = ExampleBanner_ADMOB.getAdSize();
                // Width is 6.4 times the adaptive height, truncated, e.g. a height of 50 gives a
                // 320 by 50 banner.
                m_banner = new BannerView(DevInfo._get()._activity(), m_UnityPlacment, new UnityBannerSize((int) (adSize.getHeight() * 6.4f), adSize.getHeight()));
                m_frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                m_frameLayoutParams.gravity = ExampleBanner_ADMOB.GetConvertionGravity(_gravity);
                DevInfo._get()._activity().addContentView(m_banner, m_frameLayoutParams);
                // Hide posts its work, so it runs after the listener below is set.
                Hide();
                m_banner.setListener(new BannerView.Listener()
                {
                    @Override
                    public void onBannerLoaded(BannerView bannerAdView)
                    {
                        mi_onClientAdUnit.OnLoaded();
                    }

                    @Override
                    public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo bannerErrorInfo)
                    {
                        // Passes the error enum's ordinal, which ConvertionUnityAds then maps.
                        OnAdFailedToLoad(bannerErrorInfo.errorCode.ordinal());
                    }

                    @Override
                    public void onBannerClick(BannerView bannerAdView)
                    {
                        mi_onClientAdUnit.OnClicked();
                    }

                    @Override
                    public void onBannerLeftApplication(BannerView bannerAdView)
                    {

                    }

                    @Override
                    public void onBannerShown(BannerView bannerAdView)
                    {
                    }
                });
            }
        });
    }

    @Override
    protected void OnAdFailedToLoad(int _errorCode)
    {
        mi_onClientAdUnit.OnFailedToLoad(_errorCode , String.valueOf(EAdUnitLoadFailed.ConvertionUnityAds(_errorCode)));
    }

    @Override
    public void Destroy()
    {
    }

    @Override
    public void SetGravity(int _gravity)
    {
        DevInfo._get()._activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_gravity = _gravity;
                // Needs Create to have run, since m_frameLayoutParams and m_banner stay null until
                // the first Load.
                m_frameLayoutParams.gravity = ExampleBanner_ADMOB.GetConvertionGravity(_gravity);
                m_banner.setLayoutParams(m_frameLayoutParams);
            }
        });
    }

    @Override
    public void Load(String _adUnitId, int _adUnitPrice)
    {
        DevInfo._get()._activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Load already runs on the UI thread, so Create's body runs immediately and
                // m_banner is set before load().
                if(m_banner == null)
                {
                    m_UnityPlacment = _adUnitId;
                    Create(m_gravity);
                }
                m_banner.load();
            }
        });
    }

    @Override
    public void Show()
    {
        DevInfo._get()._activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_banner != null)
                {
                    m_banner.setVisibility(View.VISIBLE);
                    // Unlike the AdMob banner, showing is reported here, when the view is made
                    // visible; onBannerShown does nothing.
                    mi_onClientAdUnit.OnShowing();
                }
            }
        });
    }

    @Override
    public void Hide()
    {
        DevInfo._get()._activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                if (m_banner != null) m_banner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void OnAdDestroy()
    {
        mi_onClientAdUnit.OnDestroy();
    }
}
