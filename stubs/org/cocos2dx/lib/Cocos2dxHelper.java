/*
 * Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt here): only the status bar
 * height that the platform code sets for the engine's layout.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static int mStatusBarHeight = 0;
}
