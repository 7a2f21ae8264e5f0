package b.b.b.a.a;

import android.os.Bundle;

/**
 * Stand-in for the ad service's request (not rebuilt), made by its builder d.a_2.
 */
public class d {
    /** The request's parameters, as a load takes them. */
    public final Bundle a = new Bundle();

    public static class a_2 {
        /** Builds the request. */
        public d a() {
            return new d();
        }
    }
}
