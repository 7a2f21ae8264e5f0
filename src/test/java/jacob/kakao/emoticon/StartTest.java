/*
 * Drives LoadingActivity under Robolectric through AppDriver and checks its splash screen, its
 * stored launch count, which launches ask for an interstitial ad, and the move on to MainActivity.
 * launchAt seeds the count before launching, so a test can choose which launch the activity sees.
 * The ad cases rely on the InterstitialAd stub, whose load always fails, so the failure path is
 * the one that must reach MainActivity.
 */
package jacob.kakao.emoticon;

import static jacob.kakao.emoticon.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimerTask;

/** The splash: its image, the launch count, the ad path and the move on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @SuppressWarnings("unchecked")
    private static ActivityController<LoadingActivity> launchAt(int launch) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Activity.getPreferences names its file after the activity class, so this is the file the
        // splash reads. Storing launch - 1 lets the splash's own increment land on the wanted
        // number: launchAt(6) stores 5, and the splash counts 6.
        app.getSharedPreferences("LoadingActivity", Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.preference_app_launch_count), launch - 1).commit();
        return (ActivityController<LoadingActivity>) AppDriver.launch();
    }

    @Test
    public void splashShowsItsImageCountsTheLaunchAndMovesOnAfterTheDelay() throws Exception {
        LoadingActivity loading = (LoadingActivity) AppDriver.launch().get();
        ImageView image = loading.findViewById(R.id.activity_loading_iv);
        FrameLayout layout = loading.findViewById(R.id.activity_loading_layout);
        assertEquals(2131165305, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(loading.getColor(R.color.loading_background), ((ColorDrawable) layout.getBackground()).getColor());
        // A first launch reads the default 0 and stores 1.
        assertEquals(1, loading.getPreferences(Context.MODE_PRIVATE)
                .getInt(loading.getString(R.string.preference_app_launch_count), 0));

        AppDriver.awaitStart(loading);
        AppDriver.follow(loading, MainActivity.class);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void sixthLaunchTakesTheAdPathAndTheFailedAdLeadsToTheMainScreen() throws Exception {
        LoadingActivity loading = launchAt(6).get();
        assertNotNull(loading.interstitialAd);
        // The stub posts its failure to the main looper instead of calling back at once, so the
        // listener has not run before this step.
        idle();
        AppDriver.follow(loading, MainActivity.class);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void onlyLaunchesFromSixDivisibleByThreeAskForAnAd() throws Exception {
        int[] launches = {5, 7, 8, 9, 12};
        // Launches 5, 7 and 8 give no ad; 9 and 12 are multiples of three from six up.
        boolean[] ad = {false, false, false, true, true};
        for (int i = 0; i < launches.length; i++) {
            assertEquals("launch " + launches[i], ad[i], launchAt(launches[i]).get().interstitialAd != null);
        }
    }

    @Test
    public void leavingTheSplashCancelsTheTimeout() throws Exception {
        ActivityController<LoadingActivity> controller = launchAt(6);
        LoadingActivity loading = controller.get();
        controller.pause();
        assertTrue(loading.loadingDone);
        // Scheduling on a cancelled java.util.Timer throws IllegalStateException, so this proves
        // the pause cancelled the timer and did more than set loadingDone.
        assertThrows(IllegalStateException.class, () -> loading.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1L));
    }
}
