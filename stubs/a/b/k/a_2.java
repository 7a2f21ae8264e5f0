package a.b.k;

import android.app.ActionBar;

/**
 * Stand-in for the shrunk compat action bar: hands on to the framework's android.app.ActionBar.
 */
public class a_2 {
    public final ActionBar bar;

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** Navigation mode; 2 is tabs. */
    public void a(int mode) {
        bar.setNavigationMode(mode);
    }

    public void c(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void d(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** A new tab. */
    public c_2 d() {
        return new y.e(bar.newTab());
    }

    /** Adds a tab at the end; the first tab added is selected. */
    public void a(c_2 tab) {
        y.e added = (y.e) tab;
        added.e = bar.getTabCount();
        bar.addTab(added.tab);
    }

    /** Selects the tab at a position. */
    public void b(int position) {
        bar.setSelectedNavigationItem(position);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** Tab listener: a reselected, b selected, c unselected. */
    public interface d {
        void a(c_2 tab, a.i.a.s transaction);

        void b(c_2 tab, a.i.a.s transaction);

        void c(c_2 tab, a.i.a.s transaction);
    }

    public abstract static class c_2 {
        /** Sets the icon. */
        public abstract void a(int iconRes);
    }
}
