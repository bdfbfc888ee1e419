/*
 * Deserializes BaseHttpResult JSON by handing the element to a new default Gson for the requested
 * type, so adapters registered alongside this one are not used and the call does not re-enter it.
 */
package com.pellarex.baselib.net.converter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.pellarex.baselib.net.BaseHttpResult;

import java.lang.reflect.Type;

public class GsonResponseDeserializer implements JsonDeserializer<BaseHttpResult> {
    @Override
    public BaseHttpResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeOfT);
    }
}
