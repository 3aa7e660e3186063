package com.telredex.app.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as the phone's launcher does, under Robolectric: the MAIN/LAUNCHER activity, its
 * 700 ms splash, then the activity it opens, whose screen is saved as a PNG under target/.
 * Not part of the default test run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The update check's AsyncTask runs in line, so its answer is in before the screen is saved.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		Context app = RuntimeEnvironment.getApplication();
		// Uses the manifest's launcher entry rather than naming the splash class, so the run
		// follows whatever is declared there.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// 700 ms is the splash delay. After it, the splash has queued the activity it opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

		Intent opened = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
		// Runs posted startup work, including the update check's result, before drawing.
		shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		// The decor view has its laid-out size only after setup and idle. A zero size would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the module root.
		File png = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screen.getClass().getSimpleName() + " screen: " + png);
		// Null when no update dialog was shown, such as when no update URL property is set.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		if (update != null) System.out.println("Dialog: " + shadowOf(update).getMessage());
	}
}
