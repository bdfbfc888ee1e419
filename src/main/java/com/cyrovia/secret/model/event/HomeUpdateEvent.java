/*
 * Wraps one JSON object in a public field so it can be delivered as an event.
 */
package com.cyrovia.secret.model.event;

import org.json.JSONObject;

public class HomeUpdateEvent {
    public JSONObject jo;

    public HomeUpdateEvent(JSONObject jo) {
        this.jo = jo;
    }
}
