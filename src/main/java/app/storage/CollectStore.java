/*
 * Keeps bookmarked pages in the collect table of the shared DatabaseHelper database, one row per
 * unique url. Each call fetches the database from the singleton helper, so the Context first
 * passed to DatabaseHelper decides the file location. Rows are stored with the current
 * epoch-millisecond time and read back newest first.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectStore {
    public Context context;
    public final String tableName = "collect";
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CollectStore(Context context) {
        this.context = context;
    }

    public void add(String title, String url) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", url);
        contentValues.put("title", title);
        contentValues.put("time", System.currentTimeMillis());
        // The url column is unique, so adding a known url replaces its row. The replacement gets a
        // new, higher _id and moves to the front of getRecent.
        sqLiteDatabase.insertWithOnConflict(tableName, "time", contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeByUrl(String url) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
        sqLiteDatabase.delete(tableName, "url = ?", new String[]{url});
    }

    public void clear() {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
        sqLiteDatabase.delete(tableName, "", new String[]{});
    }

    public Boolean isCollected(String url) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getReadableDatabase();
        // The url is bound as a parameter, and the result is true when at least one row matches.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where url=?", new String[]{url});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    public List getRecent(int limit) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getReadableDatabase();
        // Ordering by _id descending returns the most recently added rows first, at most limit of
        // them.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " order by _id desc limit " + limit, new String[]{});
        List<FavoriteItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column indexes are looked up by name for each row, so the column order of select *
            // does not matter.
            int index = cursor.getColumnIndex("_id");
            int id = cursor.getInt(index);
            index = cursor.getColumnIndex("url");
            String url = cursor.getString(index);
            index = cursor.getColumnIndex("title");
            String title = cursor.getString(index);
            index = cursor.getColumnIndex("time");
            long time = cursor.getLong(index);
            list.add(new FavoriteItem(url, title, time));
        }
        cursor.close();
        return list;
    }
}
