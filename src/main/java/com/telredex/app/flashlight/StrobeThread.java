/*
 * Blinks the camera flash by switching between torch mode and off, holding each state for mDelay
 * milliseconds, until the running flag from FlashThread clears.
 */
package com.telredex.app.flashlight;

import android.hardware.Camera;

public class StrobeThread extends FlashThread{
	
	private long mDelay = 300;
	
	public StrobeThread(Camera camera) {
		super(camera);
	}
	
	@Override
	public void run() {
		Camera c = getCamera();
		// Without a camera the thread ends at once.
		if(c == null) return;
			
		while(isRunning()) {
			try {
				Camera.Parameters param = c.getParameters();
	            param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	            c.setParameters(param);
	            // sleepDiv waits in 50 ms slices and checks isRunning between them, so a stop
	            // takes effect within about 50 ms; with the default 300 ms that is six slices and
	            // a 0 ms remainder.
	            sleepDiv(mDelay);
				
	            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);				
				c.setParameters(param);
				sleepDiv(mDelay);				
			} catch (InterruptedException e) {
				// ignore
			}			
			catch(Exception ex) {
				// Any failure other than an interrupt ends the loop, leaving the flash in whatever
				// state was last set.
				ex.printStackTrace();
				break;
			}
		}
	}
	
	private void sleepDiv(long time) throws InterruptedException {
		final long period = 50;
		long modVal = time/period;
		for(int i=0; i<modVal; i++) {
			Thread.sleep(period);
			if(!isRunning()) return;
		}
		
		Thread.sleep(time%period);
	}
	
	public void setDelay(long delay) {
		mDelay = delay;
	}
}
