/*
 * Shows a settings screen where two radio groups save their choice as booleans in a private
 * preferences file as soon as it changes, plus rows that open a share chooser or a browser.
 * onCreate inflates the layout and looks up the views. It checks the buttons from the stored
 * values, which default to true when nothing is stored, and then attaches the listeners. The file
 * name and key constants are public, so code outside this class can open the same file and keys.
 */
package com.telredex.app.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class Settings extends Activity {

	public final static String PREF_NAME = "flash_setting";
	public final static String PREF_KEY_AUTO_ON = "auto_on";
	public final static String PREF_KEY_VIBRATOR_ON = "vivrator_on";
	private View mSettings;
	private RadioGroup mAutoOnRadio;
	private RadioButton mAutoOff;
	private RadioButton mAutoOn;
	private RadioGroup mVibratorRadio;
	private RadioButton mVibratorOn;
	private RadioButton mVibratorOff;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		mSettings = findViewById(R.id.xml_settings);

		mAutoOnRadio = findViewById(R.id.radiogroup);
		mAutoOff = findViewById(R.id.autooff);
		mAutoOn = findViewById(R.id.autoon);
		
		mVibratorRadio = findViewById(R.id.radiogroup2);
		mVibratorOn = findViewById(R.id.vibratorOn);
		mVibratorOff = findViewById(R.id.vibratorOff);
		
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

		// Both buttons are set from the same flag, so exactly one ends up checked; a true or
		// missing value checks the autooff button. The listener is attached only after this, so
		// setting the initial state writes nothing back.
		mAutoOff.setChecked(pref.getBoolean(PREF_KEY_AUTO_ON, true));
		mAutoOn.setChecked(!pref.getBoolean(PREF_KEY_AUTO_ON, true));
		
		mAutoOnRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				SharedPreferences.Editor edt = pref.edit();
				// Stores true when the newly checked id is autooff, which is the same mapping
				// onCreate uses to read it back. commit writes synchronously before returning.
				edt.putBoolean(PREF_KEY_AUTO_ON, checkedId == R.id.autooff);
				edt.commit();
			}
		});
		
		// Same pattern as the first group: a true or missing value checks vibratorOn and unchecks
		// vibratorOff.
		mVibratorOn.setChecked(pref.getBoolean(PREF_KEY_VIBRATOR_ON, true));
		mVibratorOff.setChecked(!pref.getBoolean(PREF_KEY_VIBRATOR_ON, true));
		
		mVibratorRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				SharedPreferences.Editor edt = pref.edit();
				// True only when vibratorOn is the newly checked id; any other id in this group
				// stores false.
				edt.putBoolean(PREF_KEY_VIBRATOR_ON, checkedId == R.id.vibratorOn);
				edt.commit();
			}
		});

		// One listener serves all five rows and branches on the clicked view's id; an id not in
		// the switch does nothing.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				Intent intent;
				switch (id) {

				case R.id.xml_share:
					// Sends plain text made of the localized share string followed by a fixed
					// link, through a chooser so the user picks the receiving app.
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
					sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_this_app_text) +
										   "http://link.example/flashapp");
					sharingIntent.setType("text/plain");
					sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
					break;

				case R.id.xml_usage:
					// This case and the three after it each open a fixed address with ACTION_VIEW
					// in whichever app handles it.
					intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://blog.example/usage"));
					startActivity(intent);

					break;

				case R.id.xml_qna:
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://support.example/pts/inquiry.html"));
					startActivity(i);

					break;

				case R.id.xml_intro_anotherapps:
					Intent introapps = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://203.0.113.10/appintro/?k=ptsflash"));
					startActivity(introapps);

					break;

				case R.id.xml_intro_iconnect:
					Intent introiconnect = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://203.0.113.20/iconnectintro/"));
					startActivity(introiconnect);

					break;
				}
			}
		};

		// These lookups run inside mSettings, so each row id must sit within the xml_settings
		// view; otherwise findViewById returns null and setOnClickListener throws.
		mSettings.findViewById(R.id.xml_qna).setOnClickListener(listener);
		mSettings.findViewById(R.id.xml_share).setOnClickListener(listener);
		mSettings.findViewById(R.id.xml_usage).setOnClickListener(listener);
		mSettings.findViewById(R.id.xml_intro_anotherapps).setOnClickListener(
				listener);
		mSettings.findViewById(R.id.xml_intro_iconnect).setOnClickListener(
				listener);
	}

}
