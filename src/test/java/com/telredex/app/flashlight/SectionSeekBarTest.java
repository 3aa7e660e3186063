package com.telredex.app.flashlight;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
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
		a.setContentView(bar, new FrameLayout.LayoutParams(320, 40));
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 4; i++) bar.addSection(String.valueOf(i));
		bar.setThumbPosition(0);
		ShadowLooper.idleMainLooper();
		// 288 px of dots: 0, 96, 192, and the last pulled back by the 16 px margin to 272.
		assertEquals(272, bar.getSectionText(3).dot.getLeft());
		assertNull(bar.getSectionText(4));

		List<Integer> reported = new ArrayList<>();
		bar.setOnPositionChangedListener(reported::add);
		int offset = bar.findViewById(R.id.thumb_container).getLeft() + 6;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, offset, 30, 0));
		for (int margin : new int[] {60, 100, 140})
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, offset + margin, 30, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, offset + 140, 30, 0));
		assertEquals(List.of(1), reported);
		assertEquals(1, bar.getThumbPosition());
		assertEquals(96, ((FrameLayout.LayoutParams) bar.getSectionText(1).dot.getLayoutParams()).leftMargin);

		bar.setThumbPosition(7);
		assertEquals(1, bar.getThumbPosition());
		ShadowLooper.idleMainLooper();
		t = SystemClock.uptimeMillis();
		assertFalse(bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 30, 0)));
	}
}
