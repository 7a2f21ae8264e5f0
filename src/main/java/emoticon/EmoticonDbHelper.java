/*
 * Copies a prebuilt SQLite database from the app's assets into the files directory when no
 * openable copy exists there, then opens it read-write. prepareDatabase() must run before
 * openDatabase(), which keeps the handle in database; close() releases that handle along with the
 * helper's own. onCreate and onUpgrade do nothing, so the schema comes only from the asset.
 */
package emoticon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import jacob.kakao.emoticon.MyApplication;
import jacob.kakao.emoticon.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmoticonDbHelper extends SQLiteOpenHelper {
    /**
     * Evaluated when the class loads, so MyApplication.appContext must already be set before this
     * class is first used.
     */
    public static String dbDirectory = MyApplication.appContext.getFilesDir().getPath()+"/";
    public static String dbName = MyApplication.appContext.getString(R.string.db_name);

    public final Context context;
    public SQLiteDatabase database;

    public void prepareDatabase() throws IOException {
        SQLiteDatabase checkDb = null;
        try {
            checkDb = SQLiteDatabase.openDatabase(dbDirectory + dbName, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            // no database file yet, it gets copied from the assets below
        }
        // A successful trial open counts as an existing copy; that handle is closed at once
        // because openDatabase() opens a separate one.
        if (checkDb != null) {
            checkDb.close();
        }
        if (checkDb != null) {
            return;
        }

        // Lets SQLiteOpenHelper create its database before the asset file is written; copy
        // failures surface as an Error rather than the declared IOException.
        this.getWritableDatabase();
        try {
            this.copyDatabaseFromAssets();
        }catch (IOException e){
            throw new Error("Error copying database");
        }
    }

    public EmoticonDbHelper(Context context) {
        super(context, dbName, null, 1);
        this.context = context;
    }


    public void onCreate(SQLiteDatabase db) {

    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public final void copyDatabaseFromAssets() throws IOException {
        InputStream inputStream = context.getAssets().open(dbName);
        String outFileName = dbDirectory + dbName;
        OutputStream outputStream = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // Copies 1024 bytes at a time until read() returns -1, so a 2500-byte asset is written as
        // 1024, 1024 and 452 bytes.
        while((length=inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    public void openDatabase() {
        String path = dbDirectory + dbName;
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }
    public synchronized void close() {
        if(database != null) {
            database.close();
        }

        super.close();
    }
}
