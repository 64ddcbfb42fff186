/*
 * Stand-in for the WeChat OpenSDK (the WeChat app, its sign-in and billing service, is not here),
 * with only the members that this app calls.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
