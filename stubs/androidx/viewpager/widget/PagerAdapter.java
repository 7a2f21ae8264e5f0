package androidx.viewpager.widget;

/**
 * Stand-in for the shrunk androidx PagerAdapter: the support library's PagerAdapter.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
