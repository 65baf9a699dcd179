// Stand-in for the ad SDK's logger: no ads are fetched or shown.
package a.c.a;

import android.util.Log;

public class a_2 {

    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
