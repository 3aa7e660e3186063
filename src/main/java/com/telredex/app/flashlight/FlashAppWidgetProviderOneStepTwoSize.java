/*
 * A second provider for WHITE_FLASHTYPE, built exactly like OneStepOneSize.
 */
package com.telredex.app.flashlight;

public class FlashAppWidgetProviderOneStepTwoSize extends FlashAppWidgetProvider {
	public FlashAppWidgetProviderOneStepTwoSize() {
		super(WidgetSetting.WHITE_FLASHTYPE);
	}
}
