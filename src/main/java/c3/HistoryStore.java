package c3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.PlugItem;

/**
 * The plugins added or used, newest first, in the "plug" table of plug_history.db: one row per
 * plugin config.
 */
public class HistoryStore extends SQLiteOpenHelper {

    public HistoryStore(Context context) {
        super(context.getApplicationContext(), "plug_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS plug(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT UNIQUE, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the plugin, or moves it to the top when it is already stored; false when it fails. */
    public boolean save(String title, String content, long time) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("time", time);
        return getWritableDatabase().insertWithOnConflict("plug", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean add(String title, String content) { return save(title, content, System.currentTimeMillis()); }

    public boolean contains(String content) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT _id FROM plug WHERE content = ?", new String[]{content})) {
            return cursor.moveToFirst();
        }
    }

    public List<PlugItem> queryAll() {
        List<PlugItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("plug", new String[]{"_id", "title", "content", "time"}, null, null, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                PlugItem item = new PlugItem(cursor.getString(1), cursor.getString(2));
                item.setId(cursor.getLong(0));
                item.setTime(cursor.getLong(3));
                items.add(item);
            }
        }
        return items;
    }
}
