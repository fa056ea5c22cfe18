/*
 * Holds three shared colors: white, mid grey and dark grey. Each new ColorPalette becomes the
 * static instance.
 */
package game.core;

import com.badlogic.gdx.graphics.Color;

public class ColorPalette {
	public Color[] colors;
	public static ColorPalette instance = new ColorPalette();

	public ColorPalette() {
		ColorPalette.instance = this;
		colors = new Color[3];
		colors[0] = Color.WHITE;
		colors[1] = createColor(143, 143, 143, 255);
		colors[2] = createColor(56, 56, 56, 255);
	}

	/**
	 * Red, green and blue are divided by 255 into the 0–1 range; for example 143 becomes about
	 * 0.56.
	 */
	public static Color createColor(float r, float g, float b, float a) {
		return new Color(r / 255f, g / 255f, b / 255f, a);
	}
}
