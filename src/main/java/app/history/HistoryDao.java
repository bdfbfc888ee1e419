package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ffmpeg commands that ran successfully, newest first; each row comes back as a JSONObject
 * with "id", "cmd" and "time" (epoch milliseconds).
 */
public class HistoryDao extends SQLiteOpenHelper {

    public HistoryDao(Context context) {
        super(context, "cmd_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history (_id integer primary key autoincrement, cmd text, time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String cmd) {
        ContentValues values = new ContentValues();
        values.put("cmd", cmd);
        values.put("time", System.currentTimeMillis());
        return getWritableDatabase().insert("history", null, values);
    }

    public List<JSONObject> queryAll() {
        List<JSONObject> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("history", null, null, null, null, null, "_id desc")) {
            while (cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("id", cursor.getLong(0));
                item.put("cmd", cursor.getString(1));
                item.put("time", cursor.getLong(2));
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int delete(String id) {
        return getWritableDatabase().delete("history", "_id = ?", new String[]{id});
    }
}
