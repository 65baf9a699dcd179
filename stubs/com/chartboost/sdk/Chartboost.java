// Stand-in for the Chartboost SDK: no ads are fetched or shown.
// A cache reports didCacheInterstitial at once; a show of a cached one runs through display, close and dismiss.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.Privacy.model.Consent;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static final Set<String> cached = new HashSet<>();
    private static ChartboostDelegate delegate;

    public static void addDataUseConsent(Context context, Consent consent) {
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
    }

    public static void setShouldHideSystemUI(Boolean hide) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(String location) {
        synchronized (cached) {
            cached.add(location);
        }
        if (delegate != null) {
            delegate.didCacheInterstitial(location);
        }
    }

    public static void showInterstitial(String location) {
        synchronized (cached) {
            if (!cached.remove(location)) {
                return;
            }
        }
        if (delegate != null && delegate.shouldDisplayInterstitial(location)) {
            delegate.didDisplayInterstitial(location);
            delegate.didCloseInterstitial(location);
            delegate.didDismissInterstitial(location);
        }
    }

    /**
     * Always false here, because no impression is ever on screen. The Chartboost SDK returns true
     * when a back press closes one of its ads.
     */
    public static boolean onBackPressed() {
        return false;
    }
}
