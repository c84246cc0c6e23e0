/*
 * Runs BarcodeCaptureActivity under Robolectric with a shadow camera: with CAMERA granted it fires
 * surfaceCreated by hand and pushes made-up NV21 frames through the preview callback, first a
 * blank one and then one holding a QR code; a second test refuses the permission.
 */
package com.welnotix.tracking.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welnotix.tracking.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureActivityTest {

    @Test
    public void returnsTheFirstQrCodeInThePreviewAndSkipsBlankFrames() throws Exception {
        // Granted before setup so onCreate makes no request and startCamera passes its permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeCaptureActivity activity = Robolectric.setupActivity(BarcodeCaptureActivity.class);
        SurfaceView preview = activity.findViewById(R.id.preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Calls surfaceCreated on every registered callback, the activity among them, which gives
        // startCamera its last missing condition.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        // The activity has no getter for its camera, so the private field is read by reflection.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // NV21: a luminance byte a pixel, then half as many chroma bytes at their neutral value.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Neutral chroma everywhere, then luminance 255 over the first width*height bytes: a plain
        // white picture.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame.clone());
        // A white frame holds no barcode, so decoding fails quietly and the activity keeps
        // running.
        assertFalse(activity.isFinishing());

        // A square QR code with the preview height as its side, drawn at the top left of the
        // luminance plane.
        BitMatrix qr = new QRCodeWriter().encode("TRK002", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++)
                if (qr.get(x, y))
                    frame[y * size.width + x] = 0;
        // The blank frame was sent as a clone, so this array holds only the white picture plus the
        // drawn code.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(activity.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(activity).getResultCode());
        Barcode barcode = shadowOf(activity).getResultIntent().getParcelableExtra("Barcode");
        assertEquals("TRK002", barcode.displayValue);
    }

    @Test
    public void aRefusedCameraPermissionShowsAMessageAndEnds() {
        // No grant here, so onCreate requests CAMERA.
        BarcodeCaptureActivity activity = Robolectric.setupActivity(BarcodeCaptureActivity.class);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Answers with the request code the activity used; the refusal should give the toast and
        // finish.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.no_camera_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
