/*
 * Drives the game activity through Robolectric and checks what ZhylActivity does around its
 * handles. The tests cover the wake lock that follows pause and resume, the GL view placed on
 * screen, the data its static getters return after start-up, back-key routing and the forwarding
 * of lifecycle calls. RecordingHandle is registered after setup and writes the name of each
 * callback it receives into a list. That lets the tests assert the order in which the activity
 * passed on pause, stop, restart, start, resume and the rest.
 */
package org.elbetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.elbetia.GameTestBase;
import org.elbetia.third.ThirdHandle;
import org.elbetia.third.ThirdWechatHandle;
import org.elbetia.utils.PlatUtilsEvent;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

public class ZhylActivityTest extends GameTestBase {

    /** Records the calls that reach a registered handle. */
    static class RecordingHandle extends ThirdHandle {
        /**
         * Filled in call order; tests compare a prefix or check membership, because the lifecycle
         * also produces callbacks they do not assert.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Value returned from onBackPressed: false lets the back key go on to the game, true keeps
         * it from the game.
         */
        boolean consumeBack;

        @Override public String getSdkName() { return "recording"; }
        @Override public void onActivity(android.app.Activity activity) { calls.add("activity"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onRestart() { calls.add("restart"); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onNewIntent(Intent intent) { calls.add("newIntent"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        @Override public void onConfigurationChanged(Configuration newConfig) { calls.add("configuration"); }
        @Override public void onSaveInstanceState(Bundle outState) { calls.add("save"); }
        @Override public void onRestoreInstanceState(Bundle savedInstanceState) { calls.add("restore"); }
        @Override public boolean onBackPressed() { calls.add("back"); return consumeBack; }
    }

    @Test
    public void startHoldsWakeLockHandsOverActivityAndShowsGlView() {
        // setup() has already resumed the activity, so the lock is held; pausing releases it and
        // resuming takes it again.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // PlatUtils read the package; ThirdManager built its lists from the three handles.
        assertEquals("com.elbetia.wanya", ZhylActivity.getPlatDataUtils(PlatUtilsEvent.G_PACKAGE_NAME));
        // The pay list has a single entry, from the wechat handle, with its slash escaped the way
        // JSONObject writes it.
        assertEquals("[{\"sdkName\":\"wechat\",\"route\":\"wx_pay\\/pay_app\"}]", ZhylActivity.getPlatDataThird(9));
        assertTrue(ThirdWechatHandle.getInstance() != null);
        // Exactly one log line under the RtcEngineImpl tag was written during start-up.
        assertEquals(1, ShadowLog.getLogsForTag("RtcEngineImpl").size());
    }

    @Test
    public void backKeyAsksHandlesFirstThenTellsTheGame() {
        RecordingHandle handle = new RecordingHandle();
        activity.registerHandles(handle);
        // The down event alone must trigger nothing; only the up event reaches the handles and the
        // game, which is why the handle records a single "back".
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("back"), handle.calls);
        // No handle consumed the key, so the game gets one empty payload on P2G_BACK_KEY.
        assertEquals(List.of(""), sent("platToGameUtils", PlatUtilsEvent.P2G_BACK_KEY));

        handle.consumeBack = true;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Still one payload: with consumeBack true the handle keeps the key and the game is not
        // told again.
        assertEquals(1, sent("platToGameUtils", PlatUtilsEvent.P2G_BACK_KEY).size());
    }

    @Test
    public void lifecycleReachesEveryHandle() {
        RecordingHandle handle = new RecordingHandle();
        activity.registerHandles(handle);
        // Robolectric moves the activity through start between restart and resume, which is why
        // start sits between them in the expected order.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent());
        activity.onActivityResult(7, android.app.Activity.RESULT_OK, null);
        controller.configurationChange(new Configuration());
        controller.saveInstanceState(new Bundle());
        activity.onRestoreInstanceState(new Bundle());
        controller.pause().stop().destroy();
        // Only the first six entries have a fixed order; the rest are checked by membership alone,
        // so extra or reordered callbacks after newIntent do not fail the test.
        assertEquals(List.of("pause", "stop", "restart", "start", "resume", "newIntent"), handle.calls.subList(0, 6));
        assertTrue(handle.calls.containsAll(List.of("result 7", "configuration", "save", "restore", "destroy")));
    }

    @Test
    public void changeOrientationTurnsTheScreen() {
        // changeOrientationH is static and acts on the running activity: true asks for landscape,
        // false for portrait.
        ZhylActivity.changeOrientationH(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        ZhylActivity.changeOrientationH(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
