/*
 * Drives the camera's torch from a worker thread to repeat an SOS light pattern until the running
 * flag inherited from FlashThread turns false. The run loop calls flash to switch the torch and
 * sleepDiv to time each on and off phase, and sleepDiv checks the same flag between 50 ms naps.
 */
package com.telredex.app.flashlight;

import android.hardware.Camera;

public class SOSThread extends FlashThread {
    public SOSThread(Camera camera) {
        super(camera);
    }

    // Blinks S-O-S in Morse code (three short, three long, three short) while running.
    @Override
    public void run() {
        Camera c = getCamera();
        if (c != null) {
            c.startPreview();
            while (isRunning()) {
                try {
                    // Short marks are 300 ms on and 300 ms off; the extra 200 ms after the third
                    // makes a 500 ms gap before the long marks.
                    for (int i = 0; i < 3; i++) {
                        flash(c, true);
                        sleepDiv(300L);
                        flash(c, false);
                        sleepDiv(300L);
                        if (i == 2) {
                            sleepDiv(200L);
                        }
                    }
                    // Long marks are 800 ms on and 500 ms off.
                    for (int i = 0; i < 3; i++) {
                        flash(c, true);
                        sleepDiv(800L);
                        flash(c, false);
                        sleepDiv(500L);
                    }
                    for (int i = 0; i < 3; i++) {
                        flash(c, true);
                        sleepDiv(300L);
                        flash(c, false);
                        sleepDiv(300L);
                        // The extra 300 ms after the last short mark gives a 600 ms pause before
                        // the pattern repeats.
                        if (i == 2) {
                            sleepDiv(300L);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Sleeps in 50 ms steps so that a stop request is noticed quickly.
    private void sleepDiv(long interval) throws InterruptedException {
        long rest = interval / 50;
        // For 300 ms this is six 50 ms naps and then sleep(0); for 800 ms it is sixteen naps.
        for (int i = 0; i < rest; i++) {
            Thread.sleep(50L);
            if (!isRunning()) {
                return;
            }
        }
        Thread.sleep(interval % 50);
    }

    private void flash(Camera c, boolean flashOn) {
        // Reads the current parameters, changes only the flash mode and writes them back; failures
        // are printed and swallowed so the blink loop keeps going.
        try {
            Camera.Parameters params = c.getParameters();
            params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            c.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
