/*
 * Turns the camera flash on, off or into a strobe when a widget broadcast arrives. onReceive only
 * stores the context and intent and binds CameraHoldService; the real work runs in
 * onServiceConnected once the service is up. There the saved "lightstate" preference picks the
 * next step of a small state machine for the chosen widget type, setFlash drives the camera the
 * service holds, and the new state is saved back. Static fields carry the strobe thread and
 * current state from one broadcast to the next.
 */
package com.telredex.app.flashlight;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class FlashlightWidgetReceiver extends BroadcastReceiver {
	private Context mContext = null;
	private Intent intent = null;
	private static boolean     isLightOn = false;

	public static final String PREF_NAME = "flash_setting";
	public static final String PREF_KEY_VIBRATOR_ON = "vivrator_on";

	public boolean mbUseVibrator = false;
	private Vibrator mVib;

	private boolean mServiceConn;
	private CameraHoldService mService;

	public static final int WHITE_FLASHTYPE = 2;
	public static final int STROBE_FLASHTYPE = 3;

	/**
	 * Static, like the two fields below, so the strobe thread started on one tap can still be
	 * reached and stopped on a later tap, outside this receiver object.
	 */
	private static StrobeThread mStrobeThread = null;
	private static int          mCurrentWidgetType = WHITE_FLASHTYPE;
	private static int          mCurrentFlashState = 0;

	/**
	 * Values stored under "lightstate". FLASH_STROBE means strobe mode is armed with a steady
	 * light; FLASH_STROBE_ON means the strobe thread is running.
	 */
	private static final int    FLASH_OFF = 0;	
	private static final int    FLASH_ON = 1;
	private static final int    FLASH_STROBE = 2;
	private static final int    FLASH_STROBE_ON = 3;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mServiceConn = false;
			Log.d("pavo", "service disconnected");
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mServiceConn = true;
			mService = ((CameraHoldService.LocalBinder) service).getService();
			Log.d("pavo", "service connected");
			// Any action other than "FLASH_ON", compared ignoring case, selects strobe handling.
			if (intent.getAction().equalsIgnoreCase("FLASH_ON")) {
		        mCurrentWidgetType = WHITE_FLASHTYPE;
			    Log.d("mira", "flash state>> : " + mCurrentFlashState);
			} else {
			    mCurrentWidgetType = STROBE_FLASHTYPE;
			    Log.d("mira", "flash state>> : " + mCurrentFlashState);
			}

			synchronized(this) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
				mCurrentFlashState = pref.getInt("lightstate", FLASH_OFF);
				// OFF is written before branching, so any path that does not save a state leaves
				// the stored state at OFF. Example: stored FLASH_STROBE, a white tap and no
				// camera; nothing more is saved, and the next tap starts from OFF.
				saveFlashState(FLASH_OFF, mContext);
			}

            SharedPreferences settingPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			// Vibration defaults to on when the setting has never been saved.
			mbUseVibrator = settingPref.getBoolean(PREF_KEY_VIBRATOR_ON, true);
            
			if (mCurrentWidgetType == WHITE_FLASHTYPE) {
				if (mbUseVibrator) {
					mVib = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
					mVib.vibrate(100);
				}

				// White mode cycles OFF to ON to OFF. Any strobe state falls to the else branch,
				// which stops the strobe and switches to steady light. Without a camera the light
				// stays off, and so does the saved state.
				if(mCurrentFlashState == FLASH_OFF) {
					setFlash(true);
					if(CameraHoldService.camera != null) {
						saveFlashState(FLASH_ON, mContext);
						WakeLockManager.initWakeLock(mContext);
						WakeLockManager.acquireWakeLock();
					}
			    } else if (mCurrentFlashState == FLASH_ON) {
					setFlash(false);
					Log.d("mira", "flash stateof : " + mCurrentFlashState);
					saveFlashState(FLASH_OFF, mContext);
					WakeLockManager.releaseWakeLock();
					WakeLockManager.destroyWakeLock();
			    } else {
					Log.d("tag", "else1");
					if(mStrobeThread != null) {
						stopFlashThread(mStrobeThread, false);
						mStrobeThread = null;
						Log.d("tag", "stop thread");
			        }	
					setFlash(true);
					mCurrentWidgetType = WHITE_FLASHTYPE;
					mCurrentFlashState = FLASH_ON;
					if(CameraHoldService.camera != null)
						saveFlashState(FLASH_ON, mContext);
			    }
			} else {
				if (mbUseVibrator) {
					mVib = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
					mVib.vibrate(100);
				}

				// Strobe mode cycles OFF to FLASH_STROBE (steady light) to FLASH_STROBE_ON (thread
				// running) and back to OFF, so a full cycle takes three taps.
				if(mCurrentFlashState == FLASH_OFF) {
					setFlash(true);
					if(CameraHoldService.camera != null) {
						saveFlashState(FLASH_STROBE, mContext);
						WakeLockManager.initWakeLock(mContext);
						WakeLockManager.acquireWakeLock();
					}
				} else if (mCurrentFlashState == FLASH_STROBE) {
					// This uses the camera held by the service. It is null when the process has
					// restarted since the previous tap.
					mStrobeThread = new StrobeThread(CameraHoldService.camera);
					startFlashThread(mStrobeThread);
					saveFlashState(FLASH_STROBE_ON, mContext);
				} else if (mCurrentFlashState == FLASH_STROBE_ON) {
					Log.d("mira", "flash state : " + mCurrentFlashState);
					stopFlashThread(mStrobeThread, true);
					mStrobeThread = null;
					setFlash(false);
					saveFlashState(FLASH_OFF, mContext);
					WakeLockManager.releaseWakeLock();
					WakeLockManager.destroyWakeLock();
				} else {
					// The remaining case is FLASH_ON left by white mode. The light stays on and
					// only the stored state becomes FLASH_STROBE, so the next strobe tap starts
					// the thread.
					Log.d("tag", "else2");
					mCurrentWidgetType = STROBE_FLASHTYPE;
					mCurrentFlashState = FLASH_ON;
					saveFlashState(FLASH_STROBE, mContext);
				}
			}
			// Redraws all widgets so they show the state just saved.
			MainActivity.refreshAllWidget(mContext,false);
		}
	};
	public void onReceive(Context context, Intent i) {
		mContext = context;
		intent = i;
		context.getApplicationContext().bindService(new Intent(context,CameraHoldService.class), mConnection, 
				Context.BIND_AUTO_CREATE);
	}

    void startFlashThread(FlashThread t) {
		synchronized(this) {
			t.start();
		}
	}
	
	/**
	 * Asks the thread to end by clearing its running flag and interrupting any wait. It then
	 * forces the flash mode off, so the light is not left lit in whatever phase the strobe
	 * stopped.
	 */
	void stopFlashThread(FlashThread t, boolean isStopFlash) {
		synchronized(this) {
			if(t != null) {
				t.setRunning(false);
				t.interrupt();
				// A strobe started in a restarted process has no camera to turn off.
				if(CameraHoldService.camera != null) {
					Camera.Parameters p = CameraHoldService.camera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					CameraHoldService.camera.setParameters(p);
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
void setFlash(boolean isOn) {
	if(isOn) {
		if(CameraHoldService.camera != null || mService.initCamera()) {
			if(Build.MODEL.equals("SHW-M180S")) {
				if(CameraHoldService.camera == null) {
					// Reached when initCamera returned true but left no camera; the stored state
					// is reset to OFF.
					saveFlashState(FLASH_OFF, mContext);
				} else {
					Camera.Parameters parameters = CameraHoldService.camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

					CameraHoldService.camera.setParameters(parameters);
					CameraHoldService.camera.autoFocus(new Camera.AutoFocusCallback() {
						public void onAutoFocus(boolean success, Camera camera) {
						}
					});
					parameters = CameraHoldService.camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					CameraHoldService.camera.setParameters(parameters);
				}
			} else if (Build.MODEL.equals("Galaxy Nexus") || Build.MODEL.equals("Nexus 5")) {
				// These models start DummyActivity instead of setting camera parameters here.
				// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
				// context, not from an activity.
				Intent i = new Intent(mContext,DummyActivity.class);	
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
				mContext.getApplicationContext().startActivity(i);				
			} else {
				if(CameraHoldService.camera == null) {
					Log.d("tag", "camera null " + Build.MODEL);
				} else {
					Camera.Parameters param = CameraHoldService.camera.getParameters();
					// Torch mode keeps the LED lit steadily, unlike FLASH_MODE_ON, which fires
					// only with a capture.
					param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					try {
						CameraHoldService.camera.setParameters(param);
						CameraHoldService.camera.startPreview();
					} catch (Exception e) {
						// The light did not come on: the camera is let go, so the caller saves no on state.
						mService.releaseCamera();
					}
				}
			}
		} else {
			Toast.makeText(mContext,
					R.string.confirmflashmode, Toast.LENGTH_SHORT).show();
		}
	} else {
		mService.releaseCamera();
	}
}

    /**
     * commit writes synchronously, so the next broadcast reads the value just stored.
     */
    private void saveFlashState(int flashType, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt("lightstate", flashType);
        ed.commit();
    }
}
