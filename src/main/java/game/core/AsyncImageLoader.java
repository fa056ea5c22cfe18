/*
 * Shows a blank placeholder texture at once and fills it later with a downloaded image. The
 * constructor creates the texture and its drawable, then starts a thread that downloads and
 * decodes the bytes. That thread copies the result into a power-of-two pixmap, for example 300×200
 * into 512×256. It hands the pixmap to applyPixmap through Gdx.app.postRunnable, because libGDX
 * textures must be built on the render thread. If the download returns null or any step throws,
 * the placeholder stays as it is.
 */
package game.core;

import ca.WidgetFactory;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

// async loading pixmap into drawable to
// avoid blocking the render
public class AsyncImageLoader {
	public TextureRegionDrawable drawable;
	public Texture texture;

	public AsyncImageLoader(String asyncImgFileURL, int imgWidth, int imgHeight) {
		texture = WidgetFactory.createBlankTexture(imgWidth, imgHeight).getTexture();
		drawable = new TextureRegionDrawable(new TextureRegion(texture, 0, 0, imgWidth, imgHeight));
		// The thread is started inside the constructor, so callers can use drawable straight away
		// while the loading runs in the background.
		Thread t = new Thread(() -> loadImage(asyncImgFileURL));
		t.start();
	}

	private void loadImage(String fileUrl) {
		try {
			byte[] img = HttpDownloader.download(fileUrl);
			if (img != null) {
				Pixmap decoded = new Pixmap(img, 0, img.length);
				// The decoded size is captured before copying into the new pixmap, whose size
				// comes from MathUtils.nextPowerOfTwo.
				int imgWidth = decoded.getWidth();
				int imgHeight = decoded.getHeight();

				int potw = MathUtils.nextPowerOfTwo(decoded.getWidth());
				int poth = MathUtils.nextPowerOfTwo(decoded.getHeight());
				Pixmap potpixmap = new Pixmap(potw, poth, decoded.getFormat());
				potpixmap.drawPixmap(decoded, 0, 0, 0, 0, decoded.getWidth(), decoded.getHeight());

				decoded.dispose();

				// The width and height captured before padding are passed on, so the region can
				// later be cut back to the real image size.
				Gdx.app.postRunnable(() -> applyPixmap(potpixmap, imgWidth, imgHeight));
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * This runs on the render thread. It loads the new pixel data into the existing texture
	 * object, so the drawable and anything already holding it keep the same reference. The region
	 * is then shrunk to the original size, which hides the padding added to reach a power of two.
	 */
	private void applyPixmap(Pixmap potpixmap, int imgWidth, int imgHeight) {
		Texture loaded = new Texture(potpixmap);
		texture.load(loaded.getTextureData());
		loaded.dispose();
		potpixmap.dispose();
		drawable.getRegion().setRegion(0, 0, imgWidth, imgHeight);
	}

}
