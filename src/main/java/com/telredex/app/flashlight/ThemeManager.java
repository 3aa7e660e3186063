/*
 * Resolves theme resources either from an installed package or from a folder of loose files under
 * a fixed directory on external storage. mCurrentTheme and mCurrentThemeResource name the package
 * whose Resources serve the lookups, and mCurrentFolder names the folder that file lookups read;
 * setCurrentTheme sets all three. When the current package lacks a color, dimension or drawable,
 * the lookup switches to the default package, retries, and switches back. getThemeList merges the
 * default package, installed packages marked with the custom permission string, and folder themes,
 * whose titles come from their own strings.xml.
 */
package com.telredex.app.flashlight;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThemeManager {
	private static final String CUSTOM_PERMISSION = "com.telredex.flashlight.app.theme.V1";
	private static final String DEFAULT_THEME_PACKAGE = "com.telredex.app.flashlight";
	/**
	 * A public, non-final field, computed when each instance is built; every folder path in this
	 * class is derived from it.
	 */
	public String DEFAULT_ZIP_PATH = Environment.getExternalStorageDirectory()+"/iconnect/flashlight/.theme";

	private PackageManager mPackageManager = null;
	private String mCurrentTheme = null;
	private String mCurrentFolder = null;
	private Resources mCurrentThemeResource = null;

	public static final String PATH_MANIFEST = "/AndroidManifest.xml";
	public static final String PATH_STRINGS = "/res/values/strings.xml";
	public static final String PATH_COLORS = "/res/values/colors.xml";

	public static final int SMALL_WIDGET = 1;

	public ThemeManager(PackageManager pm) {
		mPackageManager = pm;
		// Loads the default package's Resources so that every lookup has a non-null
		// mCurrentThemeResource.
		setCurrentTheme(DEFAULT_THEME_PACKAGE, true);
	}

	public void setCurrentTheme(String themePkgName, boolean isApkTheme) {
		mCurrentTheme = themePkgName;
		if (!isApkTheme) {
			// The folder name is kept, but the recursive call then overwrites mCurrentTheme with
			// the default package. After a folder theme is set, getCurrentTheme returns the
			// default name and Resources lookups use the default package.
			mCurrentFolder = themePkgName;
			// zip themes use the default package's resources
			setCurrentTheme(DEFAULT_THEME_PACKAGE, true);
		} else {
			try {
				mCurrentThemeResource = mPackageManager
						.getResourcesForApplication(mCurrentTheme);
			} catch (PackageManager.NameNotFoundException e) {
				// An unknown package falls back to the default one, so mCurrentTheme ends up
				// holding the default name, not the requested one.
				setCurrentTheme(DEFAULT_THEME_PACKAGE, true);
			}
		}
	}

	public String getCurrentTheme() {
		return mCurrentTheme;
	}


	public String getCurrentThemeName() {
		return getThemeName(mCurrentTheme);
	}

	public String getThemeName(String pkgName) {
		// Returned when the package is missing or lacks theme_title. getIdentifier then yields 0,
		// and getString(0) throws NotFoundException, which is caught.
		String name = "No Name";
		try {
			Resources res = mPackageManager.getResourcesForApplication(pkgName);
			name = res.getString(res.getIdentifier("theme_title", "string",
					pkgName));
		} catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
		}
		return name;
	}

	public ThemeItem getThemeItem(String pkgName) {
		return new ThemeItem(pkgName, getThemeName(pkgName), true);
	}

	public ThemeItem getDefaultTheme() {
		return new ThemeItem(DEFAULT_THEME_PACKAGE,
				getThemeName(DEFAULT_THEME_PACKAGE), true);
	}

	public ArrayList<ThemeItem> getThemeList() {
		ArrayList<String> pkgs = getThemePkgList();
		ArrayList<ThemeItem> items = new ArrayList<ThemeManager.ThemeItem>();
		items.add(new ThemeItem(DEFAULT_THEME_PACKAGE,
				getThemeName(DEFAULT_THEME_PACKAGE), true));
		for (String pkgName : pkgs) {
			// The default package was added first and is skipped here, so it appears once, at
			// index 0.
			if(!pkgName.equals(DEFAULT_THEME_PACKAGE))
			items.add(new ThemeItem(pkgName, getThemeName(pkgName), true));
		}
		// folder names of unpacked zip themes
		String[] zipThemeList = getZipTypeThemeList();
		if (zipThemeList != null) {
			for (String zipFileName : zipThemeList) {
				// A folder whose name equals a package already in the list is skipped, so the
				// installed package wins. A folder's title may be null if its strings.xml lacks
				// theme_title.
				boolean bFind = false;
				for (ThemeItem item : items) {
					if (zipFileName.equals(item.pkgName)) {
						bFind = true;
						break;
					}
				}
				if (!bFind) {
					items.add(new ThemeItem(zipFileName, getStringValue(
							DEFAULT_ZIP_PATH + "/" + zipFileName, "theme_title"), false));
				}
			}
		} // zipThemeList != null
		return items;
	}

	public String[] getZipTypeThemeList() {
		File file = new File(DEFAULT_ZIP_PATH);
		Log.d("tag","folder Path "+DEFAULT_ZIP_PATH);
		if (file.exists()) {
			ArrayList<String> themeList = new ArrayList<String>();
			File[] fs = file.listFiles();
			// A file in the folder's place, or a folder that can't be read, lists nothing.
			if (fs == null)
				return null;
			for (File f : fs) {
				// Only subdirectories count as themes. An existing folder with none gives an empty
				// array, while a missing folder gives null.
				if (f.isDirectory()) {
					Log.d("tag","폴더 찾음 "+f.getName());
					themeList.add(f.getName());
				}
			}
			return themeList.toArray(new String[themeList.size()]);
		} else {
			Log.d("tag","폴더 존재 안함");
			return null;
		}
	}


	public ArrayList<String> getThemePkgList() {
		ArrayList<String> pkgs = new ArrayList<String>();

		List<PackageInfo> installedList = mPackageManager
				.getInstalledPackages(PackageManager.GET_PERMISSIONS
						| PackageManager.GET_META_DATA);

		for (PackageInfo pkgInfo : installedList) {
			boolean bFind = false;
			// A package qualifies by declaring a permission named CUSTOM_PERMISSION or, failing
			// that, by a "theme" meta-data value equal to it; bFind keeps it from being added
			// twice.
			if (pkgInfo.permissions != null) {
				for (PermissionInfo info : pkgInfo.permissions) {
					if (CUSTOM_PERMISSION.equals(info.name)) {
						pkgs.add(pkgInfo.packageName);
						bFind = true;
						break; // for permission
					}
				} // for permission
			}

			if (!bFind && pkgInfo.applicationInfo.metaData != null) {
				if (CUSTOM_PERMISSION.equals(pkgInfo.applicationInfo.metaData
						.getString("theme"))) {
					pkgs.add(pkgInfo.packageName);
				} // if meta-data
			}
		}
		return pkgs;
	}

	public int getId(String name) {

		// Returns 0 when the current package has no id of that name.
		return (mCurrentThemeResource.getIdentifier(name, "id", mCurrentTheme));
	}

	public RemoteViews getView(String name) {
		int id = mCurrentThemeResource.getIdentifier(name, "layout",
				mCurrentTheme);
		// Returns null for a layout name the current package lacks; the RemoteViews is inflated
		// from the theme package's own resources.
		return id == 0 ? null : new RemoteViews(mCurrentTheme, id);
	}
	public Bitmap getBitmap(Context context, String name) {
			// Assumes a folder theme has been set. With folder "blue" and name "bg", this reads
			// DEFAULT_ZIP_PATH + "/blue/res/drawable-hdpi/bg.png".
			String filePath = DEFAULT_ZIP_PATH +
			"/" +
					mCurrentFolder +
					"/res/drawable-hdpi/" +
					name + ".png";
		return BitmapHelper.bitmapFromFilePath(context,filePath);
	}

	public Drawable getDrawable(Context context, String name, boolean nullIfNotExist, boolean isApkTheme) {
		Drawable drawable = null;
		// The caller chooses the branch, independent of what setCurrentTheme last received.
		if (isApkTheme) {
			int id = mCurrentThemeResource.getIdentifier(name, "drawable",
					mCurrentTheme);
			try {
				// A missing name gives id 0, so getDrawable throws NotFoundException and control
				// goes to the fallback.
				drawable = mCurrentThemeResource.getDrawable(id);
			} catch (Resources.NotFoundException e) {
				// The default theme is the last fallback: a name it lacks too gives null.
				if (!nullIfNotExist && !DEFAULT_THEME_PACKAGE.equals(getCurrentTheme())) {
					String currentTheme = getCurrentTheme();
					// The retry passes nullIfNotExist false, and the default-package check stops
					// the recursion after one level. The saved name is restored afterwards, which
					// reloads its Resources.
					setCurrentTheme(DEFAULT_THEME_PACKAGE, true);
					drawable = getDrawable(context, name, false, true);
					setCurrentTheme(currentTheme, true);
				}
			}
		} else {
			String filePath = DEFAULT_ZIP_PATH +
							  "/" +
							  mCurrentFolder +
							  "/res/drawable-hdpi/" +
							  name + ".png";
			Bitmap bmp = BitmapHelper.bitmapFromFilePath(context, filePath);
			// A null bitmap gives a null drawable.
			drawable = (bmp == null )? null : BitmapHelper.bitmapToDrawable(context, bmp);
		}

		return drawable;
	}

	/**
	 * Returns the raw id, 0 when absent, with no fallback to the default package.
	 */
	public int getDrawable(String name) {
		int id = mCurrentThemeResource.getIdentifier(name, "drawable",
				mCurrentTheme);

		return id;
	}

	public int getColor(String name) {
		int id = mCurrentThemeResource.getIdentifier(name, "color",
				mCurrentTheme);
		int color = 0;
		try {
			color = mCurrentThemeResource.getColor(id);
		} catch (Resources.NotFoundException e) {
			// Saved before switching so the current theme can be restored after the retry in the
			// default package.
			String currentTheme = getCurrentTheme();
			// The default theme is the last fallback: a name it lacks too gives 0.
			if (DEFAULT_THEME_PACKAGE.equals(currentTheme))
				return 0;
			setCurrentTheme(DEFAULT_THEME_PACKAGE, true);
			color = getColor(name);
			setCurrentTheme(currentTheme, true);
		}

		return color;
	}

	public int getDimen(String name) {
		int id = mCurrentThemeResource.getIdentifier(name, "dimen",
				mCurrentTheme);
		int  dimen=0;
		try {
			// getDimensionPixelOffset truncates, while getDimenSize below uses
			// getDimensionPixelSize, which rounds and turns any nonzero size under one pixel into
			// 1. For example, 10.6 px gives 10 here and 11 there.
			dimen = mCurrentThemeResource.getDimensionPixelOffset(id);
		} catch (Resources.NotFoundException e) {
			String currentTheme = getCurrentTheme();
			// The default theme is the last fallback: a name it lacks too gives 0.
			if (DEFAULT_THEME_PACKAGE.equals(currentTheme))
				return 0;
			setCurrentTheme(DEFAULT_THEME_PACKAGE, true);
			dimen = getDimen(name);
			setCurrentTheme(currentTheme, true);
		}

		return dimen;
	}

	public int getDimenSize(String name) {
		int id = mCurrentThemeResource.getIdentifier(name, "dimen",
				mCurrentTheme);
		int  dimen=0;
		try {
			dimen = mCurrentThemeResource.getDimensionPixelSize(id);
		} catch (Resources.NotFoundException e) {
			String currentTheme = getCurrentTheme();
			// The default theme is the last fallback: a name it lacks too gives 0.
			if (DEFAULT_THEME_PACKAGE.equals(currentTheme))
				return 0;
			setCurrentTheme(DEFAULT_THEME_PACKAGE, true);
			dimen = getDimenSize(name);
			setCurrentTheme(currentTheme, true);
		}

		return dimen;
	}

	public String getPackageName(String path){
		String packageName = null;
		StringBuilder filePath = new StringBuilder(String.valueOf(path)).append(
				ThemeManager.PATH_MANIFEST);
		File file = new File(filePath.toString());

		if (file.exists()) {
			// Parses the manifest as plain XML and returns the package attribute of the first
			// manifest element. A missing file, a parse error or a missing element all end in
			// null, because every exception is swallowed.
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder documentBuilder = documentBuilderFactory
						.newDocumentBuilder();
				Document document = documentBuilder.parse(fileInputStream);

				Element element = (Element) document.getElementsByTagName(
						"manifest").item(0);

				Node nodePackage = element.getAttributes().getNamedItem(
						"package");

				if (nodePackage != null)
					packageName = nodePackage.getTextContent();
			} catch (Exception ex) {
			}
		}
		return packageName;
	}

	public String getStringValue(String filePath, String name) {
		// For example, a theme folder path becomes that path + "/res/values/strings.xml".
		StringBuilder path = new StringBuilder(String.valueOf(filePath))
				.append(ThemeManager.PATH_STRINGS);
		return getStringFromStrings(path.toString(), name);
	}

	public String getStringFromStrings(String filePath, String name) {

		File file = new File(filePath);

		if (file.exists()) {
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder documentBuilder = documentBuilderFactory
						.newDocumentBuilder();
				Document document = documentBuilder.parse(fileInputStream);

				Element elementRoot = (Element) document.getElementsByTagName(
						"resources").item(0);
				NodeList nodechilds = elementRoot.getChildNodes();
				// Scans only direct children of the first resources element and returns the text
				// of the first string whose name matches. No match, a missing file or a parse
				// failure returns null.
				for (int i = 0; i < nodechilds.getLength(); i++) {
					Node node = nodechilds.item(i);
					if ("string".equals(node.getNodeName())) {
						Node nodeName = node.getAttributes().getNamedItem(
								"name");
						if (nodeName != null
								&& name.equals(nodeName.getTextContent()))
							return node.getTextContent();
					}
				}
			} catch (Exception ex) {

			}
		}
		return null;
	}

	
	public void removeThemeFolder(String folder) {

		// The argument is a folder name relative to DEFAULT_ZIP_PATH, such as one returned by
		// getZipTypeThemeList.
		String deletePath = DEFAULT_ZIP_PATH + "/"+ folder;
		File f = new File(deletePath);
		if(f.exists())
		deleteRecursive(f);
	}

	private void deleteRecursive(File fileOrDirectory) {
		// Children are deleted before their parent because File.delete removes only empty
		// directories; each delete's result is ignored.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);
		fileOrDirectory.delete();
	}
	/**
	 * A non-static inner class, so every item keeps a reference to its ThemeManager. When
	 * isApkType is false, pkgName holds a folder name, not a package.
	 */
	public class ThemeItem {
		public String pkgName;
		public String themeName;
		public boolean isApkType;

		public ThemeItem(String pkgName, String themeName, boolean isApkType) {
			this.pkgName = pkgName;
			this.themeName = themeName;
			this.isApkType = isApkType;
		}
	}
}
