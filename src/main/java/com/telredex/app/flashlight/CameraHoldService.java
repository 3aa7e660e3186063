package com.telredex.app.flashlight;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * Holds one Camera in a static field so DummyActivity and other classes reach the same open
 * camera.
 */
public class CameraHoldService extends Service {

    public class LocalBinder extends Binder {
        public CameraHoldService getService() {
            // Return this service instance so clients can call public methods
            return CameraHoldService.this;
        }
    }
    public static Camera camera = null ;
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }


    /**
     * Opens the camera only if none is held. Returns true when it was already open and false when
     * Camera.open throws.
     */
    public boolean initCamera(){
        boolean bInit = false ;

        try{
            if(camera == null) {
                camera=Camera.open();
                for ( int i=0; i<mStartPrevModel.length; ++i)
                {
                    String modelPattern = ".*" +mStartPrevModel[i] + ".*";
                    // Preview starts on SDK 16 or later, or when Build.MODEL contains one of
                    // mStartPrevModel.
                    if ( Build.MODEL.matches(modelPattern) || Build.VERSION.SDK_INT >=16 )
                        camera.startPreview();
                }

                Log.d("tag", "camera init");
            }

            bInit = true ;
        }catch(Exception e){
            bInit = false ;
        }
        return bInit ;
    }

    /**
     * Sets the flash mode to off before release, and nulls the field so the next initCamera
     * reopens. If setting the flash mode throws, the camera is still released. The service stops
     * itself in every case.
     */
    public boolean releaseCamera(){
        boolean bRelease = false ;
        try{
            if(camera!=null){
                Camera.Parameters parameters=camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.release();
                camera=null;
                Log.d("tag", "camera null");
            }
            bRelease   = true ;
        }catch(Exception e){
            bRelease = false ;
            e.printStackTrace();
            // Reached only while a camera is held: it is released anyway.
            camera.release();
            camera=null;
        }
        stopSelf();
        return bRelease ;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public static final String[] mStartPrevModel =
            { "SHV-E300" , "SHV-E330"};
}
