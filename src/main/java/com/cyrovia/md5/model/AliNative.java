package com.cyrovia.md5.model;

import app.App;

import strings.StringLookup;

public class AliNative {


    static {
        System.loadLibrary(StringLookup.decode("", ""));
    }

    public native String stringFromJNI();



    public native String one(String input, String lastNumStr);

    /** The address the short-video parse pages put before a share link (its body is in the native library). */
    public native String getStr();

    /**
     * The id of the layout of that name, 0 when there is none.
     */
    public int getLayout(String layoutInfo) {
        return App.context.getResources().getIdentifier(layoutInfo, "layout", App.context.getPackageName());
    }

}
