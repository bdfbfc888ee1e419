/*
 * Carries a JSON array of demo entries in a public field for delivery as an event.
 */
package com.cyrovia.secret.model.event;

import org.json.JSONArray;

public class DemoConfigEvent {
    public JSONArray demos;

    public DemoConfigEvent(JSONArray demos) {
        this.demos = demos;
    }
}
