/*
 * Shows the emoticons marked as favorites in the emoticon_list table, newest favorite first, and a
 * tap sends one as text to the messaging app named by the kakao_pkg and kakao_atv string
 * resources. onCreateView opens the database through EmoticonDbHelper, fills a fixed two-item menu
 * list and calls refreshList. setUserVisibleHint reloads the list when the page becomes visible
 * and the favorite count has changed. The database, list, adapter, cursor, selected row and host
 * activity are static so the nested FavoriteEmoticonDialog, opened by a long press, can use them,
 * which requires onCreateView to have run first.
 */
package emoticon;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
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

public class FavoriteEmoticonFragment extends Fragment {
    /**
     * The static state below is written by onCreateView and the long-click handler, and read by
     * refreshList, setUserVisibleHint and FavoriteEmoticonDialog, which has no reference to a
     * fragment instance.
     */
    public static FragmentActivity activity;
    public static SQLiteDatabase database;
    public static ListView emoticonList;
    public static SimpleCursorAdapter adapter;
    public static Cursor cursor;
    /**
     * Adapter position of the long-pressed row; the dialog moves the shared cursor here through
     * adapter.getItem.
     */
    public static int selectedPosition;
    /**
     * Row view of the long-pressed entry, which the share-as-image choice draws into a bitmap.
     */
    public static View selectedView;
    public ListView menuList;
    /**
     * Built with the application context when the fragment object is created, before any view
     * exists.
     */
    public EmoticonDbHelper dbHelper = new EmoticonDbHelper(MyApplication.appContext);

    public FavoriteEmoticonFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_two, container, false);
        menuList = rootView.findViewById(R.id.fragment_two_list_menu);
        emoticonList = rootView.findViewById(R.id.fragment_two_list_emoticon);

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
        // Publishes the open handle to the static field used by refreshList, setUserVisibleHint
        // and the dialog's unfavorite action.
        database = dbHelper.database;

        String[] menuListStr = new String[] {
                getString(R.string.fragment_two_menu_1),
                getString(R.string.fragment_two_menu_2)
        };
        List<String> menuListArr = new ArrayList<>();
        for (int i = 0; i < menuListStr.length; i++) {
            menuListArr.add(menuListStr[i]);
        }

        // Each menu row reuses the recycled view if one is given, else inflates list_menu_content,
        // whose root must be a TextView for the cast; the you_chat background is set before
        // super.getView fills in the menu string from menuListArr.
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
                // Every row here is a favorite that can be sent; getItem moves the shared cursor
                // to the tapped position, and in emoticon_list the emoticon text is column 2.
                Cursor cursorEmoticon = (Cursor) adapter.getItem(position);
                String content = cursorEmoticon.getString(2);

                // Send to Kakaotalk via text
                Intent sendIntent = new Intent();
                // The explicit component sends the text straight to that app's activity; if the
                // app is missing, ActivityNotFoundException is caught below to show
                // kakaotalk_not_found.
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
        });

        emoticonList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row opens the options dialog; returning true consumes the press so no click
                // follows it.
                selectedPosition = position;
                selectedView = view;
                FavoriteEmoticonDialog dialog = new FavoriteEmoticonDialog();
                dialog.show(getFragmentManager(), "selection");
                return true;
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
     * Closes the previous cursor, re-queries only rows with favorite=1 ordered by
     * favorite_update_time newest first, and binds the content column to list_emoticon_content_tv
     * through a new adapter on the static list. It needs database and emoticonList to be assigned
     * by onCreateView.
     */
    public static void refreshList(){
        if (cursor != null) {
            cursor.close();
        }
        cursor = database.rawQuery("SELECT * FROM emoticon_list WHERE favorite=1 ORDER BY favorite_update_time DESC", null);
        Log.i("SQL", "cursorEmoticon.getCount(): " +  String.valueOf(cursor.getCount()));
        cursor.moveToFirst();

        String[] fields = new String[] {"content"};
        int[] views = new int[] {R.id.list_emoticon_content_tv};

        adapter = new SimpleCursorAdapter(emoticonList.getContext(), R.layout.list_emoticon_content, cursor, fields, views, 0);
        emoticonList.setAdapter(adapter);
    }

    /**
     * Converts density-independent pixels to pixels with the host activity's display metrics; at
     * density 3.0, 13 dp gives 39.0, which the dialog casts to 39.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reload the list when it becomes visible and the number of favorites changed
        if (isVisibleToUser && (adapter != null)) {
            Cursor fresh = database.rawQuery("SELECT * FROM emoticon_list WHERE favorite=1 ORDER BY favorite_update_time DESC", null);
            // Only a different row count swaps the list: with 3 rows shown and 4 favorites now
            // stored, the old cursor is closed and the new one is bound; with equal counts, the
            // new cursor is closed and the current list stays, even if its rows differ in content
            // or order.
            if (fresh.getCount() != adapter.getCount()) {
                cursor.close();
                cursor = fresh;
                cursor.moveToFirst();

                String[] fields = new String[] {"content"};
                int[] views = new int[] {R.id.list_emoticon_content_tv};

                adapter = new SimpleCursorAdapter(emoticonList.getContext(), R.layout.list_emoticon_content, cursor, fields, views, 0);
                emoticonList.setAdapter(adapter);
            } else {
                fresh.close();
            }
        }
    }

    @SuppressLint("ValidFragment")
    public static class FavoriteEmoticonDialog extends DialogFragment {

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
                            // The bitmap matches the row text view's size; the view is drawn on a
                            // white background, then the chat bubble background and padding of 7,
                            // 5, 13 and 5 dp are restored, because setting a background resource
                            // can replace the view's padding with the drawable's.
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

                            // Every share overwrites the same images/emoticon.png under the cache
                            // directory.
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
                                // receiving app can read; the authority must match a provider
                                // declared for this app.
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
                            // Column 2 holds the emoticon text in emoticon_list.
                            String myEmoticon = cursorEmoticon.getString(2);
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("simple text", myEmoticon);
                            clipboard.setPrimaryClip(clip);

                            Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                            break;

                        case 2:
                            // Column 0 holds the row _id used in the update condition.
                            int idx = cursorEmoticon.getInt(0);

                            ContentValues values = new ContentValues();
                            // Clears the favorite flag instead of deleting the row, so the
                            // emoticon stays in emoticon_list but no longer matches the favorite=1
                            // query.
                            values.put("favorite", 0);

                            String where = "_id=" + String.valueOf(idx);

                            database.update("emoticon_list", values, where, null);
                            // Re-queries so the unfavorited row leaves the list at once.
                            refreshList();
                            break;

                        case 3:
                            Intent modifyIntent = new Intent(getActivity(), MakeEmoticonActivity.class);
                            modifyIntent.putExtra("msg", cursorEmoticon.getString(2));
                            // Started from the host activity, so the result with request code 1
                            // goes to the activity's onActivityResult rather than to this dialog.
                            getActivity().startActivityForResult(modifyIntent, 1);

                            break;
                    }
                }
            };

            builder.setTitle(R.string.fragment_two_selection_title)
                    .setItems(R.array.fragment_two_selection_list, selectionListener);
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}
