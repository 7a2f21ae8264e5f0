package a.b.k;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the shrunk compat activity: a FragmentActivity whose action bar is the framework's,
 * which the theme provides.
 */
public class l extends FragmentActivity {

    public a_2 l() {
        return new a_2(getActionBar());
    }
}
