/*
 * Initializes the utilcode Utils helpers with the application context when the process starts.
 */
package com.torvovo.rpgbagh;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class TRApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
