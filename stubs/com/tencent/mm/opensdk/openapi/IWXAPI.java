/*
 * Stand-in for the WeChat OpenSDK (the WeChat app, its sign-in and billing service, is not here),
 * with only the members that this app calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
