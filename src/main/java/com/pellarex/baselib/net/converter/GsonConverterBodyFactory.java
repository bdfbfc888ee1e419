package com.pellarex.baselib.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/** Turns a response body's JSON into the type a service method returns, with Gson. */
public class GsonConverterBodyFactory extends Converter.Factory {
    private final Gson gson;

    private GsonConverterBodyFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterBodyFactory create() {
        return new GsonConverterBodyFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                return adapter.read(gson.newJsonReader(body.charStream()));
            } finally {
                body.close();
            }
        };
    }
}
