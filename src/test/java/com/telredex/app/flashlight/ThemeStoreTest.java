/*
 * Drives the ThemeStore screen against themes made by its helpers. installThemeApp registers a
 * package together with the Resources the package manager returns for it, and folderTheme writes a
 * theme folder on external storage. Tests find rows by their visible title and read which theme
 * holds each step from white_flash and strobe_flash in the default preferences. The helpers are
 * static, so ThemeManagerTest can build the same themes.
 */
package com.telredex.app.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStoreTest {
	/**
	 * Package of the permission-claiming theme app used by the list and delete tests.
	 */
	static final String THEME_APP = "com.example.bluetheme";
	android.app.Application app;
	SharedPreferences pref;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// ThemeStore's choices are read from the default preferences, not from a named file.
		pref = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * An installed app that claims the theme permission (or names it in its "theme" meta-data); it
	 * has this app's resources under another title (no strings when it is null), with or without the drawables.
	 */
	static void installThemeApp(String pkg, String title, boolean byPermission, boolean withImages) {
		final Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		PermissionInfo permission = new PermissionInfo();
		permission.name = "com.telredex.flashlight.app.theme.V1";
		// Depending on byPermission, either the permission list or the theme meta-data names the
		// permission.
		if (byPermission) info.permissions = new PermissionInfo[] {permission};
		else (info.applicationInfo.metaData = new android.os.Bundle()).putString("theme", permission.name);
		shadowOf(app.getPackageManager()).installPackage(info);
		final Resources own = app.getResources();
		// The Resources returned for pkg share this app's assets, so every id it resolves points
		// at this app's own values.
		ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				// Drawables resolve only with withImages, and strings only when title is not null;
				// anything else gives 0, the not-found id.
				return (withImages || !type.equals("drawable")) && (title != null || !type.equals("string"))
						? own.getIdentifier(name, type, app.getPackageName()) : 0;
			}

			@Override
			public String getString(int id) {
				// Only theme_title answers with the given title; every other string is this app's
				// own.
				return id == R.string.theme_title ? title : own.getString(id);
			}
		});
	}

	/** A folder theme under external storage with its title and a 30x20 strobe_bulb image. */
	static File folderTheme(String folder, String title) throws Exception {
		// Each theme gets its own folder, named by folder, under iconnect/flashlight/.theme on
		// external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "iconnect/flashlight/.theme/" + folder);
		new File(dir, "res/values").mkdirs();
		new File(dir, "res/drawable-hdpi").mkdirs();
		Files.write(new File(dir, "res/values/strings.xml").toPath(),
				("<resources><string name=\"theme_title\">" + title + "</string></resources>").getBytes(StandardCharsets.UTF_8));
		// white_bulb is written as well, at the same 30x20 size.
		for (String name : new String[] {"strobe_bulb", "white_bulb"}) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, "res/drawable-hdpi/" + name + ".png"))) {
				Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// The folder is returned so tests can add files beside it or check that it was deleted.
		return dir;
	}

	ThemeStore store() {
		ThemeStore s = Robolectric.buildActivity(ThemeStore.class).setup().get();
		// Idling lets the activity's posted work fill the list before tests read it.
		ShadowLooper.idleMainLooper();
		return s;
	}

	/**
	 * Searches only the rows the ListView has laid out, matching the visible title; null means no
	 * row matched.
	 */
	static View row(ThemeStore s, String title) {
		ListView list = s.findViewById(R.id.list);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++)
			if (title.equals(text(list.getChildAt(i), R.id.flash_title))) return list.getChildAt(i);
		return null;
	}

	static String text(View row, int id) {
		TextView v = row.findViewById(id);
		// A hidden label reads as null, so tests can assert that a state label is not shown.
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	@Test
	public void listsDefaultThemeAppAndFolderTheme() throws Exception {
		installThemeApp(THEME_APP, "Blue", true, true);
		folderTheme("night", "Night");
		// Night holds white_flash and Blue holds strobe_flash; the list has three rows: default,
		// Blue and Night.
		pref.edit().putString("white_flash", "night").putString("strobe_flash", THEME_APP).commit();
		ThemeStore s = store();
		ListView list = s.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		assertNotNull(((ImageView) row(s, "Default theme").findViewById(R.id.flash_img)).getDrawable());
		// A theme on the strobe step shows the two-step label in flash_state2 and hides
		// flash_state; a white-step theme shows the one-step label in flash_state.
		assertEquals(app.getString(R.string.twostepOccupied), text(row(s, "Blue"), R.id.flash_state2));
		assertNull(text(row(s, "Blue"), R.id.flash_state));
		assertEquals(app.getString(R.string.onestepOccupied), text(row(s, "Night"), R.id.flash_state));
		BitmapDrawable preview = (BitmapDrawable) ((ImageView) row(s, "Night").findViewById(R.id.flash_img)).getDrawable();
		// The 30x20 image comes back as a preview 20 px wide.
		assertEquals(20, preview.getBitmap().getWidth());
	}

	/**
	 * Opens the row's apply dialog and clicks one step choice; the dialog is returned so the
	 * caller can pick again or complete.
	 */
	static Dialog applyDialog(ThemeStore s, String title, int step) {
		row(s, title).findViewById(R.id.flash_apply).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(step).performClick();
		return dialog;
	}

	@Test
	public void applyStoresStepAndTwoStepIsRefusedOnSomeModels() throws Exception {
		folderTheme("night", "Night");
		ThemeStore s = store();
		// Two-step stores the folder name under strobe_flash with isApkType false; the default
		// theme on step one stores this app's package under white_flash.
		applyDialog(s, "Night", R.id.steptwo).findViewById(R.id.complete).performClick();
		assertEquals("night", pref.getString("strobe_flash", ""));
		assertFalse(pref.getBoolean("strobe_flash_isApkType", true));
		assertEquals(app.getString(R.string.twostepOccupied), text(row(s, "Night"), R.id.flash_state2));
		applyDialog(s, "Default theme", R.id.stepone).findViewById(R.id.complete).performClick();
		assertEquals(app.getPackageName(), pref.getString("white_flash", ""));

		// Another theme's dialog completed without a choice assigns nothing.
		row(s, "Night").findViewById(R.id.flash_apply).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.complete).performClick();
		assertEquals(app.getPackageName(), pref.getString("white_flash", ""));

		// Under this model two-step is refused with a toast. Completing then stores neither the
		// refused choice nor the earlier step-one pick, and Night keeps strobe_flash yet shows no
		// two-step label.
		ShadowBuild.setModel("Nexus 5");
		applyDialog(s, "Night", R.id.stepone).findViewById(R.id.steptwo).performClick();
		assertEquals(app.getString(R.string.canttwostepmode), ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.complete).performClick();
		assertEquals("night", pref.getString("strobe_flash", ""));
		assertEquals(app.getPackageName(), pref.getString("white_flash", ""));
		assertNull(text(row(s, "Night"), R.id.flash_state2));
	}

	@Test
	public void deleteRefusesDefaultAndThemesInUse() throws Exception {
		installThemeApp(THEME_APP, "Blue", true, true);
		File night = folderTheme("night", "Night");
		folderTheme("day", "Day");
		// Day holds strobe_flash, so it counts as in use.
		pref.edit().putString("strobe_flash", "day").commit();
		ThemeStore s = store();
		// The default theme is refused with deleteFailure3 and a theme in use with deleteFailure2.
		row(s, "Default theme").findViewById(R.id.flash_delete).performClick();
		assertEquals(app.getString(R.string.deleteFailure3), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		row(s, "Day").findViewById(R.id.flash_delete).performClick();
		assertEquals(app.getString(R.string.deleteFailure2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		row(s, "Blue").findViewById(R.id.flash_delete).performClick();
		// An app theme is removed by asking the system to uninstall its package.
		Intent uninstall = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + THEME_APP, uninstall.getDataString());

		// A folder theme is deleted from disk, and the list goes back to three rows.
		row(s, "Night").findViewById(R.id.flash_delete).performClick();
		assertFalse(night.exists());
		assertEquals(3, ((ListView) s.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void moreThemesOpensShopsWithFallbacks() {
		ThemeStore s = store();
		// With no activity checks, the homme pts button opens its custom scheme directly.
		s.findViewById(R.id.more_flash_contents).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_homme_pts).performClick();
		assertEquals("hommepts://theme?serverType=ptsflash", shadowOf(s).getNextStartedActivity().getDataString());

		// With checkActivities on, starting an intent that nothing resolves fails, which drives
		// the fallbacks. Pts goes to its market page with a toast asking to install it, and homme
		// pts falls back to its web store page.
		shadowOf(app).checkActivities(true);
		Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.telredex.app.pts.a"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new android.content.pm.ResolveInfo());
		s.findViewById(R.id.more_flash_contents).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pts).performClick();
		assertEquals(market.getDataString(), shadowOf(s).getNextStartedActivity().getDataString());
		assertEquals(app.getString(R.string.havetoinstallpts), ShadowToast.getTextOfLatestToast());

		Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.telredex.app.hommepts"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
		s.findViewById(R.id.more_flash_contents).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_homme_pts).performClick();
		assertEquals(web.getDataString(), shadowOf(s).getNextStartedActivity().getDataString());
	}
}
