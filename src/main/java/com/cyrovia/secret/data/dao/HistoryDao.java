/*
 * Stores a history of file paths with the time they were added, lists them newest first as JSON
 * objects, and removes entries by id, by path or all at once. Every method opens the database
 * through the DBHelper singleton with the application context, so all share one helper and one
 * file.
 */
package com.cyrovia.secret.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDao {
    private final String TABLE = "history";
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context context;

    public HistoryDao() {
        this.context = App.context;
    }

    public void add(String path) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", path);
        // The time is stored as a millisecond count in a Text column, and query reads it back as
        // that digit string.
        values.put("time", System.currentTimeMillis());
        // Because path is unique, adding a path already present deletes the old row and inserts a
        // new one with a higher _id, so it moves to the top of query results.
        db.insertWithOnConflict(TABLE, "time", values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<JSONObject> query(int limit) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // Ordering by _id descending puts the most recently added row first; a limit of 20 returns
        // at most 20 rows.
        String sql = "select * from " + TABLE + " order by _id desc limit " + limit;
        Cursor cursor = db.rawQuery(sql, new String[]{});
        List<JSONObject> out = new ArrayList<>();
        while (cursor.moveToNext()) {
            JSONObject obj = new JSONObject();
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String path = cursor.getString(cursor.getColumnIndex("path"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            try {
                // putOpt skips null values, so a null path or time leaves that key out of the
                // object.
                obj.putOpt("id", id);
                obj.putOpt("path", path);
                obj.putOpt("time", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            out.add(obj);
        }
        cursor.close();
        return out;
    }

    public void delete(int id) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.delete(TABLE, "_id = ?", new String[]{id + ""});
    }

    public void delete(String path) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.delete(TABLE, "path = ?", new String[]{path});
    }

    public void deleteAll() {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // An empty where clause removes every row in the table.
        db.delete(TABLE, "", new String[]{});
    }

    public Boolean isExist(String path) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String sql = "select * from " + TABLE + " where path=?";
        Cursor cursor = db.rawQuery(sql, new String[]{path});
        // moveToNext is true only if at least one row has this path.
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }
}
