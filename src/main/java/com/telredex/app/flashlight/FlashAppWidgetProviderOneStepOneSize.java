/*
 * Widget provider whose widgets are all drawn as WidgetSetting.WHITE_FLASHTYPE widgets.
 */
package com.telredex.app.flashlight;

public class FlashAppWidgetProviderOneStepOneSize extends FlashAppWidgetProvider {
	public FlashAppWidgetProviderOneStepOneSize() {
		super(WidgetSetting.WHITE_FLASHTYPE);
	}
}
