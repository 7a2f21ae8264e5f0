package a.i.a;

import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the shrunk fragment manager: holds the support library's FragmentManager.
 */
public class j {
    public final FragmentManager a;

    public j(FragmentManager manager) {
        a = manager;
    }
}
