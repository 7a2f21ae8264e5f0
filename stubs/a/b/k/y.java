package a.b.k;

import android.app.ActionBar;
import android.app.FragmentTransaction;

/**
 * Stand-in for the shrunk compat action bar's tab: a framework ActionBar.Tab that tells its
 * listener, field a_5, with its position, field e.
 */
public class y {

    public static class e extends a_2.c_2 implements ActionBar.TabListener {
        public final ActionBar.Tab tab;
        public a_2.d a_5;
        public int e;

        public e(ActionBar.Tab tab) {
            this.tab = tab;
            tab.setTabListener(this);
        }

        @Override
        public void a(int iconRes) {
            tab.setIcon(iconRes);
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            a_5.a(this, null);
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            a_5.b(this, null);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            a_5.c(this, null);
        }
    }
}
