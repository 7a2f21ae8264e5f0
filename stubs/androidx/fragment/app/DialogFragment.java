package androidx.fragment.app;

/**
 * Stand-in for the shrunk androidx DialogFragment: the support library's DialogFragment under the
 * short names that the app calls.
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {

    public FragmentActivity g() {
        return (FragmentActivity) getActivity();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    /** Shows the dialog through the given manager. */
    public void a(a.i.a.j manager, String tag) {
        show(manager.a, tag);
    }
}
