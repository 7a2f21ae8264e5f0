/*
 * Records in the "apprate_prefs" preferences that the app has crashed, then passes the uncaught
 * exception to the wrapped handler so normal crash handling still runs.
 */
package crash;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsExceptionHandler implements Thread.UncaughtExceptionHandler {

  public Thread.UncaughtExceptionHandler defaultHandler;
  public SharedPreferences prefs;

  public PrefsExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler, Context context) {
    prefs = context.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
    this.defaultHandler = defaultHandler;
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    // commit() writes synchronously, so the flag is stored before the wrapped handler runs, which
    // may end the process.
    prefs.edit().putBoolean("pref_app_has_crashed", true).commit();
    defaultHandler.uncaughtException(t, e);
  }
}
