/*
 * Checks that the activity's window bars follow the scene settings: shown with a transparent
 * status bar and a light navigation bar, or both hidden. Each test reads window flags through has
 * and system UI visibility through ui. It then calls onWindowFocusChanged(true) to see whether
 * regaining focus leaves that state in place. The engine fields mStatusBarHeight and
 * isNavigationBarActive are checked alongside.
 */
package org.elbetia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Utils;
import org.elbetia.GameTestBase;
import org.elbetia.activity.ZhylActivity;
import org.junit.Test;

public class SystemBarsTest extends GameTestBase {

    /**
     * Masks the window's layout flags, so with a single flag bit this is true exactly when that
     * flag is set.
     */
    private boolean has(int flag) {
        return (activity.getWindow().getAttributes().flags & flag) != 0;
    }

    private int ui() {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void sceneWithBarsShowsThemTransparentAndFocusReappliesThem() {
        ZhylActivity.setSceneInfo(true, true);
        Window window = activity.getWindow();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(has(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
        assertFalse(has(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        // The status bar's hide bit is clear but content still lays out beneath the bar, which is
        // why its color must be transparent.
        assertEquals(0, ui() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertTrue((ui() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertEquals(Color.parseColor("#F0F0F0"), window.getNavigationBarColor());
        // The expected height is the platform's own status_bar_height dimension, looked up by name
        // in the android package.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertTrue(Cocos2dxHelper.mStatusBarHeight > 0);
        assertEquals(activity.getResources().getDimensionPixelSize(id), Cocos2dxHelper.mStatusBarHeight);
        assertTrue(Utils.isNavigationBarActive);

        // Disturbs the window on purpose, so the assertions after the focus change show that
        // fullscreen is cleared and the light navigation color comes back.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setNavigationBarColor(Color.BLACK);
        activity.onWindowFocusChanged(true);
        assertFalse(has(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertEquals(Color.parseColor("#F0F0F0"), window.getNavigationBarColor());
    }

    @Test
    public void hiddenTitleBarHidesBarsAndFocusLeavesThemHidden() {
        ZhylActivity.setSceneInfo(false, true);
        ZhylActivity.setTitleBar(false);
        assertTrue(has(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertFalse(has(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
        // Comparing ui() masked by both hide bits against the mask passes only when both bits are
        // set, whatever other bits are on.
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(hidden, ui() & hidden);
        assertEquals(0, Cocos2dxHelper.mStatusBarHeight);
        assertFalse(Utils.isNavigationBarActive);

        activity.onWindowFocusChanged(true);
        assertTrue(has(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertEquals(hidden, ui() & hidden);
    }
}
