/*
 * Drives the app under Robolectric the way a device would. It points the database helper and the
 * FileProvider at the current test's files folder, starts the launcher activity, waits for the
 * splash to start the main screen, and builds the activity that start names. Tests call launch or
 * startMain first, pass each later start to follow, and read list contents with rows. Every step
 * that can post work ends by draining the paused main looper through idle, so views, dialogs and
 * toasts are settled before they are asserted.
 */
package jacob.kakao.emoticon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import emoticon.EmoticonDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the app as a device does and reads what it shows. */
final class AppDriver {

    private AppDriver() {
    }

    static void idle() {
        // Robolectric's paused main looper holds posted tasks until it is drained. Running them
        // here lets adapters, page changes and dialogs settle before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The database helper and the FileProvider keep the first test's folders in static fields; each
     * test has its own.
     */
    static void useThisTestsFiles() throws Exception {
        // This must run before any activity opens the database, which is why launch and
        // MakeEmoticonTest.open call it first.
        EmoticonDbHelper.dbDirectory = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/";
        // The cache is a private static map in the library, so it is reached by reflection.
        // Emptying it stops content Uris from resolving against an earlier test's folders, and
        // sharesRowAsImage reads its file back through such a Uri.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The launcher activity the manifest names, started with the launcher's intent. */
    static ActivityController<? extends Activity> launch() throws Exception {
        useThisTestsFiles();
        Application app = RuntimeEnvironment.getApplication();
        // The start is resolved from the package's launch entry rather than from a named class, so
        // the test follows whatever activity the manifest declares.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in that order, as a first
        // launch would.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Follows the activity's next start, as the system would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the recorded start, so a second call returns the start
        // after it, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing start, or a start of another class, fails at once with both names in the
        // message instead of causing a later NullPointerException.
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected a start of " + expected.getName() + ", got " + next);
        }
        // The intent the activity sent is passed on so its extras reach the new activity; idle
        // then runs anything the new activity posted while resuming.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idle();
        return controller;
    }

    /** Waits for the activity's timer to start another activity, for 5 s at most. */
    static void awaitStart(Activity from) throws InterruptedException {
        // peek leaves the start queued for follow to consume. Each round sleeps 100 ms and then
        // drains the main looper so work the timer posted can run. If nothing starts, the loop
        // simply ends and follow reports the failure.
        for (int wait = 0; wait < 50 && shadowOf(from).peekNextStartedActivity() == null; wait++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** From the launcher through the splash's short delay to the main screen. */
    static ActivityController<MainActivity> startMain() throws Exception {
        Activity loading = launch().get();
        awaitStart(loading);
        return follow(loading, MainActivity.class);
    }

    /**
     * Reads only the child views the ListView has laid out, so rows outside the laid-out area are
     * not included. Each child is cast to TextView.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
