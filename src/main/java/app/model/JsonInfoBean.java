/*
 * Wraps a JSONObject in a public field, a type separate from JsonDataBean.
 */
package app.model;

import org.json.JSONObject;

public class JsonInfoBean {
    public JSONObject json;

    public JsonInfoBean(JSONObject json) {
        this.json=json;
    }
}
