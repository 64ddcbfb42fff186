/*
 * Checks the PlatUtils side of the bridge through ZhylActivity's static entry points. The tests
 * cover the device and package data the game can read, the permission check answered at once with
 * a result and the game's cb, and permission requests whose results come back one message per
 * permission. The permission tests change what the shadow application has granted before each
 * call.
 */
package org.elbetia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import org.elbetia.GameTestBase;
import org.elbetia.activity.ZhylActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PlatUtilsTest extends GameTestBase {

    @Test
    public void deviceDataComesFromPackageConfigAndDevice() throws Exception {
        assertEquals("1.0.0", ZhylActivity.getPlatDataUtils(PlatUtilsEvent.G_VERSION));
        assertEquals("1000001", ZhylActivity.getPlatDataUtils(PlatUtilsEvent.G_APPID));
        assertEquals("elbetia_official", ZhylActivity.getPlatDataUtils(PlatUtilsEvent.G_CHANNEL));
        assertEquals("com.elbetia.wanya", ZhylActivity.getPlatDataUtils(PlatUtilsEvent.G_PACKAGE_NAME));
        assertEquals("Wanya", ZhylActivity.getPlatDataUtils(PlatUtilsEvent.G_APP_NAME));
        // The app config is JSON of just appid and channel, with the same values the separate
        // appid and channel keys return.
        assertEquals("{\"appid\":\"1000001\",\"channel\":\"elbetia_official\"}",
                ZhylActivity.getPlatDataUtils(PlatUtilsEvent.G_APP_CONFIG));
        assertEquals(ANDROID_ID, ZhylActivity.getPlatDataUtils(PlatUtilsEvent.G_ONLY_ID));
        // The mobile name is brand and model joined by an underscore, with all spaces removed.
        assertEquals((Build.BRAND + "_" + Build.MODEL).replace(" ", ""),
                ZhylActivity.getPlatDataUtils(PlatUtilsEvent.G_MOBILE_NAME));
        // An unknown key gives an empty string.
        assertEquals("", ZhylActivity.getPlatDataUtils(99));
    }

    @Test
    public void checkPermissionAnswersWithResultAndCb() throws Exception {
        ZhylActivity.gameToPlatUtils(1, "{\"permission\":\"android.permission.CAMERA\",\"cb\":7}");
        // Not granted gives result -1, and the request's cb value is echoed back so the game can
        // match the answer to its call.
        assertEquals("{\"result\":-1,\"cb\":7}", last("platToGameUtils", 1).toString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZhylActivity.gameToPlatUtils(1, "{\"permission\":\"android.permission.CAMERA\",\"cb\":8}");
        // Once granted, the same check gives 0.
        assertEquals("{\"result\":0,\"cb\":8}", last("platToGameUtils", 1).toString());
    }

    @Test
    public void requestPermissionIsAnsweredPerPermission() throws Exception {
        ZhylActivity.gameToPlatUtils(2, "{\"permission\":\"android.permission.RECORD_AUDIO\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PlatUtilsEvent.PERMISSION_GAME, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        // The answer lists two permissions, only one of them requested; each gets its own message,
        // so two are sent and the last is the denied camera with -1.
        activity.onRequestPermissionsResult(request.requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(2, sent("platToGameUtils", 2).size());
        assertEquals(-1, last("platToGameUtils", 2).getInt("result"));
        assertEquals(Manifest.permission.CAMERA, last("platToGameUtils", 2).getString("permission"));
    }

    @Test
    public void requestOfHeldPermissionAsksNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZhylActivity.gameToPlatUtils(2, "{\"permission\":\"android.permission.CAMERA\"}");
        // Already granted: no request is made and nothing is sent back on sign 2.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(sent("platToGameUtils", 2).isEmpty());
    }
}
