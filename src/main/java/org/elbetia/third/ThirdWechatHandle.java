/*
 * Adapts the IWXAPI login and payment SDK to the ThirdHandle interface that ThirdManager drives.
 * onActivity records this instance and the activity, loads WeChatConfig.json and restores a
 * refresh token from the "Login" preferences; the game's init event then creates the IWXAPI.
 * Interactive login sends an auth request. loginByCode and autoLogin instead wrap a code or the
 * saved token in a request that onSdkLogin hands to onLogin. loginReturn and logout keep the
 * stored token in step with the login result, and that token decides isAutoLogin.
 */
package org.elbetia.third;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class ThirdWechatHandle extends ThirdHandle {
    private static ThirdWechatHandle mInstance = null;

    private IWXAPI mApi;
    // json config
    private JSONObject mSdkConfig = null;
    // 刷新token
    private String mRefreshToken;
    private final static int ACCOUNT_TYPE = 0;
    private final static String LOGIN_ROUTE = "login_by_device_id";
    private static final String TAG = "ThirdWxLoginHand";

    /**
     * Returns null until onActivity has run on some instance, and the most recent such instance
     * afterwards.
     */
    public static ThirdWechatHandle getInstance() {
        return mInstance;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
    @Override
    public boolean isPay() {
        return true;
    }
    @Override
    public boolean isAutoLogin() {
        // True from startup when an earlier loginReturn saved a token, until logout or a login
        // through another SDK clears it.
        return (mRefreshToken != null);
    }
    @Override
    public String getSdkName() {
        return "wechat";
    }
    @Override
    public String getLoginBtn() {
        return "wechat";
    }
    @Override
    public String getPayRoute() {
        return "wx_pay/pay_app";
    }

    @Override
    public void onActivity(Activity activity) {
        mInstance = this;
        mMainActive = activity;
        initConfig();
    }

    @Override
    public void init(JSONObject obj) {
        initSDK(obj);
    }

    private void initConfig() {
        mSdkConfig = getSdkConfig("WeChatConfig.json");

        //平台的开发者需要在内存中存下刷新的token从而正确判定用户的自己登录还是自动登录。
        mRefreshToken = getSharedPreferences("Login").getString("refresh_token", null);
        Log.d(TAG,"读取 token = " + (mRefreshToken != null));
    }

    /**
     * mApi stays unset when WeChatConfig.json could not be read; login and pay then report failure.
     */
    private void initSDK(JSONObject obj) {
        if (mSdkConfig == null) {
            return;
        }

        mApi = WXAPIFactory.createWXAPI(mMainActive, getWechatAppId(), true);
        Log.d(TAG, "初始化微信sdk");
    }

    public String getWechatAppId() {
        if (mSdkConfig == null) {
            return null;
        }

        // Gives "" when the config has no "appId" key.
        return mSdkConfig.optString("appId");
    }

    // ---------------------------------------------登陆------------------------------------------
    public void loginByCode(String code) {
        try {
            JSONObject reqParam = new JSONObject();
            // grant_type is 2 here and 3 in autoLogin. For example, loginByCode("abc") ends up
            // sending reqParam {"client_code":"abc","grant_type":2,"accountType":0}.
            reqParam.put("client_code", code);
            reqParam.put("grant_type", 2);
            onSdkLogin(reqParam);
        }catch (Exception e) {
            Log.d(TAG, "loginByCode" + e.toString());
        }
    }

    @Override
    public void loginReturn(JSONObject param) {
        // param must be non-null, because this line runs outside the try.
        String sdkName = param.optString("sdkName");
        Log.d(TAG, "sdkName = " + sdkName);

        // A successful login through any other SDK drops the saved token, so the next start does
        // not auto-login here.
        if (!getSdkName().equals(sdkName)) {
            mRefreshToken = null;
            clearSharedPreferences("Login");
            return;
        } else {
            try {
                JSONObject ext = param.optJSONObject("ext");
                // A missing "ext" object or "refresh_token" key throws inside the try and is only
                // logged, leaving the previous token in memory and in preferences.
                mRefreshToken = ext.getString("refresh_token");
                SharedPreferences.Editor editor = getSharedPreferences("Login").edit();
                editor.putString("refresh_token", mRefreshToken);
                // commit writes synchronously, so the token is saved before this method returns.
                editor.commit();
                Log.d(TAG,"存储 token = " + (mRefreshToken != null));
            }catch (Exception e){
                Log.d(TAG, "loginReturn" + e.toString());
            }
        }
    }

    @Override
    public void autoLogin(JSONObject obj) {
        if (mRefreshToken == null) {
            onAutoLoginFail();
            return;
        }

        try {
            JSONObject reqParam = new JSONObject();
            reqParam.put("refresh_token", mRefreshToken);
            reqParam.put("grant_type", 3);

            // onSdkLogin returns false only when building the request or onLogin threw.
            boolean ret = onSdkLogin(reqParam);
            if (!ret) {
                onAutoLoginFail();
            }
        }catch (Exception e) {
            Log.d(TAG, "autoLogin" + e.toString());
        }
    }

    @Override
    public void login(JSONObject param) {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Without an IWXAPI, because init has not arrived or the config was missing, the game gets
        // a failed login result at once.
        if (mApi == null) {
            onLogin(ThirdEvent.RESULT_FAIL, null);
            return;
        }
        mApi.sendReq(req);
    }

    public boolean onSdkLogin(JSONObject obj) {
        try {
            // accountType is added to the caller's obj itself, which is then nested under
            // "reqParam" in
            // {"sdkName":"wechat","route":"wxlogin","accountType":0,"reqParam":{...}}.
            obj.put("accountType", ACCOUNT_TYPE);
            JSONObject jsonSdk = new JSONObject();
            jsonSdk.put("sdkName", getSdkName());
            jsonSdk.put("route", "wxlogin");
            jsonSdk.put("accountType", ACCOUNT_TYPE);
            jsonSdk.put("reqParam", obj);
            onLogin(ACCOUNT_TYPE, jsonSdk);
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void logout() {
        mRefreshToken = null;
        clearSharedPreferences("Login");
    }

    // ---------------------------------------------支付------------------------------------------
    // 微信支付
    @Override
    public void pay(JSONObject obj) {
        JSONObject wxorder = obj.optJSONObject("order");
        // No "order" object means no request and no result callback. Fields missing inside it
        // become "" through optString.
        if (wxorder == null) {
            return;
        }

        Log.d(TAG,"发起微信支付");
        PayReq request = new PayReq();
        request.appId = wxorder.optString("appid");
        request.partnerId = wxorder.optString("partnerid");
        request.prepayId= wxorder.optString("prepayid");
        request.packageValue = "Sign=WXPay";
        request.nonceStr= wxorder.optString("nonceStr");
        request.timeStamp= wxorder.optString("timestamp");
        request.sign= wxorder.optString("sign");
        if (mApi == null) {
            onPayResult(ThirdEvent.RESULT_FAIL, null);
            return;
        }
        mApi.sendReq(request);
    }
}
