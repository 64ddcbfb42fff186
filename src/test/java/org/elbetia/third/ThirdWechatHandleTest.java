/*
 * Covers the wechat handle end to end. After init (event 0), a login or pay call starts the app's
 * WXEntryActivity or WXPayEntryActivity, and building that activity from the started intent plays
 * WeChat's answer back through ThirdWechatHandle to the game. Without init the same calls report
 * failure. Auto login (event 20) needs a refresh token stored by a login return (event 24) naming
 * wechat. A return naming another sdk, or a logout (event 23), removes it.
 */
package org.elbetia.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elbetia.wanya.wxapi.WXEntryActivity;
import com.elbetia.wanya.wxapi.WXPayEntryActivity;

import org.elbetia.GameTestBase;
import org.elbetia.activity.ZhylActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ThirdWechatHandleTest extends GameTestBase {

    /** Init, then the game's call; returns the entry activity that WeChat's answer started. */
    private Activity answer(int event, String params, Class<? extends Activity> entry) {
        // Init must come first; loginAndPayWithoutTheApiReportFailure shows that without it the
        // handle reports failure instead of starting an entry activity.
        ZhylActivity.gameToPlatThird(0, "{}");
        ZhylActivity.gameToPlatThird(event, params);
        // getNextStartedActivity takes the oldest unread intent started from the application; the
        // class-name check proves which entry activity the call targeted.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        // Building the entry from that intent runs onCreate, which passes the intent to the WeChat
        // API and so on to onResp.
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    /** The reqParam of the last login that WeChat sent to the game. */
    private JSONObject lastWechatLogin() throws Exception {
        JSONObject param = null;
        for (String s : sent("platToGameThird", ThirdEvent.P2G_LOGIN)) {
            JSONObject p = new JSONObject(s).getJSONObject("param");
            // Overwrites on each match, so the last wechat login wins; if none matches, param
            // stays null and the next line fails with a NullPointerException.
            if (p.getString("sdkName").equals("wechat")) param = p;
        }
        assertEquals("wxlogin", param.getString("route"));
        return param.getJSONObject("reqParam");
    }

    @Test
    public void loginSendsAuthAndTheCodeReachesTheGame() throws Exception {
        Activity entry = answer(21, "{\"sdkName\":\"wechat\"}", WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        // The app id given to the WeChat API is the one ThirdWechatHandle holds after init.
        assertEquals("wx000000000000000001", ThirdWechatHandle.getInstance().getWechatAppId());
        JSONObject reqParam = lastWechatLogin();
        // The answer's wx_auth_code extra reaches the game as client_code; grant_type 2 marks this
        // code login, and 3 marks a refresh-token login below.
        assertEquals(entry.getIntent().getStringExtra("wx_auth_code"), reqParam.getString("client_code"));
        assertEquals(2, reqParam.getInt("grant_type"));

        // A refused sign-in reaches the game as a failed login.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_err_code", -2)).setup();
        // A wx_err_code that is not the success value ends in a failed login on P2G_LOGIN.
        assertEquals(ThirdEvent.RESULT_FAIL, last("platToGameThird", ThirdEvent.P2G_LOGIN).getInt("result"));
    }

    @Test
    public void loginAndPayWithoutTheApiReportFailure() throws Exception {
        ZhylActivity.gameToPlatThird(21, "{\"sdkName\":\"wechat\"}");
        assertEquals(ThirdEvent.RESULT_FAIL, last("platToGameThird", ThirdEvent.P2G_LOGIN).getInt("result"));
        ZhylActivity.gameToPlatThird(11, "{\"sdkName\":\"wechat\",\"order\":{}}");
        assertEquals(ThirdEvent.RESULT_FAIL, last("platToGameThird", ThirdEvent.P2G_PAY_RESULT).getInt("result"));
    }

    @Test
    public void autoLoginUsesTheStoredTokenElseFails() throws Exception {
        ZhylActivity.gameToPlatThird(20, "{}");
        // With no stored token, auto login reports P2G_AUTO_FAIL once.
        assertEquals(1, sent("platToGameThird", ThirdEvent.P2G_AUTO_FAIL).size());

        ZhylActivity.gameToPlatThird(24, "{\"sdkName\":\"wechat\",\"ext\":{\"refresh_token\":\"rt-1\"}}");
        ZhylActivity.gameToPlatThird(20, "{}");
        // Still one failure: the token stored by the wechat login return lets the second auto
        // login go ahead.
        assertEquals(1, sent("platToGameThird", ThirdEvent.P2G_AUTO_FAIL).size());
        JSONObject reqParam = lastWechatLogin();
        assertEquals("rt-1", reqParam.getString("refresh_token"));
        // The stored token is sent back with grant_type 3.
        assertEquals(3, reqParam.getInt("grant_type"));
    }

    @Test
    public void loginReturnStoresTokenOtherSdkOrLogoutClearsIt() {
        SharedPreferences prefs = activity.getSharedPreferences("Third_wechat_Login", Context.MODE_PRIVATE);
        ZhylActivity.gameToPlatThird(24, "{\"sdkName\":\"wechat\",\"ext\":{\"refresh_token\":\"rt-2\"}}");
        // A login return naming wechat stores the ext refresh_token under Third_wechat_Login and
        // makes G_AUTO_LOGIN read "1".
        assertEquals("rt-2", prefs.getString("refresh_token", null));
        assertEquals("1", ZhylActivity.getPlatDataThird(ThirdEvent.G_AUTO_LOGIN));

        ZhylActivity.gameToPlatThird(24, "{\"sdkName\":\"hidlogin\"}");
        // A login return for any other sdk removes the wechat token.
        assertNull(prefs.getString("refresh_token", null));

        ZhylActivity.gameToPlatThird(24, "{\"sdkName\":\"wechat\",\"ext\":{\"refresh_token\":\"rt-3\"}}");
        ZhylActivity.gameToPlatThird(23, "");
        assertNull(prefs.getString("refresh_token", null));
        assertEquals("", ZhylActivity.getPlatDataThird(ThirdEvent.G_AUTO_LOGIN));
    }

    @Test
    public void payAnswerReachesTheGameUnpaid() throws Exception {
        Activity entry = answer(11, "{\"sdkName\":\"wechat\",\"order\":{\"appid\":\"wx000000000000000001\","
                + "\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"nonceStr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}",
                WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
        // The game receives only a result field, holding -2; no order data comes back with it.
        assertEquals("{\"result\":-2}", last("platToGameThird", ThirdEvent.P2G_PAY_RESULT).toString());
    }
}
