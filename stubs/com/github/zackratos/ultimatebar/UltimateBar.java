/*
 * Small working replacement for the UltimateBar library (not served by the registries here), with
 * only the members that PlatUtils calls. It sets the window's bars through system UI visibility:
 * the status bar always, the navigation bar too when applyNavigation(true) was given.
 */
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBar {
    public static final Companion Companion = new Companion();

    private final Activity mActivity;
    private final boolean mApplyNavigation;

    private UltimateBar(Activity activity, boolean applyNavigation) {
        mActivity = activity;
        mApplyNavigation = applyNavigation;
    }

    /** Content draws under the bars, which are shown and transparent. */
    public void transparentBar() {
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mApplyNavigation) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** The bars are hidden; a swipe from the edge shows them for a moment. */
    public void hideBar() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (mApplyNavigation) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        mActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static class Companion {
        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private boolean mApplyNavigation = false;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder applyNavigation(boolean applyNavigation) {
            mApplyNavigation = applyNavigation;
            return this;
        }

        public UltimateBar create() {
            return new UltimateBar(mActivity, mApplyNavigation);
        }
    }
}
