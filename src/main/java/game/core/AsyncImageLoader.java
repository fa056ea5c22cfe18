package game.core;

import ca.WidgetFactory;

import j3.g_2;

import p3.k_2;

import u2.m_2;

// async loading pixmap into stage to
// avoid blocking the render
public class AsyncImageLoader {
	public k_2 stage;
	public m_2 pixmap;

	public AsyncImageLoader(String asyncImgFileURL, int imgWidth, int imgHeight) {
		// A blank placeholder is shown at the requested size until the download finishes.
		pixmap = WidgetFactory.createBlankTexture(imgWidth, imgHeight).f();
		stage = new k_2(new v2.i_2(pixmap, 0, 0, imgWidth, imgHeight));
		String asyncImgUrl = asyncImgFileURL;
		Thread t = new Thread(() -> loadImage(asyncImgUrl));
		t.start();
	}

	private void loadImage(String fileUrl) {
		try {
			byte[] img = HttpDownloader.download(fileUrl);
			// A failed download leaves the placeholder in place. Exceptions below are dropped
			// silently.
			if (img != null) {
				u2.k_2 pixmap = new u2.k_2(img, 0, img.length);
				// The decoded size is captured before copying into the new pixmap, whose size
				// comes from g_2.h.
				int imgWidth = pixmap.U();
				int imgHeight = pixmap.S();

				int potw = g_2.h(pixmap.U());
				int poth = g_2.h(pixmap.S());
				u2.k_2 potpixmap = new u2.k_2(potw, poth, pixmap.t());
				potpixmap.j(pixmap, 0, 0, 0, 0, pixmap.U(), pixmap.S());

				// The decoded pixmap is no longer needed once it has been copied.
				pixmap.dispose();

				m2.i_2.a.p(() -> applyPixmap(potpixmap, imgWidth, imgHeight));
			}
		} catch (Exception e) {
			return;
		}
	}

	private void applyPixmap(u2.k_2 potpixmap, int imgWidth, int imgHeight) {
		pixmap.e0(new m_2(potpixmap).a0());
		stage.q().l(0, 0, imgWidth, imgHeight);
	}

}
