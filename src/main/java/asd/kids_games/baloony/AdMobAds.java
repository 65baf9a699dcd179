/*
 * Shows interstitial ads through the AdMob SDK on top of AbstractAds. onCreate initializes the
 * SDK, creates interstitial_admob, attaches adListener and installs a request configuration
 * carrying testDevices, then makes the first load call. adListener drives the inherited isReady
 * and loads fields: a loaded ad sets isReady, a closed ad clears it and requests the next one, and
 * a failed request is retried. show displays the ad only while isReady is true.
 */
package asd.kids_games.baloony;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import b.c.b.a.a.c_2;
import b.c.b.a.a.e;
import b.c.b.a.a.k;
import b.c.b.a.a.o;
import b.c.b.a.e.a.bk2;
import b.c.b.a.e.a.yj2;

import app.shader.AbstractAds;
import app.shader.ActivityHolder;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Arrays;
import java.util.List;

public class AdMobAds extends AbstractAds {

    public String appId, adUnit;
    public k interstitial_admob;
    public String[] testDevices = {
            "6D58631403C14B1D0391C01A582753A8",
            "9C4B1AC7300DE456E775E69BE92F97BC",
            "3760D3A82E1B9786EF4A73C37A3524E4",
            "61AB5FEAD534A0F60A67E6DB8CFD2B17",
            "AB7D52D2F234DF3994CC8D3E5FFA3F61",
            "8B38960A7BD680472AA2C1D76A42FC0C",
            "1A7DE0E6F0DE18B2D3228A5F81ED1026",
            "C77BC122F9D08A23BE332BEEB1800ED6",
    };
    public String TAG = "AdMobAds";
    public c_2 adListener;

    public AdMobAds(String appId, String adUnit) {
        super(0);
        this.appId = appId;
        this.adUnit = adUnit;
        adName = "ADMOB";
        // Callbacks start arriving once onCreate attaches this listener; they change only the
        // inherited isReady and loads fields and may call load.
        adListener = new c_2() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Must be cleared before load, which returns early while isReady is true;
                // otherwise no further ad would be requested after the first close.
                isReady = false;
                load();
            }

            @Override
            public void onAdLoaded() {
                Log.i(TAG, adName + "loaded and ready");
                super.onAdLoaded();
                isReady = true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // As with Chartboost, a failed request is sent again, up to 50 times.
                super.onAdFailedToLoad(errorCode);
                if (++loads <= 50) {
                    load();
                }
            }
        };
    }

    /**
     * Returns true if an ad is already ready or a request was sent. Returns false while a request
     * is still in flight, if building it threw, or if onCreate could not make interstitial_admob.
     */
    public boolean load() {
        if (isReady) {
            Log.e(TAG, adName + "  ready!!! skip load");
            return true;
        }
        if (interstitial_admob == null) {
            return false;
        }

        //- проверки на загрузку
        yj2 interstitialImpl = interstitial_admob.a_5;
        boolean isLoading;
        try {
            // A null e counts as not loading, and a RemoteException from s() is logged and counted
            // the same way, so only a positive answer blocks a new request.
            if (interstitialImpl.e != null) {
                isLoading = interstitialImpl.e.s();
            } else {
                isLoading = false;
            }
        } catch (RemoteException e) {
            a.c.a.a_2.e("#007 Could not call remote method.", e);
            isLoading = false;
        }
        // Returning false here keeps a second request from being sent while one is already in
        // flight.
        if (isLoading) {
            Log.e(TAG, adName + "  interstitial_admob.isLoading()");
            return false;
        }
        try {
            Log.d(TAG, adName + " -  start load()");
            e.a_2 builder = new e.a_2();

            Log.d(TAG, "$adName -  start load(). " );
            Bundle extras = new Bundle();
            // Setting npa to 1 in the AdMobAdapter extras asks for non-personalized ads.
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);


            e adRequest = new e(builder, null);
            interstitial_admob.a(adRequest);
        } catch (Throwable e) {
            Log.d(TAG, adName + " - load Error");
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        //--- INIT AdMobAds

        try {
            Log.d(TAG, adName + " - start init()");
            bk2.b().a(ActivityHolder.getMainActivity(), null, null);

            interstitial_admob = new k(ActivityHolder.getMainActivity());
            interstitial_admob.a(adUnit);

            // Set an AdListener for the InterstitialAd.
            interstitial_admob.a(adListener);
            Log.d(TAG, "$adName -  end init()");

            o.a_2 aBuilder = bk2.b().e.a();
            aBuilder.a(1);
            aBuilder.b(1);
            aBuilder.a("G");
            List<String> arrayList = Arrays.asList(testDevices);

            // Clearing first makes the list exactly testDevices, not those entries added to
            // whatever the builder already held.
            aBuilder.d.clear();
            if (arrayList != null) {
                aBuilder.d.addAll(arrayList);
            }

            o e = new o(aBuilder.a_5, aBuilder.b, aBuilder.c, aBuilder.d, null);
            bk2.b().a(e);
            Log.d(TAG, adName + " -  end init()");
        } catch (Exception | Error e) {
            ActivityHolder.getMainActivity().getMyAnalitics().sendError(e);
            Log.d(TAG, adName + " -  init Error");
        }

        //--- MAIN
        load();

    }

    @Override
    public boolean show() {
        // isReady only becomes true through adListener, which is attached after interstitial_admob
        // is created, so the field is set whenever this branch runs.
        if (isReady) {
            interstitial_admob.a();
            return true;
        } else {
            Log.d(TAG, adName + " - not ready! cant show");
            return false;
        }
    }

    /**
     * This class does no ad work on these lifecycle events.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
