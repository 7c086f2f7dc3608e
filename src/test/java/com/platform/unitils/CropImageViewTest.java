/*
 * Tests CropImageView's pick-or-capture-then-crop flow on a Robolectric activity, checking each
 * intent it starts and the single JSON message it sends to native code through
 * AndroidNDKHelper.received. The JSON type field selects the source: "1" opens the gallery, "2"
 * the camera. setUp rebuilds the CropImageView singleton and clears the shared message list, so no
 * state carries over from another test. The crop result is served through the shadow content
 * resolver, and the pre-Android-10 camera path is forced by setting the private isAndroidQ flag
 * through reflection.
 */
package com.platform.unitils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

import newsdk.base.BaseSdk;
import newsdk.easyndk.AndroidNDKHelper;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    private Activity game;
    private CropImageView crop;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        new BaseSdk(game);
        Field instance = CropImageView.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // _instance is static; clearing it makes getInstacne build a new instance bound to this
        // test's activity instead of one bound to an earlier test's.
        instance.set(null, null);
        crop = CropImageView.getInstacne(game);
        // received is shared static state; clearing it lets lastNativeMessage require exactly one
        // message from this test.
        AndroidNDKHelper.received.clear();
    }

    private static JSONObject type(String type) throws Exception {
        return new JSONObject().put("type", type);
    }

    private JSONObject lastNativeMessage() throws Exception {
        // Exactly one message is required, so an extra or repeated callback fails the test.
        assertEquals(1, AndroidNDKHelper.received.size());
        JSONObject message = AndroidNDKHelper.received.get(0);
        assertEquals("receiveCallBack", message.getString("method"));
        return message.getJSONObject("params");
    }

    @Test
    public void galleryPhotoIsCroppedAndSavedAsPng() throws Exception {
        crop.onClipImage(type("1"));
        ShadowActivity.IntentForResult gallery = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

        // Returning the picked content URI must start the crop screen on that same URI.
        crop.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        ShadowActivity.IntentForResult cropper = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", cropper.intent.getAction());
        assertEquals(Uri.parse("content://media/picked/1"), cropper.intent.getData());

        // From Android 10 on, the crop screen writes its 200x200 result into a MediaStore entry
        // of the app, not into a file in shared storage.
        Uri output = cropper.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The output URI is served a real 200x200 JPEG, because the result is read back from that
        // URI.
        shadowOf(game.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));
        // An empty result intent: the image comes from the output URI, not from the returned data.
        crop.onActivityResult(cropper.requestCode, Activity.RESULT_OK, new Intent());

        JSONObject params = lastNativeMessage();
        assertEquals("42", params.getString("id"));
        assertEquals("0", params.getString("status"));
        // The result is saved as a PNG under files/cropImageFile whatever the format it came in,
        // and its path is sent to native code.
        File saved = new File(game.getFilesDir(), "cropImageFile/cropImage.png");
        assertEquals(saved.getPath(), params.getString("imagePath"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void cameraAsksForThePermissionAndFailsWhenRefused() throws Exception {
        crop.onClipImage(type("2"));
        // Without the camera permission, the first step is the permission request, not the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        crop.onRequestPermissionsResult(CropImageView.CODE_FOR_CAMERA2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        // A refusal reports status "1" to native code, where the successful gallery crop reports
        // "0".
        assertEquals("1", lastNativeMessage().getString("status"));
    }

    @Test
    public void cameraWithThePermissionTakesAPhotoIntoTheMediaStore() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        crop.onClipImage(type("2"));

        ShadowActivity.IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertTrue(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        // With the permission granted, the camera starts at once, and nothing is sent to native
        // code before it returns.
        assertTrue(AndroidNDKHelper.received.isEmpty());
    }

    @Test
    public void cameraBeforeAndroid10WritesThroughTheAvatarProvider() throws Exception {
        Field androidQ = CropImageView.class.getDeclaredField("isAndroidQ");
        androidQ.setAccessible(true);
        // Forces the pre-Android-10 branch on this instance, whatever SDK level Robolectric runs
        // at.
        androidQ.set(crop, false);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        crop.onClipImage(type("2"));

        Uri output = shadowOf(game).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri comes from FileProvider with this authority, which must resolve in the test
        // manifest; the stub maps the external files dir to the external_files root, which gives
        // the path prefix below.
        assertEquals("com.mivino.main.avatarfileprovider", output.getAuthority());
        assertTrue(output.getPath().startsWith("/external_files/Pictures/"));
    }
}
