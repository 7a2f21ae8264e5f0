/*
 * Checks the main screen's tabs and pager, back, the rate prompt, the crash handler it installs,
 * and the two options-menu items. Launches are counted across activities in stored preferences, so
 * a test repeats startMain or relaunch to reach the launch that prompts. The app replaces the
 * default uncaught-exception handler, so each instance saves the runner's handler when created and
 * puts it back after its test, keeping one test's handler out of the next.
 */
package jacob.kakao.emoticon;

import static jacob.kakao.emoticon.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.viewpager.widget.ViewPager;

import crash.PrefsExceptionHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen: tabs and pages, back, the rate prompt and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Thread.UncaughtExceptionHandler testHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(testHandler);
    }

    /**
     * Returns the resource a tab's icon came from, which tells the on icon apart from the off
     * icon.
     */
    private static int icon(ActionBar bar, int tab) {
        return shadowOf(bar.getTabAt(tab).getIcon()).getCreatedFromResId();
    }

    /** One more counted launch of the main screen, and the rate dialog it shows, if any. */
    private static AlertDialog relaunch() throws Exception {
        // The reset makes a launch that shows no prompt return null instead of an earlier dialog.
        ShadowAlertDialog.reset();
        // Paths are pointed at this test's folder, as launch does, because MainActivity is built
        // directly here without the splash.
        AppDriver.useThisTestsFiles();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tappingATabMovesThePagerAndShowsItsIconAndTitle() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        ActionBar bar = main.getSupportActionBar();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(R.drawable.ic_1_on, icon(bar, 0));

        // Selecting tab 2 moves the pager to page 2, sets the section 3 title, and swaps the icons
        // so only the selected tab's icon is on.
        bar.getTabAt(2).select();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(main.getString(R.string.title_section3), bar.getTitle());
        assertEquals(R.drawable.ic_1_off, icon(bar, 0));
        assertEquals(R.drawable.ic_2_off, icon(bar, 1));
        assertEquals(R.drawable.ic_3_on, icon(bar, 2));
    }

    @Test
    public void swipingMovesTheSelectedTab() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        ActionBar bar = main.getSupportActionBar();
        ViewPager pager = main.findViewById(R.id.pager);
        // A fake drag to the left by more than half the page width makes the pager settle on page
        // 1, and the selected tab, title and icons follow it.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertEquals(main.getString(R.string.title_section2), bar.getTitle());
        assertEquals(R.drawable.ic_1_off, icon(bar, 0));
        assertEquals(R.drawable.ic_2_on, icon(bar, 1));
    }

    @Test
    public void backLeavesTheApp() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        // Back finishes the main screen rather than returning to the splash.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogOnTheThirdLaunchAndRateOpensTheStorePageForGood() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        // The first and second launches show no prompt; the third one does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppDriver.startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main = AppDriver.startMain().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.apprate_title), shadowOf(dialog).getTitle());
        assertEquals(main.getString(R.string.apprate_message), shadowOf(dialog).getMessage());
        assertEquals(main.getString(R.string.apprate_btn_positive), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(main.getString(R.string.apprate_btn_neutral), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        assertEquals(main.getString(R.string.apprate_btn_negative), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        // Rate opens this app's store page and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jacob.kakao.emoticon", store.getDataString());
        assertFalse(dialog.isShowing());
        // After rating, launches 4 to 7 show nothing, so the prompt stays off for good.
        for (int launch = 4; launch <= 7; launch++) {
            assertNull(relaunch());
        }
    }

    @Test
    public void noThanksStopsThePromptsWhileLaterAndCancelCountAgain() throws Exception {
        relaunch();
        relaunch();
        // On the third launch, the neutral button closes the dialog and the count starts over: the
        // next two launches are quiet and the one after prompts again.
        relaunch().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(relaunch());
        assertNull(relaunch());
        // Cancelling the dialog also restarts the count: two quiet launches, then the next one
        // prompts.
        relaunch().cancel();
        idle();
        assertNull(relaunch());
        assertNull(relaunch());
        // The negative button turns the prompts off, and the four launches that follow show none.
        relaunch().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        for (int launch = 0; launch < 4; launch++) {
            assertNull(relaunch());
        }
    }

    @Test
    public void aCrashAfterThePromptsHandlerIsInstalledIsRecordedAndStopsThePrompts() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // Set as the default before any launch, so the app's handler wraps it and this list
        // records what is passed on.
        Thread.UncaughtExceptionHandler appDefault = (thread, e) -> passedOn.add(e);
        Thread.setDefaultUncaughtExceptionHandler(appDefault);
        relaunch();
        relaunch();
        // After two launches the default handler is the app's PrefsExceptionHandler, which holds
        // the previous default in defaultHandler.
        PrefsExceptionHandler handler = (PrefsExceptionHandler) Thread.getDefaultUncaughtExceptionHandler();
        assertSame(appDefault, handler.defaultHandler);

        RuntimeException crash = new RuntimeException("crash");
        // Calling the handler directly sets pref_app_has_crashed in apprate_prefs and passes the
        // throwable on to the wrapped handler exactly once.
        handler.uncaughtException(Thread.currentThread(), crash);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprate_prefs", 0);
        assertTrue(prefs.getBoolean("pref_app_has_crashed", false));
        assertEquals(List.of(crash), passedOn);
        // Launch 3, which would otherwise prompt, and the launches after it stay quiet after a
        // crash.
        for (int launch = 3; launch <= 5; launch++) {
            assertNull(relaunch());
        }
    }

    @Test
    public void recommendSendsTheAppsLinkToTheMessenger() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        // clickMenuItem returns true when the menu item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_recommend));
        assertEquals(main.getString(R.string.recommend_to_friend), ShadowToast.getTextOfLatestToast());
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The package and class are explicit values from resources, and the text sent is the
        // recommend link.
        assertEquals(main.getString(R.string.kakao_pkg), sent.getComponent().getPackageName());
        assertEquals(main.getString(R.string.kakao_atv), sent.getComponent().getClassName());
        assertEquals(main.getString(R.string.recommend_url), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tryOtherAppOpensItsStorePageOnYesAndDismissesOnNo() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        shadowOf(main).clickMenuItem(R.id.action_try_other);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.textemoticons_message), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Yes opens the other app's store page.
        assertEquals("market://details?id=com.example.textemoticons",
                shadowOf(main).getNextStartedActivity().getDataString());

        // The menu is opened again for the no case: the dialog closes and nothing is started.
        shadowOf(main).clickMenuItem(R.id.action_try_other);
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
