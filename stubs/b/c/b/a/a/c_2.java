// Stand-in for the ad SDK's listener: no ads are fetched or shown.
package b.c.b.a.a;

public class c_2 {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
