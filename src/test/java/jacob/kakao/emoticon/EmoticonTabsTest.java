/*
 * Checks the three pages of the main screen: the group list and its emoticons, the favorites, and
 * the user's own emoticons. Each test starts the app through AppDriver.startMain, then drives rows
 * with tap, longPress and choose. Items of the long-press dialog are chosen by index: 0 shares as
 * an image, 1 copies, 2 adds or removes, and 3 edits. Edits and new emoticons go through save,
 * which stops the main screen, runs the editor, resumes the main screen, and then delivers the
 * editor's result with receiveResult.
 */
package jacob.kakao.emoticon;

import static jacob.kakao.emoticon.AppDriver.idle;
import static jacob.kakao.emoticon.AppDriver.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The three tabs of the main screen: sending, and the long-press actions of each list. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonTabsTest {

    /**
     * Returns the drawable resource a row's background was created from, which tells the
     * highlighted group row apart from the others.
     */
    private static int background(ListView list, int row) {
        return shadowOf(list.getChildAt(row).getBackground()).getCreatedFromResId();
    }

    private static void tap(ListView list, int row) {
        // performItemClick goes through the list's item click listener as a touch would, passing
        // the adapter's id for the row.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        idle();
    }

    private static AlertDialog longPress(ListView list, int row) {
        // The reset makes getLatestAlertDialog return null when a long press shows no dialog,
        // rather than an earlier dialog. The my-emoticons test relies on this for the make row.
        ShadowAlertDialog.reset();
        // The listener is called directly with the row's view, position and id. Its boolean result
        // is ignored here and is checked on its own in the my-emoticons test.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, list.getItemIdAtPosition(row));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(ListView list, int row, int action) {
        // action is the index of the item in the long-press dialog's list.
        shadowOf(longPress(list, row)).clickOnItem(action);
        idle();
    }

    private static void showPage(MainActivity main, int page) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        idle();
    }

    /** Shares the row as an image and checks the PNG that the chooser's content Uri reads back. */
    private static void sharesRowAsImage(MainActivity main, ListView list, int row) throws Exception {
        choose(list, row, 0);
        // The share goes through a chooser, so the actual share intent is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority must match the app's FileProvider, or the content resolver cannot open the
        // Uri.
        assertEquals("jacob.kakao.emoticon.fileprovider", uri.getAuthority());
        // The image is written to images/emoticon.png under the cache folder. Comparing those
        // bytes with what the content Uri yields shows that the Uri points at that file.
        byte[] written = Files.readAllBytes(new File(main.getCacheDir(), "images/emoticon.png").toPath());
        try (InputStream read = main.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(written, read.readAllBytes());
        }
        // Every PNG file starts with one 0x89 byte followed by the ASCII letters PNG, so bytes 1
        // to 3 show that a real PNG was written.
        assertEquals("PNG", new String(written, 1, 3, "US-ASCII"));
        // Sharing shows the same toast as a plain send.
        assertEquals(main.getString(R.string.send_to_kakaotalk), ShadowToast.getTextOfLatestToast());
    }

    private static void copiesRow(MainActivity main, ListView list, int row, String text) {
        choose(list, row, 1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must hold the row's text exactly.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Edits the row in the editor, saves it there and returns to the main screen. */
    private static void editsRowAndReturnsToMyEmoticons(ActivityController<MainActivity> controller, ListView list,
            int row, String text) {
        MainActivity main = controller.get();
        // Item 3 starts the editor for a result, with request code 1 and the row's text in the msg
        // extra.
        choose(list, row, 3);
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        assertEquals(text, edit.intent.getStringExtra("msg"));
        // The saved text adds a "!" so the new row can be told apart from the row that was edited.
        MakeEmoticonActivity editor = save(controller, edit.intent, text + "!");
        // receiveResult looks up the request code by the intent that was started for result, so
        // edit.intent must be that same object.
        shadowOf(main).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        // Whichever page the edit started from, the result moves the pager to page 2, and the
        // edited text appears as that list's first row.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(text + "!", rows((ListView) main.findViewById(R.id.fragment_three_list_emoticon)).get(0));
    }

    /** The editor opened by intent, with a text saved in it, while the main screen waits. */
    private static MakeEmoticonActivity save(ActivityController<MainActivity> controller, Intent intent, String text) {
        // The main screen is paused and stopped first, as it would be behind the editor. Restart,
        // start and resume afterwards mirror the return to it.
        controller.pause().stop();
        MakeEmoticonActivity editor = Robolectric.buildActivity(MakeEmoticonActivity.class, intent).setup().get();
        ((TextView) editor.findViewById(R.id.activity_make_emoticon_et)).setText(text);
        // Save stores the text and sets the result that the caller then delivers.
        editor.findViewById(R.id.activity_make_emoticon_bt_save).performClick();
        controller.restart().start().resume();
        idle();
        return editor;
    }

    @Test
    public void groupsFollowTheirOrderAndTappingAGroupListsItsEmoticons() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        ListView groups = main.findViewById(R.id.fragment_one_list_menu);
        ListView emoticons = main.findViewById(R.id.fragment_one_list_emoticon);
        // Row 0 is the "Groups" header, and the groups follow it in their stored order.
        assertEquals(Arrays.asList("Groups", "Smile", "Sad", "Love"), rows(groups));
        // At start the first group, row 1, has the highlight background and the other groups are
        // transparent.
        assertEquals(R.drawable.you_chat, background(groups, 1));
        assertEquals(R.drawable.you_chat_transparent, background(groups, 2));

        ListAdapter shown = emoticons.getAdapter();
        // Tapping the header (row 0) or the group already shown (row 1) keeps the same adapter, so
        // neither rebuilds the emoticon list.
        tap(groups, 0);
        tap(groups, 1);
        assertSame(shown, emoticons.getAdapter());

        // Tapping "Love" (row 3) lists only its two emoticons and moves the highlight from row 1
        // to row 3.
        tap(groups, 3);
        assertEquals(Arrays.asList("(♡˙︶˙♡)", "(づ￣ ³￣)づ"), rows(emoticons));
        assertEquals(R.drawable.you_chat, background(groups, 3));
        assertEquals(R.drawable.you_chat_transparent, background(groups, 1));
    }

    /** Makes an emoticon through the my-emoticons list's last row. */
    private static ListView makeMyEmoticon(ActivityController<MainActivity> controller, String text) {
        MainActivity main = controller.get();
        showPage(main, 2);
        ListView mine = main.findViewById(R.id.fragment_three_list_emoticon);
        // The last row is the make row. Tapping it starts the editor for a result with no msg
        // extra, so the editor opens empty.
        tap(mine, mine.getCount() - 1);
        ShadowActivity.IntentForResult make = shadowOf(main).getNextStartedActivityForResult();
        assertNull(make.intent.getStringExtra("msg"));
        save(controller, make.intent, text);
        return mine;
    }

    @Test
    public void tappingAnEmoticonInAnyTabSendsItsTextToTheMessenger() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.startMain();
        MainActivity main = controller.get();
        makeMyEmoticon(controller, "(o_o)");
        // These arrays give, per page, the list id, the row to tap and the text that must be sent.
        // Row 0 on page 2 is the emoticon just made.
        int[] lists = {R.id.fragment_one_list_emoticon, R.id.fragment_two_list_emoticon, R.id.fragment_three_list_emoticon};
        int[] rows = {1, 1, 0};
        String[] texts = {"(*^▽^*)", "(*^▽^*)", "(o_o)"};
        for (int page = 0; page < 3; page++) {
            showPage(main, page);
            tap((ListView) main.findViewById(lists[page]), rows[page]);
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The send targets the messenger's activity by an explicit class name taken from
            // resources.
            assertEquals(main.getString(R.string.kakao_atv), sent.getComponent().getClassName());
            assertEquals(texts[page], sent.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(main.getString(R.string.send_to_kakaotalk), ShadowToast.getTextOfLatestToast());
        }

        // checkActivities(true) makes startActivity throw for intents that no known activity
        // handles, so the next tap takes the not-found path and shows that toast instead.
        shadowOf(main.getApplication()).checkActivities(true);
        tap((ListView) main.findViewById(R.id.fragment_three_list_emoticon), 0);
        assertEquals(main.getString(R.string.kakaotalk_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emoticonLongPressSharesCopiesAddsToFavoritesAndEdits() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.startMain();
        MainActivity main = controller.get();
        ListView emoticons = main.findViewById(R.id.fragment_one_list_emoticon);
        // Row 2 of the emoticons shown for the first group at start.
        sharesRowAsImage(main, emoticons, 2);
        copiesRow(main, emoticons, 2, "ヽ(・∀・)ノ");

        // Item 2 adds row 0, "(^_^)", to favorites. It then appears first, ahead of the two
        // favorites shown at start.
        choose(emoticons, 0, 2);
        assertEquals(main.getString(R.string.add_to_favorite), ShadowToast.getTextOfLatestToast());
        showPage(main, 1);
        assertEquals(Arrays.asList("(^_^)", "(╥﹏╥)", "(*^▽^*)"),
                rows((ListView) main.findViewById(R.id.fragment_two_list_emoticon)));

        // Returning to page 0 makes the edit start from a different page than the one it returns
        // to.
        showPage(main, 0);
        editsRowAndReturnsToMyEmoticons(controller, emoticons, 1, "(*^▽^*)");
    }

    @Test
    public void favoriteLongPressSharesCopiesRemovesAndEdits() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.startMain();
        MainActivity main = controller.get();
        showPage(main, 1);
        ListView favorites = main.findViewById(R.id.fragment_two_list_emoticon);
        sharesRowAsImage(main, favorites, 1);
        copiesRow(main, favorites, 1, "(*^▽^*)");
        // On the favorites page, item 2 removes the row. Removing row 0 leaves only the second
        // favorite.
        choose(favorites, 0, 2);
        assertEquals(List.of("(*^▽^*)"), rows(favorites));
        editsRowAndReturnsToMyEmoticons(controller, favorites, 0, "(*^▽^*)");
    }

    @Test
    public void myEmoticonsListNewestFirstAndTheirLongPressSharesCopiesDeletesAndEdits() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.startMain();
        MainActivity main = controller.get();
        makeMyEmoticon(controller, "(o_o)");
        ListView mine = makeMyEmoticon(controller, "(-_-)");
        // Made in the order (o_o) then (-_-), the rows show the newer one first, with the make row
        // last.
        assertEquals(Arrays.asList("(-_-)", "(o_o)", "+ Make a new emoticon"), rows(mine));
        // The make row shows no dialog on a long press, and its listener returns false, so the
        // press is not consumed.
        assertNull(longPress(mine, 2));
        assertFalse(mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(2), 2, 0));

        sharesRowAsImage(main, mine, 1);
        copiesRow(main, mine, 1, "(o_o)");
        // On this page, item 2 deletes the row: removing row 0, "(-_-)", leaves "(o_o)" and the
        // make row.
        choose(mine, 0, 2);
        assertEquals(Arrays.asList("(o_o)", "+ Make a new emoticon"), rows(mine));
        editsRowAndReturnsToMyEmoticons(controller, mine, 0, "(o_o)");
    }
}
