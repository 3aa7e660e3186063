/*
 * Checks SectionSeekBar on a 296 px bar placed 24 px from the window's edge. Four sections spread
 * their dots over the width, the thumb follows the finger while dragging and snaps to the nearest
 * dot on release, and the listener hears only the final section.
 */
package com.telredex.app.flashlight;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SectionSeekBarTest {
	@Test
	public void thumbSnapsToNearestDotAndReportsOnlyChanges() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SectionSeekBar bar = new SectionSeekBar(a);
		FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(296, 40);
		place.leftMargin = 24;
		a.setContentView(bar, place);
		ShadowLooper.idleMainLooper();
		// Sections are added after the first layout, then position 0 is set and layout settles
		// again.
		for (int i = 0; i < 4; i++) bar.addSection(String.valueOf(i));
		bar.setThumbPosition(0);
		ShadowLooper.idleMainLooper();
		// 264 px of dots: 0, 88, 176, and the last pulled back by the 16 px margin to 248.
		assertEquals(248, bar.getSection(3).dot.getLeft());
		// An index past the last section gives null.
		assertNull(bar.getSection(4));

		List<Integer> reported = new ArrayList<>();
		bar.setOnPositionChangedListener(reported::add);
		int offset = bar.findViewById(R.id.thumb_container).getLeft() + 6;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, offset, 30, 0));
		for (int margin : new int[] {60, 100, 120})
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, offset + margin, 30, 0));
		// The thumb follows the finger although the bar does not start at the window's edge.
		View thumb = ((ViewGroup) bar.findViewById(R.id.thumb_container)).getChildAt(0);
		assertEquals(120, ((FrameLayout.LayoutParams) thumb.getLayoutParams()).leftMargin);
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, offset + 120, 30, 0));
		// Release at 120 snaps to dot 1 at 88, which is 32 px away against 56 to dot 2 at 176; the
		// listener gets 1 once, not once per move.
		assertEquals(List.of(1), reported);
		assertEquals(1, bar.getThumbPosition());
		assertEquals(88, ((FrameLayout.LayoutParams) thumb.getLayoutParams()).leftMargin);

		// There is no position 7 among four sections, so the thumb stays at 1.
		bar.setThumbPosition(7);
		assertEquals(1, bar.getThumbPosition());
		ShadowLooper.idleMainLooper();
		t = SystemClock.uptimeMillis();
		// A down at x 300, past the bar's 296 px width, is not consumed.
		assertFalse(bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 30, 0)));
	}
}
