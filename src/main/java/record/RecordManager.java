package record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.App;

/**
 * The records of files whose MD5 was changed (path, kind of change, value to undo it, time), kept
 * in the app's database so the history screen can list and restore them.
 */
public class RecordManager {

    private static SQLiteDatabase open() {
        SQLiteDatabase db = App.context.openOrCreateDatabase("md5_records.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS records (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, type INTEGER, value1 TEXT, ts INTEGER)");
        return db;
    }

    /** Stores a record (path, type, value1); the time is added. */
    public void insert(ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("ts")) {
            row.put("ts", System.currentTimeMillis());
        }
        try (SQLiteDatabase db = open()) {
            db.insert("records", null, row);
        }
    }

    /** The newest records first, at most limit, each as a JSON object of its columns. */
    public List<JSONObject> listRecords(int limit) {
        List<JSONObject> list = new ArrayList<>();
        try (SQLiteDatabase db = open();
             Cursor c = db.rawQuery("SELECT * FROM records ORDER BY id DESC LIMIT ?", new String[]{String.valueOf(limit)})) {
            while (c.moveToNext()) {
                JSONObject item = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    item.put(c.getColumnName(i), c.getString(i));
                }
                list.add(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Deletes the record; tells whether there was one. */
    public boolean delete(int id) {
        try (SQLiteDatabase db = open()) {
            return db.delete("records", "id = ?", new String[]{String.valueOf(id)}) > 0;
        }
    }
}
