package com.pellarex.baselib.net;

/** The reply type that GsonResponseDeserializer reads with Gson; its fields are those of the type it is asked for. */
public class BaseHttpResult {
}
