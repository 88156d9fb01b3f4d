/*
 * Finds where the install came from and reports it as a utm query string through OnDone from
 * AOnInstall. Get posts to the UI thread and then hands the work to backgroundExecutor. That task
 * reads the launch intent and, if the intent has an action, connects to the Install Referrer
 * service; the normalized referrer goes to InstallCommit, which reports it and ends the
 * connection. When the referrer cannot be read, utm pairs from the intent's "referrer" extra are
 * reported instead, or failing that a string of the form utm_source=999&utm_medium=<code>.
 */
package com.prinera.yovoplugin.core.tracingInstall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.prinera.yovoplugin.core.DevInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OnInstallGoogle extends AOnInstall {

    /**
     * Built anew on each Get that reaches the referrer step, read by the listener and closed by
     * InstallCommit, so a second Get made before the first finishes replaces it.
     */
    private InstallReferrerClient m_referrerClient = null;
    private Intent m_intent = null;
    /**
     * One-element array holding the raw referrer from the last OK response, before any decoding.
     */
    private String[] mm_utmParamsInstall = new String[] {""};

    @Override
    public void Get()
    {
        DevInfo._get()._activity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Exceptions from scheduling the task are swallowed, and then nothing is reported.
                try
                {
                    backgroundExecutor.execute(() -> {
                        try
                        {
                            m_intent = DevInfo._get()._activity().getIntent();
                        }
                        catch (Exception e1)
                        {
                            // A failure to read the intent reports code 777 directly, without
                            // trying the extra fallback.
                            OnDone("utm_source=999&utm_medium=777");
                            return;
                        }
                        try
                        {
                            if (m_intent == null || m_intent.getAction() == null)
                            {
                                // A missing intent or action reports code 888 without contacting
                                // the referrer service.
                                OnDone("utm_source=999&utm_medium=888");
                            }
                            else
                            {
                                m_referrerClient = InstallReferrerClient.newBuilder(DevInfo._get()._activity().getApplicationContext()).build();
                                m_referrerClient.startConnection(new InstallReferrerStateListener()
                                {
                                    @Override
                                    public void onInstallReferrerSetupFinished(int _responseCode)
                                    {
                                        String referrer = "";
                                        // An OK response reports the referrer. Other response
                                        // codes report the launch intent's fallback instead.
                                        if (_responseCode == InstallReferrerClient.InstallReferrerResponse.OK)
                                        {
                                            try
                                            {
                                                mm_utmParamsInstall[0] = m_referrerClient.getInstallReferrer().getInstallReferrer();
                                                referrer = mm_utmParamsInstall[0];

                                                // Decodes only when an encoded '=' or '&' is
                                                // present, e.g. "utm_source%3Dx%26utm_medium%3Dy"
                                                // becomes "utm_source=x&utm_medium=y".
                                                if (referrer.contains("%3D") || referrer.contains("%26"))
                                                {
                                                    referrer = URLDecoder.decode(referrer, "UTF-8");
                                                }

                                                // A referrer with no "utm_" key has every '&'
                                                // changed to '$', e.g. "a=1&b=2" becomes "a=1$b=2".
                                                if (!referrer.contains("utm_"))
                                                {
                                                    referrer = referrer.replace("&", "$");
                                                }

                                                // The whole referrer is replaced, including any text
                                                // around the matched pair, e.g.
                                                // "utm_source=google-play&utm_medium=organic&x=1"
                                                // becomes "utm_source=Empty&utm_medium=organic".
                                                if (referrer.contains("utm_source=google-play&utm_medium=organic"))
                                                {
                                                    referrer = "utm_source=Empty&utm_medium=organic";
                                                }
                                                InstallCommit(referrer);
                                            }
                                            catch (RemoteException e)
                                            {
                                                // Read and decoding errors go through the intent
                                                // fallback with codes 401 and 402. Non-OK responses
                                                // pass the library's own response code.
                                                OnInstallError(m_intent, 401);
                                            }
                                            catch (UnsupportedEncodingException e)
                                            {
                                                OnInstallError(m_intent, 402);
                                            }
                                        }
                                        else
                                        {
                                            OnInstallError(m_intent, _responseCode);
                                        }
                                    }

                                    // A disconnect triggers no report.
                                    @Override
                                    public void onInstallReferrerServiceDisconnected()
                                    {
                                    }
                                });
                            }
                        }
                        catch (Exception e1)
                        {
                            // Failures while building or starting the client report code 408
                            // through the intent fallback.
                            OnInstallError(m_intent, 408);
                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
        });

    }

    private void InstallCommit(String _referrer)
    {
        // Reports first and then closes. Errors from endConnection are ignored, including the case
        // where no client was built.
        OnDone(_referrer);
        try
        {
            m_referrerClient.endConnection();
        }
        catch (Exception e)
        {}
    }

    /**
     * Reports the utm pairs of the intent extra; without any, reports the error code as
     * "utm_source=999&utm_medium=<code>".
     */
    private void OnInstallError(Intent _intent, int _errorCode)
    {
        String params = GetUTMParams(_intent);
        if(!params.isEmpty())
        {
            InstallCommit(params);
        }
        else
        {
            InstallCommit("utm_source=999&utm_medium=" + _errorCode);
        }
    }

    /**
     * Keeps only the five utm keys, in the order they appear, and keeps duplicates. Example: the
     * extra "utm_source%3Dads%26x%3D1%26utm_medium%3Dcpc" decodes to
     * "utm_source=ads&x=1&utm_medium=cpc" and gives "utm_source=ads&utm_medium=cpc".
     */
    private String GetUTMParams(Intent _intent)
    {
        String result = "";

        Bundle extras = _intent.getExtras();
        if (null == extras) return "";
        String referrer = extras.getString("referrer");
        if (null == referrer) return "";

        String decodedUrl = "";
        try
        {
            // If decoding throws, decodedUrl stays empty, no pair survives the loop, and the
            // result is empty.
            decodedUrl = URLDecoder.decode(referrer, "UTF-8");
        }
        catch (UnsupportedEncodingException ex)
        {
        }

        String[] params = decodedUrl.split("&");
        if(null == params || params.length <= 0 ) return "";
        for(String param : params)
        {
            // A value that contains '=' splits into more than two parts and is skipped. So is a
            // key with no value, such as "utm_term=", because split drops the trailing empty part.
            String[] keyValue = param.split("=");

            // don't process invalid values  or ignored keys
            if (keyValue.length != 2) continue;
            if (keyValue[0] == null) continue;
            switch (keyValue[0])
            {
                case "utm_source":
                    result += "utm_source=" + keyValue[1] + "&";
                    break;
                case "utm_medium":
                    result += "utm_medium=" + keyValue[1] + "&";
                    break;
                case "utm_term":
                    result +=  "utm_term=" + keyValue[1] + "&";
                    break;
                case "utm_content":
                    result +=  "utm_content=" + keyValue[1] + "&";
                    break;
                case "utm_campaign":
                    result +=  "utm_campaign=" + keyValue[1] + "&";
                    break;
            }
        }

        // Removes the single '&' left after the last kept pair.
        return (result.length() > 0 && (result.substring(result.length() - 1).equals("&"))) ? result.substring(0, result.length() - 1) : result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
