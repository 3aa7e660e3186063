/*
 * Holds one app-wide partial wake lock in a static field. initWakeLock must run first, since the
 * other methods do nothing while the field is null; the lock is not reference-counted, so one
 * release ends any number of acquires.
 */
package com.telredex.app.flashlight;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
	private static  PowerManager.WakeLock sWakeLock = null;
	public static void initWakeLock( Context context ) {
		PowerManager pm = (PowerManager)context.getSystemService( Context.POWER_SERVICE );
		sWakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getName() );
		sWakeLock.setReferenceCounted( false );
	}
	
	public static void destroyWakeLock() {
		if( sWakeLock != null ) {
			sWakeLock.release();
			sWakeLock = null;
		}
	}
	
	/**
	 * The held lock is released automatically after timeout milliseconds.
	 */
	public static void acquireWakeLock( long timeout ) {
		if( sWakeLock != null ) {
			sWakeLock.acquire(timeout);
		}
	}
	
	public static void acquireWakeLock() {
		if( sWakeLock != null ) {
			sWakeLock.acquire();
		}
	}
	
	public static void releaseWakeLock() {
		if( sWakeLock != null ) {
			sWakeLock.release();			
		}
	}
	

}
