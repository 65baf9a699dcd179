// Stand-in for the ad SDK's request settings: no ads are fetched or shown.
package b.c.b.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The builder's setters store any value without a check, unlike the ad SDK's builder, which
 * ignores invalid values and logs a warning.
 */
public class o {

    private final int a_5;
    private final int b;
    private final String c;
    private final List<String> d;

    public o(int a_5, int b, String c, List<String> d, Object unused) {
        this.a_5 = a_5;
        this.b = b;
        this.c = c;
        this.d = new ArrayList<>(d);
    }

    public a_2 a() {
        a_2 builder = new a_2();
        builder.a_5 = a_5;
        builder.b = b;
        builder.c = c;
        builder.d.addAll(d);
        return builder;
    }

    public static class a_2 {

        public int a_5 = -1;
        public int b = -1;
        public String c;
        public final List<String> d = new ArrayList<>();

        public a_2 a(int value) {
            a_5 = value;
            return this;
        }

        public a_2 b(int value) {
            b = value;
            return this;
        }

        public a_2 a(String value) {
            c = value;
            return this;
        }
    }
}
