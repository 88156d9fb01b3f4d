/*
 * Shows an anchored adaptive Google Mobile Ads banner and keeps up to three AdViews, one for each
 * price slot that Load receives, plus a pointer to the current one. All view work is posted to the
 * UI thread. On the first use of a slot, Load creates its view through Create, which adds it to
 * the activity hidden. Load then sends a request, adding the npa extra from AddNetwork when the
 * content rating is 2. Show makes the current view visible, Hide pauses and hides every view, and
 * listener events go to the client unit passed to the constructor.
 */
package com.prinera.yovoplugin.exampleNetworks;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.prinera.yovoplugin.core.AddNetwork;
import com.prinera.yovoplugin.core.DevInfo;
import com.prinera.yovoplugin.enums.EAdUnitLoadFailed;

public class ExampleBanner_ADMOB extends ExampleBanner {

    /**
     * Indexed by the price passed to Load, so that price must be 0, 1 or 2.
     */
    private AdView[] mm_adView = new AdView[3];
    /**
     * The view that Show resumes; set by each Load.
     */
    private AdView mc_adViewCur = null;
    private FrameLayout.LayoutParams[] m_AdParams = new FrameLayout.LayoutParams[3];

    private int m_adUnitPrice = 0;
    /**
     * Gravity code used when Load creates a view; the default 1 maps to bottom center.
     */
    private int m_gravity = 1;
    private FrameLayout.LayoutParams m_frameLayoutParams = null;

    public ExampleBanner_ADMOB(IOnClientAdUnit _client, int _isTop)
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
                // Fills the slot named by m_adUnitPrice, so that field must already be set; Load
                // sets it before calling Create.
                mm_adView[m_adUnitPrice] =  new AdView(DevInfo._get()._activity());

                mm_adView[m_adUnitPrice].setAdSize(getAdSize());

                m_AdParams[m_adUnitPrice] = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                m_AdParams[m_adUnitPrice].gravity = GetConvertionGravity(_gravity);
                DevInfo._get()._activity().addContentView(mm_adView[m_adUnitPrice], m_AdParams[m_adUnitPrice]);

                // Hide posts its work, so it runs after this runnable has attached the listener.
                Hide();

                mm_adView[m_adUnitPrice].setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClicked()
                    {
                        mi_onClientAdUnit.OnClicked();
                    }

                    @Override
                    public void onAdClosed()
                    {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                        OnAdFailedToLoad(loadAdError.getCode());
                    }

                    @Override
                    public void onAdImpression()
                    {
                        // Showing is reported on impression, not when Show is called.
                        mi_onClientAdUnit.OnShowing();
                    }

                    @Override
                    public void onAdLoaded()
                    {
                        mi_onClientAdUnit.OnLoaded();
                    }

                    @Override
                    public void onAdOpened()
                    {
                    }
                });
            }
        });
    }

    @Override
    protected void OnAdFailedToLoad(int _errorCode)
    {
        mi_onClientAdUnit.OnFailedToLoad(_errorCode , EAdUnitLoadFailed.GetString(_errorCode));
    }

    public static AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = DevInfo._get()._activity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is pixels divided by density, truncated, e.g. 1080 px at density 2.75 gives
        // 392. The library picks the height for the current orientation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(DevInfo._get()._activity(), adWidth);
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
                int curGravity = GetConvertionGravity(_gravity);
                // Updates every created slot and stores the code for views created later, so
                // switching slots keeps the placement.
                for (int i = 0 ; i< mm_adView.length; i++)
                {
                    if (mm_adView[i] != null)
                    {
                        m_AdParams[i].gravity = curGravity;
                        mm_adView[i].setLayoutParams(m_AdParams[i]);
                    }
                }
            }
        });
    }

    @Override
    public void Load(final String _adUnitId, final int _adUnitPrice)
    {
        // Set before posting, and again when the runnable runs, so that it and Create read this
        // call's price even when another Load was posted in between.
        m_adUnitPrice = _adUnitPrice;

        DevInfo._get()._activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_adUnitPrice = _adUnitPrice;
                // Load already runs on the UI thread, so Create's runOnUiThread runs its body at
                // once and the view exists before setAdUnitId. The ad unit id is set only when the
                // view is created, so later Loads for the same price keep the first id.
                if(mm_adView[m_adUnitPrice] == null)
                {
                    Create(m_gravity);
                    mm_adView[m_adUnitPrice].setAdUnitId(_adUnitId);
                }
                else if (mc_adViewCur != mm_adView[m_adUnitPrice])
                {
                    // As for a new slot, the banner shown from another slot is hidden.
                    Hide();
                }

                mc_adViewCur = mm_adView[m_adUnitPrice];
                    Bundle bundle = new Bundle();
                    // Other ratings send an empty extras bundle.
                    if (DevInfo._get().GetContentRating() == 2)
                    {
                        bundle.putString("npa", AddNetwork._get().GetPersonalized());
                    }
                mc_adViewCur.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build());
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
                if(mc_adViewCur != null)
                {
                    // resume undoes the pause applied by Hide.
                    mc_adViewCur.resume();
                    mc_adViewCur.setVisibility(View.VISIBLE);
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
                // Pauses and hides every slot, not only the current one.
                for (int i = 0; i < mm_adView.length; i++)
                {
                    if (mm_adView[i] != null)
                    {
                        mm_adView[i].pause();
                        mm_adView[i].setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void OnAdDestroy()
    {
        mi_onClientAdUnit.OnDestroy();
    }

    /**
     * Codes 0 to 5 map to top or bottom combined with center, left or right. Any other code gives
     * plain bottom, e.g. 7 gives Gravity.BOTTOM with no horizontal part.
     */
    public static int GetConvertionGravity(int _gravity)
    {
        switch (_gravity)
        {
            case 0:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case 1:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.TOP | Gravity.LEFT;
            case 3:
                return Gravity.TOP | Gravity.RIGHT;
            case 4:
                return Gravity.BOTTOM | Gravity.LEFT;
            case 5:
                return Gravity.BOTTOM | Gravity.RIGHT;
        }
        return Gravity.BOTTOM;
    }
}
