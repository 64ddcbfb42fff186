/*
 * Abstract base for SDK handles. It gives empty or false defaults for every ThirdInterface method
 * except getSdkName and onActivity, so a subclass overrides only what its SDK supports. Its
 * helpers read this SDK's config string from ThirdManager as JSON and open SharedPreferences files
 * named after the SDK. Its result methods wrap a code and optional data in JSON and push them to
 * the game through ThirdManager.platToGame with a P2G code. The preference helpers dereference
 * mMainActive, so a subclass must set it in onActivity before they run.
 */
package org.elbetia.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

// sdk初始化、上传、支付、登陆、页面交互、sdk销毁等操作回调处理的基类
public abstract class ThirdHandle implements ThirdInterface {
    private static final String TAG = "ThirdDelegate";

    /**
     * Set by subclasses in onActivity. It stays null until then.
     */
    protected Activity mMainActive = null;

    //获取sdk相关配置
    public JSONObject getSdkConfig(String key) {
        // Returns null when ThirdManager has no config for the key or the text is not valid JSON.
        // Parse errors are printed, not thrown.
        JSONObject json = null;
        try {
            String str = ThirdManager.getInstance().getConfig(key);
            if (null != str) {
                json = new JSONObject(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    //获取sdk的配置文件
    public SharedPreferences getSharedPreferences(String key) {
        // Example: SDK name "hidlogin" with key "Login" gives the file "Third_hidlogin_Login", so
        // each SDK's stored data stays separate.
        String fileName = "Third_" + getSdkName() + "_" + key;
        return mMainActive.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    //清除数据
    public void clearSharedPreferences(String key) {
        // Builds the same file name as getSharedPreferences, so this empties exactly that file.
        // commit writes synchronously.
        String fileName = "Third_" + getSdkName() + "_" + key;
        SharedPreferences preferences = mMainActive.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    //登录结果
    public void onLogin(int result, JSONObject param) {
        // Sends {"result":result,"param":param} under P2G_LOGIN and leaves out "param" when it is
        // null.
        try {
            JSONObject object = new JSONObject();
            object.put(ThirdEvent.JsonKey.RESULT, result);
            if (null != param)
                object.put(ThirdEvent.JsonKey.PARAM, param);
            ThirdManager.getInstance().platToGame(ThirdEvent.P2G_LOGIN, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //自动登录不成功
    public void onAutoLoginFail() {
        try {
            // Sent with a null payload, because the code alone carries the meaning.
            ThirdManager.getInstance().platToGame(ThirdEvent.P2G_AUTO_FAIL, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAntiAddiction(int result) {
        try {
            JSONObject object = new JSONObject();
            object.put(ThirdEvent.JsonKey.RESULT, result);
            ThirdManager.getInstance().platToGame(ThirdEvent.P2G_ANTI_ADDICTION, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVideoAdResult(int result) {
        try {
            JSONObject object = new JSONObject();
            object.put(ThirdEvent.JsonKey.RESULT, result);
            ThirdManager.getInstance().platToGame(ThirdEvent.P2G_VIDEO_AD_RESULT, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出对话框返回结果
    public void onExitDialogResult(boolean isExit) {
        try {
            JSONObject object = new JSONObject();
            // The boolean goes to the game as 1 for exit and 0 for stay.
            object.put(ThirdEvent.JsonKey.RESULT, isExit ? 1 : 0);
            ThirdManager.getInstance().platToGame(ThirdEvent.P2G_EXIT_DIALOG, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //支付回调
    public void onPayResult(int result, JSONObject param) {
        try {
            JSONObject object = new JSONObject();
            object.put(ThirdEvent.JsonKey.RESULT, result);
            if (null != param)
                object.put(ThirdEvent.JsonKey.PARAM, param);
            ThirdManager.getInstance().platToGame(ThirdEvent.P2G_PAY_RESULT, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The defaults: capability queries return false, getLoginBtn and getPayRoute return "", and
     * actions and lifecycle hooks do nothing.
     */
    @Override
    public void init(JSONObject config) {

    }

    @Override
    public void appUpdate(JSONObject config) {
    }

    @Override
    public void functionEvent(JSONObject config) {

    }

    @Override
    public boolean hasExitDialog() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public boolean isAutoLogin() {
        return false;
    }

    @Override
    public String getLoginBtn() {
        return "";
    }

    @Override
    public void autoLogin(JSONObject config) {

    }

    @Override
    public void login(JSONObject config) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void loginReturn(JSONObject config) {

    }

    @Override
    public boolean isAntiAddiction() {
        return false;
    }

    @Override
    public void antiAddiction(JSONObject config) {

    }

    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public void showVideoAd(JSONObject config) {
    }

    @Override
    public boolean isReport() {
        return false;
    }

    @Override
    public void report(JSONObject config) {

    }

    @Override
    public boolean isPay() {
        return false;
    }

    @Override
    public void pay(JSONObject config) {
    }

    @Override
    public String getPayRoute() {
        return "";
    }

    @Override
    public void showExitDialog(JSONObject config) {

    }

    @Override
    public void onResume() {

    }


    @Override
    public void onPause() {

    }


    @Override
    public void onDestroy() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unhandled by this handle.
        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    /**
     * Not part of ThirdInterface. The default reports false.
     */
    public boolean g2pBackPressed() {
        return false;
    }

}
