/*
 * Exercises PlatUtilsFile and PlatUtilsEncrypt directly, outside the game bridge. The tests cover
 * cutPhoto's crop and stretch, the rotation of temp file paths and their FileProvider Uris, and
 * MD5 with an AES round trip using the key from ThirdManager.
 */
package org.elbetia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.io.File;

import org.elbetia.GameTestBase;
import org.elbetia.third.ThirdManager;
import org.json.JSONObject;
import org.junit.Test;

public class PlatUtilsHelpersTest extends GameTestBase {

    @Test
    public void cutPhotoCropsTheRegionAndStretchesItToDest() throws Exception {
        File src = PhotoTest.picture(new File(activity.getCacheDir(), "src.jpg"), 1000, 800);
        String dest = new File(activity.getCacheDir(), "dest.jpg").getPath();

        String saved = PlatUtilsFile.cutPhoto(new JSONObject("{\"src\":{\"path\":\"" + src + "\",\"x\":100,\"y\":100,"
                + "\"width\":400,\"height\":200},\"dest\":{\"path\":\"" + dest + "\",\"width\":100,\"height\":150}}"));
        assertEquals(dest, saved);
        // The 400x200 region is stretched to exactly 100x150, so the aspect ratio is not kept.
        assertEquals("100x150", PhotoTest.size(dest));

        // Without the region and destination fields, cutPhoto returns null instead of throwing.
        assertNull(PlatUtilsFile.cutPhoto(new JSONObject("{\"src\":{\"path\":\"" + src + "\"},\"dest\":{}}")));
    }

    @Test
    public void tempFilesAreSharedThroughTheFileProviderAndRotate() {
        String first = PlatUtilsFile.getTempFilePath();
        assertEquals(Environment.getExternalStorageDirectory().getPath(), new File(first).getParent());
        // Files on external storage map to the fileprovider authority under the external root
        // name.
        assertEquals("content://org.elbetia.utils.fileprovider/external/" + new File(first).getName(),
                PlatUtilsFile.pathToUri(activity, first).toString());
        // Calls 2 to 50 each give a path different from the first, and call 51 returns the first
        // again, so the paths cycle through 50 names.
        for (int i = 1; i < 50; i++) assertNotEquals(first, PlatUtilsFile.getTempFilePath());
        assertEquals(first, PlatUtilsFile.getTempFilePath());
    }

    @Test
    public void md5AndAesRoundTrip() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PlatUtilsEncrypt.md5("abc"));
        String text = "{\"appid\":\"42\",\"channel\":\"test_channel_01_abcde\"}";
        // A length that is a whole multiple of 16 fills complete AES blocks, so this text needs no
        // zero fill.
        assertEquals(0, text.length() % 16);
        String encrypted = PlatUtilsEncrypt.aesEncrypt(text, ThirdManager.AES_SECRET_KEY);
        assertNotEquals(text, encrypted);
        assertEquals(text, PlatUtilsEncrypt.aesDecrypt(encrypted, ThirdManager.AES_SECRET_KEY));
        // A text that ends inside a block comes back without the zero fill.
        String shortText = PlatUtilsEncrypt.aesEncrypt("{\"appid\":\"42\"}", ThirdManager.AES_SECRET_KEY);
        assertEquals("{\"appid\":\"42\"}", PlatUtilsEncrypt.aesDecrypt(shortText, ThirdManager.AES_SECRET_KEY));
        // Decrypting with a different 16-character key returns null rather than text.
        assertNull(PlatUtilsEncrypt.aesDecrypt(encrypted, "0123456789abcdeF"));
        // A 9-character key makes encryption return null.
        assertNull(PlatUtilsEncrypt.aesEncrypt(text, "short key"));
    }
}
