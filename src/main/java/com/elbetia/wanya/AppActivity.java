package com.elbetia.wanya;

import org.elbetia.activity.ZhylActivity;
import org.elbetia.third.ThirdAgoraHandle;
import org.elbetia.third.ThirdHidLoginHandle;
import org.elbetia.third.ThirdWechatHandle;

/**
 * Launcher activity: registers the third-party handles that the game uses.
 */
public class AppActivity extends ZhylActivity {

    @Override
    protected void onRegister() {
        registerHandles(new ThirdHidLoginHandle());
        registerHandles(new ThirdWechatHandle());
        registerHandles(new ThirdAgoraHandle());
    }
}
