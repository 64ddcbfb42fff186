/*
 * Agora voice handle. When it is bound to the activity it keeps the activity and loads Agora's
 * native libraries. init only asks for storage and microphone permissions, and the handle reports
 * its name as "agora".
 */
package org.elbetia.third;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import io.agora.rtc.internal.RtcEngineImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//语音
public class ThirdAgoraHandle extends ThirdHandle {
    private static final String TAG = "ThirdAgoraHandle";

    private JSONObject mSdkConfig = null;
    private boolean mIsInit = false;

    @Override
    public void onActivity(Activity activity) {
        mMainActive = activity;
        // Loads the native libraries as soon as the activity is known, before init runs.
        RtcEngineImpl.initializeNativeLibs();
    }

    //sdk初始化
    private void initSDK(JSONObject config) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
        // Any dialog answer comes back with request code 0x03E8 (1000) through the activity's
        // onRequestPermissionsResult, which passes it to PlatUtils.
        checkAndRequestAppPermission(mMainActive, permissions, 0x03E8);
    }


    /**
     * Returns true below API 23 or when every permission is already granted. Otherwise it requests
     * only the missing ones and returns false. Example: storage granted but RECORD_AUDIO not, so
     * only RECORD_AUDIO is requested.
     */
    public boolean checkAndRequestAppPermission(@NonNull Activity activity, String permission[], int requestCode) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        List<String> requestPermissions = new ArrayList<>();
        for (String p : permission) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED)
                requestPermissions.add(p);
        }
        if (requestPermissions.size() > 0) {
            activity.requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);

            // Always return false because we have to wait for the result
            return false;
        }

        //permission is already granted
        return true;
    }


    @Override
    public String getSdkName() {
        return "agora";
    }

    @Override
    public void init(JSONObject config) {
        initSDK(config);
    }
}
