package model;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.App;
import app.util.DesCipher;
import c3.HistoryStore;

/**
 * A request plugin as the plugin lists show it: its title and its config, which is the plugin's
 * JSON as it is or as the encoded share text.
 */
public class PlugItem {
    private long id;
    private final String title;
    private final String content;
    private long time;

    public PlugItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }


    public String getContent() {
        return content;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The plugin's JSON, decoded the way the plugin home decodes shared text; null when it is none. */
    public JSONObject getJson() {
        try {
            String json = content;
            if (!json.startsWith("{")) {
                json = new String(Base64.decode(new DesCipher().decrypt(json), 11), StandardCharsets.UTF_8);
            }
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Keeps the plugin in the plugin history with the given time. */
    public void saveAt(long time) {
        this.time = time;
        new HistoryStore(App.context).save(title, content, time);
    }
}
