package b.b.b.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service's interstitial ad (not rebuilt). There is no ad network here: a load
 * tells the listener "failed to load" after the call returns, and nothing is ever shown.
 */
public class h {
    /** Load a(request), loaded b(), show c(). */
    public final Loader a_5 = new Loader();
    private b_2 listener;

    public h(Context context) {
    }

    /** The ad unit id; no ad network here to send it to. */
    public void a(String adUnitId) {
    }

    public void a(b_2 adListener) {
        listener = adListener;
    }

    public class Loader {

        public void a(Bundle request) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.a(3); // the ad service's "no fill"
                    }
                }
            });
        }

        public boolean b() {
            return false;
        }

        public void c() {
        }
    }
}
