// Stand-in for the Chartboost SDK's GDPR consent: no ads are fetched or shown.
package com.chartboost.sdk.Privacy.model;

public class GDPR extends Consent {

    public enum GDPR_CONSENT {
        NON_BEHAVIORAL, BEHAVIORAL
    }

    public final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }
}
