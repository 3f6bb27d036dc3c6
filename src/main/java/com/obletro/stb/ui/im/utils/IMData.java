package com.obletro.stb.ui.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat and call layer's settings, kept on the device: whether its log goes to the console,
 * its log level and whether it uses the test environment.
 */
public class IMData {

    private final SharedPreferences prefs;

    public IMData(Context context) {
        prefs = context.getSharedPreferences("im_data", Context.MODE_PRIVATE);
    }

    public void setLogConsole(boolean logConsole) {
        prefs.edit().putBoolean("logConsole", logConsole).apply();
    }

    public boolean getLogConsole() {
        return prefs.getBoolean("logConsole", false);
    }

    public void setTestEnvSetting(boolean testEnv) {
        prefs.edit().putBoolean("testEnv", testEnv).apply();
    }

    public boolean getTestEnvSetting() {
        return prefs.getBoolean("testEnv", false);
    }

    public void setLogLevel(int level) {
        prefs.edit().putInt("logLevel", level).apply();
    }

    public int getLogLevel() {
        return prefs.getInt("logLevel", 0);
    }
}
