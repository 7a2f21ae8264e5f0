package a.i.a;

import android.support.v4.app.FragmentPagerAdapter;

/**
 * Stand-in for the shrunk fragment pager adapter: the support library's FragmentPagerAdapter.
 */
public abstract class q extends FragmentPagerAdapter {

    public q(j manager) {
        super(manager.a);
    }
}
