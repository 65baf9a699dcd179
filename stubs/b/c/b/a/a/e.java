// Stand-in for the ad SDK's request: no ads are fetched or shown.
package b.c.b.a.a;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class e {

    private final Map<Class<?>, Bundle> extras;

    public e(a_2 builder, Object unused) {
        extras = new HashMap<>(builder.extras);
    }

    public static class a_2 {

        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public a_2 a(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }
    }
}
