package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the rate-prompt library (not served): its settings and state live in the prefs
 * file apprate_prefs, and it answers the rate dialog's buttons and its cancel.
 */
public class AppRate implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /** The activity that prompts. */
    public final Activity hostActivity;
    public final SharedPreferences preferences;
    /** A custom dialog builder, or null for the default dialog. */
    public AlertDialog.Builder dialogBuilder;
    /** Launches before prompting. */
    public long minLaunchesUntilPrompt;
    /** Days after the first launch before prompting. */
    public long minDaysUntilPrompt;
    /** Prompt even after a recorded crash. */
    public boolean showIfHasCrashed;

    public AppRate(Activity activity) {
        hostActivity = activity;
        preferences = activity.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
    }

    /** The app's label. */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + hostActivity.getPackageName())));
                editor.putBoolean("dont_show_again", true);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                editor.putBoolean("dont_show_again", true);
                break;
            default:
                countAgain(editor);
                break;
        }
        editor.commit();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SharedPreferences.Editor editor = preferences.edit();
        countAgain(editor);
        editor.commit();
    }

    /** Starts counting launches and days again from now. */
    private void countAgain(SharedPreferences.Editor editor) {
        editor.putLong("launch_count", 0L);
        editor.putLong("date_firstlaunch", System.currentTimeMillis());
    }
}
