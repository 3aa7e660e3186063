package com.telredex.app.flashlight;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.telredex.app.flashlight.db.WidgetToFlashlightDB;

/**
 * Shared code of the four widget providers: each draws its widgets as one widget type and drops
 * their rows when they are removed.
 */
public class FlashAppWidgetProvider extends AppWidgetProvider {
	private final int mWidgetType;

	/**
	 * Each subclass supplies the public no-argument constructor Android needs to create a
	 * receiver, and that constructor fixes the widget type.
	 */
	protected FlashAppWidgetProvider(int widgetType) {
		mWidgetType = widgetType;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each id is drawn on its own with this provider's type. An empty array draws nothing.
		for (int appWidgetId : appWidgetIds)
			WidgetSetting.updateWidget(context, appWidgetManager, appWidgetId, mWidgetType, true);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// One database connection serves the whole batch of removed ids.
		WidgetToFlashlightDB db = new WidgetToFlashlightDB(context);
		db.open();
		for (int appWidgetId : appWidgetIds)
			db.deleteWidget(appWidgetId);
		db.close();
	}
}
