/*
 * Reads the third-party data the game can ask for right after start-up and checks each exact
 * value: the app config shared with PlatUtils, one login button per login handle, the single
 * wechat pay route and the default flags.
 */
package org.elbetia.third;

import static org.junit.Assert.assertEquals;

import org.elbetia.GameTestBase;
import org.elbetia.activity.ZhylActivity;
import org.json.JSONObject;
import org.junit.Test;

public class ThirdManagerTest extends GameTestBase {

    @Test
    public void thirdDataListsConfigLoginButtonsPayRoutesAndFlags() throws Exception {
        // The third-party config must match the text of PlatUtils data key 13 character for
        // character.
        assertEquals(ZhylActivity.getPlatDataUtils(13), ZhylActivity.getPlatDataThird(ThirdEvent.G_APP_CONFIG));
        assertEquals("1000001", new JSONObject(ZhylActivity.getPlatDataThird(ThirdEvent.G_APP_CONFIG)).getString("appid"));
        JSONObject buttons = new JSONObject(ZhylActivity.getPlatDataThird(ThirdEvent.G_LOGIN_INFO)).getJSONObject("btn");
        assertEquals("{\"sdkName\":\"hidlogin\",\"btn\":\"common\"}", buttons.getJSONObject("common").toString());
        assertEquals("{\"sdkName\":\"wechat\",\"btn\":\"wechat\"}", buttons.getJSONObject("wechat").toString());
        // Of the three registered handles only hidlogin and wechat add a button.
        assertEquals(2, buttons.length());
        assertEquals("[{\"sdkName\":\"wechat\",\"route\":\"wx_pay\\/pay_app\"}]", ZhylActivity.getPlatDataThird(ThirdEvent.G_PAY_INFO));
        assertEquals("", ZhylActivity.getPlatDataThird(ThirdEvent.G_AUTO_LOGIN));
        // Anti-addiction reads "0" by default, while auto login and the exit dialog read empty.
        assertEquals("0", ZhylActivity.getPlatDataThird(ThirdEvent.G_ANTI_ADDICTION));
        assertEquals("", ZhylActivity.getPlatDataThird(ThirdEvent.G_EXIT_DIALOG));
        // An unknown key such as 100 yields an empty string rather than an error.
        assertEquals("", ZhylActivity.getPlatDataThird(100));
    }
}
