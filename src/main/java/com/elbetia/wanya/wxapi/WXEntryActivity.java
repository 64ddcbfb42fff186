/*
 * Routes the host app's WeChat callback activity to the shared WeChat entry activity, with no
 * changes.
 */
package com.elbetia.wanya.wxapi;

import org.elbetia.third.wxapi.ThirdWXEntryActivity;

public class WXEntryActivity extends ThirdWXEntryActivity {

}
