package com.cyrovia.md5.model;

import strings.StringLookup;

public class AliNative {


    static {
        System.loadLibrary(StringLookup.decode("", ""));
    }

    public native String stringFromJNI();



    public native String one(String input, String lastNumStr);

    public native int getLayout(String layoutInfo);

}
