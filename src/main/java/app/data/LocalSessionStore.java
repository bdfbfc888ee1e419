/*
 * Keeps one JSON session record in an app-private file and validates it against the stored token,
 * the clock and the device name. saveSession writes the record on a background thread and the
 * readers parse it back. isSessionValid deletes the file when the token matches but the time or
 * device check fails.
 */
package app.data;

import android.text.TextUtils;

import app.App;
import app.common.PrefsHelper;
import app.media5.VideoUtils;
import app.util.PrefsUtils;

import java.io.File;
import java.io.PrintStream;
import java.util.Scanner;

import strings.StringLookup;

import org.json.JSONObject;

/**
 * 本地会话存储
 * 管理用户会话的本地存储和验证
 */
public class LocalSessionStore {
    public final File cacheFile = App.context.getFileStreamPath(
            StringLookup.lookup("", ""));

    /**
     * 写入会话记录
     */
    private void writeRecord(JSONObject source, long number, long number2) {
        try {
            JSONObject record = new JSONObject();
            String token = source.optString(StringLookup.lookup("", ""));
            record.put(StringLookup.lookup("", ""), token);
            record.put(StringLookup.lookup("", ""), number);
            record.put(StringLookup.lookup("", ""), number2);
            record.put(StringLookup.lookup("", ""),
                    source.optString(StringLookup.lookup("", "")));

            // Constructing a PrintStream on a File truncates it, so each write replaces the
            // previous record instead of appending to it.
            PrintStream out = new PrintStream(cacheFile);

            out.println(record);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        try {
            cacheFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getExpiry() {
        JSONObject record = readRecord();
        if (record != null) {
            return record.optLong(StringLookup.lookup("", ""));
        }
        return 0;
    }

    public String getStoredValue() {
        return (String) PrefsHelper.get(StringLookup.lookup("", ""), "");
    }

    /**
     * 锁定状态（当前始终返回false）
     */
    public boolean isLocked() {
        return false;
    }


    /**
     * 检查会话是否有效
     */
    public boolean isSessionValid() {
        JSONObject record = readRecord();
        if (record != null) {
            String storedToken = record.optString(StringLookup.lookup("", ""));
            String device = record.optString(StringLookup.lookup("", ""));
            String currentToken = PrefsUtils.getStoredToken();
            // A token mismatch returns false but keeps the file; only a matching token that is
            // expired or tied to another device causes deletion.
            if (storedToken.equals(currentToken)) {
                long expiry = record.optLong(StringLookup.lookup("", ""));
                // The stored long is compared with System.currentTimeMillis, so it must be in
                // epoch milliseconds. optLong yields 0 when the key is absent, which always counts
                // as expired.
                if (expiry > System.currentTimeMillis() &&
                        VideoUtils.getDeviceName().equals(device)) {
                    return true;
                } else {
                    clearCache();
                }
            }
        }
        return false;
    }

    public JSONObject readRecord() {
        try {
            if (!cacheFile.exists()) {
                return null;
            }

            Scanner scanner = new Scanner(cacheFile, StringLookup.lookup("", ""));
            // Only the first line is parsed. An empty file falls through to null, and malformed
            // JSON also ends in null through the catch.
            if (scanner.hasNextLine()) {
                String data = scanner.nextLine();
                return new JSONObject(data.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存会话
     */
    public void saveSession(String uuid, JSONObject jsonObject) {
        if (!TextUtils.isEmpty(uuid)) {
            PrefsHelper.put(StringLookup.lookup("", ""), uuid);
        }
        // Both values default to 0 when their keys are missing, and they are read on the caller's
        // thread before the write starts.
        long number = jsonObject.optLong(StringLookup.lookup("", ""));
        long newTime = jsonObject.optLong(StringLookup.lookup("", ""));
        // The write is asynchronous, so a readRecord call right after saveSession may still see
        // the old record or no file at all.
        new Thread(() -> {
            writeRecord(jsonObject, number, newTime);
        }).start();
    }

}
