/*
 * Wraps text in yellow colour markup and closes it with [], which returns to the colour in use
 * before.
 */
package ca;

/**
 * Colour markup for fonts with markup enabled (Fonts turns it on for font and font_ui).
 */
public class ColorText {
    public static String colorize(String text) {
        return "[YELLOW]" + text + "[]";
    }
}
