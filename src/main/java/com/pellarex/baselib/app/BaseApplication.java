package com.pellarex.baselib.app;

import android.app.Application;
import android.content.Context;

/**
 * The application base: keeps the application context for code that has none at hand.
 */
public class BaseApplication extends Application {
    public static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
