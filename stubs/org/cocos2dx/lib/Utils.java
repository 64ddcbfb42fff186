/*
 * Stand-in for the Cocos2d-x engine's utilities (the engine is not rebuilt here): only the flag
 * that tells the engine whether the navigation bar is shown.
 */
package org.cocos2dx.lib;

public class Utils {
    public static boolean isNavigationBarActive = false;
}
