/*
 * Shows interstitial ads through the Chartboost SDK on top of AbstractAds, always at the location
 * "Game Over". onCreate records GDPR and CCPA consent, starts the SDK with appId and appSignature,
 * and registers chartboostDelegate before the first load. load clears isReady and asks Chartboost
 * to cache an interstitial; the delegate sets isReady when one is cached and calls load again
 * after a failed load, up to a cap on loads. show displays the cached ad only while isReady is
 * true, and back presses go to Chartboost.
 */
package asd.kids_games.baloony;

import android.util.Log;

import app.shader.AbstractAds;
import app.shader.ActivityHolder;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

public class ChartBoostAds extends AbstractAds {

    public String appId;
    public String appSignature;
    public ChartboostDelegate chartboostDelegate;
    public String TAG = "ChartBoostAds";

    public ChartBoostAds(String appId, String appSignature) {
        super(3);
        this.appId = appId;
        this.appSignature = appSignature;
        adName = "CHARTBOOST";
        // Most callbacks here only log; didCacheInterstitial and didFailToLoadInterstitial are the
        // only ones that change state, and the three should methods all return true.
        chartboostDelegate = new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String s) {
                Log.i(adName, "DID CACHE INTERSTITIAL '" + (s != null ? s : "null"));
                Log.d(TAG, adName + " - loaded and ready");
                // Set for any cached location, though this class only ever caches "Game Over".
                isReady = true;
            }

            @Override
            public void didCacheRewardedVideo(String s) {
                Log.i(adName, String.format("DID CACHE REWARDED VIDEO: '%s'", s != null ? s : "null"));

            }

            @Override
            public void didClickInterstitial(String s) {
                Log.i(adName, "DID CLICK INTERSTITIAL: " + (s != null ? s : "null"));

            }

            @Override
            public void didClickRewardedVideo(String s) {
                Log.i(adName, String.format("DID CLICK REWARDED VIDEO '%s'", s != null ? s : "null"));
            }

            @Override
            public void didCloseInterstitial(String s) {
                // The close and dismiss callbacks only log, so isReady is left as it was.
                Log.i(adName, "DID CLOSE INTERSTITIAL: " + (s != null ? s : "null"));

            }

            @Override
            public void didCloseRewardedVideo(String s) {
                Log.i(adName, String.format("DID CLOSE REWARDED VIDEO '%s'", s != null ? s : "null"));

            }

            @Override
            public void didCompleteRewardedVideo(String s, int reward) {
                Log.i(adName, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", s != null ? s : "null", reward));
            }

            @Override
            public void didDismissInterstitial(String s) {
                Log.i(adName, "DID DISMISS INTERSTITIAL: " + (s != null ? s : "null"));

            }

            @Override
            public void didDismissRewardedVideo(String s) {
                Log.i(adName, String.format("DID DISMISS REWARDED VIDEO '%s'", s != null ? s : "null"));

            }

            @Override
            public void didDisplayInterstitial(String s) {
                Log.i(adName, "DID DISPLAY INTERSTITIAL: " + (s != null ? s : "null"));

            }

            @Override
            public void didDisplayRewardedVideo(String s) {
                Log.i(adName, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", s));
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                Log.i(adName, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());

                Log.d(TAG, adName + " - failed load()");
                //when error - loads++ and load again
                if (++loads > 50) {
                    Log.d(TAG, adName + " -too many loads. Stop!");
                } else {
                    load();
                }
            }

            @Override
            public void didFailToLoadRewardedVideo(String s, CBError.CBImpressionError cbImpressionError) {
                Log.i(adName, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", s != null ? s : "null", cbImpressionError.name()));

            }

            @Override
            public void didFailToRecordClick(String s, CBError.CBClickError cbClickError) {
                Log.i(adName, "DID FAILED TO RECORD CLICK " + (s != null ? s : "null") + ", error: " + cbClickError.name());
            }


            @Override
            public boolean shouldDisplayInterstitial(String s) {
                Log.i(adName, "SHOULD DISPLAY INTERSTITIAL '" + (s != null ? s : "null"));
                // Returning true lets every cached interstitial be shown without an extra check
                // here.
                return true;
            }

            @Override
            public boolean shouldDisplayRewardedVideo(String s) {
                Log.i(adName, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", s != null ? s : "null"));
                return true;
            }

            @Override
            public boolean shouldRequestInterstitial(String s) {
                Log.i(adName, "SHOULD REQUEST INTERSTITIAL '" + (s != null ? s : "null"));
                // Returning true lets Chartboost send every interstitial request it is asked for.
                return true;
            }

            @Override
            public void willDisplayVideo(String s) {
                Log.i(adName, String.format("WILL DISPLAY VIDEO '%s", s));
            }
        };
    }

    private void load() {
        // The caching call is handed to runIt_parallelThread as a Runnable rather than called
        // inline.
        ActivityHolder.getMainActivity().runIt_parallelThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, adName + " -  start load()");
                    // Cleared before the request, so show refuses until didCacheInterstitial
                    // reports a fresh ad.
                    isReady = false;
                    Chartboost.cacheInterstitial("Game Over");
                } catch (Throwable e) {
                    // A throw here is only reported and is not retried, since loads is counted
                    // only in didFailToLoadInterstitial.
                    ActivityHolder.getMainActivity().getMyAnalitics().sendError(e, "load Chartboost");
                }
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // Back presses go to Chartboost, and its result is passed through unchanged.
        return Chartboost.onBackPressed();
    }

    /**
     * This class does no ad work on these lifecycle events.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onCreate() {
        //--- INIT
        Log.d(TAG, adName + " - start initialize()");
        try {
            // Both consent signals are added before startWithAppId, so the SDK already has them
            // when it starts.
            Chartboost.addDataUseConsent(ActivityHolder.getContext(), new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
            Chartboost.addDataUseConsent(ActivityHolder.getContext(), new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE));
            Log.d(TAG, "$adName -  start initialize().");

            Chartboost.startWithAppId(ActivityHolder.getContext(), appId, appSignature);
            Chartboost.setShouldHideSystemUI(false);
            Chartboost.setDelegate(chartboostDelegate);
            Log.d(TAG, adName + " end initialize()");
        } catch (Exception | Error e) {
            ActivityHolder.getMainActivity().getMyAnalitics().sendError(e);
            Log.d(TAG, adName + " - initialize Error");
        }

        //--- MAIN
        load();
    }

    @Override
    public boolean show() {
        if (isReady) {
            // Uses the same location string that load caches.
            Chartboost.showInterstitial("Game Over");
            return true;
        } else {
            Log.d(TAG, adName + " - not ready! cant show");
            return false;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }
}
