/*
 * Checks that init (event 0 to gameToPlatThird) makes the activity ask for storage write and
 * microphone access in one request under code 1000, and that no request is made when both are
 * already granted.
 */
package org.elbetia.third;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.elbetia.GameTestBase;
import org.elbetia.activity.ZhylActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ThirdAgoraHandleTest extends GameTestBase {
    /**
     * Order matters, since assertArrayEquals compares the requested array position by position.
     */
    private static final String[] VOICE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Test
    public void initAsksForStorageAndMicrophone() {
        ZhylActivity.gameToPlatThird(0, "{}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(VOICE, request.requestedPermissions);
    }

    @Test
    public void initAsksNothingWhenBothAreHeld() {
        shadowOf(activity.getApplication()).grantPermissions(VOICE);
        ZhylActivity.gameToPlatThird(0, "{}");
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
