package ca;

import m2.Gdx;
import m2.Preferences;

public class Prefs {
    /**
     * Every value lives in the single preferences store named "pref".
     */
    public static Preferences prefs = Gdx.a.o("pref");

    public static boolean getBoolean(String key, boolean value){
        return prefs.c(key, value);
    }

    public static int getInt(String key, int value){
        return prefs.d(key, value);
    }

    public static long getLong(String key, long value){
        return prefs.b(key, value);
    }

    public static String getString(String key, String value){
        return prefs.h(key, value);
    }

    public static void putBoolean(String key, boolean value){
        // Each put flushes at once, so every write is persisted on its own.
        prefs.j(key, value).flush();
    }

    public static void putInt(String key, int value){
        prefs.g(key, value).flush();
    }

    public static void putLong(String key, long value){
        prefs.e(key, value).flush();
    }

    public static void putString(String key, String value){
        prefs.a(key, value).flush();
    }
}
