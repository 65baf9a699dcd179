// Stand-in for the Chartboost SDK's errors: no ads are fetched or shown.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        /**
         * The Chartboost SDK has many more impression errors than these two.
         */
        INTERNAL, NO_AD_FOUND
    }

    public enum CBClickError {
        INTERNAL, URI_INVALID
    }
}
