/*
 * Drives the camera flash LED as a flashlight through the legacy Camera API. onResume opens the
 * camera, registers a battery receiver and reads the vibrator and auto-flash preferences. onPause
 * stops any flash threads, unchecks both toggle buttons and releases the camera, so the camera
 * field is set only between those calls and only if opening succeeded. The torch toggle writes
 * flash modes directly, while the strobe toggle and the section seek bar start StrobeThread or
 * SOSThread instances on the same camera. Both toggles lock on one shared static object, and each
 * toggle's visibility helper unchecks and disables the other toggle. onCreate also opens the
 * tutorial until it is marked finished and runs a background version check that can prompt an
 * update.
 */
package com.telredex.app.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telredex.app.flashlight.SectionSeekBar.OnPositionChangedListener;
import com.telredex.app.flashlight.data.Pref;
import com.telredex.app.flashlight.db.WidgetToFlashlightDB;
import com.telredex.app.flashlight.db.WidgetToFlashlightDB.WidgetToFlashRow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements SurfaceHolder.Callback {
	
	/**
	 * Read in every onResume with a default of true, so vibration is on until the stored value
	 * says otherwise.
	 */
	public static final String PREF_KEY_VIBRATOR_ON = "vivrator_on";
	/**
	 * While this is false or absent, the tutorial activity is started each time onCreate runs.
	 */
	public static final String PREF_KEY_TUTORIAL = "tutorial_finish";
	public static final String PREF_NAME = "flash_setting";
	/**
	 * Both toggle listeners lock this object. Java monitors are reentrant, so a visibility helper
	 * can call setChecked on the other toggle and re-enter its listener on the same thread without
	 * deadlock.
	 */
	private static final Object SYNC_OBJ_BTN_MAIN = new Object();
	
	/**
	 * Each entry is matched as a ".*entry.*" pattern against Build.MODEL, in initCamera to start
	 * preview after opening and in onPause to stop preview before release.
	 */
	public static final String[] mStartPrevModel = {"SHV-E300","SHV-E330"};
	
	/** The on button. */
	// 손전등 켜기
	private ToggleButton flashlight;
	
	/** The strobe button. */
	// 손전등 strobe
	private ToggleButton flashlight_strobe;
	
	private TextView mStatus_txt, mStatus, mStrobe;
	private SectionSeekBar mSeekBar;
	/**
	 * When the strobe is switched on, the old thread is stopped and a new instance is created
	 * rather than the old one being started again.
	 */
	private StrobeThread mStrobeThread;
	private SOSThread mSOSThread;
	private SurfaceHolder mSurfaceHolder;
	
	/**
	 * Opened in initCamera from onResume and released in onPause and onDestroy. It is null while
	 * paused or when opening failed, which both toggles check before use.
	 */
	private Camera camera = null;
	private Parameters parameters;

	private SurfaceView mSurfaceView;

	private Vibrator vib;

	private View mTopBtn;
	
	private View mBulb, mBatteryTxt;
	
	private FrameLayout mSettingsViewContainer;

	/**
	 * Reloaded from preferences in each onResume. When true, every toggle change vibrates for 100
	 * ms.
	 */
	public boolean mbUseVibrator = false;
	
	private AsyncTask<String, Void, String> mTask;

	/**
	 * Registered in onResume and unregistered in onPause, so the battery text updates only while
	 * the activity is in the foreground.
	 */
	BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				onBatteryChanged(intent);
			}
		}

		public void onBatteryChanged(Intent intent) {
			int scale = intent.getIntExtra("scale", 100);
			int level = intent.getIntExtra("level", 0);
			// Integer percentage, e.g. level 37 and scale 50 give 3700 / 50 = 74. With the extras
			// missing, the defaults 0 and 100 give 0%.
			int battery = level * 100 / scale;

			String str_battery = getString(R.string.remaining_battery);
			String quantity = battery + "%";
			
			mStatus_txt.setText(str_battery);
			mStatus.setText(quantity);
		}
	};
	
	// IF the MainActivity invoked first, Start TutorialActivity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Keeps the display awake for as long as this window is shown, so the screen does not time
		// out while the light is in use.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		 //전지량 표시
		mStatus = findViewById(R.id.status);
		mStatus_txt = findViewById(R.id.battery_quantity);
		mStrobe = findViewById(R.id.strobesetting);
		mBulb = findViewById(R.id.bulb);
		mBatteryTxt = findViewById(R.id.battery_controller);
		mSettingsViewContainer = findViewById(R.id.settings_container);
		
		//옵션 키
		flashlight = findViewById(R.id.flashlight);
		flashlight_strobe = findViewById(R.id.flashlight_strobe);
		
		SectionSeekBar bar = findViewById(R.id.SeekBar01);
		// The bar stays hidden until the strobe toggle is switched on.
		bar.setVisibility(View.INVISIBLE);
		initSectionSeekbar();
		initTopButtons();
		
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// 손전등 켜기 버튼 클릭시
		flashlight.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Runs under the same lock as the strobe listener, so a torch change and a strobe
				// change never interleave.
				synchronized (SYNC_OBJ_BTN_MAIN) {
					
					if(camera == null) {
						
						toastCameraInitError();
						
					} else {
						if (isChecked) {
							
							if(mbUseVibrator)
								vib.vibrate(100);
							
							torchVisibleSetting(true);
							
							// On this model the flash is lit by starting preview, setting the mode
							// to ON and requesting autofocus. The mode is then written back to OFF
							// right after the autoFocus call returns, without waiting for the
							// empty callback.
							if(Build.MODEL.equals("SHW-M180S")){
								camera.startPreview();
								parameters = camera.getParameters(); 
					               //Check SupportedFlashModes
					               List<String> flashModes = parameters.getSupportedFlashModes();
					               //Check LED Available or LED 사용가능시
								   if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
										parameters.setFlashMode("power");
								   }
						       	   
					               parameters.setFlashMode(Parameters.FLASH_MODE_ON);
					               camera.setParameters(parameters);     
					               //Activate the AutoFocus, If AutoFocus is not supported, set the parameters (error occur)
					               //And afterTry, flashMode is changed off
					               camera.autoFocus(new AutoFocusCallback() {
					                   @Override
					                   public void onAutoFocus(boolean success, Camera camera) {
					                   }
					               });
					           		parameters = camera.getParameters(); 
					           		parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					           		camera.setParameters(parameters);
							} else {
								// On other models, torch mode on fresh parameters keeps the LED
								// lit until OFF is written.
								parameters = camera.getParameters();
								parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
								camera.setParameters(parameters);
								Log.d("tag", "여기서 킨다");
							}

						} else {
							
							if (mbUseVibrator)
								vib.vibrate(100);
							
							torchVisibleSetting(false);
							
							// On this model, switching off stops preview and releases and reopens
							// the camera instead of writing a flash mode. The logged mode lists
							// come from the parameters cached when the torch was switched on.
							if (Build.MODEL.equals("SHW-M180S")) {
								//Get Flashmodes in galaxy Tab
								List<String> supportedFlashModes = parameters.getSupportedFlashModes(); 
									Log.d("sonia", "galaxy Tab SupportedFlashModes>>"+supportedFlashModes);

								//Get FocusModes in galaxy Tab
								List<String> supportedFocusModes = parameters.getSupportedFocusModes();
									Log.d("sonia", "galaxy Tab SupportedFocusModes>>"+supportedFocusModes);

								//Setting Focus in galaxy Tab
								camera.cancelAutoFocus();
								camera.stopPreview();

								//Setting Flashmode in galaxy Tab
								try {
									camera.release();
									// If reopening fails, the released instance is dropped, so the
									// next toggle shows the camera error.
									camera= Camera.open();
								} catch (Exception e) {
									camera = null;
								}

								if (camera != null)
									Log.d("sonia", "flashMode>>"+camera.getParameters().getFlashMode());
							}

							else {
								// Other models switch off by writing FLASH_MODE_OFF to freshly
								// read parameters.
								parameters = camera.getParameters();
								parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
								camera.setParameters(parameters);
							}
						}
					}
				}
			}
		});

		// Strobe 버튼 클릭시
		flashlight_strobe
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						synchronized (SYNC_OBJ_BTN_MAIN) {
							if(camera == null) {
								toastCameraInitError();
							} else {
								
								if(isChecked) {
									
									if(mbUseVibrator)
										vib.vibrate(100);
									
									// Only a notice is shown for this model; the strobe thread is
									// still started below.
									if(Build.MODEL.equals("SHW-M180S")){
										Toast.makeText(getApplicationContext(), getString(R.string.cantstrobemode), Toast.LENGTH_SHORT).show();
									}
									
									strobeVisibleSetting(true);
									bar.setVisibility(View.VISIBLE);
									
									// The previous strobe thread is stopped first, which also
									// writes OFF, so two strobe threads never drive the flash
									// together.
									stopFlashThread(mStrobeThread);
									mStrobeThread = null;

									mStrobeThread = new StrobeThread(camera);
									// The thumb is reset to the middle section, giving a delay of
									// 600 - 5 * 60 = 300. Sections 0 to 9 map to 600 down to 60,
									// so a higher section flashes faster.
									mSeekBar.setThumbPosition(5);
									mStrobeThread.setDelay(600-mSeekBar.getThumbPosition()*60);
									startFlashThread(mStrobeThread);
									
								} else {
									
									if(mbUseVibrator)
										vib.vibrate(100);
									
									strobeVisibleSetting(false);
									bar.setVisibility(View.GONE);
									
									// Both threads are stopped because the seek bar may have moved
									// to the SOS section while the strobe was on.
									stopFlashThread(mStrobeThread);
									mStrobeThread = null;
									
									stopFlashThread(mSOSThread);
									mSOSThread = null;
								} // end if(isChecked)
								
							} // end if(camera == null)
							
						} // end synchronized
						
					} // end onCheckedChanged
				});

		mSurfaceView = findViewById(R.id.surfaceview);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		SharedPreferences sharedPref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		boolean isFinishedTutor = sharedPref.getBoolean(PREF_KEY_TUTORIAL, false);
		
		if (!isFinishedTutor) {
            Intent intentTutor = new Intent(this, TutorialActivity.class);
            startActivity(intentTutor);
		}
		
		// Parses the installed versionName as a float and compares it with Pref.getAppVersion().
		// It returns "true" only when the stored value is greater; otherwise it returns "0", which
		// Boolean.parseBoolean reads as false.
		mTask = new AsyncTask<String, Void, String>(){
			
			@Override
			protected String doInBackground(String... params) {	
			      try {
			          PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
			          float appVersion = Float.parseFloat(i.versionName);
			          float checkVersion = Pref.getAppVersion();
			          Log.d("tag", "version +" + appVersion + " "  + checkVersion);
			          if(checkVersion > appVersion) return "true";
			      } catch (PackageManager.NameNotFoundException e) {
			      }
				return "0";
			}
			
			@Override
			protected void onPostExecute(String result) {
				Log.d("tag", "result " + result);
				// onPostExecute runs on the UI thread, so the dialog can be built here.
				if(Boolean.parseBoolean(result)) {
					showUpdateDlg();
				}
				super.onPostExecute(result);
			}
		};
		
		mTask.execute("checkVersion");
		
	}
	
	/**
	 * 앱 업데이트
	 */
	private void showUpdateDlg() {
		// Either button finishes the activity. The positive button first opens the store details
		// page for this package in a new task.
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(R.string.please_app_update);
		adb.setPositiveButton(R.string.like, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String appName = "com.telredex.app.flashlight";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appName));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
			    finish();
			}
		});
		
		adb.setNegativeButton(R.string.unlike, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		adb.create().show();
	}
	
	/**
	 * Toast the notice message - the camera is unavailable
	 */
	private void toastCameraInitError() {
		
		Toast.makeText(this, getString(R.string.initcamerafail), Toast.LENGTH_SHORT).show();
			
	}
	
	/**
	 * Set the flashlight_strobe to be not clickable
	 * @param isVisible - if the settings are prepared, then set the flash_strobe unclickable. NOT false
	 */
	private void torchVisibleSetting(boolean isVisible) {
		// isVisible - true 인 경우 , 그렇지 않으면 false
		if (isVisible) {
			// If the strobe was checked, setChecked(false) runs its listener's off branch, which
			// stops the strobe and SOS threads and hides the seek bar.
			flashlight_strobe.setClickable(false);
			flashlight_strobe.setChecked(false);
			mStatus.setVisibility(View.VISIBLE);
			mStatus_txt.setVisibility(View.VISIBLE);
			mBatteryTxt.setVisibility(View.VISIBLE);
			mBulb.setVisibility(View.VISIBLE);
		} else {
			flashlight_strobe.setClickable(true);
			mStatus.setVisibility(View.GONE);
			mStatus_txt.setVisibility(View.GONE);
			mBatteryTxt.setVisibility(View.GONE);
			mBulb.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Set the flashlight to be not clickable
	 * 
	 * @param isVisible - if the settings are prepared, then set the flashlight unclickable. NOT false
	 */
	private void strobeVisibleSetting(boolean isVisible) {
		// isVisible - true 인 경우 , 그렇지 않으면 false
		if (isVisible) {
			// Mirror of torchVisibleSetting for strobe: while strobe runs, the torch button is
			// locked and unchecked.
			flashlight.setClickable(false);
			// If the torch was on, setChecked(false) runs the torch listener's off branch and
			// turns the LED off before the strobe thread starts.
			flashlight.setChecked(false);
			mStrobe.setVisibility(View.VISIBLE);
			mBulb.setVisibility(View.VISIBLE);
		} else {
			flashlight.setClickable(true);
			mStrobe.setVisibility(View.GONE);
			mBulb.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Get the auto-flash status from the shared preference and perform the flashlight click when it is off.
	 */
	private void handleAutoFlashSetting()
	{
		SharedPreferences sharedPref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// With "auto_on" false, each resume clicks the torch button. After a pause, onPause has
		// left it unchecked, so the click turns the torch on.
		boolean isAuto = sharedPref.getBoolean("auto_on", true);
		if (!isAuto)
		{
			flashlight.performClick();
		}
	}
	
	/**
	 * Stop the flashThread and set the flash off
	 * @param t - the flashThread to stop
	 */
	private void stopFlashThread(FlashThread t) {
		// Locks the activity, which is a different monitor from the toggle lock. A null thread is
		// ignored. For a non-null thread the camera must still be open, because OFF is written to
		// it so the LED is not left lit when the thread stops.
		synchronized (this) {
			if (t != null) {
				t.setRunning(false);
				t.interrupt();
				Parameters p = camera.getParameters();
				p.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(p);			}
		}
	}
	
	/**
	 * Start the flashThread
	 * @param t - the flashThread to start
	 */
	private void startFlashThread(FlashThread t) 
	{
		synchronized (this) {
			t.start();
		}
	}
	
	/**
	 * 플래시를 켜기위해서 카메라를 초기화한다.
	 */
	private void initCamera()
	{
		// The inner try opens the camera and starts preview on listed models or API 16 and above.
		// If that throws, it opens the camera again and shows a notice; if that also throws, the
		// outer catch shows the notice when camera is still null.
		try {
			try {
				camera = Camera.open();
				for(int i = 0 ; i < mStartPrevModel.length ; i++) {
					String search = ".*"+mStartPrevModel[i]+".*";
					if(Build.MODEL.matches(search) || Build.VERSION.SDK_INT >= 16) {
						camera.startPreview();
					}
				}
			} catch (Exception e) {
				camera = Camera.open();
				Toast.makeText(this, getString(R.string.confirmflashmode), Toast.LENGTH_SHORT).show();			
			}
		} catch (Exception e) {
			if(camera == null) {
				Toast.makeText(this, getString(R.string.confirmflashmode), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void initTopButtons() {
		mTopBtn = findViewById(R.id.topbtn);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				// CLEAR_TOP reuses an existing instance of the target activity in the task and
				// closes the activities above it.
				case R.id.temestore:
					Intent i = new Intent(MainActivity.this, ThemeStore.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					break;
				case R.id.settings:
					Intent i2 = new Intent(MainActivity.this, Settings.class);
					i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i2);
					break;
				}
			}
		};

		mTopBtn.findViewById(R.id.temestore).setOnClickListener(listener);
		mTopBtn.findViewById(R.id.settings).setOnClickListener(listener);
	}
	
	/**
	 * setting visible false
	 */
	private void hideAllSettingViews() {
		// Hides every child of the settings container, not just one, then hides the bulb. It is
		// called from onPause.
		int count = mSettingsViewContainer.getChildCount();
		
		for(int i = 0 ; i < count ; i++) {
			View v = mSettingsViewContainer.getChildAt(i);
			v.setVisibility(View.INVISIBLE);
		}
		
		mBulb.setVisibility(View.GONE);
	}
	
	/**
	 * Static, so other components can call it with only a Context. It reads every widget row,
	 * closes the database before redrawing, then updates each widget with its stored type.
	 */
	public static void refreshAllWidget(Context context, boolean isThemeChange) {
		WidgetToFlashlightDB db = new WidgetToFlashlightDB(context);
		db.open();
		ArrayList<WidgetToFlashRow> widgetIds = db.getAll();
		db.close();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		for(WidgetToFlashRow row : widgetIds) {
			WidgetSetting.updateWidget(context, appWidgetManager, (int)row.widget_id, row.widget_type, isThemeChange);
		}
	}
	@Override
	protected void onPause() {
			super.onPause();
			// The threads must be stopped before the camera is released below, because
			// stopFlashThread writes flash parameters to the camera.
			unregisterReceiver(mBatteryReceiver);
			
			hideAllSettingViews();
			stopFlashThread(mSOSThread);
			stopFlashThread(mStrobeThread);
			
			flashlight.setClickable(true);
			flashlight.setChecked(false);
			flashlight_strobe.setClickable(true);
			flashlight_strobe.setChecked(false);

			Log.d("sonia", "pause");
			if (camera != null) {
				for(int i = 0 ; i < mStartPrevModel.length ; i++) {
					String search = ".*"+mStartPrevModel[i]+".*";
					// Preview is stopped only for listed models, while release runs on every model
					// and clears the field for the next onResume.
					if(Build.MODEL.matches(search) ) {
						camera.stopPreview();
					}
				}
				camera.release();
				camera = null;
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		this.registerReceiver(mBatteryReceiver, intentFilter);
		
		initCamera();
		
		SharedPreferences sharedPref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		mbUseVibrator = sharedPref.getBoolean(PREF_KEY_VIBRATOR_ON, true);
		handleAutoFlashSetting();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("sonia", "onDestroy");
		// Usually already null here, since onPause has released the camera.
		if(camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}	
	}

	private void initSectionSeekbar() {
		mSeekBar = findViewById(R.id.SeekBar01);
		
		// The sections are added in a posted runnable, which runs later from the view's message
		// queue rather than during onCreate. It adds ten numbered sections at positions 0 to 9 and
		// SOS at position 10.
		mSeekBar.post(new Runnable() {
			
			@Override
			public void run() {
				for(int i = 0 ; i < 10 ; i++) {
					mSeekBar.addSection(String.valueOf(i));						
				}
				mSeekBar.addSection("SOS", Color.RED);
				mSeekBar.setThumbPosition(5);
			}
		});
		
		mSeekBar.setOnPositionChangedListener(new OnPositionChangedListener() {
			
			@Override
			public void onPositionChanged(int position) {
				// Any exception thrown while swapping threads, for example with no open camera, is
				// printed instead of reaching the view.
				try {
					// Moving to SOS stops and discards the strobe thread. Moving back to a number
					// finds mStrobeThread null and takes the last branch, which stops the SOS
					// thread and starts a new strobe thread; for example, position 3 gives a delay
					// of 600 - 180 = 420.
					if (position == 10) {
						stopFlashThread(mStrobeThread);
						mStrobeThread = null;
						mSOSThread = new SOSThread(camera);
						startFlashThread(mSOSThread);
					} else if (mStrobeThread != null) {
						// While a strobe thread exists, only its delay changes and the thread
						// keeps running.
						mStrobeThread.setDelay(600 - position * 60);
					} else {
						stopFlashThread(mSOSThread);
						mSOSThread = null;
						mStrobeThread = new StrobeThread(camera);
						startFlashThread(mStrobeThread);
						mStrobeThread.setDelay(600 - position * 60);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				 Log.d("sonia", "p "+position);
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("sonia", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("sonia", "surfaceCreated");	
		
		try {
				// The preview display is attached only if the camera is already open when the
				// surface is created. The holder reference is kept in the field.
				if (camera != null) {
					mSurfaceHolder = holder;
					camera.setPreviewDisplay(mSurfaceHolder);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("sonia", "surfaceDestroyed");
	}
}
