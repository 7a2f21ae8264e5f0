package a.i.a;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the shrunk fragment host: starts activities for a fragment through the support
 * library's FragmentActivity, which hands the result back to that fragment.
 */
public class i {
    public final FragmentActivity activity;

    public i(FragmentActivity activity) {
        this.activity = activity;
    }

    public void a(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        activity.startActivityFromFragment(fragment, intent, requestCode, options);
    }
}
