/*
 * Stand-in for the WeChat OpenSDK (the WeChat app, its sign-in and billing service, is not here),
 * with only the members that this app calls.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
