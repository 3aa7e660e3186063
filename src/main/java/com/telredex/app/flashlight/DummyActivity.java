/*
 * Turns on the torch using the camera that CameraHoldService holds in its static field, then
 * closes at once. onCreate gives the camera a preview surface one pixel square. onResume sets
 * infinity focus and torch mode, then posts a task to the surface view. That task attaches the
 * view's holder as the preview display, starts the preview and finishes the activity. The task is
 * posted so that it runs only after the view has been laid out in the window.
 */
package com.telredex.app.flashlight;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

public class DummyActivity extends Activity implements SurfaceHolder.Callback{
    private SurfaceView mSurfaceView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new SurfaceView(this);
        FrameLayout fl = new FrameLayout(this);
        // At 1×1 the surface exists for the preview but covers almost nothing on screen.
        fl.addView(mSurfaceView, new FrameLayout.LayoutParams(1, 1));
        setContentView(fl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If CameraHoldService.camera is null, the exception lands in the catch below, which
            // shows the toast and finishes.
            Camera.Parameters param = CameraHoldService.camera.getParameters();
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            CameraHoldService.camera.setParameters(param);
            mSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SurfaceHolder holder = mSurfaceView.getHolder();
                        holder.addCallback(DummyActivity.this);
                        CameraHoldService.camera.setPreviewDisplay(holder);
                        CameraHoldService.camera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs whether or not the preview started, so the activity never stays
                    // open.
                    DummyActivity.this.finish();

                }
            });
        }catch(Exception e) {
            Toast.makeText(this, "init failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }

    }

    /**
     * The callbacks are registered only so the holder has one attached; they do no work.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
