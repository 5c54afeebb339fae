/*
 * Checks how SdkConfig2 reads a remote config and what that changes downstream. The sys_data
 * switches decide which EventReporter calls reach the queue that AppProbe exposes, and app_data
 * arrives Base64-encoded and merges into the values already cached. The queue is trimmed once it
 * grows past 500 entries. The queue may already hold events from earlier calls, so each test
 * counts from a size it reads before acting.
 */
package sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.yg.run.AppProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.sdkinit.EventReporter;
import storage.StorageImpl;

@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {
    /**
     * Base64 of the JSON bytes on a single line, because NO_WRAP adds no line breaks; this is the
     * form parseRemoteConfig is given for app_data.
     */
    private static String appData(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void sysDataSwitchesGateTheEventKindsAndPersist() {
        SdkConfig2 config = new SdkConfig2(new StorageImpl(RuntimeEnvironment.getApplication()));
        config.parseRemoteConfig("{\"sys_data\":{\"is_custom_event\":false,\"is_level_event\":false,\"ad_event_time\":5000}}");
        assertFalse(config.isCustomEventEnabled());
        assertFalse(config.isLevelEventEnabled());
        assertTrue(config.isSysEventEnabled());
        assertEquals(5000, config.getAdEventTime());
        // A second SdkConfig2 over new storage still reads the custom switch as off, so
        // parseRemoteConfig must have persisted it rather than only holding it in memory.
        assertFalse(new SdkConfig2(new StorageImpl(RuntimeEnvironment.getApplication())).isCustomEventEnabled());

        EventReporter.setConfig(config);
        int before = AppProbe.queuedEvents().size();
        EventReporter.recordKeyValue("hero", "knight");
        EventReporter.recordPhase(3, InitStatus.START);
        EventReporter.recordSimpleEvent("sys_kept");
        List<String> events = AppProbe.queuedEvents();
        // Only one event is expected to be added: the key-value and phase calls are held back by
        // the two false switches, while the simple event gets through because sys events stay on.
        assertEquals(before + 1, events.size());
        assertTrue(events.get(before).contains("sys_kept"));
    }

    @Test
    public void appDataIsDecodedAndLaterEmptyValuesKeepTheCachedOnes() throws Exception {
        SdkConfig2 config = new SdkConfig2(new StorageImpl(RuntimeEnvironment.getApplication()));
        config.parseRemoteConfig("{\"app_data\":\"" + appData("{\"a\":\"1\",\"b\":\"2\"}") + "\"}");
        config.parseRemoteConfig("{\"app_data\":\"" + appData("{\"a\":\"\",\"b\":\"3\"}") + "\"}");
        // The empty a in the second payload does not replace the cached 1, while b takes the new
        // 3.
        assertEquals("1", config.getAppData().getString("a"));
        assertEquals("3", config.getAppData().getString("b"));
    }

    @Test
    public void theQueueDropsItsOldestHundredPastFiveHundred() {
        for (int i = 0; AppProbe.queuedEvents().size() < 501; i++) {
            EventReporter.recordSimpleEvent("e" + i);
        }
        List<String> full = AppProbe.queuedEvents();
        EventReporter.recordSimpleEvent("last");
        List<String> events = AppProbe.queuedEvents();
        // With 501 entries queued, one more record drops the oldest 100 (indexes 0 to 99). That
        // leaves the 401 entries from indexes 100 to 500 in their order, and last follows at index
        // 401, for 402 in all.
        assertEquals(402, events.size());
        assertEquals(full.subList(100, 501), events.subList(0, 401));
        assertTrue(events.get(401).contains("\"last\""));
    }
}
