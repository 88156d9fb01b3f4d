package com.prinera.yovoplugin.enums;

/**
 * Why an ad unit failed to load, by the ad network's numeric error code.
 */
public enum EAdUnitLoadFailed
{
    INTERNAL_ERROR(0),
    INVALID_REQUEST(1),
    NETWORK_ERROR(2),
    NO_FILL(3),
    APP_ID_MISSING(8),
    MEDIATION_NO_FILL(9),
    REQUEST_ID_MISMATCH(10),
    INVALID_AD_STRING(11),
    UNKNOWN(-1);

    private final int m_code;

    EAdUnitLoadFailed(int _code)
    {
        m_code = _code;
    }

    /** The reason for the code; UNKNOWN for a code with no reason. */
    public static EAdUnitLoadFailed ConvertionUnityAds(int _code)
    {
        for (EAdUnitLoadFailed reason : values())
        {
            if (reason.m_code == _code)
            {
                return reason;
            }
        }
        return UNKNOWN;
    }

    /** The reason's name, for example "NO_FILL" for 3. */
    public static String GetString(int _code)
    {
        return ConvertionUnityAds(_code).name();
    }
}
