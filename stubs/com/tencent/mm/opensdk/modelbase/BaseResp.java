/*
 * Stand-in for the WeChat OpenSDK (the WeChat app, its sign-in and billing service, is not here),
 * with only the members that this app calls.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
