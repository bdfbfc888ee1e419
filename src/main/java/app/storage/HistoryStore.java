/*
 * Records visited pages in the history table of the shared DatabaseHelper database, one row per
 * unique url, and lists them newest first. It matches CollectStore except that it has no
 * membership check.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryStore {
    public Context context;
    public final String tableName = "history";
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public HistoryStore(Context context) {
        this.context = context;
    }

    public void add(String title, String url) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", url);
        contentValues.put("title", title);
        // The history time column is declared Text, so SQLite stores this millisecond count with
        // text affinity, and getRecent reads it back with getLong.
        contentValues.put("time", System.currentTimeMillis());
        // Revisiting a url replaces its row under the unique constraint, so the fresh row gets a
        // higher _id and the page moves to the top of getRecent.
        sqLiteDatabase.insertWithOnConflict(tableName, "time", contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeByUrl(String url) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
        sqLiteDatabase.delete(tableName, "url = ?", new String[]{url});
    }

    public void clear() {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
        // An empty where clause is treated like null, so every history row is deleted.
        sqLiteDatabase.delete(tableName, "", new String[]{});
    }

    public List getRecent(int limit) {
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(context).getReadableDatabase();
        // At most limit rows are returned, newest _id first, and each is built as a FavoriteItem
        // just as in the collect list.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " order by _id desc limit " + limit, new String[]{});
        List<FavoriteItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {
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
