/*
 * Walks the photo flows that gameToPlatUtils starts, checking the JPEG left at the configured path
 * and the message sent back on platToGameUtils sign 3. Each test posts a config of path, width
 * 500, height 400, quality 90 and an isCut flag. It then answers the gallery, camera or crop
 * screen the activity started, writing a real picture where that screen would and calling
 * receiveResult. Finally it measures the saved file. A missing permission is requested first, and
 * a refusal reports -5000.
 */
package org.elbetia.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.elbetia.GameTestBase;
import org.elbetia.activity.ZhylActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

public class PhotoTest extends GameTestBase {
    /**
     * Granting both lets the album flow skip its permission request, as
     * croppedAlbumPictureIsSavedAsCut relies on.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Path on the external storage root where the scaled result must end up.
     */
    private final String out = new File(Environment.getExternalStorageDirectory(), "out.jpg").getPath();

    private String config(int isCut) {
        return "{\"path\":\"" + out + "\",\"width\":500,\"height\":400,\"quality\":90,\"isCut\":" + isCut + "}";
    }

    /** A real JPEG picture, as a gallery, camera or crop screen leaves it. */
    static File picture(File file, int width, int height) throws Exception {
        // Creating missing folders lets the picture go under the cache or external directory; the
        // new image is all black, which is enough for size checks.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static String size(String path) throws Exception {
        BufferedImage image = ImageIO.read(new File(path));
        return image.getWidth() + "x" + image.getHeight();
    }

    /** The screen that PlatUtils started, answered with RESULT_OK and the given data. */
    private IntentForResult answer(int requestCode, Intent data) {
        // getNextStartedActivityForResult removes the entry from the queue, unlike
        // peekNextStartedActivityForResult, and the assertion fails on an unexpected request code.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // receiveResult delivers onActivityResult with that intent's request code, so PlatUtils
        // carries on with the flow.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started;
    }

    @Test
    public void albumPictureIsScaledAndSavedAfterStorageIsGranted() throws Exception {
        ZhylActivity.gameToPlatUtils(3, config(0));
        // Storage is not yet granted, so a permission request goes out instead of the gallery.
        assertEquals(PlatUtilsEvent.PERMISSION_OPEN_PHOTO_ALBUM, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // The grant answer is what then opens the gallery.
        activity.onRequestPermissionsResult(PlatUtilsEvent.PERMISSION_OPEN_PHOTO_ALBUM, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        File src = picture(new File(activity.getCacheDir(), "gallery.jpg"), 1000, 500);
        IntentForResult pick = answer(PlatUtilsEvent.COM_OPEN_PHOTO_ALBUM, new Intent().setData(Uri.fromFile(src)));
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // 1000x500 fitted into 500x400: the width limit gives a factor of 0.5 and the height limit
        // 0.8; the smaller wins, giving 500x250.
        assertEquals("500x250", size(out));
        // isCut is 0 because no crop was asked for; the escaped slashes JSONObject writes are
        // undone before the comparison.
        assertEquals("{\"ev\":3,\"result\":0,\"isCut\":0,\"url\":\"" + out + "\"}",
                last("platToGameUtils", 3).toString().replace("\\/", "/"));
    }

    @Test
    public void cameraPictureIsScaledAndSaved() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZhylActivity.gameToPlatUtils(4, config(0));
        IntentForResult capture = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is told to write to EXTRA_OUTPUT, so the test places the photo there itself.
        Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(target.getPath()), 600, 800);
        answer(PlatUtilsEvent.COM_OPEN_CAMERA, null);
        // 600x800 into 500x400: factors of about 0.83 and 0.5, the smaller wins, giving 300x400.
        assertEquals("300x400", size(out));
        JSONObject sent = last("platToGameUtils", 3);
        // Camera results also arrive on sign 3 and are told apart by ev 4.
        assertEquals(4, sent.getInt("ev"));
        assertEquals(out, sent.getString("url"));
    }

    @Test
    public void croppedAlbumPictureIsSavedAsCut() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        ZhylActivity.gameToPlatUtils(3, config(1));
        File src = picture(new File(activity.getCacheDir(), "gallery.jpg"), 1000, 500);
        answer(PlatUtilsEvent.COM_OPEN_PHOTO_ALBUM, new Intent().setData(Uri.fromFile(src)));
        // Advances the main looper clock by 10 ms so the crop screen, started from posted work, is
        // queued before the peek.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);

        IntentForResult crop = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(src), crop.intent.getData());
        // The crop asks for a square 500 by 500 output although the config's height is 400.
        assertEquals(500, crop.intent.getIntExtra("outputX", 0));
        assertEquals(500, crop.intent.getIntExtra("outputY", 0));
        Uri output = crop.intent.getParcelableExtra("output");
        picture(new File(output.getPath()), 500, 500);
        answer(PlatUtilsEvent.COM_CUT_PHOTO, null);
        // 500x500 into 500x400: factors 1 and 0.8, so the cropped picture is saved at 400x400.
        assertEquals("400x400", size(out));
        JSONObject sent = last("platToGameUtils", 3);
        assertEquals(3, sent.getInt("ev"));
        assertEquals(1, sent.getInt("isCut"));
        assertEquals(out, sent.getString("url"));
    }

    @Test
    public void albumUriWithoutPictureReportsNoUrl() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        ZhylActivity.gameToPlatUtils(3, config(0));
        answer(PlatUtilsEvent.COM_OPEN_PHOTO_ALBUM, new Intent().setData(Uri.parse("content://media/none/1")));
        // A content Uri that resolves to no picture still reports result 0, but the message has no
        // url field.
        assertEquals("{\"ev\":3,\"result\":0,\"isCut\":0}", last("platToGameUtils", 3).toString());
    }

    @Test
    public void refusedPermissionReportsMinus5000WithoutUrl() throws Exception {
        ZhylActivity.gameToPlatUtils(4, config(0));
        activity.onRequestPermissionsResult(PlatUtilsEvent.PERMISSION_OPEN_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial comes back with the camera's ev 4, result -5000 and no url.
        assertEquals("{\"ev\":4,\"result\":-5000,\"isCut\":0}", last("platToGameUtils", 3).toString());
    }
}
