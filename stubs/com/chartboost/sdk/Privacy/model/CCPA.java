// Stand-in for the Chartboost SDK's CCPA consent: no ads are fetched or shown.
package com.chartboost.sdk.Privacy.model;

public class CCPA extends Consent {

    public enum CCPA_CONSENT {
        OPT_OUT_SALE, OPT_IN_SALE
    }

    public final CCPA_CONSENT consent;

    public CCPA(CCPA_CONSENT consent) {
        this.consent = consent;
    }
}
