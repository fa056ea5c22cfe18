/*
 * Wraps a single libGDX Preferences store named pref behind static getters and setters; the store
 * is opened when the class loads, so Gdx.app must exist by then.
 */
package ca;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Prefs {
    public static Preferences prefs = Gdx.app.getPreferences("pref");

    public static boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue){
        return prefs.getInteger(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue){
        return prefs.getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue){
        return prefs.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value){
        // Each put flushes at once, so every single write is persisted; getters return the given
        // default when a key is absent.
        prefs.putBoolean(key, value).flush();
    }

    public static void putInt(String key, int value){
        prefs.putInteger(key, value).flush();
    }

    public static void putLong(String key, long value){
        prefs.putLong(key, value).flush();
    }

    public static void putString(String key, String value){
        prefs.putString(key, value).flush();
    }
}
