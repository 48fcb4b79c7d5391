/*
 * Sets up the shared preference store once, when the process starts.
 */
package com.norteno.wsdyx.legend;

import android.app.Application;

public class LegendApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPref.init(this);
    }
}
