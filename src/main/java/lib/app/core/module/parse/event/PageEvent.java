package lib.app.core.module.parse.event;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of a profile's videos: the answer as it came, and its video entries.
 */
public class PageEvent {
    public String data;
    public List<JSONObject> list;
}
