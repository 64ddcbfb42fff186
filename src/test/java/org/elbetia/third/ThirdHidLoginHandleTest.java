/*
 * Runs the hidlogin handle through a full cycle. A login naming hidlogin sends the game a
 * successful P2G_LOGIN whose request carries a device token, stores that token as refresh_token
 * and turns the auto-login flag on. Event 23 clears both, and event 20 then logs in again from the
 * device id and stores the token anew.
 */
package org.elbetia.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.elbetia.GameTestBase;
import org.elbetia.activity.ZhylActivity;
import org.elbetia.utils.PlatUtilsEncrypt;
import org.json.JSONObject;
import org.junit.Test;

public class ThirdHidLoginHandleTest extends GameTestBase {

    @Test
    public void deviceIdLoginAutoLoginAndLogout() throws Exception {
        // The expected token is the MD5 of a fixed prefix and the ANDROID_ID set in GameTestBase,
        // so every login on one device yields the same value.
        String token = PlatUtilsEncrypt.md5("AndroidHid" + ANDROID_ID);
        SharedPreferences prefs = activity.getSharedPreferences("Third_hidlogin_Login", Context.MODE_PRIVATE);

        ZhylActivity.gameToPlatThird(21, "{\"sdkName\":\"hidlogin\"}");
        JSONObject login = last("platToGameThird", ThirdEvent.P2G_LOGIN);
        assertEquals(ThirdEvent.RESULT_SUCCEED, login.getInt("result"));
        JSONObject param = login.getJSONObject("param");
        assertEquals("hidlogin", param.getString("sdkName"));
        assertEquals("login_by_device_id", param.getString("route"));
        assertEquals(10000, param.getInt("accountType"));
        assertEquals(token, param.getJSONObject("reqParam").getString("deviceid"));
        assertEquals(token, prefs.getString("refresh_token", null));
        // G_AUTO_LOGIN reads "1" while a token is stored and an empty string once it is cleared.
        assertEquals("1", ZhylActivity.getPlatDataThird(ThirdEvent.G_AUTO_LOGIN));

        ZhylActivity.gameToPlatThird(23, "");
        assertNull(prefs.getString("refresh_token", null));
        assertEquals("", ZhylActivity.getPlatDataThird(ThirdEvent.G_AUTO_LOGIN));

        ZhylActivity.gameToPlatThird(20, "{}");
        // Two logins in total: the auto login at event 20 succeeds from the device id even though
        // the stored token was cleared.
        assertEquals(2, sent("platToGameThird", ThirdEvent.P2G_LOGIN).size());
        assertEquals(token, last("platToGameThird", ThirdEvent.P2G_LOGIN)
                .getJSONObject("param").getJSONObject("reqParam").getString("deviceid"));
        assertEquals(token, prefs.getString("refresh_token", null));
    }
}
