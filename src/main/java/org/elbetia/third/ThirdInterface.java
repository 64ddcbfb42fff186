/*
 * Package-private contract for SDK handles. It has lifecycle hooks that mirror the activity's
 * callbacks, capability queries such as isLogin and isPay, and actions that take a JSON config
 * from the game. ThirdHandle gives defaults for all of it except getSdkName and onActivity.
 */
package org.elbetia.third;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

interface ThirdInterface {

    void init(JSONObject config);

    String getSdkName();

    void appUpdate(JSONObject config);

    void functionEvent(JSONObject config);

    boolean hasExitDialog();

    boolean isLogin();

    boolean isAutoLogin();

    String getLoginBtn();

    void autoLogin(JSONObject config);

    void login(JSONObject config);

    void logout();

    void loginReturn(JSONObject config);

    boolean isAntiAddiction();

    void antiAddiction(JSONObject config);

    boolean isAd();

    void showVideoAd(JSONObject config);

    boolean isReport();

    void report(JSONObject config);

    boolean isPay();

    void pay(JSONObject config);

    void showExitDialog(JSONObject config);

    String getPayRoute();

    /**
     * Passes the host activity to the handle. The handles shown keep it for preference access and
     * permission requests.
     */
    void onActivity(Activity activity);

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRestart();

    void onStop();

    /**
     * True means the handle consumed the back press.
     */
    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onStart();

}
