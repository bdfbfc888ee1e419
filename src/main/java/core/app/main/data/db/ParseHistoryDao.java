package core.app.main.data.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The pages the deep parse has read, per site, in the "history" table of parse.db: a page read
 * once is not read again.
 */
public class ParseHistoryDao {

    /** Marks the page read; false when it was read before. */
    public boolean add(String host, String url) {
        ContentValues values = new ContentValues();
        values.put("host", host);
        values.put("url", url);
        return ParseResultDao.Db.get().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    public void deleteByHost(String host) {
        ParseResultDao.Db.get().delete("history", "host = ?", new String[]{host});
    }

    public void deleteAll() {
        ParseResultDao.Db.get().delete("history", null, null);
    }
}
