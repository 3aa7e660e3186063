/*
 * Exercises MainActivity through its views. The torch and strobe toggles lock each other out, the
 * strobe's thread fields follow the SectionSeekBar, and a battery broadcast is shown as a percent.
 * Stored settings act at resume, and a version published on a local HTTP server offers an update.
 * Most tests go through start, which marks the tutorial as seen; private state is read by
 * reflection through field.
 */
package com.telredex.app.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static Context app() { return RuntimeEnvironment.getApplication(); }

	/**
	 * Reads the flash mode through a fresh Camera.open, as the shadow camera reports it.
	 */
	static String flashMode() { return Camera.open().getParameters().getFlashMode(); }

	/**
	 * getDeclaredField looks only at the object's own class, not at its superclasses.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static MainActivity start() {
		// The stored tutorial flag keeps MainActivity from starting TutorialActivity, and idling
		// runs whatever was posted during setup.
		app().getSharedPreferences(MainActivity.PREF_NAME, 0).edit().putBoolean(MainActivity.PREF_KEY_TUTORIAL, true).commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	@Test
	public void torchTurnsFlashOnAndLocksStrobe() {
		MainActivity a = start();
		ToggleButton torch = a.findViewById(R.id.flashlight);
		ToggleButton strobe = a.findViewById(R.id.flashlight_strobe);
		torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		// Switching on vibrates for 100 ms and shows the bulb and battery views; the strobe toggle
		// stays unclickable until the torch is off again.
		assertEquals(100, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bulb).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.battery_controller).getVisibility());
		assertFalse(strobe.isClickable());
		torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertTrue(strobe.isClickable());
	}

	@Test
	@Config(shadows = WidgetTest.BusyCamera.class)
	public void ownModelLosingCameraAtTorchOffShowsToastNextTime() {
		ShadowBuild.setModel("SHW-M180S");
		MainActivity a = start();
		ToggleButton torch = a.findViewById(R.id.flashlight);
		// With the model set and the camera made busy while lit, the second click turns the torch
		// off and the third, trying again, is expected to show the camera-failure toast.
		torch.performClick();
		WidgetTest.BusyCamera.busy = true;
		torch.performClick();
		torch.performClick();
		WidgetTest.BusyCamera.busy = false;
		assertEquals(a.getString(R.string.initcamerafail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void torchWithoutCameraShowsToast() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The activity is paused before the click, and the torch is expected to answer with the
		// camera-failure toast.
		c.pause();
		c.get().findViewById(R.id.flashlight).performClick();
		assertEquals(c.get().getString(R.string.initcamerafail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void batteryBroadcastShowsPercent() {
		MainActivity a = start();
		// Level 7 of scale 15 is 46.67%, shown as 46%, so the percent is cut off rather than
		// rounded.
		a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 7).putExtra("scale", 15));
		ShadowLooper.idleMainLooper();
		assertEquals("46%", ((TextView) a.findViewById(R.id.status)).getText().toString());
		assertEquals(a.getString(R.string.remaining_battery), ((TextView) a.findViewById(R.id.battery_quantity)).getText().toString());
	}

	@Test
	public void strobeDelayFollowsSeekBar() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.flashlight_strobe).performClick();
		// The bar starts at section 5 and the strobe at 300 ms; the pairs asserted here and below
		// (5→300, 2→480, 9→60) fit 60 ms × (10 − section).
		StrobeThread strobe = (StrobeThread) field(a, "mStrobeThread");
		assertTrue(strobe.isAlive());
		assertEquals(300L, field(strobe, "mDelay"));
		assertFalse(a.findViewById(R.id.flashlight).isClickable());
		SectionSeekBar bar = a.findViewById(R.id.SeekBar01);
		assertEquals(View.VISIBLE, bar.getVisibility());
		drag(bar, 5, 2);
		// The drag changes the delay of the running thread instead of starting a new one.
		assertSame(strobe, field(a, "mStrobeThread"));
		assertEquals(480L, field(strobe, "mDelay"));
		// A second click stops the thread, clears the field and makes the torch clickable again.
		a.findViewById(R.id.flashlight_strobe).performClick();
		assertFalse(strobe.isRunning());
		assertNull(field(a, "mStrobeThread"));
		assertTrue(a.findViewById(R.id.flashlight).isClickable());
	}

	@Test
	public void sosSectionSwapsStrobeForSos() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.flashlight_strobe).performClick();
		StrobeThread strobe = (StrobeThread) field(a, "mStrobeThread");
		SectionSeekBar bar = a.findViewById(R.id.SeekBar01);
		// Section 10 swaps modes: the strobe thread stops and is dropped, and an SOSThread runs;
		// moving back to 9 stops SOS and starts a new strobe at 60 ms.
		drag(bar, 5, 10);
		assertNull(field(a, "mStrobeThread"));
		assertFalse(strobe.isRunning());
		SOSThread sos = (SOSThread) field(a, "mSOSThread");
		assertTrue(sos.isAlive());
		drag(bar, 10, 9);
		assertFalse(sos.isRunning());
		assertTrue(((StrobeThread) field(a, "mStrobeThread")).isAlive());
		assertEquals(60L, field(field(a, "mStrobeThread"), "mDelay"));
		// Switches the strobe off, stopping the thread started at section 9.
		a.findViewById(R.id.flashlight_strobe).performClick();
	}

	/**
	 * Drags the thumb in the bar's own coordinates: x is the container's left plus the dot's left,
	 * and the end point sits 6 px past the target dot so it snaps there. Idling runs anything the
	 * bar posted before the position is checked.
	 */
	static void drag(SectionSeekBar bar, int from, int to) {
		View thumbs = bar.findViewById(R.id.thumb_container);
		int fromX = thumbs.getLeft() + bar.getSection(from).dot.getLeft();
		int toX = thumbs.getLeft() + bar.getSection(to).dot.getLeft() + 6;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 20, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(to, bar.getThumbPosition());
	}

	@Test
	public void autoOnSwitchesTorchOnAtResume() {
		// False under PREF_KEY_AUTO_ON is what the autoon radio stores (see SettingsTest); with it
		// the torch is already on after setup, with the usual 100 ms vibration.
		app().getSharedPreferences(Settings.PREF_NAME, 0).edit().putBoolean(Settings.PREF_KEY_AUTO_ON, false).commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		assertTrue(((ToggleButton) a.findViewById(R.id.flashlight)).isChecked());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		// Back from Settings with "No vibration" chosen: the switch-on no longer vibrates.
		c.pause();
		app().getSharedPreferences(Settings.PREF_NAME, 0).edit().putBoolean(Settings.PREF_KEY_VIBRATOR_ON, false).commit();
		// The reset clears the recorded 100 ms, so 0 after resume shows the switch-on did not
		// vibrate.
		ShadowVibrator.reset();
		c.resume();
		assertTrue(((ToggleButton) a.findViewById(R.id.flashlight)).isChecked());
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
	}

	static MainActivity startWithPublishedVersion(String version) throws Exception {
		// Port 0 takes any free port; the handler answers every request on /version with the given
		// text.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version", ex -> {
			byte[] body = version.getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("flashlight.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/version");
		// AsyncTasks queue on this executor, so the update check runs only at runAll, after start;
		// idling then delivers its result on the main thread.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		try {
			MainActivity a = start();
			background.runAll();
			ShadowLooper.idleMainLooper();
			return a;
		} finally {
			server.stop(0);
			System.clearProperty("flashlight.update.url");
		}
	}

	@Test
	public void newerPublishedVersionOffersUpdate() throws Exception {
		// A published 1.1 brings the update dialog; its positive button opens the app's market
		// page and finishes the activity.
		MainActivity a = startWithPublishedVersion("1.1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.please_app_update), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=com.telredex.app.flashlight", market.getDataString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void sameOrMissingVersionShowsNothing() throws Exception {
		// A published 1.0 brings no dialog.
		startWithPublishedVersion("1.0");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The property is cleared by now, so the null URL throws inside getAppVersion and it
		// returns 0.
		assertEquals(0f, com.telredex.app.flashlight.data.Pref.getAppVersion(), 0f);
	}
}
