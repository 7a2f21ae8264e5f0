/*
 * Checks the editor: the text field and its preview, the popup of character pages with its tab
 * strip, inserting at the selection, deleting, the keyboard-height listener, and saving to the
 * database. Most tests open the editor directly through open, with or without a msg extra, after
 * pointing the database at this test's folder; one reaches it through the main screen's edit
 * action. The tests read the editor's package-visible fields, such as emoticonButton, popupWindow
 * and emoticonsPager, and read saved rows straight from emoticon.db.
 */
package jacob.kakao.emoticon;

import static jacob.kakao.emoticon.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import emoticon.KeyboardLayoutListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor: the field and its preview, the character popup, inserting, deleting and saving. */
@RunWith(RobolectricTestRunner.class)
public class MakeEmoticonTest {
    /**
     * ARGB background colors of a popup tab when it is selected and when it is not;
     * assertOnlyTabSelected compares them with each tab's ColorDrawable.
     */
    private static final int SELECTED = 0xFFB5B6B5;
    private static final int UNSELECTED = 0xFFF7F3F7;

    private static MakeEmoticonActivity open(String msg) throws Exception {
        AppDriver.useThisTestsFiles();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeEmoticonActivity.class);
        // Without msg the editor opens empty, as it does from the make row; with msg it opens as
        // it does from the edit action.
        if (msg != null) {
            intent.putExtra("msg", msg);
        }
        MakeEmoticonActivity editor = Robolectric.buildActivity(MakeEmoticonActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private static EditText field(MakeEmoticonActivity editor) {
        return editor.findViewById(R.id.activity_make_emoticon_et);
    }

    private static String preview(MakeEmoticonActivity editor) {
        return ((TextView) editor.findViewById(R.id.activity_make_emoticon_tv)).getText().toString();
    }

    private static void togglePopup(MakeEmoticonActivity editor) {
        // The same button both opens and closes the popup.
        editor.emoticonButton.performClick();
        idle();
    }

    private static int color(View view) {
        // Casts the background to ColorDrawable, so the view must have a plain color background.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void assertOnlyTabSelected(MakeEmoticonActivity editor, int selected) {
        TextView[] tabs = {editor.emoticonTab0, editor.emoticonTab1, editor.emoticonTab2, editor.emoticonTab3,
                editor.emoticonTab4, editor.emoticonTab5, editor.emoticonTab6};
        // Checks both that the pager is on the selected page and that exactly that one of the
        // seven tabs has the selected color.
        assertEquals(selected, editor.emoticonsPager.getCurrentItem());
        for (int tab = 0; tab < tabs.length; tab++) {
            assertEquals("tab " + tab, tab == selected ? SELECTED : UNSELECTED, color(tabs[tab]));
        }
    }

    private static GridView page(MakeEmoticonActivity editor, int page) {
        // Takes the pager's child at the page index as that page's grid, so this assumes the
        // children are in page order.
        return (GridView) editor.emoticonsPager.getChildAt(page);
    }

    private static int diyRows(String content) {
        // Opens the app's database file read-only and counts the emoticon_list_diy rows whose
        // content matches exactly. When a row matches, its creation_time must be positive.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getFilesDir() + "/emoticon.db", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT creation_time FROM emoticon_list_diy WHERE content = ?", new String[] {content})) {
            if (c.moveToFirst()) {
                assertTrue(c.getLong(0) > 0);
            }
            return c.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void editOpensWithTheRowsTextAndThePreviewMirrorsEveryEdit() throws Exception {
        MainActivity main = AppDriver.startMain().get();
        ListView emoticons = main.findViewById(R.id.fragment_one_list_emoticon);
        // A long press on row 0 of the first group, followed by item 3 (edit).
        emoticons.getOnItemLongClickListener().onItemLongClick(emoticons, emoticons.getChildAt(0), 0, 0);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        // The editor is built from the intent the main screen started, so it receives the msg
        // extra.
        MakeEmoticonActivity editor = Robolectric.buildActivity(MakeEmoticonActivity.class, edit).setup().get();

        assertEquals("(^_^)", field(editor).getText().toString());
        assertEquals("(^_^)", preview(editor));
        // The editor's own menu list holds three entries.
        assertEquals(3, ((ListView) editor.findViewById(R.id.activity_make_emoticon_list_menu)).getCount());
        field(editor).append("b");
        assertEquals("(^_^)b", preview(editor));
        // The preview follows every change to the field: deleting index 0 of "(^_^)b" leaves
        // "^_^)b" in both.
        field(editor).getText().delete(0, 1);
        assertEquals("^_^)b", preview(editor));
    }

    @Test
    public void emoticonButtonTogglesThePopupAndItsHighlightAndAKeyClosesIt() throws Exception {
        MakeEmoticonActivity editor = open(null);
        assertEquals("", preview(editor));
        togglePopup(editor);
        assertTrue(editor.popupWindow.isShowing());
        assertEquals(R.drawable.btn_emoticon_focus, shadowOf(editor.emoticonButton.getDrawable()).getCreatedFromResId());
        // While open, the button shows the focus icon on a dark background.
        assertEquals(0xff404040, color(editor.emoticonButton));
        togglePopup(editor);
        assertFalse(editor.popupWindow.isShowing());
        assertEquals(R.drawable.btn_emoticon, shadowOf(editor.emoticonButton.getDrawable()).getCreatedFromResId());
        assertEquals(0xffeeeeee, color(editor.emoticonButton));

        togglePopup(editor);
        // With the popup open, back closes it and resets the button. onKeyDown returns false, and
        // the editor does not finish.
        assertFalse(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(editor.popupWindow.isShowing());
        assertEquals(R.drawable.btn_emoticon, shadowOf(editor.emoticonButton.getDrawable()).getCreatedFromResId());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void popupHasSevenPagesOfCharactersShownByTabOrSwipe() throws Exception {
        MakeEmoticonActivity editor = open(null);
        togglePopup(editor);
        ViewPager pager = editor.emoticonsPager;
        // There are seven pages. Each of the first six must match a string resource from
        // emoticon_list_0 onward, read cell by cell; the seventh has 138 cells.
        assertEquals(7, pager.getAdapter().getCount());
        for (int p = 0; p < 6; p++) {
            StringBuilder cells = new StringBuilder();
            for (int i = 0; i < page(editor, p).getCount(); i++) {
                cells.append(page(editor, p).getItemAtPosition(i));
            }
            // emoticon_list_0 + p relies on the six string ids being consecutive.
            assertEquals(editor.getString(R.string.emoticon_list_0 + p), cells.toString());
        }
        assertEquals(138, page(editor, 6).getCount());
        // The first and last of the seventh page's 138 cells, written as UTF-16 escape pairs.
        assertEquals("\ud83d\ude00", page(editor, 6).getItemAtPosition(0));
        assertEquals("\ud83d\udc3d", page(editor, 6).getItemAtPosition(137));
        assertOnlyTabSelected(editor, 0);

        editor.emoticonTab6.performClick();
        idle();
        assertOnlyTabSelected(editor, 6);
        editor.emoticonTab0.performClick();
        idle();
        // Starting from tab 0, a drag to the left by more than half the width moves to page 1, and
        // the tab strip follows.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idle();
        assertOnlyTabSelected(editor, 1);
    }

    @Test
    public void aCellReplacesTheSelectionAtTheCursorAndDeleteRemovesTheCharacterBeforeIt() throws Exception {
        MakeEmoticonActivity editor = open("(^_^)");
        togglePopup(editor);
        GridView hearts = page(editor, 3);
        EditText field = field(editor);

        // With the cursor at 2 in "(^_^)", the first heart cell is inserted there, giving
        // "(^♡_^)", and the cursor lands after it at 3.
        field.setSelection(2);
        hearts.getChildAt(0).performClick();
        assertEquals("(^♡_^)", field.getText().toString());
        assertEquals(3, field.getSelectionStart());
        assertEquals("(^♡_^)", preview(editor));

        // Selection 1 to 4 covers "^♡_" in "(^♡_^)". The second cell replaces it, leaving "(♥^)"
        // with the cursor at 2.
        field.setSelection(1, 4);
        hearts.getChildAt(1).performClick();
        assertEquals("(♥^)", field.getText().toString());
        assertEquals(2, field.getSelectionStart());
        // A backward selection, start 4 and end 1, is handled the same way: "♥^)" is replaced,
        // leaving "(☆" with the selection end at 2.
        field.setSelection(4, 1);
        hearts.getChildAt(2).performClick();
        assertEquals("(☆", field.getText().toString());
        assertEquals(2, field.getSelectionEnd());

        // Delete removes the character before the cursor: at 1 in "(☆" it removes "(", leaving "☆"
        // with the cursor at 0.
        field.setSelection(1);
        editor.deleteIcon.performClick();
        assertEquals("☆", field.getText().toString());
        assertEquals(0, field.getSelectionStart());
    }

    @Test
    public void keyboardListenerSizesTheFooterToATallKeyboardAndClosesThePopupWhenItDrops() throws Exception {
        MakeEmoticonActivity editor = open(null);
        // A one-element array, so the anonymous view reads a value the test changes later.
        int[] visibleBottom = {500};
        // The root view reports a visible frame 320 wide and visibleBottom high, while the view
        // itself is laid out 800 high.
        View root = new View(editor) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 320, visibleBottom[0]);
            }
        };
        root.layout(0, 0, 320, 800);
        KeyboardLayoutListener listener = new KeyboardLayoutListener(editor, root);

        // With the visible bottom at 500 of 800, 300 pixels are hidden. The footer is sized to
        // 300, emoticonFooterOnly is set, and the popup opened next takes that height.
        listener.onGlobalLayout();
        assertTrue(editor.emoticonFooterOnly);
        assertEquals(300, editor.footerForEmoticons.getLayoutParams().height);
        togglePopup(editor);
        assertEquals(300, editor.popupWindow.getHeight());

        // At 720, only 80 pixels are hidden. The flag clears and the open popup closes, while the
        // footer keeps its last height of 300.
        visibleBottom[0] = 720;
        listener.onGlobalLayout();
        assertFalse(editor.emoticonFooterOnly);
        assertEquals(300, editor.footerForEmoticons.getLayoutParams().height);
        assertFalse(editor.popupWindow.isShowing());
    }

    @Test
    public void saveStoresThePreviewAndReturnsOkWhileAnEmptyTextSavesNothing() throws Exception {
        MakeEmoticonActivity editor = open(null);
        // A non-empty text is stored once, with a creation time. Saving shows the save toast,
        // returns RESULT_OK with isFromMakeEmoticonActivity set, and finishes the editor.
        field(editor).setText("(o_o)");
        editor.findViewById(R.id.activity_make_emoticon_bt_save).performClick();
        assertEquals(1, diyRows("(o_o)"));
        assertEquals(editor.getString(R.string.save_to_db), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("isFromMakeEmoticonActivity", false));
        assertTrue(editor.isFinishing());

        // A fresh editor saved with an empty field stores no row and finishes with
        // RESULT_CANCELED.
        editor = open(null);
        editor.findViewById(R.id.activity_make_emoticon_bt_save).performClick();
        assertEquals(0, diyRows(""));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
