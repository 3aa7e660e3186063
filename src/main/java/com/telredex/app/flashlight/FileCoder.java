package com.telredex.app.flashlight;

import java.io.IOException;

/**
 * Reads encoded (.ppts) theme images. Their format is not known to this project, so no decoder is
 * written: decryptData refuses, and BitmapHelper.bytesFromFilePath turns that into "no image".
 */
public class FileCoder {
	/**
	 * Never returns: every path, existing or not, fails the same way without the file being
	 * opened.
	 */
	public byte[] decryptData(String filePath) throws IOException {
		throw new IOException("encoded theme images are not supported: " + filePath);
	}
}
