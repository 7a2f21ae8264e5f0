/*
 * Starts the app from the launcher through the splash to the main screen. It builds a text picture
 * of the action bar title, the tabs with the selected one in brackets, and the lists on the pages,
 * then prints it and checks the same values. The third page's list is read only after its tab is
 * selected and the looper drained.
 */
package jacob.kakao.emoticon;

import static jacob.kakao.emoticon.AppDriver.idle;
import static jacob.kakao.emoticon.AppDriver.rows;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The app's start: launcher, splash, main screen. Run alone, it prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesMainScreenWithItsThreePagesFromTheDatabase() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        ActionBar bar = main.getSupportActionBar();
        ListView groups = main.findViewById(R.id.fragment_one_list_menu);
        ListView emoticons = main.findViewById(R.id.fragment_one_list_emoticon);
        ListView favorites = main.findViewById(R.id.fragment_two_list_emoticon);
        CharSequence title = bar.getTitle();
        StringBuilder screen = new StringBuilder("title: " + title + "\ntabs:");
        for (int i = 0; i < bar.getTabCount(); i++) {
            // Tabs are shown numbered from 1. For example, with three tabs and the first selected,
            // the line reads "tabs: [1] 2 3".
            screen.append(i == bar.getSelectedNavigationIndex() ? " [" + (i + 1) + "]" : " " + (i + 1));
        }
        screen.append("\ngroups: ").append(rows(groups)).append("\nemoticons: ").append(rows(emoticons))
                .append("\nfavorites: ").append(rows(favorites));
        bar.getTabAt(2).select();
        idle();
        ListView mine = main.findViewById(R.id.fragment_three_list_emoticon);
        screen.append("\nmy emoticons (tab 3): ").append(rows(mine));
        // The picture is printed before the asserts, so it appears even when one of them fails.
        System.out.println(screen);

        assertEquals("Emoticons", title);
        assertEquals(Arrays.asList("Groups", "Smile", "Sad", "Love"), rows(groups));
        assertEquals(Arrays.asList("(^_^)", "(*^▽^*)", "ヽ(・∀・)ノ"), rows(emoticons));
        assertEquals(Arrays.asList("(╥﹏╥)", "(*^▽^*)"), rows(favorites));
        assertEquals(Arrays.asList("+ Make a new emoticon"), rows(mine));
    }
}
