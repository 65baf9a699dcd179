// Stand-in for the ad SDK's service entry: no ads are fetched or shown.
package b.c.b.a.e.a;

import android.content.Context;

import b.c.b.a.a.o;

import java.util.ArrayList;

public class bk2 {

    private static final bk2 instance = new bk2();

    public o e = new o(-1, -1, null, new ArrayList<String>(), null);

    public static bk2 b() {
        return instance;
    }

    public void a(Context context, Object first, Object second) {
        // Nothing to start: there is no ads service.
    }

    public void a(o settings) {
        e = settings;
    }
}
