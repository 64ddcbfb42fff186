/*
 * Hosts the Cocos2d-x game view and hands Android lifecycle, result, intent, permission and key
 * callbacks to the PlatUtils and ThirdManager singletons. Its static methods are the bridge with
 * the game script: the game calls getPlatData* and gameToPlat* with an int sign and a string, and
 * platToGame* push data back by evaluating a JavaScript call in the engine. Only the instance that
 * is its task's root registers itself with the singletons in onCreate and tears ThirdManager down
 * in onDestroy. A screen-bright wake lock is held from onCreate or onResume until onPause.
 */
package org.elbetia.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import java.util.Base64;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.elbetia.third.ThirdHandle;
import org.elbetia.third.ThirdManager;
import org.elbetia.third.sdk.R;
import org.elbetia.utils.PlatUtils;

public class ZhylActivity extends Cocos2dxActivity{

    /**
     * Created and first acquired in onCreate. Released in onPause and taken again in onResume, so
     * at most one acquire is outstanding at a time.
     */
    PowerManager.WakeLock mWakeLock;

    protected void onRegister() {
        Log.d(ZhylActivity.class.getSimpleName(),"进入场景，开始打印");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PowerManager pm=(PowerManager)getSystemService(POWER_SERVICE); //得到电源服务
        // The screen-bright wake lock keeps the display on until onPause. It is acquired before the
        // task-root check, so every instance takes one.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,getString(R.string.Sylvia));
        mWakeLock.acquire();  //保持屏幕常亮
        // An instance that is not the task root stops here, so the singletons are bound only to
        // the root activity. onDestroy makes the same check, so teardown matches setup.
        if (!isTaskRoot()) return;

        Log.d(ZhylActivity.class.getSimpleName(), "onRegister");
        onRegister();
        PlatUtils.getInstance().onActivity(this);
        ThirdManager.getInstance().onActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PlatUtils.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // rgb565，depth size 16，stencil size 8
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // The config chooser takes red, green, blue, alpha, depth and stencil sizes in that order.
        // Alpha 0 means the surface has no alpha channel.
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate took the wake lock already; after a pause it is taken again.
        if (!mWakeLock.isHeld()) mWakeLock.acquire();
        ThirdManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because of onResume's isHeld check, this release frees the single acquire.
        mWakeLock.release();
        ThirdManager.getInstance().onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the task root reaches the ThirdManager teardown, which matches the registration in
        // onCreate.
        if (!isTaskRoot()) return;
        ThirdManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both singletons get every result, ThirdManager first, and each must ignore request codes
        // that are not its own.
        ThirdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        PlatUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdManager.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdManager.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // PlatUtils handles the press only when ThirdManager returns false. super.onBackPressed is
        // never called, so the activity is not finished by default here.
        if (!ThirdManager.getInstance().onBackPressed()) {
            PlatUtils.getInstance().onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // For configuration change, restore, save and start, ThirdManager is called before super.
        // The other callbacks call super first.
        ThirdManager.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ThirdManager.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ThirdManager.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        ThirdManager.getInstance().onStart();
        super.onStart();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Adds an SDK handle to ThirdManager, which then receives the lifecycle calls forwarded above.
     */
    public void registerHandles(ThirdHandle handle) {
        ThirdManager.getInstance().registerHandles(handle);
    }

    //切换横竖屏
    public static void changeOrientationH(boolean landscape){
        PlatUtils.getInstance().changeOrientationH(landscape);
    }

    //调整顶部按钮栏位置
    public static void setSceneInfo(boolean orientationH, boolean navigationBar) {
        PlatUtils.getInstance().setSceneInfo(orientationH, navigationBar);
    }

    //顶部按钮栏显示
    public static void setTitleBar(boolean vshow) {
        PlatUtils.getInstance().setTitleBar(vshow);
    }

    public static String getPlatDataUtils(int sign) {
        return PlatUtils.getInstance().getPlatData(sign);
    }

    //事件注册及回调
    public static void gameToPlatUtils(int sign, String params) {
        PlatUtils.getInstance().gameToPlat(sign, params);
    }

    /**
     * params must not be null, since isEmpty is called on it. A non-empty value is Base64-encoded
     * so that quotes or backslashes cannot break the JS string literal. Example: sign 20 with
     * params "{}" becomes cc.zhyl.platToGameUtils(20,"e30="). An empty string is passed through as
     * "".
     */
    public static void platToGameUtils(int sign, String params) {
        if (!params.isEmpty())
            params = Base64.getEncoder().encodeToString(params.getBytes());
        String js = "cc.zhyl.platToGameUtils(" + sign + ",\"" + params + "\")";
        Log.d("js", js);
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    public static String getPlatDataThird(int sign) {
        return ThirdManager.getInstance().getPlatData(sign);
    }

    public static void gameToPlatThird(int sign, String params) {
        ThirdManager.getInstance().gameToPlat(sign, params);
    }

    /**
     * Same encoding and call shape as platToGameUtils, but it targets cc.zhyl.platToGameThird and
     * does not log the script.
     */
    public static void platToGameThird(int sign, String params) {
        if (!params.isEmpty())
            params = Base64.getEncoder().encodeToString(params.getBytes());
        String js = "cc.zhyl.platToGameThird(" + sign + ",\"" + params + "\")";
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up, so onBackPressed runs once, on ACTION_UP,
        // and the default back handling never sees the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;// 返回true，不执行super
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
