/*
 * Checks BitmapHelper's file handling. The extension decides whether a path is read as plain bytes
 * or through FileCoder, encoded or missing files give null, and images read from files are scaled
 * for screen density. Test images are blank PNGs built in memory by png, so the expected bytes can
 * be rebuilt and compared.
 */
package com.telredex.app.flashlight;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapHelperTest {
	/**
	 * Encodes a blank ARGB_8888 bitmap as a PNG; the test relies on two calls with equal sizes
	 * giving equal bytes.
	 */
	static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void extensionDecidesHowTheFileIsRead() throws Exception {
		assertEquals("png", BitmapHelper.getExtension("themes/v1.2/strobe_bulb.png"));
		// A name without a dot comes back whole as its extension, and getFileName cuts only at the
		// last dot, keeping the one in v1.2.
		assertEquals("strobe_bulb", BitmapHelper.getExtension("strobe_bulb"));
		assertEquals("themes/v1.2/strobe_bulb", BitmapHelper.getFileName("themes/v1.2/strobe_bulb.png"));
		File dir = Files.createTempDirectory("images").toFile();
		File plain = new File(dir, "a.png"), encoded = new File(dir, "a.ppts");
		Files.write(plain.toPath(), png(3, 3));
		Files.write(encoded.toPath(), png(3, 3));
		assertArrayEquals(png(3, 3), BitmapHelper.bytesFromFilePath(plain.getPath()));
		// The same PNG bytes under .ppts go to FileCoder, which refuses them, so the result is
		// null; a missing .png also gives null.
		assertNull(BitmapHelper.bytesFromFilePath(encoded.getPath()));
		assertNull(BitmapHelper.bytesFromFilePath(new File(dir, "missing.png").getPath()));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void hdpiImagesAreScaledToTheScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File image = File.createTempFile("bulb", ".png");
		Files.write(image.toPath(), png(30, 20));
		// At xhdpi (density 2.0) a 30 px wide file image comes out 40 px wide, that is 30 × 2.0 /
		// 1.5 as for an hdpi image, while an explicit factor of 1.0 keeps 30.
		assertEquals(40, BitmapHelper.bitmapFromFilePath(app, image.getPath()).getWidth());
		assertEquals(30, BitmapHelper.byteArrayToScaledBitmap(app, png(30, 20), 1.0f).getWidth());
	}
}
