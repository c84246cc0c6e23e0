/*
 * Opens the camera only in startCamera, which onResume, surfaceCreated and a granted permission
 * result all call; it returns early until no camera is held, the surface exists and CAMERA is
 * granted, so whichever of these comes last opens it. onPause and surfaceDestroyed both release
 * it, and a null mCamera is the shared sign that none is held. Preview frames then reach
 * onPreviewFrame one at a time until a decode succeeds, which sets the result and finishes.
 */
package com.welnotix.tracking.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.welnotix.tracking.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Shows the camera picture and decodes each preview frame with ZXing. The first barcode found is
 * returned to the caller as a Barcode under the "Barcode" extra, with CommonStatusCodes.SUCCESS.
 */
public class BarcodeCaptureActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "Barcode-reader";

    /**
     * Lets onRequestPermissionsResult tell this activity's own request from any other; other codes
     * go to super.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private SurfaceView mPreview;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; startCamera waits for it because the
     * preview is drawn on this surface.
     */
    private boolean mSurfaceCreated;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.barcode_capture);
        mPreview = findViewById(R.id.preview);
        // Registering here makes the surface callbacks, not onCreate, the point where the camera
        // can first open.
        mPreview.getHolder().addCallback(this);

        // The camera is not opened here; a grant arrives in onRequestPermissionsResult, and an
        // existing grant is used by onResume or surfaceCreated.
        if (!hasCameraPermission())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
    }

    private boolean hasCameraPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty grantResults array counts as a refusal.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            Toast.makeText(this, R.string.no_camera_permission, Toast.LENGTH_LONG).show();
            // Finishes without setResult, so the caller gets no result intent.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the surface does not exist yet this call returns at once, and surfaceCreated opens
        // the camera later.
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Opens the camera and previews on the SurfaceView once both the permission and the surface
     * are there.
     */
    private void startCamera() {
        // The null check keeps a second call, for example surfaceCreated after onResume, from
        // opening a camera that is already held.
        if (mCamera != null || !mSurfaceCreated || !hasCameraPermission())
            return;
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
        } catch (IOException e) {
            // A failure is only logged; the callback is still set and the preview still started.
            Log.e(TAG, "Unable to start the camera preview", e);
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing the callback first stops frames reaching onPreviewFrame once the camera is
            // released, and the null lets startCamera open it again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before startCamera, which checks this flag.
        mSurfaceCreated = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        // The preview display is this surface, so the camera is released with it.
        releaseCamera();
    }

    /**
     * Decodes one NV21 preview frame. A frame without a barcode returns nothing and scanning goes
     * on with the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21 starts with width*height luminance bytes, which is all the source reads; at 640x480
        // that is the first 307200 of 460800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame (left 0, top 0, full width and height), not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            // A fresh reader per frame tries every format it supports; HybridBinarizer turns the
            // luminance into black and white first.
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        }
        // Only the decoded text is carried over; the ZXing format is not.
        Barcode barcode = new Barcode();
        barcode.displayValue = result.getText();
        Intent intent = new Intent();
        intent.putExtra("Barcode", barcode);
        // CommonStatusCodes.SUCCESS is 0, the same value as Activity.RESULT_CANCELED, so the
        // caller tells a capture from a cancel by whether the intent is null.
        setResult(CommonStatusCodes.SUCCESS, intent);
        finish();
    }
}
