package com.telredex.app.flashlight.data;

import java.net.URL;

import org.apache.commons.io.IOUtils;

public class Pref {
	/** System property holding the URL of the update server's published version, plain text such as "1.3". */
	private static final String UPDATE_URL_PROPERTY = "flashlight.update.url";

	/**
	 * Returns the latest published app version, or 0 when no update server is set (a null URL
	 * throws) or it can't be read, which means no update dialog.
	 */
	public static float getAppVersion() {
		try {
			// trim lets a body that ends in a newline still parse. A non-numeric body also falls
			// through to 0.
			return Float.parseFloat(IOUtils.toString(new URL(System.getProperty(UPDATE_URL_PROPERTY)), "UTF-8").trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
