/*
 * Routes the host app's WeChat payment callback activity to the shared WeChat pay activity, with
 * no changes.
 */
package com.elbetia.wanya.wxapi;

import org.elbetia.third.wxapi.ThirdWXPayEntryActivity;

public class WXPayEntryActivity extends ThirdWXPayEntryActivity {

}
