package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the shrunk androidx Fragment the app was built against: the support library's
 * Fragment under the short names that the app calls.
 */
public class Fragment extends android.support.v4.app.Fragment {
    /** The fragment manager that added this fragment. */
    public a.i.a.j s;
    /** The host while attached, null when detached. */
    public a.i.a.i t;
    /** Set by subclasses when they have handled onDestroy. */
    public boolean F;

    public FragmentActivity g() {
        return (FragmentActivity) getActivity();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        s = new a.i.a.j(getFragmentManager());
        t = new a.i.a.i(getActivity());
    }

    @Override
    public void onDetach() {
        t = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        B();
    }

    /** Called on resume. */
    public void B() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        x();
    }

    /** Called on destroy. */
    public void x() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        e(isVisibleToUser);
    }

    /** Called when the pager shows or hides this page. */
    public void e(boolean isVisibleToUser) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    /** Called with the result of an activity this fragment started. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
