/*
 * Checks ThemeManager's theme list and its lookups by name. ThemeStoreTest's helpers install fake
 * theme apps and write folder themes on external storage.
 */
package com.telredex.app.flashlight;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeManagerTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void themeListTakesClaimingAppsAndNewFolders() throws Exception {
		// There is no zip list while nothing sits at DEFAULT_ZIP_PATH; an empty file there makes
		// getThemeList return one item, and the file is then removed.
		File themes = new File(new ThemeManager(app.getPackageManager()).DEFAULT_ZIP_PATH);
		assertNull(new ThemeManager(app.getPackageManager()).getZipTypeThemeList());
		themes.getParentFile().mkdirs();
		themes.createNewFile();
		assertEquals(1, new ThemeManager(app.getPackageManager()).getThemeList().size());
		themes.delete();
		// One app claims the theme through meta-data and one through the permission without a
		// title; a folder named after the meta-data app's package and a loose file sit beside the
		// night folder.
		ThemeStoreTest.installThemeApp("com.example.meta", "Meta", false, true);
		ThemeStoreTest.installThemeApp("com.example.untitled", null, true, true);
		ThemeStoreTest.folderTheme("night", "Night");
		ThemeStoreTest.folderTheme("com.example.meta", "Copy");
		new File(ThemeStoreTest.folderTheme("night", "Night").getParentFile(), "loose.txt").createNewFile();
		ArrayList<ThemeManager.ThemeItem> items = new ThemeManager(app.getPackageManager()).getThemeList();
		// There are four items: this app first, then the two apps, then only Night. The folder
		// sharing an installed package's name and the plain file are left out, and the untitled
		// app reads No Name.
		assertEquals(4, items.size());
		assertEquals(app.getPackageName(), items.get(0).pkgName);
		assertEquals("Meta", items.get(1).themeName);
		assertTrue(items.get(1).isApkType);
		assertEquals("No Name", items.get(2).themeName);
		assertEquals("Night", items.get(3).themeName);
		assertFalse(items.get(3).isApkType);
	}

	@Test
	public void nameMissingFromDefaultThemeGivesNothing() {
		ThemeManager themes = new ThemeManager(app.getPackageManager());
		// Names that are not in the default theme give 0 and null rather than throwing.
		assertEquals(0, themes.getColor("no_such_name"));
		assertEquals(0, themes.getDimen("no_such_name"));
		assertEquals(0, themes.getDimenSize("no_such_name"));
		assertNull(themes.getDrawable(app, "no_such_name", false, true));
	}

	@Test
	public void themeAppWithoutImageFallsBackToDefaultImage() throws Exception {
		ThemeStoreTest.installThemeApp("com.example.bare", "Bare", true, false);
		ThemeStoreTest.folderTheme("night", "Night");
		ThemeManager themes = new ThemeManager(app.getPackageManager());
		// After switching from the night folder to an app theme without drawables, strobe_bulb
		// comes from the default images at 72 px wide, not from the folder's 30 px image, and the
		// app stays the current theme.
		themes.setCurrentTheme("night", false);
		themes.setCurrentTheme("com.example.bare", true);
		BitmapDrawable image = (BitmapDrawable) themes.getDrawable(app, "strobe_bulb", false, true);
		assertEquals(72, image.getBitmap().getWidth());
		assertEquals("com.example.bare", themes.getCurrentTheme());
	}
}
