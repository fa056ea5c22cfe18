package game.core;

import u2.b_2;

public class ColorPalette {
	public b_2[] colors;
	public static ColorPalette instance = new ColorPalette();

	public ColorPalette() {
		// Each new palette replaces the shared instance.
		ColorPalette.instance = this;
		colors = new b_2[3];
		colors[0] = b_2.e;
		colors[1] = createColor(143, 143, 143, 255);
		colors[2] = createColor(56, 56, 56, 255);
	}

	public static b_2 createColor(float r, float g, float b, float a) {
		// The r, g and b values are 0–255 and scaled to 0–1, so 143 gives about 0.561. The a value
		// is passed through unscaled.
		return new b_2(r / 255f, g / 255f, b / 255f, a);
	}
}
