/*
 * Configures a newly placed flashlight widget and draws its themed icon. onCreate maps the
 * widget's provider class to a white-flash or strobe type, refuses strobe widgets on listed device
 * models, and refuses a widget when only the other type has a stored theme; otherwise addWidget
 * renders it and returns RESULT_OK. A theme refusal sends the user to ThemeStore, and
 * onActivityResult retries when it returns. The static updateWidget is the shared renderer: it
 * keeps one database row per widget, resolves the theme package from default SharedPreferences,
 * and binds the icon to a broadcast for FlashlightWidgetReceiver.
 */
package com.telredex.app.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.telredex.app.flashlight.db.WidgetToFlashlightDB;
import com.telredex.app.flashlight.db.WidgetToFlashlightDB.WidgetToFlashRow;

import java.util.ArrayList;

public class WidgetSetting extends Activity
{
	/**
	 * onCreate compares these with the class name of the widget's AppWidgetProviderInfo using
	 * case-sensitive equals, so they must match the provider class names exactly.
	 */
	private final static String ONESTEP_ONESIZE = "com.telredex.app.flashlight.FlashAppWidgetProviderOneStepOneSize";
	private final static String ONESTEP_TWOSIZE = "com.telredex.app.flashlight.FlashAppWidgetProviderOneStepTwoSize";
	private final static String TWOSTEP_ONESIZE = "com.telredex.app.flashlight.FlashAppWidgetProviderTwoStepOneSize";
	private final static String TWOSTEP_TWOSIZE = "com.telredex.app.flashlight.FlashAppWidgetProviderTwoStepTwoSize";

	/**
	 * Values of the "lightstate" preference that updateWidget uses to pick the bulb drawable;
	 * FLASH_OFF is also the default when the key is absent.
	 */
	private final static int FLASH_OFF = 0;
	private final static int FLASH_ON = 1;
	private final static int FLASH_STROBE = 2;
	private final static int FLASH_STROBE_ON = 3;
	/**
	 * Type codes stored in the database row and sent as the "widget_type" extra; updateWidget
	 * gives any other value the default theme package.
	 */
	public final static int WHITE_FLASHTYPE = 2;
	public final static int STROBE_FLASHTYPE = 3;

	/**
	 * Static so the static updateWidget can reuse it from any Context; onCreate and updateWidget
	 * each create it on first use.
	 */
	private static SharedPreferences mSharedPreference = null;
	int mAppWidgetId;
	/**
	 * Stays -1 when the provider is unknown or the model check refuses a strobe widget.
	 */
	int mCurrentWidgetType = -1;
	ThemeManager mThemeManager;
	ArrayList<ThemeManager.ThemeItem> mThemes;
	/**
	 * Cleared by any refusal; while it is false onCreate neither adds the widget nor finishes, so
	 * the open dialog must end the activity.
	 */
	boolean widgetChecking = true;

	/**
	 * Holds one widget's database row; updateWidget renders only when the row is non-null.
	 */
	public static class WidgetInfo
	{
		public WidgetToFlashlightDB.WidgetToFlashRow widgetInfo;

		public WidgetInfo(WidgetToFlashlightDB.WidgetToFlashRow row)
		{
			widgetInfo = row;
	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		mThemeManager = new ThemeManager(getPackageManager());
		mThemes = mThemeManager.getThemeList();

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(mAppWidgetId);
		String provider = appWidgetInfo.provider.getClassName();

		// Both one-step sizes become white-flash widgets and both two-step sizes become strobe
		// widgets. For example, the two-step one-size provider on a listed model shows the model
		// dialog and leaves the type at -1.
		if (provider.equals(ONESTEP_ONESIZE))
			mCurrentWidgetType = WHITE_FLASHTYPE;
		else if (provider.equals(ONESTEP_TWOSIZE))
			mCurrentWidgetType = WHITE_FLASHTYPE;
		else if (provider.equals(TWOSTEP_ONESIZE))
		{
			if(Build.MODEL.equals("SHW-M180S") || Build.MODEL.equals("Galaxy Nexus") || Build.MODEL.equals("Nexus 5"))
			{
				showGalaxyTabErrorMsg();
				widgetChecking = false;
			}
			else
			{
				mCurrentWidgetType = STROBE_FLASHTYPE;
			}
		}
		else if (provider.equals(TWOSTEP_TWOSIZE))
		{
			if(Build.MODEL.equals("SHW-M180S") || Build.MODEL.equals("Galaxy Nexus") || Build.MODEL.equals("Nexus 5"))
			{
				showGalaxyTabErrorMsg();
				widgetChecking = false;
			}
			else
			{
				mCurrentWidgetType = STROBE_FLASHTYPE;
			}
		}
		else
			finish();
		
		if (mSharedPreference == null)
			mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

		// updateWidget reads this count back to choose between its one-theme and many-theme
		// fallback rules, so it is committed before addWidget can run.
		Editor ed = mSharedPreference.edit();
		ed.putInt("theme_count", mThemes.size());
	    ed.commit();

		String whiteFlashStr= mSharedPreference.getString("white_flash", "");
		String strobeFlashStr= mSharedPreference.getString("strobe_flash", "");

		// Refused when only the other widget type holds a theme. A widget the model already
		// refused gets no theme check.
		if (widgetChecking)
		{
			// Example: a white widget with strobe_flash set and white_flash empty is refused. If
			// both are empty it passes, and updateWidget then stores the default theme for it.
			if(mCurrentWidgetType == WHITE_FLASHTYPE)
			{
				if(strobeFlashStr.length() != 0 && whiteFlashStr.length() == 0)
				{
					showThemeErrorMsg();
					widgetChecking = false;
				}
			}
			else
			{
				if(whiteFlashStr.length() != 0 && strobeFlashStr.length() == 0)
				{
					showThemeErrorMsg();
					widgetChecking = false;
				}
			}
		}

		// finish hands the RESULT_OK that addWidget set back to the widget host.
		if (widgetChecking)
		{
			addWidget();
			finish();
		}

	}

	/**
	 * OK first tries an intent that carries only the theme URI. If no activity handles it, OK
	 * opens the market listing for the package in appName instead. Both buttons finish the
	 * activity.
	 */
	public void showWidgetErrorMsg()
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(R.string.notice);
		adb.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();

						String appName = "com.telredex.app.pts.a";
						try
						{
							Intent i = new Intent();
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.setData(Uri.parse("pts://theme?serverType=ptsflash"));
							startActivity(i);
						} 
						catch (ActivityNotFoundException e1)
						{
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appName));
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
						finish();
						
					}
				});
		adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				finish();
			}
		});
		adb.create().show();
	}
	
	/**
	 * Opens ThemeStore for a result under ACTIVITY_THEMEINVENTORY, so the decision to add the
	 * widget moves to onActivityResult.
	 */
	public void showThemeErrorMsg()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.dontapplytheme))
		       .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		    		   {
							public void onClick(DialogInterface dialog, int id)
							{
								Intent i = new Intent(WidgetSetting.this, ThemeStore.class);
								startActivityForResult(i, ACTIVITY_THEMEINVENTORY);
							}
		    		   }).show();
	}
	
	private static int ACTIVITY_THEMEINVENTORY = 1;

	
	/**
	 * Renders with isThemeChange true, so the layout is reset to the default theme first, then
	 * sets RESULT_OK with the widget id. Without this call the activity keeps its default
	 * RESULT_CANCELED.
	 */
	private void addWidget()
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		updateWidget(this, appWidgetManager, mAppWidgetId, mCurrentWidgetType, true);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// ThemeStore's result code is ignored; only the saved preferences decide. Example: a
		// strobe widget is added only if strobe_flash is non-empty now. Either way the activity
		// finishes.
		if(requestCode == ACTIVITY_THEMEINVENTORY)
		{
			String whiteFlashStr= mSharedPreference.getString("white_flash", "");
			String strobeFlashStr= mSharedPreference.getString("strobe_flash", "");

			if(mCurrentWidgetType == WHITE_FLASHTYPE)
			{
				if (whiteFlashStr.length() != 0)
				{
					addWidget();
				}
			}
			else
			{
				if (strobeFlashStr.length() != 0)
				{
					addWidget();
				}
			}
			finish();
		}
	}

	/**
	 * OK starts ThemeStore as a plain activity, not for a result, and finishes without adding the
	 * widget.
	 */
	public void showGalaxyTabErrorMsg()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.galaxytab_twostep))
		       .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		    		   {
							public void onClick(DialogInterface dialog, int id)
							{
								Intent i = new Intent(WidgetSetting.this, ThemeStore.class);
								startActivity(i);
								finish();
							}
		    		   }).show();
	}

	/**
	 * Tries the theme URI first. If no activity handles it, a dialog offers the market listing,
	 * and falls back to the web store page when there is no market handler either. Cancel only
	 * dismisses and leaves the activity open.
	 */
	public void launchThemeShop()
	{
		try
		{
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse("pts://theme?serverType=ptsflash"));
			startActivity(i);
		}
		catch (ActivityNotFoundException e1)
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(WidgetSetting.this);
			adb.setMessage(R.string.info_need_pts_for_theme);
			adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
					String appName = "com.telredex.app.pts.a";
					try
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} 
					catch (ActivityNotFoundException e)
					{
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
					finish();
		        }
			});
			
			adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});
			adb.create().show();
		}
	}

	/**
	 * Replaces the widget's views with the bare widget_layout built against the default theme's
	 * package; widgetType is unused.
	 */
	public static void updateWidgetDefault(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int widgetType)
	{
		ThemeManager themeManager = new ThemeManager(context.getPackageManager());
		RemoteViews updateViews = new RemoteViews(themeManager.getDefaultTheme().pkgName, R.layout.widget_layout);
		appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	}

	/**
	 * Returns without touching the widget when the database yields no row, or when the fallback
	 * rules below find no theme for this type.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int widgetType, boolean isThemeChange)
	{
		if(isThemeChange)
			updateWidgetDefault(context, appWidgetManager, appWidgetId, widgetType); // reset to the default theme layout first

		// For a new widget id this also inserts the row, which records the widget's type.
		WidgetInfo info = getWidgetInfo(context, appWidgetId, widgetType);
		if (info.widgetInfo != null)
		{
			ThemeManager themeManager = new ThemeManager(context.getPackageManager());

			if (mSharedPreference == null)
				mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);

			String packageName;
			boolean isApkTheme = true;
			int theme_count = mSharedPreference.getInt("theme_count", 1);

			if (widgetType == WHITE_FLASHTYPE)
			{
				isApkTheme = mSharedPreference.getBoolean("white_flash_isApkType", true);
				packageName = mSharedPreference.getString("white_flash", "");
				// No white theme is saved. With one theme, any strobe theme blocks the fallback.
				// With several, only a strobe theme equal to the default package blocks it,
				// compared ignoring case. Otherwise the default package is saved as the white
				// theme. Example: theme_count 3 and a non-default strobe_flash give white_flash
				// the default package.
				if (packageName.length() == 0)
				{
					String strobeFlashStr= mSharedPreference.getString("strobe_flash", "");
					if (theme_count == 1)
					{
						if(strobeFlashStr.length() != 0)
							return;
					}
					else
					{
						if(strobeFlashStr.equalsIgnoreCase(themeManager.getDefaultTheme().pkgName))
							return;
					}

					Editor ed = mSharedPreference.edit();
					ed.putString("white_flash", themeManager.getDefaultTheme().pkgName);
					ed.commit();

					packageName = themeManager.getDefaultTheme().pkgName;
				}
			}
			else if(widgetType == STROBE_FLASHTYPE)
			{
				isApkTheme = mSharedPreference.getBoolean("strobe_flash_isApkType", true);
				packageName = mSharedPreference.getString("strobe_flash", "");
				// Mirrors the white branch with white_flash and strobe_flash swapped.
				if (packageName.length() == 0)
				{
					String whiteFlashStr= mSharedPreference.getString("white_flash", "");
					if (theme_count == 1)
					{
						if(whiteFlashStr.length() != 0)
							return;
					}
					else
					{
						if(whiteFlashStr.equalsIgnoreCase(themeManager.getDefaultTheme().pkgName))
							return;
					}

					Editor ed = mSharedPreference.edit();
					ed.putString("strobe_flash", themeManager.getDefaultTheme().pkgName);
					ed.commit();

					packageName = themeManager.getDefaultTheme().pkgName;
				}
			}
			else
			{
				packageName = themeManager.getDefaultTheme().pkgName;
			}

			// getView below reads the theme set here, which is why the null fallback sets the
			// default theme again before it retries.
			themeManager.setCurrentTheme(packageName, isApkTheme);

			// Create an Intent that will go to our FlashlightWidgetReceiver...
			Intent intent = new Intent(context, FlashlightWidgetReceiver.class);

			if(widgetType == WHITE_FLASHTYPE)
			{
				intent.setAction("FLASH_ON");
			}
			else
			{
				intent.setAction("FLASH_STROBE");
			}
			// The id is stored as a single int under EXTRA_APPWIDGET_IDS, so a receiver must read
			// it with getIntExtra, not as an array.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
			intent.putExtra("widget_type", widgetType);

			Intent intent2 = new Intent(context, com.telredex.app.flashlight.FlashWidgetActivity.class);
			intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

			if(widgetType == WHITE_FLASHTYPE)
			{
				intent2.setAction("FLASH_ON");
			}
			else
			{
				intent2.setAction("FLASH_STROBE");
			}

			// The widget id as request code gives each widget its own PendingIntent, and
			// FLAG_UPDATE_CURRENT keeps its extras current.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Null means the chosen theme gave no widget_layout view, so the default theme is
			// loaded in its place.
			RemoteViews updateViews = themeManager.getView("widget_layout");

			if (updateViews == null)
			{
				themeManager.setCurrentTheme(themeManager.getDefaultTheme().pkgName, true);
				updateViews = themeManager.getView("widget_layout");
				// The icon then comes from the default theme too.
				packageName = themeManager.getDefaultTheme().pkgName;
				Log.d("tag", "view null");
			}
			
			// Traced: a white widget shows yellow_bulb only for state 1 and white_bulb otherwise.
			// A strobe widget shows strobe_bulb for 3, yellow_bulb for 2, and white_bulb for 0 or
			// 1.
			int lightState = mSharedPreference.getInt("lightstate", FLASH_OFF);
			String stateStr="";

			if (widgetType == WHITE_FLASHTYPE)
			{
				if (lightState == FLASH_ON)
					stateStr = "yellow_bulb";
				else
					stateStr = "white_bulb";
			}
			else
			{
				if (lightState == FLASH_STROBE_ON)
					stateStr = "strobe_bulb";
				else if (lightState == FLASH_STROBE)
					stateStr = "yellow_bulb";
				else
					stateStr = "white_bulb";
			}


			// APK themes give the icon as an android.resource URI into packageName; other themes
			// supply a Bitmap. A zero id means no widgeticon view, so no image or click handler is
			// set, but the views are still pushed.
			if(isApkTheme)
			{
				int id = themeManager.getId("widgeticon");
				if (id != 0)
				{
					String uriPathStr = "android.resource://" + packageName + "/" + themeManager.getDrawable(stateStr);

					Uri uri = Uri.parse(uriPathStr);

					updateViews.setImageViewUri(id, uri);
					updateViews.setOnClickPendingIntent(id, pendingIntent);
				}
			}
			else
			{
				int id = themeManager.getId("widgeticon");
				if (id != 0)
				{
					Bitmap bmp = themeManager.getBitmap(context, stateStr);
					updateViews.setImageViewBitmap(id, bmp);
					updateViews.setOnClickPendingIntent(id, pendingIntent);
				}
			}
			
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		}
	}

	/**
	 * Opens the database and inserts a row with this id and type only if none exists, so an
	 * existing row keeps its original type. It then reads the row back and closes the database.
	 */
	public static WidgetInfo getWidgetInfo(Context context, int appWidgetId, int widgetType)
	{
		WidgetToFlashlightDB wdDB = new WidgetToFlashlightDB(context);
		wdDB.open();

		if (!wdDB.isWidgetExist(appWidgetId))
		{
			WidgetToFlashRow wtdRow = wdDB.new WidgetToFlashRow();

			wtdRow.widget_id = appWidgetId;
			wtdRow.widget_type = widgetType;

			wdDB.insert(wtdRow);
		}

		WidgetToFlashRow wtdRow = wdDB.getFromWidgetId(appWidgetId);
		wdDB.close();

		return new WidgetInfo(wtdRow);
	}
}
