/*
 * Stand-in for the Cocos2d-x script bridge (the engine is not rebuilt here): there is no script
 * engine, so evalString logs the script under this class's tag; that log is what reaches the game.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}
