// Stand-in for the ad SDK's adapter class, used only as the key for request extras: no ads are fetched or shown.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
