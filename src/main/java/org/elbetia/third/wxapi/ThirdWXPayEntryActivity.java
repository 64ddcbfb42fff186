package org.elbetia.third.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.elbetia.third.ThirdWechatHandle;

/**
 * Receives WeChat's pay answer and hands its error code to the game through ThirdWechatHandle.
 * WeChat starts the subclass in <package>.wxapi.
 */
public class ThirdWXPayEntryActivity extends ThirdWXEntryActivity {
    private static final String TAG = "ThirdWXPayEntryActivity";

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp errCode=" + resp.errCode);
        ThirdWechatHandle.getInstance().onPayResult(resp.errCode, null);
        finish();
    }
}
