/*
 * Holds one JSONObject reference, assigned as given, in a public field.
 */
package app.model;

import org.json.JSONObject;

public class JsonDataBean {

    public JSONObject json;

    public JsonDataBean(JSONObject json) {
        this.json=json;
    }
}
