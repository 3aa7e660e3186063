/*
 * Checks Settings: its two radio pairs write booleans into PREF_NAME, and each menu row starts an
 * activity, sharing going through a chooser around a plain-text intent.
 */
package com.telredex.app.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void radiosAreStoredAndPagesOpen() {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		SharedPreferences pref = s.getSharedPreferences(Settings.PREF_NAME, 0);
		// The defaults are autooff and vibratorOn.
		assertTrue(((RadioButton) s.findViewById(R.id.autooff)).isChecked());
		assertTrue(((RadioButton) s.findViewById(R.id.vibratorOn)).isChecked());
		// Autoon writes false under PREF_KEY_AUTO_ON and autooff writes true, so true stands for
		// the autooff choice.
		s.findViewById(R.id.autoon).performClick();
		s.findViewById(R.id.vibratorOff).performClick();
		assertFalse(pref.getBoolean(Settings.PREF_KEY_AUTO_ON, true));
		assertFalse(pref.getBoolean(Settings.PREF_KEY_VIBRATOR_ON, true));
		s.findViewById(R.id.autooff).performClick();
		assertTrue(pref.getBoolean(Settings.PREF_KEY_AUTO_ON, false));

		s.findViewById(R.id.xml_share).performClick();
		// Share wraps the text intent in ACTION_CHOOSER, and the inner intent is read back from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try this flashlight app: http://link.example/flashapp", share.getStringExtra(Intent.EXTRA_TEXT));

		// Usage, Q&A and the two app-intro rows each open an intent carrying data; usage opens a
		// fixed page.
		s.findViewById(R.id.xml_usage).performClick();
		assertEquals("http://blog.example/usage", shadowOf(s).getNextStartedActivity().getDataString());
		s.findViewById(R.id.xml_qna).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(s).getNextStartedActivity().getAction());
		s.findViewById(R.id.xml_intro_anotherapps).performClick();
		assertNotNull(shadowOf(s).getNextStartedActivity().getData());
		s.findViewById(R.id.xml_intro_iconnect).performClick();
		assertNotNull(shadowOf(s).getNextStartedActivity().getData());
	}
}
