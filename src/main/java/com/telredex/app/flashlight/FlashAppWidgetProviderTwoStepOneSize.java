/*
 * Widget provider whose widgets are all drawn as WidgetSetting.STROBE_FLASHTYPE widgets.
 */
package com.telredex.app.flashlight;

public class FlashAppWidgetProviderTwoStepOneSize extends FlashAppWidgetProvider {
	public FlashAppWidgetProviderTwoStepOneSize() {
		super(WidgetSetting.STROBE_FLASHTYPE);
	}
}
