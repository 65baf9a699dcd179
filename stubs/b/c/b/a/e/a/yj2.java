// Stand-in for the ad SDK's interstitial state: no ads are fetched or shown.
// e stays null: there is never a request under way.
package b.c.b.a.e.a;

import android.os.RemoteException;

public class yj2 {

    public a e;

    public interface a {
        boolean s() throws RemoteException;
    }
}
