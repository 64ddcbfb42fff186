/*
 * Routes traffic between the game and a set of registered ThirdHandle adapters. Handles are added
 * through registerHandles, which also sorts each one into report, pay, login, ad and
 * anti-addiction groups. onActivity has to come after that registration: it loads the encrypted
 * AppConfig.json asset, hands the activity to every handle and then builds the login and pay
 * summaries from the groups. Activity lifecycle calls are forwarded to all handles in registration
 * order. Game requests arrive through gameToPlat, are parsed on the UI thread and dispatched by
 * event in onGameToPlat. platToGame sends results back on the GL thread, and getPlatData answers
 * synchronous queries with strings.
 */
package org.elbetia.third;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.elbetia.activity.ZhylActivity;
import org.elbetia.utils.PlatUtilsEncrypt;

public class ThirdManager {
    // aes密钥
    public static final String AES_SECRET_KEY = "<AES_SECRET_KEY>";
    private static final String TAG = "ThirdManager";
    /**
     * Created on the first getInstance call and then reused, so all the state below lives on this
     * one object.
     */
    private static ThirdManager mInstance = null;
    private ZhylActivity mMainActive = null;
    /**
     * Every registered handle in registration order. The lists below are subsets of it, so one
     * handle can sit in several of them. A handle registered twice appears twice and gets each
     * callback twice.
     */
    private List<ThirdHandle> mHandles = new ArrayList<ThirdHandle>();
    private List<ThirdHandle> mReportHandles = new ArrayList<ThirdHandle>();
    private List<ThirdHandle> mLoginHandles = new ArrayList<ThirdHandle>();
    private List<ThirdHandle> mPayHandles = new ArrayList<ThirdHandle>();
    private List<ThirdHandle> mAdHandles = new ArrayList<ThirdHandle>();
    /**
     * Only one anti-addiction handle is kept: if several registered handles report
     * isAntiAddiction, the last one registered wins.
     */
    private ThirdHandle mAntiAddictionHandle = null;
    /**
     * Holds the decrypted AppConfig.json text, or null after onActivity if the asset could not be
     * read or decrypted.
     */
    private String mAppConfig = "";
    /**
     * mLoginInfo and mPayInfo are the JSON summaries built by initSdkInfo during onActivity; both
     * stay "" until then.
     */
    private String mLoginInfo = "";
    private String mPayInfo = "";

    public static ThirdManager getInstance() {
        if (mInstance == null) {
            mInstance = new ThirdManager();
        }
        return mInstance;
    }

    public void onActivity(ZhylActivity activity) {
        mMainActive = activity;
        // mMainActive is set first because getConfig reads assets through it. The login and pay
        // summaries are built only after every handle has received the activity, so handles
        // registered after this call are missing from them.
        initAppConfig();

        for (ThirdHandle handle : mHandles) {
            handle.onActivity(activity);
        }

        initSdkInfo();
    }

    public void onResume() {
        for (ThirdHandle handle : mHandles) {
            handle.onResume();
        }
    }

    public void onPause() {
        for (ThirdHandle handle : mHandles) {
            handle.onPause();
        }
    }

    public void onDestroy() {
        for (ThirdHandle handle : mHandles) {
            handle.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ThirdHandle handle : mHandles) {
            handle.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ThirdHandle handle : mHandles) {
            handle.onNewIntent(intent);
        }
    }

    public void onRestart() {
        for (ThirdHandle handle : mHandles) {
            handle.onRestart();
        }
    }

    public void onStop() {
        for (ThirdHandle handle : mHandles) {
            handle.onStop();
        }
    }

    public boolean onBackPressed() {
        for (ThirdHandle handle : mHandles) {
            // The first handle that consumes back stops the loop, so later handles are not asked.
            if (handle.onBackPressed()) {
                return true;
            }
        }

        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ThirdHandle handle : mHandles) {
            handle.onConfigurationChanged(newConfig);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (ThirdHandle handle : mHandles) {
            handle.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (ThirdHandle handle : mHandles) {
            handle.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        for (ThirdHandle handle : mHandles) {
            handle.onStart();
        }
    }

    /**
     * Answers synchronous queries from the game with a string, using "1" for a set flag.
     * Anti-addiction answers "0" when no such handle exists, while auto login and exit dialog
     * answer "" when no handle claims them. Unknown types also give "". G_APP_CONFIG may return
     * null if the config failed to load.
     */
    public String getPlatData(int type)
    {
        switch (type) {
            case ThirdEvent.G_APP_CONFIG:
                return mAppConfig;
            case ThirdEvent.G_LOGIN_INFO:
                return mLoginInfo;
            case ThirdEvent.G_ANTI_ADDICTION:
                if (mAntiAddictionHandle != null) {
                    return "1";
                } else {
                    return "0";
                }
            case ThirdEvent.G_AUTO_LOGIN:
                for (ThirdHandle handle : mLoginHandles) {
                    if (handle.isAutoLogin()) {
                        return "1";
                    }
                }
                return "";
            case ThirdEvent.G_EXIT_DIALOG:
                for (ThirdHandle handle : mHandles) {
                    if (handle.hasExitDialog()) {
                        return "1";
                    }
                }
                return "";
            case ThirdEvent.G_PAY_INFO:
                return mPayInfo;
            case ThirdEvent.G2P_BACK_PRESSED:
                for (ThirdHandle handle : mHandles) {
                    // Only the first handle with this SDK name is consulted and its answer becomes
                    // "1" or "0"; "" means no such handle is registered.
                    if ("oppo".equals(handle.getSdkName())) {
                        return handle.g2pBackPressed() ? "1" : "0";
                    }
                }

                return "";
            default:
                break;
        }

        return "";
    }

    // 游戏传消息给第三方
    public void gameToPlat(final int ev, final String param) {
        // Needs onActivity to have run, since mMainActive is used to reach the UI thread.
        Log.d(TAG, "ev:" + ev + "  param:" + param);
        mMainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = null;
                try {
                    // An empty param is passed on as a null obj. A parse error, a null param or an
                    // exception thrown by a handle is only logged, so the game gets nothing back
                    // for that event.
                    if (!param.isEmpty()) {
                        obj = new JSONObject(param);
                    }
                    onGameToPlat(ev, obj);
                } catch (Exception ex) {
                    Log.e(TAG, "gameToPlat-error-" + param + "/e=" + ex.toString());
                }
            }
        });
    }

    // 第三方传消息给游戏
    public void platToGame(final int ev, final JSONObject param) {
        // Needs onActivity to have run. The game side always receives a string, and a null param
        // becomes "".
        mMainActive.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String str = "";
                if (param != null) {
                    str = param.toString();
                }
                Log.d(TAG, str);
                ZhylActivity.platToGameThird(ev, str);
            }
        });
    }

    public String getConfig(String name) {
        StringBuilder assetStr = new StringBuilder();
        AssetManager assetManager = mMainActive.getAssets();
        // Lines are appended without their line breaks, so the asset's content is decrypted as a
        // single string after trimming.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(name)))) {
            String line;
             while ((line = bf.readLine()) != null) {
                 assetStr.append(line);
             }
        } catch (IOException e) {
            // A missing or unreadable asset yields null; a decrypt failure below also yields null.
            e.printStackTrace();
            assetStr.delete(0, assetStr.length());
            return null;
        }

        // aes解密
        try {
            return PlatUtilsEncrypt.aesDecrypt(assetStr.toString().trim(), AES_SECRET_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initAppConfig() {
        mAppConfig = getConfig("AppConfig.json");
        Log.d(TAG, String.valueOf(mAppConfig));
    }

    /**
     * Example with one handle named "wechat" in both groups: mLoginInfo becomes
     * {"btn":{"wechat":{"sdkName":"wechat","btn":"wechat"}}} and mPayInfo becomes
     * [{"sdkName":"wechat","route":"wx_pay/pay_app"}].
     */
    private void initSdkInfo() {
        try {
            JSONObject loginInfo = new JSONObject();
            JSONObject btnInfo = new JSONObject();
            for (ThirdHandle handle : mLoginHandles) {
                JSONObject info = new JSONObject();
                info.put("sdkName", handle.getSdkName());
                info.put("btn", handle.getLoginBtn());
                // Entries are keyed by button name, so if two login handles share a button only
                // the later one's entry remains.
                btnInfo.put(handle.getLoginBtn(), info);
            }
            loginInfo.put("btn", btnInfo);
            // mLoginInfo is stored before the pay loop runs, so an exception there leaves
            // mLoginInfo updated and mPayInfo at its previous value.
            mLoginInfo = loginInfo.toString();

            JSONArray array = new JSONArray();
            for (ThirdHandle handle : mPayHandles) {
                JSONObject info = new JSONObject();
                info.put("sdkName", handle.getSdkName());
                info.put("route", handle.getPayRoute());
                array.put(info);
            }
            mPayInfo = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this before onActivity so the handle receives the activity and appears in the login and
     * pay summaries. Lifecycle forwarding reaches the handle from the next forwarded call on.
     */
    public void registerHandles(ThirdHandle handle) {
        mHandles.add(handle);

        if (handle.isReport()) {
            mReportHandles.add(handle);
        }

        if (handle.isPay()) {
            mPayHandles.add(handle);
        }

        if (handle.isLogin()) {
            mLoginHandles.add(handle);
        }

        if (handle.isAntiAddiction()) {
            mAntiAddictionHandle = handle;
        }

        if (handle.isAd()) {
            mAdHandles.add(handle);
        }
    }

    /**
     * Runs on the UI thread through gameToPlat. G2P_PAY and G2P_LOGIN need a non-null obj and reach
     * only handles whose getSdkName equals its "sdkName". A missing key gives "", which none of
     * these handles return. The other events go to every handle in their group.
     */
    public void onGameToPlat(int ev, JSONObject obj) {
        switch (ev) {
            case ThirdEvent.G2P_INIT:
                for (ThirdHandle handle : mHandles) {
                    // Every handle gets init with the same obj, which is null when the game sent
                    // an empty param.
                    handle.init(obj);
                }
                break;
            case ThirdEvent.G2P_APP_UPDATE:
                for (ThirdHandle handle : mHandles) {
                    handle.appUpdate(obj);
                }
                break;
            case ThirdEvent.G2P_FUNCTION_EVENT:
                for (ThirdHandle handle : mHandles) {
                    handle.functionEvent(obj);
                }
                break;
            case ThirdEvent.G2P_EXIT_DIALOG:
                for (ThirdHandle handle : mHandles) {
                    handle.showExitDialog(obj);
                }
                break;
            case ThirdEvent.G2P_REPORT:
                for (ThirdHandle handle : mReportHandles) {
                    handle.report(obj);
                }
                break;
            case ThirdEvent.G2P_PAY:
                // This variable is scoped to the whole switch, so the G2P_LOGIN case reassigns it instead of
                // declaring it again.
                String sdkName = obj.optString("sdkName");
                for (ThirdHandle handle : mPayHandles) {
                    if (sdkName.equals(handle.getSdkName())) {
                        handle.pay(obj);
                    }
                }
                break;
            case ThirdEvent.G2P_AUTO_LOGIN:
                for (ThirdHandle handle : mLoginHandles) {
                    handle.autoLogin(obj);
                }
                break;
            case ThirdEvent.G2P_LOGIN:
                sdkName = obj.optString("sdkName");
                for (ThirdHandle handle : mLoginHandles) {
                    if (sdkName.equals(handle.getSdkName())) {
                        handle.login(obj);
                    }
                }
                break;
            case ThirdEvent.G2P_LOGOUT:
                // Logout carries no data, and every login handle clears its own state, not only
                // the one used to log in.
                for (ThirdHandle handle : mLoginHandles) {
                    handle.logout();
                }
                break;
            case ThirdEvent.G2P_LOGIN_RETURN:
                for (ThirdHandle handle : mHandles) {
                    handle.loginReturn(obj);
                }
                break;
            case ThirdEvent.G2P_ANTI_ADDICTION:
                // The event is ignored silently when no anti-addiction handle was registered.
                if (mAntiAddictionHandle != null) {
                    mAntiAddictionHandle.antiAddiction(obj);
                }
                break;
            case ThirdEvent.G2P_SHOW_VIDEO_AD:
                for (ThirdHandle handle : mAdHandles) {
                    handle.showVideoAd(obj);
                }
                break;
            default:
                break;
        }
    }
}
