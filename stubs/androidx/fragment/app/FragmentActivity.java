package androidx.fragment.app;

/**
 * Stand-in for the shrunk androidx FragmentActivity: the support library's FragmentActivity under
 * the short names that the app calls.
 */
public class FragmentActivity extends android.support.v4.app.FragmentActivity {
    /** Runs the default back action, for activities that override onBackPressed. */
    public final BackAction f = new BackAction();

    public a.i.a.j g() {
        return new a.i.a.j(getSupportFragmentManager());
    }

    public class BackAction {
        public void a() {
            FragmentActivity.super.onBackPressed();
        }
    }
}
