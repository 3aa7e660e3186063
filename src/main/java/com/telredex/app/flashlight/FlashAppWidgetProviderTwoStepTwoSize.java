/*
 * A second provider for STROBE_FLASHTYPE, built exactly like TwoStepOneSize.
 */
package com.telredex.app.flashlight;

public class FlashAppWidgetProviderTwoStepTwoSize extends FlashAppWidgetProvider {
	public FlashAppWidgetProviderTwoStepTwoSize() {
		super(WidgetSetting.STROBE_FLASHTYPE);
	}
}
