/*
 * Started by a widget, this activity toggles the camera flash in steady or strobe mode and then
 * finishes at once. An action of "FLASH_ON" selects steady mode, and any other action selects
 * strobe. onCreate reads the stored "lightstate". saveFlashState then vibrates and stores the next
 * state, while the static current state keeps the old value. A worker thread runs
 * setFlashlightState, which acts on that old value, and after that the widgets are redrawn. The
 * camera, the strobe thread and the state are kept in static fields, so they carry over between
 * the short-lived instances created by each tap.
 */
package com.telredex.app.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

public class FlashWidgetActivity extends Activity
{
    /**
     * These are widget modes, separate from the flash states below even where the numbers match.
     */
    public static final int  STROBE_FLASHTYPE = 3;
    public static final int  WHITE_FLASHTYPE = 2;
    private static final int FLASH_OFF = 0;
    private static final int FLASH_ON = 1;
    /**
     * In strobe mode the cycle is OFF, then STROBE (steady light), then STROBE_ON (strobe thread
     * running), then back to OFF.
     */
    private static final int FLASH_STROBE = 2;
    private static final int FLASH_STROBE_ON = 3;

    private static Camera mCamera = null;
    private static Camera.Parameters mParameters;
    private static StrobeThread mStrobeThread = null;

    private static int mCurrentWidgetType = WHITE_FLASHTYPE;
    private static int mCurrentFlashState = FLASH_OFF;
    /**
     * The main thread reads this flag in onCreate and the worker clears it. It is volatile so that
     * each side sees the other's writes.
     */
    private static volatile boolean isWorkingThread = false;

    public static final String PREF_NAME = "flash_setting";
    public static final String PREF_KEY_VIBRATOR_ON = "vivrator_on";
    public boolean mbUseVibrator = false;

    private Vibrator mVib;

    private AsyncTask<String, Void, String> mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        Intent i = getIntent();
        if(i!= null)
        {
            if(i.getAction().equalsIgnoreCase("FLASH_ON"))
                mCurrentWidgetType = WHITE_FLASHTYPE;
            else
                mCurrentWidgetType = STROBE_FLASHTYPE;
            // FLASH_OFF is the default when nothing has been stored yet.
            mCurrentFlashState = PreferenceManager.getDefaultSharedPreferences(this).getInt("lightstate", FLASH_OFF);
        }
        // A toggle is still running, so this tap is dropped without changing state.
        if(isWorkingThread) {
            finish();
        } else {
            // Set here on the main thread, so a second tap before the worker starts is dropped too.
            isWorkingThread = true;
            saveFlashState();
            // The camera is opened and set off the main thread. The activity finishes without
            // waiting for the work to end.
            new Thread(new Runnable() {
                public void run() {
                    synchronized(this) {
                        setFlashlightState();
                    }
                }
            }).start();

            //refresh widget image
            MainActivity.refreshAllWidget(this, false);

            finish();
        }
    }

    private void saveFlashState()
    {
        // Vibration is on unless the setting was explicitly stored as false.
        mbUseVibrator = getSharedPreferences(PREF_NAME, MODE_PRIVATE).getBoolean(PREF_KEY_VIBRATOR_ON, true);
        if(mCurrentWidgetType == WHITE_FLASHTYPE)
        {
            if(mbUseVibrator)
            {
                mVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                mVib.vibrate(100);
            }
            if(mCurrentFlashState == FLASH_OFF) {
                saveFlashState(FLASH_ON);
            }else if(mCurrentFlashState == FLASH_ON) {
                saveFlashState(FLASH_OFF);
            }
            else
            {
                // Coming from a strobe state, setFlashlightState acts as on a light that was off.
                mCurrentWidgetType = WHITE_FLASHTYPE;
                mCurrentFlashState = FLASH_OFF;
                saveFlashState(FLASH_ON);
            }
        }
        else
        {
            if(mbUseVibrator)
            {
                mVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                mVib.vibrate(100);
            }
            if(mCurrentFlashState == FLASH_OFF) {
                saveFlashState(FLASH_STROBE);
            }else if(mCurrentFlashState == FLASH_STROBE) {
                saveFlashState(FLASH_STROBE_ON);
            }
            else if(mCurrentFlashState == FLASH_STROBE_ON) {
                saveFlashState(FLASH_OFF);
            }
            else
            {
                // A state of FLASH_ON left by steady mode stores STROBE. The worker's strobe
                // branch has no case for FLASH_ON, so this tap changes no light.
                saveFlashState(FLASH_STROBE);
            }
        }
    }

    /**
     * Carries out the move from the pre-tap state held in mCurrentFlashState. saveFlashState has
     * already stored the post-tap state for the next launch.
     */
    private void setFlashlightState()
    {
        isWorkingThread = true;
        if(mCurrentWidgetType == WHITE_FLASHTYPE)
        {
            // A running strobe is stopped and the camera released before the steady light is set.
            // This keeps both from driving the camera at once.
            if(mStrobeThread != null)
            {
                stopFlashThread(mStrobeThread);
                mStrobeThread = null;
                setFlash(false);
            }

            if(mCurrentFlashState == FLASH_OFF) {
                setFlash(true);
            }else if(mCurrentFlashState == FLASH_ON) {
                setFlash(false);
            }
        }
        else
        {
            if(mCurrentFlashState == FLASH_OFF) {
                setFlash(true);
            }else if(mCurrentFlashState == FLASH_STROBE) {
                // The camera is opened first so the strobe thread gets the one held here. If the
                // open fails, the thread is given null.
                initCamera();
                mStrobeThread = new StrobeThread(mCamera);
                startFlashThread(mStrobeThread);
            }
            else if(mCurrentFlashState == FLASH_STROBE_ON) {
                stopFlashThread(mStrobeThread);
                mStrobeThread = null;
                setFlash(false);
            }
        }
        isWorkingThread = false;
    }

    /**
     * Does the store and the camera change in one pass on the calling thread, which combines
     * saveFlashState and setFlashlightState.
     */
    private void setFlashState() {
        mbUseVibrator = getSharedPreferences(PREF_NAME, MODE_PRIVATE).getBoolean(PREF_KEY_VIBRATOR_ON, true);

        if (mCurrentWidgetType == WHITE_FLASHTYPE) {
            if (mStrobeThread != null) {
                stopFlashThread(mStrobeThread);
                mStrobeThread = null;
                setFlash(false);
            }
            if (mbUseVibrator) {
                mVib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                mVib.vibrate(100);
            }
            if (mCurrentFlashState == FLASH_OFF) {
                saveFlashState(FLASH_ON);
                setFlash(true);
            } else if (mCurrentFlashState == FLASH_ON) {
                Log.d("sonia", "flash state : " + mCurrentFlashState);
                saveFlashState(FLASH_OFF);
                setFlash(false);
            } else {
                mCurrentWidgetType = WHITE_FLASHTYPE;
                mCurrentFlashState = FLASH_ON;
                saveFlashState(FLASH_ON);
                // Turning the light off releases the camera, and turning it on opens it again, so
                // strobe leftovers are cleared before the torch comes on.
                setFlash(false);
                setFlash(true);
            }
        } else {
            if (mbUseVibrator) {
                mVib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                mVib.vibrate(100);
            }
            if (mCurrentFlashState == FLASH_OFF) {
                saveFlashState(FLASH_STROBE);
                setFlash(true);
            } else if (mCurrentFlashState == FLASH_STROBE) {
                initCamera();
                mStrobeThread = new StrobeThread(mCamera);
                startFlashThread(mStrobeThread);
                saveFlashState(FLASH_STROBE_ON);
            } else if (mCurrentFlashState == FLASH_STROBE_ON) {
                stopFlashThread(mStrobeThread);
                mStrobeThread = null;
                saveFlashState(FLASH_OFF);
                setFlash(false);
            } else {
                mCurrentWidgetType = STROBE_FLASHTYPE;
                mCurrentFlashState = FLASH_ON;
                saveFlashState(FLASH_STROBE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true when a camera is already held. Otherwise it tries Camera.open twice and returns
     * false only if both attempts throw.
     */
    private boolean initCamera()
    {
        boolean bRes = true;
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (Exception e) {
                try {
                    mCamera = Camera.open();
                } catch (Exception e2) {
                    bRes = false;
                }
            }
        }
        return bRes;
    }

    private void stopFlashThread(FlashThread t)
    {
        synchronized(this)
        {
            if(t != null) {
                t.setRunning(false);
                t.interrupt();
            }
        }
    }

    private void startFlashThread(FlashThread t)
    {
        synchronized(this)
        {
            t.start();
        }
    }

    /**
     * commit writes synchronously, so the new state is stored before the worker starts and before
     * any later tap reads it.
     */
    private void saveFlashState(int flashType)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt("lightstate", flashType);
        ed.commit();
    }

    void setFlash(boolean isOn) {
        // If the camera cannot be opened, nothing changes. The state stored by saveFlashState
        // stays advanced.
        if (!initCamera()) {
            Log.d("tag", "camera init faild");
        } else {
            Log.d("tag", "init end");

            if (isOn) {
                // The "SHW-M180S" model takes its own path. It starts a preview, sets the flash to
                // on, runs autofocus and then sets the flash back to off.
                if(Build.MODEL.equals("SHW-M180S")) {
                    mCamera.startPreview();
                    mParameters = mCamera.getParameters();
                    List<String> p = mParameters.getSupportedFlashModes();

                    if (p.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        mParameters.setFlashMode("power");
                    }
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    mCamera.setParameters(mParameters);
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                        }
                    });

                    mParameters = mCamera.getParameters();
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(mParameters);
                }
                else {
                    // Other models keep the camera open with torch mode, and the light stays on
                    // until setFlash(false).
                    mParameters = mCamera.getParameters();
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(mParameters);
                }
            } else {
                // Reads the parameters of the camera now held, which may be newly opened.
                if(Build.MODEL.equals("SHW-M180S")) {
                    mParameters = mCamera.getParameters();
                    List<String> p = mParameters.getSupportedFlashModes();
                    Log.d("sonia", "galaxy Tab SupportedFlashModes>>"+p);

                    List<String> f = mParameters.getSupportedFocusModes();
                    Log.d("sonia", "galaxy Tab SupportedFocusModes>>"+f);

                    mCamera.cancelAutoFocus();
                    mCamera.stopPreview();
                    try
                    {
                        mCamera.release();
                        // The field is nulled so that the next initCamera opens the camera again.
                        mCamera = null;
                    } catch (Exception e) {
                    }
                }
                else {
                    try {
                        mParameters = mCamera.getParameters();
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(mParameters);
                        mCamera.release();
                        mCamera = null;
                    } catch (Exception e) {
                        // The camera is forgotten even on failure, so the next initCamera tries a
                        // fresh open.
                        mCamera = null;
                    }
                }
            }
        }
    }
}
