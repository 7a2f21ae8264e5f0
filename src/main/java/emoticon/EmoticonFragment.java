/*
 * Shows emoticon groups in one list and the emoticons of the selected group in another, both read
 * from the database that EmoticonDbHelper prepares and opens in onCreateView. Tapping a group
 * replaces the emoticon cursor and adapter, and tapping an emoticon sends its text to the activity
 * named by the kakao_pkg and kakao_atv strings. A long press stores the position and row view in
 * static fields and shows SelectionDialogFragment, which reads them back to share an image, copy
 * the text, mark a favorite or open MakeEmoticonActivity. onDestroy closes both cursors and the
 * helper.
 */
package emoticon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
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

public class EmoticonFragment extends Fragment {

    public EmoticonDbHelper dbHelper;
    /**
     * Static, like emoticonAdapter, selectedPosition, selectedView and hostActivity, so the static
     * nested dialog can reach them without a fragment reference; every new view creation
     * overwrites them.
     */
    public static SQLiteDatabase database;
    public Cursor emoticonCursor;
    public Cursor groupCursor;
    public static SimpleCursorAdapter emoticonAdapter;
    public SimpleCursorAdapter groupAdapter;
    /**
     * Row position in the group list drawn as selected; starting at 1 highlights the second row,
     * while the first emoticon query uses selectedGroupId 0.
     */
    public int selectedGroupIndex;
    public int selectedGroupId;
    public ListView menuList;
    public ListView emoticonList;
    public static int selectedPosition;
    public static View selectedView;
    public static FragmentActivity hostActivity;

    public EmoticonFragment() {
        dbHelper = new EmoticonDbHelper(MyApplication.appContext);
        selectedGroupIndex = 1;
        selectedGroupId = 0;
    }

    public static EmoticonFragment newInstance(){
        return new EmoticonFragment();
    }

    /**
     * Multiplies dp by the display density of hostActivity, so onCreateView must have run first;
     * at density 2.0, 7 dp gives 14 px.
     */
    static public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, hostActivity.getResources().getDisplayMetrics());
    }


    /**
     * Turns an adapter position into a child index of parent when that row is on screen and
     * returns it unchanged otherwise: with first visible 10 and 5 children, position 12 gives 2
     * and position 20 stays 20.
     */
    public int getAdjustedPosition(final int position, ListView parent) {
        final int firstIndex = parent.getFirstVisiblePosition();
        final int lastIndex = parent.getChildCount() + firstIndex - 1;
        return ((position < firstIndex) || (position > lastIndex)) ? position : position - firstIndex;
    }

    //********* Overrides *********//

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hostActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        menuList = (ListView) view.findViewById(R.id.fragment_one_list_menu);
        emoticonList = (ListView) view.findViewById(R.id.fragment_one_list_emoticon);

        // Preparing must come first, since prepareDatabase() is what puts the file in place for
        // openDatabase(); a failure in either step ends view creation with an Error or the
        // rethrown SQLException.
        try {
            dbHelper.prepareDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            dbHelper.openDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }



        database = dbHelper.database;

        // Groups are sorted by display_order, and positions in that order are what
        // selectedGroupIndex refers to.
        groupCursor = database.rawQuery("SELECT * FROM emoticon_group_list ORDER BY display_order", null);
        groupCursor.moveToFirst();

        String[] from2 = new String[]{"group_name"};
        int[] to2 = new int[]{R.id.list_menu_content_tv};

        groupAdapter = new SimpleCursorAdapter(menuList.getContext(),
                R.layout.list_menu_content, groupCursor, from2, to2, 0) {
            // Styles the row by hand, then lets super.getView() bind group_name into the same
            // TextView, passed as the convert view so it is reused rather than inflated again.
            public View getView(final int position, View convertView, ViewGroup parent) {
                Activity activity = EmoticonFragment.this.getActivity();

                LayoutInflater inflater = activity.getLayoutInflater();
                TextView tv = (TextView) convertView;

                if (tv == null) {
                    tv = (TextView) inflater.inflate(R.layout.list_menu_content, parent, false);
                }
                Cursor c = (Cursor) groupAdapter.getItem(position);
                // The third column decides the style: 999 gives a translucent background with
                // white text, any other value the transparent bubble with black text.
                int custom_group = c.getInt(2);

                if (custom_group == 999) {
                    tv.setBackgroundColor(0x20000000);
                    tv.setPadding(0, 20, 0, 20);
                    tv.setTextColor(Color.WHITE);
                }
                else {
                    tv.setBackgroundResource(R.drawable.you_chat_transparent);
                    tv.setPadding(0, 20, 0, 20);
                    tv.setTextColor(Color.BLACK);
                }

                // Applied after the base style so the selected row's bubble and shifted padding
                // win; both style branches reset background and padding, which matters because
                // rows are recycled.
                if(position == selectedGroupIndex) {
                    tv.setBackgroundResource(R.drawable.you_chat);
                    tv.setPadding(0,15,0,25);
                }

                return super.getView(position, tv, parent);
            }
        };

        menuList.setAdapter(groupAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor)groupAdapter.getItem(position);
                int custom_group = c.getInt(2);

                // Rows with 999 in the third column and the row already selected ignore taps, so
                // only a real change rebuilds the emoticon list.
                if(custom_group == 999 || position == selectedGroupIndex) {
                    return;
                }

                selectedGroupIndex = position;
                // The value used in the group_id filter is read from the third column of the group
                // row.
                selectedGroupId = c.getInt(2);



                // The old cursor is closed before querying again because the new adapter replaces
                // the one that held it.
                emoticonCursor.close();
                emoticonAdapter = null;

                emoticonCursor = database.rawQuery("SELECT * FROM emoticon_list WHERE group_id=" + String.valueOf(selectedGroupId), null);
                emoticonCursor.moveToFirst();

                String[] from = new String[] {"content"};
                int[] to = new int[] {R.id.list_emoticon_content_tv};

                emoticonAdapter = new SimpleCursorAdapter(emoticonList.getContext(), R.layout.list_emoticon_content, emoticonCursor, from, to, 0);
                emoticonList.setAdapter(emoticonAdapter);

                emoticonAdapter.notifyDataSetChanged();
                // Refreshing the group list moves the highlight to the new selectedGroupIndex.
                groupAdapter.notifyDataSetChanged();
            }
        });

        // The first emoticon list shows rows whose group_id equals selectedGroupId, which is 0 on
        // a new fragment.
        emoticonCursor = database.rawQuery("SELECT * FROM emoticon_list WHERE group_id=" + String.valueOf(selectedGroupId), null);
        emoticonCursor.moveToFirst();

        String[] from = new String[] {"content"};
        int[] to = new int[] {R.id.list_emoticon_content_tv};

        emoticonAdapter = new SimpleCursorAdapter(emoticonList.getContext(), R.layout.list_emoticon_content, emoticonCursor, from, to, 0);
        emoticonList.setAdapter(emoticonAdapter);
        emoticonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor) emoticonAdapter.getItem(position);
                // The third column of emoticon_list holds the text that is sent.
                String emoticon = c.getString(2);

                Intent intent = new Intent();
                // The explicit component fixes the target activity, so when it is not installed
                // startActivity throws ActivityNotFoundException and the not-found toast is shown.
                intent.setComponent(new ComponentName(getActivity().getString(R.string.kakao_pkg), getActivity().getString(R.string.kakao_atv)));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, emoticon);

                try {
                    startActivity(intent);
                    Toast.makeText(EmoticonFragment.this.getActivity(), getString(R.string.send_to_kakaotalk), Toast.LENGTH_LONG).show();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(EmoticonFragment.this.getActivity(), getString(R.string.kakaotalk_not_found), Toast.LENGTH_LONG).show();
                } catch (Exception e){
                    Toast.makeText(EmoticonFragment.this.getActivity(), getString(R.string.error_not_known), Toast.LENGTH_LONG).show();
                }

            }
        });

        emoticonList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Stored statically because SelectionDialogFragment gets no arguments and reads
                // these when an item is chosen.
                selectedPosition = position;
                selectedView = view;
                DialogFragment selectDialog = new SelectionDialogFragment();
                selectDialog.show(EmoticonFragment.this.getFragmentManager(),"selection");

                // Returning true consumes the long press so the item click listener does not also
                // fire.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both cursors are closed before the helper, whose close() also closes the shared static
        // database.
        groupCursor.close();
        emoticonCursor.close();
        dbHelper.close();
    }

    @SuppressLint("ValidFragment")
    public static class SelectionDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.fragment_one_selection_title)
                    .setItems(R.array.fragment_one_selection_list, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String msg;
                            Uri uri = null;
                            // which is the index into fragment_one_selection_list; every case
                            // works on the row at selectedPosition in the current emoticonAdapter.
                            Cursor c = (Cursor) emoticonAdapter.getItem(selectedPosition);
                            switch (which) {
                                case 0:
                                    View v1 = selectedView.findViewById(R.id.list_emoticon_content_tv);
                                    // Draws the row's text view into a bitmap of its current size
                                    // over a temporary white background, then puts the bordered
                                    // bubble back.
                                    Bitmap bitmap = Bitmap.createBitmap(v1.getWidth(),
                                            v1.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    v1.setBackgroundColor(Color.WHITE);
                                    v1.draw(canvas);
                                    v1.setBackgroundResource(R.drawable.you_chat_with_border);
                                    // Padding is set again because setBackgroundResource can
                                    // replace the view's padding with the drawable's.
                                    v1.setPadding((int) dpToPx(7),(int) dpToPx(5),(int) dpToPx(13),(int) dpToPx(5));

                                    File imagePath = new File(hostActivity.getCacheDir(), "images");

                                    try {
                                        imagePath.mkdirs();

                                        // The same file name is used every time, so each share
                                        // overwrites the previous image in the cache images
                                        // folder.
                                        File newFile = new File(imagePath, "emoticon.png");
                                        FileOutputStream stream = new FileOutputStream(newFile);
                                        // PNG is lossless, so the quality value of 90 has no
                                        // effect.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                                        stream.flush();
                                        stream.close();

                                        // The authority must match a FileProvider declared for the
                                        // app, otherwise getUriForFile throws.
                                        uri = FileProvider.getUriForFile(hostActivity,
                                                "jacob.kakao.emoticon.fileprovider", newFile);

                                    } catch (IOException e) {
                                        Log.d("MYDBG", "IOException while trying to write file for sharing: " + e.getMessage());
                                        Toast.makeText(getActivity(), getString(R.string.error_not_known), Toast.LENGTH_LONG).show();
                                        // After a write failure the toast is shown and break
                                        // leaves the switch without sending anything.
                                        break;
                                    }

                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setComponent(new ComponentName(
                                            getActivity().getString(R.string.kakao_pkg),
                                            getActivity().getString(R.string.kakao_atv)));
                                    intent.setType("image/png");
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);

                                    try {
                                        startActivity(Intent.createChooser(intent, "Share"));
                                        Toast.makeText(getActivity(), getString(R.string.send_to_kakaotalk), Toast.LENGTH_LONG).show();
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getActivity(), getString(R.string.kakaotalk_not_found), Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), getString(R.string.error_not_known), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case 1:
                                    msg = c.getString(2);
                                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) hostActivity
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    android.content.ClipData clip = android.content.ClipData
                                            .newPlainText("simple text", msg);
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                                    break;
                                case 2:
                                    // Marks the row as favorite with the current time in
                                    // milliseconds, matching it by the _id taken from the first
                                    // column.
                                    long favoriteUpdateTime = System.currentTimeMillis();
                                    int id = c.getInt(0);

                                    ContentValues cv = new ContentValues();
                                    cv.put("favorite", 1);
                                    cv.put("favorite_update_time", favoriteUpdateTime);

                                    int id_row = database.update("emoticon_list", cv, "_id=" + String.valueOf(id), null);
                                    // When the update does not change exactly one row, no
                                    // confirmation toast is shown.
                                    if (id_row != 1) {return;}
                                    Toast.makeText(getActivity(), getString(R.string.add_to_favorite), Toast.LENGTH_SHORT).show();
                                    break;
                                case 3:
                                    Intent i = new Intent(getActivity(), MakeEmoticonActivity.class);
                                    i.putExtra("msg", c.getString(2));

                                    // Started from the host activity with request code 1, so the
                                    // result reaches that activity's onActivityResult rather than
                                    // this dialog.
                                    getActivity().startActivityForResult(i, 1);
                                    break;
                            }
                        }
                    });
            return builder.create();
        }
    }
}
