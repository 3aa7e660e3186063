/*
 * Robolectric tests that drive the flashlight widgets the way a phone would: through their
 * configuration activity, taps on the widget icon, FlashWidgetActivity and update or delete
 * broadcasts. Each test then checks the flash mode, the stored "lightstate" value, which bulb
 * image the icon shows, the wake lock, the vibration and the strobe thread. setUp clears the app's
 * static state and connects binds of CameraHoldService to an in-process instance, so every test
 * starts with the light off. bind and addWidget register a widget id. tap clicks its icon and
 * drains the main looper, and image and color compare top-left pixels to tell bulb drawables
 * apart.
 */
package com.telredex.app.flashlight;

import static com.telredex.app.flashlight.MainActivityTest.flashMode;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.telredex.app.flashlight.db.WidgetToFlashlightDB;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
	/**
	 * These are set fresh in setUp for each test. pref is the default shared preferences, which
	 * the tests read and seed with "lightstate" and the theme keys.
	 */
	Application app;
	AppWidgetManager widgets;
	SharedPreferences pref;

	/** The app keeps these in static fields for its one process; each test has a new application. */
	static void resetStatics() throws Exception {
		// Releasing the held camera reference makes the next light-on start from no camera.
		CameraHoldService.camera = null;
		// Each pair names a class under the app package and one of its static fields. Every field
		// is nulled through reflection, so a renamed field throws here and fails setUp rather than
		// leaking state between tests.
		for (String[] f : new String[][] {{"WidgetSetting", "mSharedPreference"}, {"FlashlightWidgetReceiver", "mStrobeThread"},
				{"FlashWidgetActivity", "mCamera"}, {"FlashWidgetActivity", "mParameters"}, {"FlashWidgetActivity", "mStrobeThread"}}) {
			Field field = Class.forName("com.telredex.app.flashlight." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** The phone's camera while another app holds it: it can't be opened. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * This is static because the shadowed open() is static. setUp resets it to false, so only
		 * a test that sets it sees a busy camera.
		 */
		static boolean busy;

		@Implementation
		protected static Camera open() {
			if (busy) throw new RuntimeException("Fail to connect to camera service");
			// When not busy, this delegates to the normal shadow so the camera opens and
			// flashMode() can read its parameters.
			return ShadowCamera.open();
		}
	}

	@Before
	public void setUp() throws Exception {
		resetStatics();
		BusyCamera.busy = false;
		app = RuntimeEnvironment.getApplication();
		widgets = AppWidgetManager.getInstance(app);
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		// A real service is created and its binder is registered for the component, so binding to
		// CameraHoldService from the app connects to this instance without a running system.
		CameraHoldService service = Robolectric.buildService(CameraHoldService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CameraHoldService.class), service.onBind(null));
	}

	/**
	 * This only registers id as a bound widget of provider, without running WidgetSetting. The
	 * views the app later pushes for id become readable through getViewFor.
	 */
	void bind(int id, Class<? extends AppWidgetProvider> provider) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, provider);
		shadowOf(widgets).addBoundWidget(id, info);
	}

	Activity addWidget(int id, Class<? extends AppWidgetProvider> provider) {
		bind(id, provider);
		// setup() runs WidgetSetting's lifecycle with the widget id as an extra, as a launcher
		// starts configuration; the tests then read its result or dialog.
		return Robolectric.buildActivity(WidgetSetting.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
	}

	int image(int id) {
		ImageView icon = shadowOf(widgets).getViewFor(id).findViewById(R.id.widgeticon);
		// Only pixel (0,0) is compared, so the checks rely on the bulb drawables having different
		// colors there.
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0);
	}

	int color(int drawable) {
		return ((BitmapDrawable) app.getDrawable(drawable)).getBitmap().getPixel(0, 0);
	}

	void tap(int id) {
		shadowOf(widgets).getViewFor(id).findViewById(R.id.widgeticon).performClick();
		// Draining the main looper runs the broadcasts and handlers posted by the click before the
		// test asserts.
		ShadowLooper.idleMainLooper();
	}

	static Object staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// get(null) reads a static field; this is used to look at private statics such as
		// mStrobeThread and isWorkingThread.
		return f.get(null);
	}

	static WidgetToFlashlightDB.WidgetToFlashRow row(int id) {
		// Each call opens its own connection and closes it in finally. The result is null when no
		// row has that widget id.
		WidgetToFlashlightDB db = new WidgetToFlashlightDB(RuntimeEnvironment.getApplication()).open();
		try { return db.getFromWidgetId(id); } finally { db.close(); }
	}

	@Test
	public void configureDrawsAndRecordsWidget() {
		// Configuring must return RESULT_OK carrying id 7 and finish. It must also record a
		// white-type row, draw the white bulb and store this package under "white_flash".
		Activity setting = addWidget(7, FlashAppWidgetProviderOneStepTwoSize.class);
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertEquals(7, shadowOf(setting).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(setting.isFinishing());
		assertEquals(WidgetSetting.WHITE_FLASHTYPE, row(7).widget_type);
		assertEquals(color(R.drawable.white_bulb), image(7));
		assertEquals(app.getPackageName(), pref.getString("white_flash", ""));
	}

	@Test
	public void oneStepTapCyclesLight() {
		addWidget(1, FlashAppWidgetProviderOneStepOneSize.class);
		// The first tap gives torch, the yellow bulb, a held wake lock and a 100 ms vibration; the
		// second tap gives off, a released camera, a released lock and the white bulb.
		tap(1);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(color(R.drawable.yellow_bulb), image(1));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
		tap(1);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertNull(CameraHoldService.camera);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(color(R.drawable.white_bulb), image(1));

		// A second widget of the same kind sends its own id.
		addWidget(7, FlashAppWidgetProviderOneStepTwoSize.class);
		tap(7);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast after tapping widget 7 must carry 7, read here as a single int under
		// EXTRA_APPWIDGET_IDS.
		assertEquals(7, sent.get(sent.size() - 1).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0));
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void busyCameraLeavesBothKindsOff() {
		// Both keys name this package first, so configuring either kind is not refused over the
		// other step's theme (compare refusesTwoStepOnSomeModelsAndThemeOfOtherStep).
		pref.edit().putString("white_flash", app.getPackageName()).putString("strobe_flash", app.getPackageName()).commit();
		addWidget(1, FlashAppWidgetProviderOneStepOneSize.class);
		addWidget(2, FlashAppWidgetProviderTwoStepOneSize.class);
		// The camera is made busy only after configuration, so only the taps meet the failing
		// open.
		BusyCamera.busy = true;
		tap(1);
		assertEquals(app.getString(R.string.confirmflashmode), ShadowToast.getTextOfLatestToast());
		// After the failed open, lightstate stays 0, no wake lock was ever created and the icon
		// stays white; the two-step widget behaves the same.
		assertEquals(0, pref.getInt("lightstate", -1));
		assertNull(ShadowPowerManager.getLatestWakeLock());
		assertEquals(color(R.drawable.white_bulb), image(1));
		tap(2);
		assertEquals(0, pref.getInt("lightstate", -1));
		assertEquals(color(R.drawable.white_bulb), image(2));
	}

	@Test
	public void twoStepTapCyclesSteadyBlinkingOff() throws Exception {
		addWidget(2, FlashAppWidgetProviderTwoStepOneSize.class);
		// Taps cycle steady torch, yellow bulb → blinking, strobe bulb with a live receiver thread
		// → off, white bulb with no camera.
		tap(2);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(color(R.drawable.yellow_bulb), image(2));
		tap(2);
		StrobeThread strobe = (StrobeThread) staticField(FlashlightWidgetReceiver.class, "mStrobeThread");
		assertTrue(strobe.isAlive());
		assertEquals(color(R.drawable.strobe_bulb), image(2));
		tap(2);
		assertFalse(strobe.isRunning());
		assertNull(CameraHoldService.camera);
		assertEquals(color(R.drawable.white_bulb), image(2));

		// The process restarts while the light is steady: the next taps blink and stop without a camera.
		tap(2);
		// This is done after one tap leaves the light steady, with lightstate kept in preferences.
		// Two more taps must still get back to 0 and the white bulb with no camera or thread held.
		resetStatics();
		tap(2);
		tap(2);
		assertEquals(0, pref.getInt("lightstate", -1));
		assertEquals(color(R.drawable.white_bulb), image(2));
	}

	/**
	 * Starts FlashWidgetActivity as the widget would, then waits, bounded, until its worker thread
	 * has done what the step does and is no longer working.
	 */
	void launchWidgetActivity(String action, Callable<Boolean> done) throws Exception {
		Activity a = Robolectric.buildActivity(FlashWidgetActivity.class, new Intent(action)).setup().get();
		// The activity must finish at once; its work runs on a worker thread.
		assertTrue(a.isFinishing());
		// This polls at most 500 times, 10 ms apart, about 5 s. It stops once done is true and
		// isWorkingThread is false. A timeout does not fail here; the asserts that follow catch
		// it.
		for (int i = 0; i < 500 && !(done.call() && !(boolean) staticField(FlashWidgetActivity.class, "isWorkingThread")); i++)
			Thread.sleep(10);
	}

	@Test
	public void widgetActivityRunsBothCycles() throws Exception {
		addWidget(1, FlashAppWidgetProviderOneStepOneSize.class);
		launchWidgetActivity("FLASH_ON", () -> Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode()));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(1, pref.getInt("lightstate", -1));
		launchWidgetActivity("FLASH_ON", () -> Camera.Parameters.FLASH_MODE_OFF.equals(flashMode()));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals(0, pref.getInt("lightstate", -1));

		launchWidgetActivity("FLASH_STROBE", () -> Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode()));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(2, pref.getInt("lightstate", -1));
		launchWidgetActivity("FLASH_STROBE", () -> staticField(FlashWidgetActivity.class, "mStrobeThread") != null);
		StrobeThread strobe = (StrobeThread) staticField(FlashWidgetActivity.class, "mStrobeThread");
		assertTrue(strobe.isAlive());
		assertEquals(3, pref.getInt("lightstate", -1));
		launchWidgetActivity("FLASH_STROBE", () -> staticField(FlashWidgetActivity.class, "mStrobeThread") == null);
		assertFalse(strobe.isRunning());
		assertEquals(0, pref.getInt("lightstate", -1));

		// FLASH_ON while the strobe blinks: the strobe stops and the light stays on.
		launchWidgetActivity("FLASH_STROBE", () -> Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode()));
		launchWidgetActivity("FLASH_STROBE", () -> staticField(FlashWidgetActivity.class, "mStrobeThread") != null);
		strobe = (StrobeThread) staticField(FlashWidgetActivity.class, "mStrobeThread");
		// Both conditions are awaited, because stopping the strobe and setting the torch are
		// separate results.
		launchWidgetActivity("FLASH_ON", () -> staticField(FlashWidgetActivity.class, "mStrobeThread") == null
				&& Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode()));
		assertFalse(strobe.isRunning());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(1, pref.getInt("lightstate", -1));
		assertEquals(color(R.drawable.yellow_bulb), image(1));
	}

	@Test
	public void widgetActivityTurnsOffAfterRestartOnOwnModel() throws Exception {
		// lightstate 1 with no camera in the statics stands for a restart while lit on this model.
		// FLASH_ON must end with no camera, an idle worker and lightstate 0.
		ShadowBuild.setModel("SHW-M180S");
		pref.edit().putInt("lightstate", 1).commit();
		launchWidgetActivity("FLASH_ON", () -> staticField(FlashWidgetActivity.class, "mCamera") == null);
		assertFalse((boolean) staticField(FlashWidgetActivity.class, "isWorkingThread"));
		assertNull(staticField(FlashWidgetActivity.class, "mCamera"));
		assertEquals(0, pref.getInt("lightstate", -1));
	}

	@Test
	public void nexusLightGoesThroughDummyActivity() {
		// On this model a tap starts DummyActivity rather than lighting directly. Running it turns
		// the torch on and finishes, and after the camera reference is cleared a second run must
		// also finish.
		ShadowBuild.setModel("Galaxy Nexus");
		addWidget(3, FlashAppWidgetProviderOneStepOneSize.class);
		tap(3);
		Intent dummy = shadowOf(app).getNextStartedActivity();
		assertEquals(DummyActivity.class.getName(), dummy.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(DummyActivity.class, dummy).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertTrue(a.isFinishing());
		CameraHoldService.camera = null;
		assertTrue(Robolectric.buildActivity(DummyActivity.class, dummy).setup().get().isFinishing());
	}

	@Test
	public void refusesTwoStepOnSomeModelsAndThemeOfOtherStep() {
		// On this model a two-step widget is refused with the galaxytab_twostep dialog, no OK
		// result and no stored row.
		ShadowBuild.setModel("SHW-M180S");
		Activity setting = addWidget(4, FlashAppWidgetProviderTwoStepTwoSize.class);
		assertEquals(app.getString(R.string.galaxytab_twostep), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNotEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertNull(row(4));

		ShadowBuild.setModel("Pixel");
		// With the strobe step on this package's theme, a one-step widget is refused with the
		// dontapplytheme dialog.
		pref.edit().putString("strobe_flash", app.getPackageName()).commit();
		setting = addWidget(5, FlashAppWidgetProviderOneStepOneSize.class);
		assertEquals(app.getString(R.string.dontapplytheme), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNotEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
	}

	@Test
	public void updateRedrawsAndDeleteDropsRows() {
		addWidget(6, FlashAppWidgetProviderTwoStepTwoSize.class);
		// Setting lightstate 3 directly, the update broadcast alone must redraw the strobe bulb.
		// The delete broadcast then removes the widget's row.
		pref.edit().putInt("lightstate", 3).commit();
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, FlashAppWidgetProviderTwoStepTwoSize.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {6}));
		ShadowLooper.idleMainLooper();
		assertEquals(color(R.drawable.strobe_bulb), image(6));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, FlashAppWidgetProviderTwoStepTwoSize.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 6));
		ShadowLooper.idleMainLooper();
		assertNull(row(6));
	}

	@Test
	public void tapOnOtherKindTakesOverTheLight() throws Exception {
		pref.edit().putString("white_flash", app.getPackageName()).putString("strobe_flash", app.getPackageName()).commit();
		addWidget(1, FlashAppWidgetProviderOneStepOneSize.class);
		addWidget(2, FlashAppWidgetProviderTwoStepOneSize.class);
		// Two taps leave the two-step widget blinking. A tap on the one-step widget must stop that
		// thread, take the light to steady torch with lightstate 1 and reset the other icon to
		// white. A later two-step tap restarts at state 2.
		tap(2);
		tap(2);
		StrobeThread strobe = (StrobeThread) staticField(FlashlightWidgetReceiver.class, "mStrobeThread");
		tap(1);
		assertFalse(strobe.isRunning());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(1, pref.getInt("lightstate", -1));
		assertEquals(color(R.drawable.yellow_bulb), image(1));
		assertEquals(color(R.drawable.white_bulb), image(2));
		tap(2);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(2, pref.getInt("lightstate", -1));
	}

	@Test
	public void widgetClaimsDefaultThemeOnlyWhenTheOtherStepLeavesIt() {
		String own = app.getPackageName();
		// With the strobe step on this package and theme_count 2, updateWidget leaves
		// "white_flash" empty and sets no click listener, which performClick reports as false.
		// Once the strobe step uses "night", it claims this package. With theme_count 1 it leaves
		// the key empty again.
		pref.edit().putString("strobe_flash", own).putInt("theme_count", 2).commit();
		bind(8, FlashAppWidgetProviderOneStepOneSize.class);
		WidgetSetting.updateWidget(app, widgets, 8, WidgetSetting.WHITE_FLASHTYPE, true);
		assertEquals("", pref.getString("white_flash", ""));
		assertFalse(shadowOf(widgets).getViewFor(8).findViewById(R.id.widgeticon).performClick());

		pref.edit().putString("strobe_flash", "night").commit();
		WidgetSetting.updateWidget(app, widgets, 8, WidgetSetting.WHITE_FLASHTYPE, true);
		assertEquals(own, pref.getString("white_flash", ""));

		pref.edit().remove("white_flash").putInt("theme_count", 1).commit();
		WidgetSetting.updateWidget(app, widgets, 8, WidgetSetting.WHITE_FLASHTYPE, true);
		assertEquals("", pref.getString("white_flash", ""));
	}

	@Test
	public void folderThemeWidgetShowsFolderImageForState() throws Exception {
		ThemeStoreTest.folderTheme("night", "Night");
		// A folder theme named "night" is set up first, not as an APK, with lightstate 2. The
		// check reads the icon bitmap's width, 20, rather than a pixel color.
		pref.edit().putString("white_flash", "night").putBoolean("white_flash_isApkType", false).putInt("lightstate", 2).commit();
		addWidget(9, FlashAppWidgetProviderOneStepOneSize.class);
		assertEquals(20, ((BitmapDrawable) ((ImageView) shadowOf(widgets).getViewFor(9).findViewById(R.id.widgeticon)).getDrawable()).getBitmap().getWidth());
	}
}
