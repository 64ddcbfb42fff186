/*
 * Base for the Robolectric tests. Before each test it clears the PlatUtils and ThirdManager
 * singletons, fixes the device's ANDROID_ID and builds AppActivity through its full start-up, so
 * each test begins from a fresh bridge. Subclasses then read what the Java side sent to the game
 * from the log lines under the Cocos2dxJavascriptJavaBridge tag: sent() collects the decoded
 * payloads for one cc.zhyl function and sign, and last() parses the newest of them as JSON.
 */
package org.elbetia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.elbetia.wanya.AppActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.elbetia.third.ThirdManager;
import org.elbetia.utils.PlatUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as Android does and reads what the game was given through evalString. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static final String ANDROID_ID = "a1b2c3d4e5f60789";
    /**
     * Group 1 is the function name, group 2 the numeric sign and group 3 the Base64 payload; the
     * pattern allows no space after the comma, so a logged script only counts when it has exactly
     * this form.
     */
    private static final Pattern SCRIPT = Pattern.compile("cc\\.zhyl\\.(\\w+)\\((\\d+),\"(.*)\"\\)");

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // The bridges are process-wide singletons; each test starts a fresh process's worth.
        for (Class<?> c : new Class<?>[]{PlatUtils.class, ThirdManager.class}) {
            // Resetting mInstance through reflection makes the next activity start build the
            // singleton anew, so state built by a previous test does not carry over.
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Written before setup() so that anything reading the id during or after start-up sees
        // this fixed value; tests derive expected tokens from ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        // setup() runs create, start, postCreate, resume and visible, so the activity is resumed
        // before the test body runs.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Payloads sent so far to cc.zhyl.<function>(sign, ...), decoded; "" for an empty one. */
    protected List<String> sent(String function, int sign) {
        // Idling the main looper first runs any posted work, so payloads handed to the main thread
        // are already logged when they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            Matcher m = SCRIPT.matcher(item.msg);
            if (m.matches() && m.group(1).equals(function) && Integer.parseInt(m.group(2)) == sign) {
                // Decoded with the JDK's standard Base64 alphabet and read as UTF-8; a malformed
                // payload throws IllegalArgumentException and fails the test.
                out.add(new String(Base64.getDecoder().decode(m.group(3)), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** The last payload sent to cc.zhyl.<function>(sign, ...), parsed. */
    protected JSONObject last(String function, int sign) throws Exception {
        List<String> all = sent(function, sign);
        // Throws IndexOutOfBoundsException when nothing was sent to that function and sign, which
        // fails the calling test.
        return new JSONObject(all.get(all.size() - 1));
    }
}
