/*
 * Loads the native megjb library once, when the application process is created.
 */
package com.telmetia.so;

import android.app.Application;

public class CmgameApplication extends Application {

    @Override
    public void onCreate() {
        System.loadLibrary("megjb");
    }
}
