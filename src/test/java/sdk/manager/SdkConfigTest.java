/*
 * Reads the SdkConfig loaded at startup and checks the config helpers of SdkManager. These are
 * lookups with their fallbacks for missing keys, JSON merging that skips empty strings, and ad
 * unit ids built with the manifest's prefix.
 */
package sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yg.configs.SdkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config that MyApplication.attachBaseContext loaded through SdkManager.loadModules. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    @Test
    public void embeddedConfigIsDecodedAndDefaultsWritten() {
        SdkConfig config = SdkManager.getSdkConfig();
        assertEquals("xiaomihw", config.channel);
        assertEquals("unity2020", config.engineType);
        assertEquals("YOUR_YW_APP_ID", config.yw_app_id);
        assertEquals("1.0.0", config.version);
        assertEquals("com.yg.tenjin.statistics.TenJin", config.statisticsConfig.get(0).path);
        assertEquals("com.yg.ad.applovin.ApplovinAd", config.ad_class_path);
        assertEquals("com.unity3d.player.UnityPlayerActivity", SdkManager.getConfigString("main_activity_class_path"));
        // A default replaces the embedded value; a default written twice keeps the later one.
        assertEquals(25, SdkManager.getConfigInt("interstitial_retry_time"));
        assertEquals("YOUR_YW_APP_ID", SdkManager.getConfigString("app_id"));
        // A missing key reads as -1 from getConfigInt, so hasConfig is the way to tell an absent
        // key from a stored value.
        assertEquals(-1, SdkManager.getConfigInt("no_such_key"));
        assertFalse(SdkManager.hasConfig("no_such_key"));
    }

    @Test
    public void mergeOverridesButSkipsEmptyStrings() throws Exception {
        JSONObject base = new JSONObject("{\"a\":\"1\",\"b\":2}");
        // a keeps 1 because the incoming value is empty, b becomes 3, and c is added as a new key.
        JSONObject merged = SdkManager.mergeJson(base, new JSONObject("{\"a\":\"\",\"b\":3,\"c\":true}"));
        assertEquals("1", merged.getString("a"));
        assertEquals(3, merged.getInt("b"));
        assertTrue(merged.getBoolean("c"));
        // org.json's JSONObject compares by identity, so this equality shows that mergeJson writes
        // into base and returns that same object rather than a copy.
        assertEquals(base, merged);
    }

    @Test
    public void adUnitIdsTakeTheManifestPrefix() {
        // A bare id gets the manifest's publisher prefix and a slash in front. An id that already
        // starts with ca-app-pub- passes unchanged, and a blank one becomes empty.
        assertEquals("ca-app-pub-0000000000000000/123", SdkManager.buildAdUnitId("123"));
        assertEquals("ca-app-pub-1/2", SdkManager.buildAdUnitId("ca-app-pub-1/2"));
        assertEquals("", SdkManager.buildAdUnitId(" "));
    }
}
