/*
 * Checks the QR scanner screen end to end with Robolectric's native graphics, so bitmaps are
 * really drawn and decoded. scan grants the camera permission, opens the screen, checks that it
 * starts the camera app for a result and answers with a bitmap under the "data" extra. The tests
 * then read the result code, the result intent and the finishing state the screen set.
 */
package com.briverex.hljzwt.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;

import com.briverex.hljzwt.qrcode.utils.EncodingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J3's scanner: a photo from the camera app, the QR code in it decoded (codes made by EncodingUtils). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /** Starts the scanner, checks it asks the camera for a photo and hands it this one. */
    private CaptureActivity scan(Bitmap photo) {
        // Granting before setup lets the screen go straight to the camera; without the grant it
        // asks for the permission first, as the second test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity activity = Robolectric.setupActivity(CaptureActivity.class);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is sent as a Bitmap under "data", the extra a capture result uses when it has
        // no output file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return activity;
    }

    @Test
    public void returnsTheTextOfTheCodeInThePhoto() {
        // the code as a camera sees it: smaller than the photo, on a grey desk
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.GRAY);
        // The 160×160 code sits at (80, 40), centred in the 320×240 photo, since (320−160)/2 = 80
        // and (240−160)/2 = 40, with a grey margin left around it.
        canvas.drawBitmap(EncodingUtils.createQRCode("2026110081007", 160, 160, null), 80, 40, null);

        CaptureActivity activity = scan(photo);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The decoded text comes back under "result" together with RESULT_OK.
        assertEquals("2026110081007", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void asksForTheCameraFirstAndGivesUpWithoutIt() {
        CaptureActivity activity = Robolectric.setupActivity(CaptureActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // This test grants nothing, so the screen requests CAMERA before it starts anything.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The answer is delivered by calling the callback directly with the request's own code and
        // permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法打开相机", ShadowToast.getTextOfLatestToast());
        assertEquals(true, activity.isFinishing());

        CaptureActivity granted = Robolectric.setupActivity(CaptureActivity.class);
        request = shadowOf(granted).getLastRequestedPermission();
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(granted).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPhotoWithoutACodeOrACancelledCameraReturnsNothing() {
        Bitmap blank = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        CaptureActivity activity = scan(blank);
        // A bitmap with no code gives a toast, RESULT_CANCELED and no result intent.
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals(true, activity.isFinishing());

        CaptureActivity cancelled = Robolectric.setupActivity(CaptureActivity.class);
        // The camera permission granted by scan earlier in this test still holds, so this screen
        // starts the camera at once.
        Intent camera = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        shadowOf(cancelled).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals(true, cancelled.isFinishing());
    }
}
