/*
 * Single SQLiteOpenHelper for the app's xt.db file in the external files directory, creating the
 * history and collect tables on first open. getInstance lazily builds one shared helper and keeps
 * the Context it was first given.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static int version = 1;

    /**
     * In both tables url is unique, which the stores rely on for replace-on-conflict writes.
     * history declares time as Text, while collect declares it as INTEGER.
     */
    public String createHistorySql = "CREATE TABLE IF NOT EXISTS  history(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "url Text unique,time Text,title Text);";
    public String createCollectSql = "CREATE TABLE IF NOT EXISTS  collect(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "url Text unique,time INTEGER,title Text);";


    public DatabaseHelper(Context context) {
        super(context, context.getExternalFilesDir(null).getAbsolutePath() + "/xt.db", null, version);
    }

    public static DatabaseHelper instance = null;

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createHistorySql);
        db.execSQL(createCollectSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
