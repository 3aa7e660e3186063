package com.telredex.app.flashlight.data;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class Pref {
	/** System property holding the URL of the update server's published version, plain text such as "1.3". */
	private static final String UPDATE_URL_PROPERTY = "flashlight.update.url";

	/**
	 * Returns the latest published app version, or 0 when no update server is set or it can't be
	 * read, which means no update dialog.
	 */
	public static float getAppVersion() {
		String url = System.getProperty(UPDATE_URL_PROPERTY);
		if (url == null) return 0;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			InputStream in = conn.getInputStream();
			try {
				return Float.parseFloat(IOUtils.toString(in, "UTF-8").trim());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
