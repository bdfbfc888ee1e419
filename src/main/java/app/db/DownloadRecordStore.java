package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.task.DownloadTask;

/**
 * The queue of m3u8 downloads in the "task" table of downloads.db: a row per link until it is
 * finished or removed; a failed one stays, marked, and is not picked up again.
 */
public class DownloadRecordStore extends SQLiteOpenHelper {
    private static final int STATUS_WAITING = 0;
    private static final int STATUS_FAILED = 1;

    public DownloadRecordStore(Context context) {
        super(context.getApplicationContext(), "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS task(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Queues the link; a link already stored is queued again under the new title. */
    public void saveRecord(String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("status", STATUS_WAITING);
        getWritableDatabase().insertWithOnConflict("task", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }


    public List<DownloadTask> getAll() {
        return query(null, null);
    }


    /** The oldest link still waiting, or null when none is. */
    public DownloadTask getNextTask() {
        List<DownloadTask> tasks = query("status = ?", new String[]{String.valueOf(STATUS_WAITING)});
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public void delete(String id) {
        getWritableDatabase().delete("task", "_id = ?", new String[]{id});
    }


    public void remove(String url) {
        getWritableDatabase().delete("task", "url = ?", new String[]{url});
    }


    public void markFailed(String url) {
        ContentValues values = new ContentValues();
        values.put("status", STATUS_FAILED);
        getWritableDatabase().update("task", values, "url = ?", new String[]{url});
    }

    private List<DownloadTask> query(String selection, String[] args) {
        List<DownloadTask> tasks = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("task", new String[]{"_id", "title", "url"}, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                tasks.add(new DownloadTask(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return tasks;
    }
}
