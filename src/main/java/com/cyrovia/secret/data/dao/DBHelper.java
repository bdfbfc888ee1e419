/*
 * Singleton SQLiteOpenHelper for one "history" table, kept in a database file under the app's
 * external files directory. At version 1, onCreate creates the table, and onUpgrade changes
 * nothing.
 */
package com.cyrovia.secret.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper dbHelper;
    private static int version = 1;

    /**
     * The unique path column is what makes HistoryDao's replace-on-conflict insert move an
     * existing path instead of duplicating it.
     */
    private String createSql = "CREATE TABLE IF NOT EXISTS  history(_id INTEGER PRIMARY KEY AUTOINCREMENT,path Text unique,time Text);";

    private DBHelper(Context context) {
        super(context, context.getExternalFilesDir(null).getAbsolutePath() + "/tumi.db", null, version);
    }

    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
