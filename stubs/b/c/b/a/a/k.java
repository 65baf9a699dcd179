// Stand-in for the ad SDK's interstitial: no ads are fetched or shown.
// A load reports onAdLoaded at once; a show of a loaded one reports onAdOpened then onAdClosed.
package b.c.b.a.a;

import android.content.Context;

import b.c.b.a.e.a.yj2;

public class k {

    public yj2 a_5 = new yj2();
    private String adUnit;
    private c_2 listener;
    private boolean loaded;

    public k(Context context) {
    }

    public void a(String adUnit) {
        this.adUnit = adUnit;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a(e request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void a() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
