/*
 * Creates the SQLite database that stores download records and its one table, whose columns match
 * the fields of DownloadTask and use DOWNLOAD_ID as the text primary key.
 */
package app.media.storage.storage.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "file_download.db";
    private static final int DB_VERSION = 1;
    private static final String DOWNLOAD_TABLE_NAME = "table_download";

    public DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is new, so a plain CREATE TABLE cannot meet an
        // existing table here.
        createTable(db, DOWNLOAD_TABLE_NAME, false);
    }

    public void createTable(SQLiteDatabase db, String tableName, boolean ifNotExists) {
        // Callers passing true can call this again for an existing table without an SQL error.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + tableName + "(" +
                "DOWNLOAD_ID TEXT PRIMARY KEY NOT NULL ," +
                "TOTAL_SIZE INTEGER," +
                "COMPLETED_SIZE INTEGER," +
                "URL TEXT," +
                "SAVE_DIR_PATH TEXT," +
                "FILE_NAME TEXT," +
                "DOWNLOAD_STATUS INTEGER);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
