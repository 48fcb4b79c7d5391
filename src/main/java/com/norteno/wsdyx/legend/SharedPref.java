/*
 * Keeps one process-wide wrapper around the private preference file named "legend" for reading and
 * writing string settings. init must run before getInstance, which returns null until then;
 * LegendApplication.onCreate calls it first.
 */
package com.norteno.wsdyx.legend;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    private static SharedPref instance;
    private final SharedPreferences preferences;

    private SharedPref(Context context) {
        preferences = context.getSharedPreferences("legend", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SharedPref(context.getApplicationContext());
    }

    public static SharedPref getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a later getString in the same process
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
