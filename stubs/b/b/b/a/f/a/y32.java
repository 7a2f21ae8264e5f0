package b.b.b.a.f.a;

import android.content.Context;

import b.b.b.a.a.q.c_2;

/**
 * Stand-in for the ad service's initializer (not rebuilt): there is no ad network to set up, so
 * initializing does nothing.
 */
public class y32 {

    public static y32 a() {
        return new y32();
    }

    public void a(Context context, String appId, c_2 listener) {
    }
}
