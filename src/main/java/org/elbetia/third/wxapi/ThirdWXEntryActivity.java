/*
 * Turns WeChat's answer to a sign-in request into a login call or a failed-login report. onCreate
 * builds the WeChat API with the app id held by ThirdWechatHandle and hands it the starting
 * intent, and onNewIntent hands over later intents the same way; both routes end in onResp.
 * ThirdWechatHandle.getInstance() must already be set up when WeChat starts this activity, and
 * onResp finishes the activity once the answer is passed on.
 */
package org.elbetia.third.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.elbetia.third.ThirdEvent;
import org.elbetia.third.ThirdWechatHandle;

/**
 * Receives WeChat's sign-in answer: a code logs in through ThirdWechatHandle, a failure is
 * reported to the game. WeChat starts the subclass in <package>.wxapi.
 */
public class ThirdWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "ThirdWXEntryActivity";
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, ThirdWechatHandle.getInstance().getWechatAppId(), false);
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest answer rather than the one that first
        // started the activity.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp errCode=" + resp.errCode);
        ThirdWechatHandle handle = ThirdWechatHandle.getInstance();
        // Only a successful answer that is also an auth response carries a code; any other error
        // code or response type is reported as a failed login with no data.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            handle.loginByCode(((SendAuth.Resp) resp).code);
        } else {
            handle.onLogin(ThirdEvent.RESULT_FAIL, null);
        }
        // Finishing hands control back to the game once the answer has been passed on.
        finish();
    }
}
