/*
 * Fetches a URL over HTTP with a browser-style User-Agent and returns the whole response body as
 * bytes. It reads in 1024-byte chunks until the end of the stream. Any exception is printed and
 * null is returned instead.
 */
package game.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	public static byte[] download(String url) {
		try {
			URL website = new URL(url);
			HttpURLConnection con = (HttpURLConnection) website.openConnection();
			con.addRequestProperty("User-Agent", "Mozilla/5.0");
			con.connect();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer, 0, buffer.length)) != -1) {
				bout.write(buffer, 0, len);
			}
			bout.flush();
			return bout.toByteArray();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
