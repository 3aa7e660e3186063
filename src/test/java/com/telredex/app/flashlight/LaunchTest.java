/*
 * Drives the launch path on the main looper's clock. The splash starts MainActivity only once 700
 * ms have passed and then finishes, and pressing back during the splash stops that start. A first
 * MainActivity start opens TutorialActivity; closing the tutorial on its last page saves a flag
 * that stops later starts from opening it.
 */
package com.telredex.app.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashOpensMainAfter700ms() {
		Activity splash = Robolectric.buildActivity(Iconnect_IntroActivity.class).setup().get();
		// At 600 ms nothing has started yet; the next 100 ms reach the 700 ms mark at which
		// MainActivity is started.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringSplashCancelsMain() {
		Activity splash = Robolectric.buildActivity(Iconnect_IntroActivity.class).setup().get();
		// Back is pressed before the delay ends; even a full second later no activity has been
		// started.
		splash.onBackPressed();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void tutorialOpensUntilClosedOnLastPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No tutorial flag is stored in this fresh run, so the main screen opens the tutorial at
		// once.
		Intent tutorial = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

		TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
		View prev = t.findViewById(R.id.btn_prev), next = t.findViewById(R.id.btn_next), close = t.findViewById(R.id.btn_close);
		assertEquals(3, ((ViewPager) t.findViewById(R.id.pager)).getAdapter().getCount());
		// Prev is hidden on page 0; after one next it shows, while close stays hidden on page 1.
		assertEquals(View.INVISIBLE, prev.getVisibility());
		next.performClick();
		assertEquals(View.VISIBLE, prev.getVisibility());
		assertEquals(View.INVISIBLE, close.getVisibility());
		next.performClick();
		// A second next reaches index 2, the last of the 3 pages, where next hides and close
		// appears.
		assertEquals(2, ((ViewPager) t.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(t.isFinishing());
		// Closing stores true under PREF_KEY_TUTORIAL, so a second MainActivity starts nothing.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(TutorialActivity.PREF_NAME, 0).getBoolean(TutorialActivity.PREF_KEY_TUTORIAL, false));
		assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
	}
}
