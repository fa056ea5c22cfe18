/*
 * Translates UI text and keeps bound widgets in step with the chosen language. loadTranslations
 * fills translations from a JSON file, keyed by text key, separator and language name, and
 * restores the saved language. bindText registers one listener per key and path; the listener sets
 * a Label's text or an Image's drawable, and it runs at once. switchLanguage cycles to the next
 * LanguageId, saves it and reruns every listener, so bound widgets refresh without being rebuilt.
 */
package calmeVo;

import ca.ActorUtils;
import ca.Assets;
import ca.JsonStore;
import ca.Prefs;

import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Translator {
    public static String translateFile = "data/translate.txt";
    public static String keySeparator = "_";
    public static int languageIndex;
    public static LanguageId currentLanguage;
    public static String systemLanguage = Locale.getDefault().getLanguage();
    public static HashMap<String, String> translations = new HashMap<>();
    public static HashMap<String, Runnable> listeners = new HashMap<>();

    public static void bindText(Object target, String textKey, String path) {
        ActorUtils.runSafely(() -> applyText(target, textKey, path));
    }

    public static void switchLanguage() {
        // Wraps around: from id, ordinal 3, (3 + 1) % 4 gives 0, which is en.
        languageIndex = (languageIndex + 1) % LanguageId.values().length;
        currentLanguage = loadCurrentLanguage();
        Prefs.putString("keyLanguage", currentLanguage.name());
        for (Runnable listener : listeners.values()) {
            listener.run();
        }
    }

    // Keys are the Vietnamese texts; an empty translation falls back to English.
    public static String translate(String textKey) {
        if (currentLanguage == LanguageId.vi) {
            return textKey;
        }
        String value = translations.get(currentKey(textKey));
        if (value == null) {
            return textKey;
        } else if (value.equals("")) {
            // This English lookup returns null when no "_en" entry exists.
            value = translations.get(keyFor(textKey, LanguageId.en));
        }
        return value;
    }

    public static String currentKey(String textKey) {
        return keyFor(textKey, currentLanguage);
    }

    public static String keyFor(String textKey, LanguageId language) {
        return textKey + keySeparator + language;
    }

    public static String keyWithLanguage(String textKey) {
        // Only Vietnamese maps to vi; en, fil, id and a null language all give the en suffix.
        return textKey + keySeparator + (currentLanguage == LanguageId.vi ? "vi" : "en");
    }

    public static String keyWithTextLanguage(String textKey, TextLanguage language) {
        return textKey + keySeparator + language;
    }

    public static String englishKey(String textKey) {
        return keyFor(textKey, LanguageId.en);
    }

    public static String languageSuffix() {
        return keySeparator + currentLanguage;
    }

    public static LanguageId loadCurrentLanguage() {
        currentLanguage = LanguageId.values()[languageIndex];
        return currentLanguage;
    }

    public static void refreshLabel(Object target, String textKey) {
        // A target rebound to another key carries that key as its name, so a stale listener for
        // the old key leaves it unchanged.
        if (((Actor) target).getName().toString().equals(textKey)) {
            ((Label) target).setText(translate(textKey));
        }
    }

    public static void refreshView(Object target, String textKey) {
        ActorUtils.setDrawable((Image) target, Assets.resolveTextureName(textKey));
    }

    public static void applyText(Object target, String textKey, String path) {
        if (target instanceof Actor) {
            ((Actor) target).setName(textKey);
        }
        Runnable listener;
        if (target instanceof Label) {
            listener = () -> refreshLabel(target, textKey);
        } else {
            listener = () -> refreshView(target, textKey);
        }
        // Rebinding the same key and path replaces the earlier listener, so each pair keeps one
        // listener.
        if (listeners.containsKey(textKey + path)) {
            listeners.remove(textKey + path);
        }
        listeners.put(textKey + path, listener);
        // Runs at once so the widget shows the current language before any switch.
        listener.run();
    }

    public static void loadEntries(JsonValue json) {
        for (int i = 0; i < json.size; i++) {
            loadEntry(json.get(i));
        }
    }

    public static void loadSavedLanguage() {
        // With nothing saved, the system language code is tried. A code outside LanguageId, such
        // as fr, makes valueOf throw, and loadTranslations passes useEnglish to tryOrElse for that
        // case.
        currentLanguage = LanguageId.valueOf(Prefs.getString("keyLanguage", systemLanguage));
    }

    public static void useEnglish() {
        currentLanguage = LanguageId.en;
    }

    public static void loadTranslations() {
        JsonValue json = JsonStore.loadJson(translateFile);
        ActorUtils.runSafely(() -> loadEntries(json));
        ActorUtils.tryOrElse(() -> loadSavedLanguage(), () -> useEnglish());
        // A saved index_language takes precedence; otherwise the index follows the loaded
        // language, so fil gives 2.
        languageIndex = Prefs.getInt("index_language", LanguageId.valueOf(currentLanguage.name()).ordinal());
    }

    // The first child is the key; each following child holds the text of the language it is named after.
    public static void loadEntry(JsonValue json) {
        for (int i = 1; i < json.size; i++) {
            // For {"key":"K","en":"Hi","fil":""} this stores K_en as Hi and K_fil as empty, and
            // translate then replaces the empty text with Hi.
            translations.put(json.getString("key") + keySeparator + json.get(i).name, json.getString(i));
        }
    }

    public enum LanguageId {
        en,
        vi,
        fil,
        id,
    }

    public enum TextLanguage {
        en,
        vi,
    }
}
