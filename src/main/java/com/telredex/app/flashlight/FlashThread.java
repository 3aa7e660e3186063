/*
 * Carries a camera and a running flag for a worker thread, and leaves run to subclasses such as
 * StrobeThread. stopFlashThread clears the flag and interrupts the thread to ask it to end.
 */
package com.telredex.app.flashlight;

import android.hardware.Camera;

public class FlashThread extends Thread {
    private boolean mIsRunning = true;
    private Camera mCamera = null;

    public FlashThread(Camera camera) {
        mCamera = camera;
    }

    public void setRunning(boolean run) {
        mIsRunning = run;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public boolean isRunning() {
        return mIsRunning;
    }
}
