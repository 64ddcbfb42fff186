/*
 * Device-bound login. The token is the MD5 hex of "AndroidHid" followed by the Android ID, stored
 * under "refresh_token" in this SDK's "Login" preferences. onActivity loads any saved token, and
 * whether one exists is what isAutoLogin reports. autoLogin and login both recompute and save the
 * token, then report a successful login to the game with a fixed route and account type. logout
 * forgets the token and empties the file. onActivity must run first, because the preference
 * helpers need the activity.
 */
package org.elbetia.third;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;
import org.elbetia.utils.PlatUtilsDevice;

public class ThirdHidLoginHandle extends ThirdHandle {
    private static final String TAG = "ThirdHidLoginHandle";

    /**
     * Sent twice in the login payload, once at the top level and once inside the request
     * parameters.
     */
    private static final int ACCOUNT_TYPE = 10000;
    private static final String LOGIN_ROUTE = "login_by_device_id";

    /**
     * Null means no login is saved. It is set by initConfig, autoLogin or login, and cleared by
     * logout.
     */
    private String mRefreshToken;

    @Override
    public String getSdkName() {
        return "hidlogin";
    }

    @Override
    public boolean isLogin() {
        // Login is always offered by this handle.
        return true;
    }

    @Override//热启动自动登录登陆按钮显示不同
    public boolean isAutoLogin() {
        Log.i(TAG, "isAutoLogin: js " + (mRefreshToken != null));
        return mRefreshToken != null;
    }

    @Override
    public String getLoginBtn() {
        return "common";
    }

    @Override
    public void onActivity(Activity activity) {
        mMainActive = activity;
        initConfig();
    }


    private void initConfig() {
        //读取本地保存的token
        String KEY_REFRESH_TOKEN = "refresh_token";
        SharedPreferences preferences = getSharedPreferences("Login");
        // Null when no token was ever saved or after logout cleared the file.
        mRefreshToken = preferences.getString(KEY_REFRESH_TOKEN, null);
        Log.d(TAG, "读取 token = " + (mRefreshToken != null));
    }

    //自动登录
    @Override
    public void autoLogin(JSONObject config) {
        // For a given Android ID the digest is the same every time, so auto and manual login yield
        // identical tokens.
        mRefreshToken = toMd5("AndroidHid"+PlatUtilsDevice.getAndroidId());
        //保存到文件
        String KEY_REFRESH_TOKEN = "refresh_token";
        SharedPreferences preferences = getSharedPreferences("Login");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_REFRESH_TOKEN, mRefreshToken);
        // commit finishes the write before the login is reported to the game.
        editor.commit();
        //登录游戏
        onSdkLogin(mRefreshToken);
    }

    //手动登录
    @Override
    public void login(JSONObject config) {
        // Same steps as autoLogin, so both paths store and send the same token.
        String aid=PlatUtilsDevice.getAndroidId();
        String deviceId = toMd5("AndroidHid"+aid);
        //保存到文件
        Log.i(TAG,"login AndroidHid");
        String KEY_REFRESH_TOKEN = "refresh_token";
        mRefreshToken = deviceId;
        SharedPreferences preferences = getSharedPreferences("Login");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_REFRESH_TOKEN, mRefreshToken);
        editor.commit();
        onSdkLogin(deviceId);
    }

    @Override
    public void logout() {
        mRefreshToken = null;
        // Clears the whole "Login" file, not just the token key.
        clearSharedPreferences("Login");
    }

    /**
     * Builds
     * {"sdkName":"hidlogin","route":"login_by_device_id","accountType":10000,"reqParam":{"accountType":10000,"deviceid":token}}.
     * onLogin then wraps it as {"result":0,"param":...}.
     */
    private void onSdkLogin(String token) {
        try {
            //请求时的参数
            JSONObject reqParam = new JSONObject();
            reqParam.put(ThirdEvent.JsonKey.ACCOUNT_TYPE, ACCOUNT_TYPE);
            reqParam.put("deviceid", token);
            //SDK名、路由、账号类型和请求参数传给游戏
            JSONObject param = new JSONObject();
            param.put(ThirdEvent.JsonKey.SDK_NAME, getSdkName());
            param.put(ThirdEvent.JsonKey.ROUTE, LOGIN_ROUTE);
            param.put(ThirdEvent.JsonKey.ACCOUNT_TYPE, ACCOUNT_TYPE);
            param.put(ThirdEvent.JsonKey.REQ_PARAM, reqParam);
            //登陆回调
            onLogin(ThirdEvent.RESULT_SUCCEED, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //MD5摘要，转为32位十六进制字符串
    public String toMd5(String str) {
        // The MD5 digest is 16 bytes, so the result is always 32 lowercase hex characters.
        // str.getBytes uses the platform default charset.
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking turns a signed byte into 0 to 255, so -1 gives "ff" rather than "ffffffff".
            // Values below 16 get a leading zero, so 0x0A gives "0a".
            int i = b & 0xFF;
            // 不足两位高位补零
            if (i < 0x10)
                builder.append('0');
            builder.append(Integer.toHexString(i));
        }
        return builder.toString();
    }


    /**
     * Does nothing, because login needs no SDK setup.
     */
    @Override
    public void init(JSONObject chanConfig) {

    }


}
