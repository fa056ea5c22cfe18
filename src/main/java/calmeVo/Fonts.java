/*
 * Loads the game's bitmap fonts from Assets when constructed: nine fonts go into static fields and
 * four more are stored in cache once per TextLanguage, after which some of them get markup, glyph
 * scaling or line height set. The getters return the cached variant for the current language. The
 * constructor must run before the getters are used, because until then the fields are null and the
 * getters return null.
 */
package calmeVo;

import ca.Assets;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;

public class Fonts {
    public static BitmapFont font;
    public static BitmapFont fontUi;
    public static BitmapFont fontMoney;
    public static BitmapFont fontMoneyDaily;
    public static BitmapFont fontRank;
    public static BitmapFont fontRankGold;
    public static BitmapFont fontRankSilver;
    public static BitmapFont fontRankBronze;
    public static BitmapFont fontPar;
    /**
     * Keyed by font key plus separator plus text language, for example "font_gold_vi" or
     * "font_gold_en".
     */
    public static HashMap<String, BitmapFont> cache = new HashMap<>();

    public Fonts() {
        font = Assets.getFont("font");
        fontUi = Assets.getFont("font_ui");
        fontMoney = Assets.getFont("font_money");
        fontMoneyDaily = Assets.getFont("font_money_daily");
        fontRank = Assets.getFont("font_rank");
        fontRankGold = Assets.getFont("font_rank_gold");
        fontRankSilver = Assets.getFont("font_rank_silver");
        fontRankBronze = Assets.getFont("font_rank_bronze");
        fontPar = Assets.getFont("font_par");

        loadFont("font_blue");
        loadFont("font_purple");
        // Through setFontScale, the 60 becomes the line height of each gold and silver variant.
        loadScaledFont("font_gold", 60f);
        loadScaledFont("font_silver", 60f);

        enableMarkup(font);
        enableMarkup(fontUi);

        // setFontSpacing sets the glyph scale, so font draws at 70% size and fontUi at 60% size.
        setFontSpacing(font, 0.7f);
        setFontSpacing(fontUi, 0.6f);
        setFontScale(fontPar, 70f);
    }

    public static BitmapFont getFontBlue() {
        // Any language other than Vietnamese, including fil and id, resolves to the "_en" variant.
        return cache.get(Translator.keyWithLanguage("font_blue"));
    }

    public static BitmapFont getFontGold() {
        return cache.get(Translator.keyWithLanguage("font_gold"));
    }

    public static BitmapFont getFontPurple() {
        return cache.get(Translator.keyWithLanguage("font_purple"));
    }

    public static BitmapFont getFontSilver() {
        return cache.get(Translator.keyWithLanguage("font_silver"));
    }

    public static void loadFont(String key) {
        // A scale of 0 skips setFontScale and leaves the line height as loaded.
        loadScaledFont(key, 0f);
    }

    // Loads one font per text language; a positive scale is applied to each.
    public static void loadScaledFont(String key, float scale) {
        for (Translator.TextLanguage language : Translator.TextLanguage.values()) {
            BitmapFont font = Assets.getFont(Translator.keyWithTextLanguage(key, language));
            if (scale > 0f) {
                setFontScale(font, scale);
            }
            cache.put(Translator.keyWithTextLanguage(key, language), font);
        }
    }

    public static void setFontScale(BitmapFont font, float scale) {
        font.getData().setLineHeight(scale);
    }

    public static void enableMarkup(BitmapFont font) {
        font.getData().markupEnabled = true;
    }

    public static void setFontSpacing(BitmapFont font, float spacing) {
        font.getData().setScale(spacing);
    }
}
