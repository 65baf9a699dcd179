// Stand-in for the Chartboost SDK's privacy consent, the common type of GDPR and CCPA: no ads are fetched or shown.
package com.chartboost.sdk.Privacy.model;

public abstract class Consent {
}
