/*
 * Stand-in for Agora's engine (its native libraries can't load on a JVM): the one member that the
 * voice handle calls, loading nothing.
 */
package io.agora.rtc.internal;

import android.util.Log;

public class RtcEngineImpl {

    public static boolean initializeNativeLibs() {
        Log.d("RtcEngineImpl", "initializeNativeLibs: no native libraries in this stand-in");
        return true;
    }
}
