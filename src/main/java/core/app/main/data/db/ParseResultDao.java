package core.app.main.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.App;
import core.app.main.ui.parse.model.ParseResult;

/**
 * The media links the deep parse found, per site, in the "result" table of parse.db.
 */
public class ParseResultDao {

    /** parse.db: the links found (result) and the pages already read (history). */
    static class Db extends SQLiteOpenHelper {
        static Db instance;
        final Context context;

        Db(Context context) {
            super(context, "parse.db", null, 1);
            this.context = context;
        }

        /** One open database per application context. */
        static synchronized SQLiteDatabase get() {
            if (instance == null || instance.context != App.context) {
                instance = new Db(App.context);
            }
            return instance.getWritableDatabase();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE result(_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, title TEXT, url TEXT UNIQUE)");
            db.execSQL("CREATE TABLE history(_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, url TEXT UNIQUE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Stores the link; false when it was found before. */
    public boolean save(ParseResult result) {
        ContentValues values = new ContentValues();
        values.put("host", result.getHost());
        values.put("title", result.getTitle());
        values.put("url", result.getVideoUrl());
        return Db.get().insertWithOnConflict("result", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** The links of the site in the order found, page by page (the first page is 1). */
    public List<ParseResult> queryPage(String host, int page, int size) {
        return query("SELECT host, title, url FROM result WHERE host = ? ORDER BY _id LIMIT ? OFFSET ?",
                host, String.valueOf(size), String.valueOf((page - 1) * size));
    }

    /** The links of the site whose title holds the text. */
    public List<ParseResult> search(String host, String text) {
        return query("SELECT host, title, url FROM result WHERE host = ? AND title LIKE ? ORDER BY _id",
                host, "%" + text + "%");
    }

    /** The sites that have links, the first parsed first. */
    public List<String> getHost() {
        List<String> hosts = new ArrayList<>();
        try (Cursor c = Db.get().rawQuery("SELECT host FROM result GROUP BY host ORDER BY MIN(_id)", null)) {
            while (c.moveToNext()) {
                hosts.add(c.getString(0));
            }
        }
        return hosts;
    }

    /** Takes the text shared by all titles (a site name, say) out of the stored titles. */
    public void saveCommonPart(String part) {
        Db.get().execSQL("UPDATE result SET title = replace(title, ?, '')", new Object[]{part});
    }

    public void deleteByHost(String host) {
        Db.get().delete("result", "host = ?", new String[]{host});
    }

    public void deleteAll() {
        Db.get().delete("result", null, null);
    }

    private List<ParseResult> query(String sql, String... args) {
        List<ParseResult> list = new ArrayList<>();
        try (Cursor c = Db.get().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(new ParseResult(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }
}
