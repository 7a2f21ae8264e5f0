/*
 * Runs a screen for composing a text emoticon: whatever is typed into the EditText is copied into
 * a preview TextView, and saving stores that preview text as a new row in the SQLite table
 * emoticon_list_diy before the screen finishes. Characters are picked from a PopupWindow that sits
 * at the bottom of the screen and holds a seven-page ViewPager with tabs. Pages 0 to 5 are built
 * from string resources and page 6 from a built-in list of two-unit strings. Picking an entry
 * calls select, which writes it into the EditText at the cursor. The footer and the popup share
 * popupHeight, which setFooterHeight can change. The keyboard, dismiss and page-change listeners
 * each receive the activity itself, and its views and state are public fields. onCreate opens the
 * database, inflates the popup views and then builds the adapters, which resetTabColors and the
 * tab handlers need; onDestroy closes the database.
 */
package jacob.kakao.emoticon;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import emoticon.EmoticonDbHelper;
import emoticon.EmoticonGridAdapter;
import emoticon.EmoticonPagerAdapter;
import emoticon.KeyboardLayoutListener;
import emoticon.PopupDismissListener;
import emoticon.TabPageChangeListener;

import java.io.IOException;
import java.util.ArrayList;

public class MakeEmoticonActivity extends Activity implements EmoticonGridAdapter.EmoticonSelectListener {
    // background color of the selected tab
    private static final int DARKGRAY = 0xFFB5B6B5;
    // background color of the unselected tabs
    private static final int LIGHTGRAY = 0xFFF7F3F7;

    public LinearLayout parentLayout;
    public ImageButton emoticonButton;
    public LinearLayout footerForEmoticons;
    public View emoticonsPopupView;
    public PopupWindow popupWindow;
    public TextView emoticonTab0, emoticonTab1, emoticonTab2, emoticonTab3, emoticonTab4, emoticonTab5, emoticonTab6;
    public EditText inputEditText;
    /**
     * Read when the emoticon button opens the popup: when true, the footer is hidden and the
     * keyboard is not forced open. Nothing shown in this class sets it.
     */
    public boolean emoticonFooterOnly;
    /**
     * Height in pixels shared by the footer and the popup window. It starts at 230 in onCreate,
     * setFooterHeight may raise it, and each popup opening reads the current value.
     */
    public int popupHeight;
    public ImageView deleteIcon;
    public ViewPager emoticonsPager;
    public EmoticonPagerAdapter pagerAdapter;
    /**
     * Handle taken from dbHelper once it is open in onCreate; the save button writes through it.
     */
    public SQLiteDatabase database;
    public int lastKeypadHeight = 0;

    /**
     * Returns the part of the screen the app cannot use, found by comparing the usable display
     * size with the real size. A narrower usable width means the bar is at the side, and the
     * result is (width difference, usable height). Otherwise a shorter usable height means the bar
     * is at the bottom, and the result is (usable width, height difference). Otherwise the result
     * is (0, 0). For example, real 1080x2340 and usable 1080x2214 give (1080, 126).
     */
    public final Point getNavigationBarSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        WindowManager wm2 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm2.getDefaultDisplay();
        Point realSize = new Point();
        d.getRealSize(realSize);
        Log.d("MYDBG", "Real height: " + realSize.y);
        Log.d("MYDBG", "Usable height: " + size.y);

        // size of the screen area not usable by the app
        if (size.x < realSize.x)
            return new Point(realSize.x - size.x, size.y);
        else if (size.y < realSize.y)
            return new Point(size.x, realSize.y - size.y);
        else
            return new Point();
    }

    /**
     * Built when the activity object is created, so MyApplication.appContext has to be set by
     * then; MyApplication sets it in its onCreate.
     */
    public EmoticonDbHelper dbHelper = new EmoticonDbHelper(MyApplication.appContext);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_emoticon);

        try {
            // The database must be prepared and then opened before dbHelper.database is read
            // below. An IOException becomes a fatal Error, and an SQLException is rethrown
            // unchanged.
            dbHelper.prepareDatabase();
            dbHelper.openDatabase();
        } catch (IOException mIOException) {
            throw new Error("Unable to create database");
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        database = dbHelper.database;

        ListView menuList = (ListView)findViewById(R.id.activity_make_emoticon_list_menu);
        footerForEmoticons = (LinearLayout)findViewById(R.id.activity_make_emoticon_footer_for_emoticons);

        parentLayout = (LinearLayout)findViewById(R.id.activity_make_emoticon_parent_layout);
        emoticonButton = (ImageButton)findViewById(R.id.activity_make_emoticon_bt_emoticon);
        Button saveButton = (Button)findViewById(R.id.activity_make_emoticon_bt_save);
        inputEditText = (EditText)findViewById(R.id.activity_make_emoticon_et);
        final TextView previewText = (TextView)findViewById(R.id.activity_make_emoticon_tv);

        // copy over the intent message
        Intent it = getIntent();
        // An optional "msg" extra fills both the editor and the preview. The editor then takes the
        // preview's text size in raw pixels so that both show the text at the same size.
        String intentMsg = it.getStringExtra("msg");
        if (intentMsg != null) {
            inputEditText.setText(intentMsg);
            previewText.setText(intentMsg);
            inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewText.getTextSize());
        }

        // get the display width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayWidth = metrics.widthPixels;

        // adjust the footer height
        popupHeight = 230;
        // The footer is given the same height as the popup, so that it reserves the space the
        // popup covers at the bottom.
        LinearLayout.LayoutParams FooterLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, popupHeight);
        footerForEmoticons.setLayoutParams(FooterLayoutParams);

        // set the popup window infrastructure
        emoticonsPopupView = getLayoutInflater().inflate(R.layout.emoticons_popup, null);
        // set the tabs
        emoticonTab0 = (TextView)emoticonsPopupView.findViewById(R.id.activity_make_emoticon_emoticon_menu_tv_0);
        emoticonTab1 = (TextView)emoticonsPopupView.findViewById(R.id.activity_make_emoticon_emoticon_menu_tv_1);
        emoticonTab2 = (TextView)emoticonsPopupView.findViewById(R.id.activity_make_emoticon_emoticon_menu_tv_2);
        emoticonTab3 = (TextView)emoticonsPopupView.findViewById(R.id.activity_make_emoticon_emoticon_menu_tv_3);
        emoticonTab4 = (TextView)emoticonsPopupView.findViewById(R.id.activity_make_emoticon_emoticon_menu_tv_4);
        emoticonTab5 = (TextView)emoticonsPopupView.findViewById(R.id.activity_make_emoticon_emoticon_menu_tv_5);
        emoticonTab6 = (TextView)emoticonsPopupView.findViewById(R.id.activity_make_emoticon_emoticon_menu_tv_6);
        deleteIcon = (ImageView)emoticonsPopupView.findViewById(R.id.activity_make_emoticon_emoticon_menu_iv_delete);
        // set the pager
        emoticonsPager = (ViewPager)emoticonsPopupView.findViewById(R.id.activity_make_emoticon_emoticons_pager);
        // A limit of 7 on each side of the current page keeps all seven pages built while the user
        // switches between them.
        emoticonsPager.setOffscreenPageLimit(7);

        /** Below section specifies all the unicode characters **/
        int pager_size = 7;
        ArrayList<java.util.ArrayList<String>> pages = new ArrayList<java.util.ArrayList<String>>();
        for (int p=0; p < pager_size; p++){
            java.util.ArrayList<String> emoticonList = new java.util.ArrayList<String>();
            if(p<6){
                // builtin characters from strings.xml
                String curList = getString(R.string.emoticon_list_0+p);
                for(int i = 0; i < curList.length(); i++) {
                    // Each entry is a single UTF-16 unit, so these lists work per character only
                    // for characters that fit in one unit.
                    emoticonList.add(curList.substring(i, i + 1));
                }
            }
            else {
                // emoji list, two UTF-16 chars per emoji
                String curList = "\ud83d\ude00\ud83d\ude01\ud83d\ude02\ud83d\ude03\ud83d\ude04\ud83d\ude05\ud83d\ude06\ud83d\ude07\ud83d\ude08\ud83d\ude09\ud83d\ude0a\ud83d\ude0b\ud83d\ude0c\ud83d\ude0d\ud83d\ude0e\ud83d\ude0f\ud83d\ude10\ud83d\ude11\ud83d\ude12\ud83d\ude13\ud83d\ude14\ud83d\ude15\ud83d\ude16\ud83d\ude17\ud83d\ude18\ud83d\ude19\ud83d\ude1a\ud83d\ude1b\ud83d\ude1c\ud83d\ude1d\ud83d\ude1e\ud83d\ude1f\ud83d\ude20\ud83d\ude21\ud83d\ude22\ud83d\ude23\ud83d\ude24\ud83d\ude25\ud83d\ude26\ud83d\ude27\ud83d\ude28\ud83d\ude29\ud83d\ude2a\ud83d\ude2b\ud83d\ude2c\ud83d\ude2d\ud83d\ude2e\ud83d\ude2f\ud83d\ude30\ud83d\ude31\ud83d\ude32\ud83d\ude33\ud83d\ude34\ud83d\ude35\ud83d\ude36\ud83d\ude37\ud83d\ude45\ud83d\ude46\ud83d\ude47\ud83d\ude48\ud83d\ude49\ud83d\ude4a\ud83d\ude4b\ud83d\ude4c\ud83d\ude4d\ud83d\ude4e\ud83d\ude4f\ud83d\ude38\ud83d\ude39\ud83d\ude3a\ud83d\ude3b\ud83d\ude3c\ud83d\ude3d\ud83d\ude3e\ud83d\ude3f\ud83d\ude40\ud83d\udc00\ud83d\udc01\ud83d\udc02\ud83d\udc03\ud83d\udc04\ud83d\udc05\ud83d\udc06\ud83d\udc07\ud83d\udc08\ud83d\udc09\ud83d\udc0a\ud83d\udc0b\ud83d\udc0c\ud83d\udc0d\ud83d\udc0e\ud83d\udc0f\ud83d\udc10\ud83d\udc11\ud83d\udc12\ud83d\udc13\ud83d\udc14\ud83d\udc15\ud83d\udc16\ud83d\udc17\ud83d\udc18\ud83d\udc19\ud83d\udc1a\ud83d\udc1b\ud83d\udc1c\ud83d\udc1d\ud83d\udc1e\ud83d\udc1f\ud83d\udc20\ud83d\udc21\ud83d\udc22\ud83d\udc23\ud83d\udc24\ud83d\udc25\ud83d\udc26\ud83d\udc27\ud83d\udc28\ud83d\udc29\ud83d\udc2a\ud83d\udc2b\ud83d\udc2c\ud83d\udc2d\ud83d\udc2e\ud83d\udc2f\ud83d\udc30\ud83d\udc31\ud83d\udc32\ud83d\udc33\ud83d\udc34\ud83d\udc35\ud83d\udc36\ud83d\udc37\ud83d\udc38\ud83d\udc39\ud83d\udc3a\ud83d\udc3b\ud83d\udc3c\ud83d\udc3d";
                // Steps through the first 276 units two at a time and takes 138 two-unit entries,
                // which keeps each surrogate pair together.
                for (int i = 0; i < 4 * 69; i += 2) {
                    emoticonList.add(curList.substring(i, i + 2));
                }
            }
            pages.add(emoticonList);
        }

        // The activity is passed in two places. Its select method below is the
        // EmoticonSelectListener callback for picked entries.
        pagerAdapter = new EmoticonPagerAdapter(this,pages, this);
        emoticonsPager.setAdapter(pagerAdapter);
        emoticonsPager.setOnPageChangeListener(new TabPageChangeListener(this));

        // create the popup window
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = popupHeight;
        // Passing false makes the popup non-focusable, so keyboard focus and typing stay with the
        // EditText while the popup is open.
        popupWindow = new PopupWindow(emoticonsPopupView, width, height, false);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));

        // listen for layout changes of the parent layout
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, parentLayout));
        // Asks for the keyboard to be shown whenever this window gets focus, and the EditText
        // takes focus so that typing starts there.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputEditText.requestFocus();

        // menu list menu setting
        String[] menuAr = { getString(R.string.make_emoticon_menu_1), getString(R.string.make_emoticon_menu_2),
                getString(R.string.make_emoticon_menu_3)};
        ArrayList<String> menuList2 = new ArrayList<>();
        for (int i=0; i<menuAr.length; i++)
            menuList2.add(menuAr[i]);
        ArrayAdapter myMenuAdapter = new ArrayAdapter<String>(this, R.layout.list_menu_content, R.id.list_menu_content_tv, menuList2){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                // A recycled row is reused when the list passes one back; otherwise a new row is
                // inflated.
                TextView tv = (TextView) convertView;

                if (tv == null)
                    tv = (TextView) inflater.inflate(R.layout.list_menu_content, parent, false);

                tv.setBackgroundResource(R.drawable.you_chat);
                tv.setTextColor(0xff000000);

                convertView = tv;
                // The row is styled first and then passed as convertView, so the base ArrayAdapter
                // reuses it and only fills in the menu text for this position.
                return super.getView(position, convertView, parent);
            }
        };
        menuList.setAdapter(myMenuAdapter);

        // toggle the emoticon popup
        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup when it is hidden and closes it when it is showing.
                boolean keyboardButtonNotClicked = !popupWindow.isShowing();
                if(keyboardButtonNotClicked){
                    // The height is set again on each opening because setFooterHeight may have
                    // changed popupHeight since the popup was built.
                    popupWindow.setHeight(popupHeight);
                    if (emoticonFooterOnly) {
                        footerForEmoticons.setVisibility(View.GONE);
                    } else {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .toggleSoftInputFromWindow(inputEditText.getApplicationWindowToken(),
                                        InputMethodManager.SHOW_FORCED, 0);
                    }
                    // Anchored to parentLayout at the bottom with no offset, so the popup covers
                    // the footer area or the keyboard area.
                    popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                    setEmoticonButtonFocus(true);
                }else {
                    // The PopupDismissListener set above also runs on this dismissal.
                    popupWindow.dismiss();
                    setEmoticonButtonFocus(false);
                }
            }
        });

        // when the save_button is clicked, store the contents in the database
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty preview text is saved; an empty preview just closes the screen.
                if (previewText.getText().length()!=0){
                    String text = previewText.getText().toString();
                    ContentValues newValues = new ContentValues();
                    newValues.put("content", text);
                    newValues.put("creation_time", System.currentTimeMillis());
                    // The table gets the text and the time in epoch milliseconds, and insert
                    // returns -1 when the row could not be written.
                    long rowCreated = database.insert("emoticon_list_diy", null, newValues);
                    if (rowCreated != -1){
                        Toast.makeText(MyApplication.appContext, getString(R.string.save_to_db),
                                Toast.LENGTH_SHORT).show();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("isFromMakeEmoticonActivity", true);
                        // The result is set only after a successful insert. An empty preview or a
                        // failed insert finishes with the default cancelled result, so the caller
                        // can tell the two cases apart through the extra.
                        setResult(Activity.RESULT_OK, resultIntent);
                    }
                }
                // Runs on every path, so the screen always closes after Save, whether or not
                // anything was stored.
                finish();
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the preview equal to the editor after every edit, including ones made by
                // select and deleteLastChar, so Save stores exactly what was typed.
                previewText.setText(s.toString());
            }
        });

        // select tab 0
        resetTabColors();
        // Every tab handler follows the same steps: clear all tabs to the light color, darken the
        // chosen tab, then scroll the pager to the matching page index (0 to 6).
        emoticonTab0.setBackgroundColor(DARKGRAY);
        emoticonsPager.setCurrentItem(0, true);

        emoticonTab0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors();
                emoticonTab0.setBackgroundColor(DARKGRAY);
                emoticonsPager.setCurrentItem(0, true);
            }
        });

        emoticonTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors();
                emoticonTab1.setBackgroundColor(DARKGRAY);
                emoticonsPager.setCurrentItem(1, true);
            }
        });

        emoticonTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors();
                emoticonTab2.setBackgroundColor(DARKGRAY);
                emoticonsPager.setCurrentItem(2, true);
            }
        });

        emoticonTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors();
                emoticonTab3.setBackgroundColor(DARKGRAY);
                emoticonsPager.setCurrentItem(3, true);
            }
        });

        emoticonTab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors();
                emoticonTab4.setBackgroundColor(DARKGRAY);
                emoticonsPager.setCurrentItem(4, true);
            }
        });

        emoticonTab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors();
                emoticonTab5.setBackgroundColor(DARKGRAY);
                emoticonsPager.setCurrentItem(5, true);
            }
        });

        // the emoji list is shown in tab 6
        emoticonTab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors();
                emoticonTab6.setBackgroundColor(DARKGRAY);
                emoticonsPager.setCurrentItem(6, true);
            }
        });

        // if the deleteIcon is clicked
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits the text like a backspace, so no special handling is needed here for the
                // current selection.
                deleteLastChar();
            }
        });
    }

    /**
     * Static form of getNavigationBarSize for callers that hold the activity; it adds no logic of
     * its own.
     */
    public static Point navigationBarSizeOf(MakeEmoticonActivity activity, Context context) {
        return activity.getNavigationBarSize(context);
    }

    //delete the last char
    public void deleteLastChar(){
        // Builds one key-down event for the delete key, flagged as coming from the soft keyboard,
        // and dispatches it to the EditText. The EditText then removes the character before the
        // cursor or the selected text, as a typed backspace would.
        KeyEvent event = new KeyEvent(0,0,KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL,0,0,0,0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        inputEditText.dispatchKeyEvent(event);
    }

    public final void setFooterHeight(int footerHeight) {
        // Example: a reported height of 80 changes nothing, while 700 sets popupHeight to 700,
        // resizes the footer at once, and applies to the popup the next time it opens.
        if (footerHeight > 100) {  // ignore heights of 100 or less
            popupHeight = footerHeight;
            LinearLayout.LayoutParams FooterLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, popupHeight);
            footerForEmoticons.setLayoutParams(FooterLayoutParams);
        }
    }

    /**
     * Replaces the current selection with the picked entry and leaves the cursor after it. For
     * example, with "abcd" selected from 3 back to 1, the values are swapped to 1 and 3, "bc" is
     * deleted, ":)" goes in at 1 to give "a:)d", and the cursor moves to 3.
     */
    @Override
    public void select(String emoticon) {
        int iInputSpotBegin = inputEditText.getSelectionStart();
        int iInputSpotEnd = inputEditText.getSelectionEnd();
        // A selection dragged backwards reports a start greater than its end, and the delete and
        // insert calls need the lower index first.
        if (iInputSpotBegin > iInputSpotEnd) {  // swap the values
            int temp = iInputSpotBegin;
            iInputSpotBegin = iInputSpotEnd;
            iInputSpotEnd = temp;
        }
        if (iInputSpotBegin != iInputSpotEnd) { // if something picked, delete it
            inputEditText.getText().delete(iInputSpotBegin, iInputSpotEnd);
        }
        // insert the emoticon
        inputEditText.getText().insert(iInputSpotBegin, emoticon);
        // move the cursor to the end of the inserted string
        inputEditText.setSelection(iInputSpotBegin+emoticon.length());
    }

    /**
     * Gives the emoticon button its pressed look (dark background) while the popup is open and its
     * plain look (light background) otherwise; the click handler calls it after each toggle.
     */
    public void setEmoticonButtonFocus(final boolean focus) {
        if (focus) {
            emoticonButton.setImageResource(R.drawable.btn_emoticon_focus);
            emoticonButton.setBackgroundColor(0xff404040);
        } else {
            emoticonButton.setImageResource(R.drawable.btn_emoticon);
            emoticonButton.setBackgroundColor(0xffeeeeee);
        }
    }

    // reset tab colors
    public void resetTabColors(){
        // Clears all seven tabs and the delete icon to the unselected color; callers darken the
        // chosen tab afterwards.
        int tabColor = LIGHTGRAY;
        emoticonTab0.setBackgroundColor(tabColor);
        emoticonTab1.setBackgroundColor(tabColor);
        emoticonTab2.setBackgroundColor(tabColor);
        emoticonTab3.setBackgroundColor(tabColor);
        emoticonTab4.setBackgroundColor(tabColor);
        emoticonTab5.setBackgroundColor(tabColor);
        emoticonTab6.setBackgroundColor(tabColor);
        deleteIcon.setBackgroundColor(tabColor);
        String one_of_scroll_tabs = "\ud83d\ude00";
        // Sets tab 6's label back to the same two-unit string that is the first entry of the emoji
        // page.
        emoticonTab6.setText(one_of_scroll_tabs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is showing, any key press only dismisses it and skips the default
        // Activity handling, so Back closes the popup rather than the screen.
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard whenever the screen leaves the foreground, because the window
        // otherwise asks to keep the keyboard visible.
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0); // hide always

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closes the helper opened in onCreate, which ends use of the database field.
        dbHelper.close();
        super.onDestroy();
    }
}
