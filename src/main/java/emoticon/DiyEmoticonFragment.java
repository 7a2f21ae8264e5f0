/*
 * Shows the user's own emoticons from the emoticon_list_diy table in a list, and a tap sends one
 * as text to the messaging app named by the kakao_pkg and kakao_atv string resources. onCreateView
 * opens the database through EmoticonDbHelper, fills a fixed three-item menu list and calls
 * refreshList, which swaps in a fresh cursor and adapter. The database, list, adapter, cursor,
 * selected row and host activity are static so the nested DiyEmoticonDialog, opened by a long
 * press, can reach them. onCreateView must therefore run before refreshList, dpToPx or the dialog
 * are used.
 */
package emoticon;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jacob.kakao.emoticon.MakeEmoticonActivity;
import jacob.kakao.emoticon.MyApplication;
import jacob.kakao.emoticon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiyEmoticonFragment extends Fragment {
    /**
     * The static state below is written by onCreateView and the long-click handler, and read by
     * refreshList and DiyEmoticonDialog, which holds no reference to a fragment instance.
     */
    public static SQLiteDatabase database;
    public static ListView emoticonList;
    public static SimpleCursorAdapter adapter;
    public static Cursor cursor;
    /**
     * Adapter position of the long-pressed row; the dialog moves the shared cursor here through
     * adapter.getItem before acting on it.
     */
    public static int selectedPosition;
    public static FragmentActivity activity;
    /**
     * Row view of the long-pressed entry, which the dialog's share-as-image choice draws into a
     * bitmap.
     */
    public static View selectedView;
    public ListView menuList;
    /**
     * Built with the application context when the fragment object is created, so it does not
     * depend on the fragment being attached.
     */
    public EmoticonDbHelper dbHelper = new EmoticonDbHelper(MyApplication.appContext);

    public DiyEmoticonFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_three, container, false);
        menuList = rootView.findViewById(R.id.fragment_three_list_menu);
        emoticonList = rootView.findViewById(R.id.fragment_three_list_emoticon);

        try {
            // prepareDatabase must succeed before openDatabase; an IOException becomes an Error,
            // which stops the app instead of showing an empty list.
            dbHelper.prepareDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            dbHelper.openDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        // Publishes the open handle to the static field used by refreshList and by the dialog's
        // delete.
        database = dbHelper.database;

        String[] menuListStr = new String[] {
                getString(R.string.fragment_three_menu_1),
                getString(R.string.fragment_three_menu_2),
                getString(R.string.fragment_three_menu_3)
        };
        List<String> menuListArr = new ArrayList<>();
        for (int i = 0; i < menuListStr.length; i++) {
            menuListArr.add(menuListStr[i]);
        }

        // Each menu row reuses the recycled view if one is given, else inflates list_menu_content,
        // whose root must be a TextView for the cast to hold; the you_chat background is set
        // before super.getView puts the menu string from menuListArr into the row.
        ArrayAdapter<String> listviewAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.list_menu_content, R.id.list_menu_content_tv, menuListArr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                TextView row;
                if (null == convertView) {
                    row = (TextView) inflater.inflate(R.layout.list_menu_content, parent, false);
                } else {
                    row = (TextView) convertView;
                }
                row.setBackgroundResource(R.drawable.you_chat);
                return super.getView(position, row, parent);
            }
        };
        menuList.setAdapter(listviewAdapter);

        // Needs emoticonList and database to be assigned above.
        refreshList();

        emoticonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the creation_time DESC order, the last position holds the row with the
                // earliest creation_time, and tapping it opens MakeEmoticonActivity instead of
                // sending; with four rows, position 3 opens the editor and positions 0 to 2 send
                // text.
                if (position == adapter.getCount() - 1) {
                    Intent intent = new Intent(getActivity(), MakeEmoticonActivity.class);
                    startActivityForResult(intent, 0);
                }
                else {
                    // getItem moves the shared cursor to this position and returns it, so column
                    // 1, the emoticon text, is read from the tapped row.
                    Cursor cursorEmoticon = (Cursor) adapter.getItem(position);
                    String content = cursorEmoticon.getString(1);

                    // Send to Kakaotalk via text
                    Intent sendIntent = new Intent();
                    // The explicit component sends the text straight to that app's activity; if
                    // the app is not installed, startActivity throws ActivityNotFoundException,
                    // which is caught below to show kakaotalk_not_found.
                    ComponentName comp = new ComponentName(getActivity().getString(R.string.kakao_pkg), getActivity().getString(R.string.kakao_atv));
                    sendIntent.setComponent(comp);
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, content);

                    try {
                        startActivity(sendIntent);
                        Toast.makeText(getActivity(), getString(R.string.send_to_kakaotalk), Toast.LENGTH_LONG).show();
                    }
                    catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getActivity(), getString(R.string.kakaotalk_not_found), Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.error_not_known), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        emoticonList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only content rows open the options dialog; returning true consumes the press so
                // no click follows, while false on the last row leaves normal handling in place.
                if (position != adapter.getCount() - 1) {
                    selectedPosition = position;
                    selectedView = view;
                    DiyEmoticonDialog dialog = new DiyEmoticonDialog();
                    dialog.show(getFragmentManager(), "selection");
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper's database; the static database field still points at it until the
        // next onCreateView.
        dbHelper.close();
    }

    /**
     * Closes the previous cursor, re-queries every row newest first, and binds the content column
     * to list_emoticon_content_tv through a new SimpleCursorAdapter set on the static list. It
     * runs on create, on resume and after a delete, so database and emoticonList must already be
     * assigned by onCreateView.
     */
    public static void refreshList(){
        if (cursor != null) {
            cursor.close();
        }
        cursor = database.rawQuery("SELECT * FROM emoticon_list_diy ORDER BY creation_time DESC", null);
        Log.i("SQL", "cursorEmoticon.getCount(): " +  String.valueOf(cursor.getCount()));
        cursor.moveToFirst();

        String[] fields = new String[] {"content"};
        int[] views = new int[] {R.id.list_emoticon_content_tv};

        adapter = new SimpleCursorAdapter(emoticonList.getContext(), R.layout.list_emoticon_content, cursor, fields, views, 0);
        emoticonList.setAdapter(adapter);
    }

    /**
     * Converts density-independent pixels to pixels using the host activity's display metrics; at
     * density 2.0, 7 dp gives 14.0, and at 1.5 it gives 10.5, which the int casts in the dialog
     * truncate to 10.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    @Override
    public void onResume() {
        // Re-reads the table each time the fragment resumes, so rows saved in MakeEmoticonActivity
        // appear after returning.
        refreshList();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("ValidFragment")
    public static class DiyEmoticonDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            DialogInterface.OnClickListener selectionListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Positions the shared cursor at the row saved by the long-click handler
                    // before any case reads from it.
                    Cursor cursorEmoticon = (Cursor) adapter.getItem(selectedPosition);

                    switch (which) {
                        case 0:
                            View view = selectedView.findViewById(R.id.list_emoticon_content_tv);
                            // The bitmap matches the row text view's current size; the view is
                            // drawn with a white background, then the chat bubble background and
                            // padding of 7, 5, 13 and 5 dp are restored, because setting a
                            // background resource can replace the view's padding with the
                            // drawable's.
                            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(b);
                            view.setBackgroundColor(Color.WHITE);
                            view.draw(c);
                            view.setBackgroundResource(R.drawable.you_chat);
                            view.setPadding(
                                    (int) dpToPx(7),
                                    (int) dpToPx(5),
                                    (int) dpToPx(13),
                                    (int) dpToPx(5));

                            // Every share writes to the same images/emoticon.png under the cache
                            // directory, replacing the previous image.
                            File cachePath = new File(activity.getCacheDir(), "images");
                            Uri contentUri = null;
                            try {
                                cachePath.mkdirs();
                                File newFile = new File(cachePath, "emoticon.png");
                                FileOutputStream fos = new FileOutputStream(newFile);
                                // PNG is lossless, so the quality value 90 has no effect.
                                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                fos.flush();
                                fos.close();
                                // FileProvider turns the file into a content URI that the
                                // receiving app can read; the authority string must match a
                                // provider declared for this app.
                                contentUri = FileProvider.getUriForFile(activity, "jacob.kakao.emoticon.fileprovider", newFile);
                            } catch (IOException e) {
                                Log.d("MYDBG","IOException while trying to write file for sharing: " + e.getMessage());
                                Toast.makeText(getActivity(), getString(R.string.error_not_known), Toast.LENGTH_LONG).show();
                                // On a write failure the break leaves the switch, so no share
                                // intent is sent.
                                break;
                            }

                            // Send to Kakaotalk as an image
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            ComponentName comp = new ComponentName(getActivity().getString(R.string.kakao_pkg), getActivity().getString(R.string.kakao_atv));
                            sendIntent.setComponent(comp);
                            sendIntent.setType("image/png");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                            try {
                                // The chooser wraps the intent that targets the messaging app's
                                // component.
                                startActivity(Intent.createChooser(sendIntent, "Share"));
                                Toast.makeText(getActivity(), getString(R.string.send_to_kakaotalk), Toast.LENGTH_LONG).show();
                            }
                            catch (ActivityNotFoundException anfe) {
                                Toast.makeText(getActivity(), getString(R.string.kakaotalk_not_found), Toast.LENGTH_LONG).show();
                            }
                            catch (Exception e) {
                                Toast.makeText(getActivity(), getString(R.string.error_not_known), Toast.LENGTH_LONG).show();
                            }

                            break;

                        case 1:
                            // Column 1 holds the emoticon text, the same column the list shows.
                            String myEmoticon = cursorEmoticon.getString(1);
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("simple text", myEmoticon);
                            clipboard.setPrimaryClip(clip);

                            Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                            break;

                        case 2:
                            // Column 0 holds the row _id used in the delete condition.
                            int idx = cursorEmoticon.getInt(0);

                            String where = "_id=" + String.valueOf(idx);

                            database.delete("emoticon_list_diy", where, null);
                            // Rebuilds the cursor and adapter so the deleted row disappears at
                            // once.
                            refreshList();
                            break;

                        case 3:
                            Intent modifyIntent = new Intent(getActivity(), MakeEmoticonActivity.class);
                            modifyIntent.putExtra("msg", cursorEmoticon.getString(1));
                            // Started from the host activity rather than this dialog, so the
                            // result with request code 1 goes to the activity's onActivityResult.
                            getActivity().startActivityForResult(modifyIntent, 1);

                            break;
                    }
                }
            };

            builder.setTitle(R.string.fragment_three_selection_title)
                    .setItems(R.array.fragment_three_selection_list, selectionListener);
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}
