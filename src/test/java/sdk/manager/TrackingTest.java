/*
 * Checks how SdkManager's tracking calls reach the event queue that AppProbe exposes and the
 * statistics modules, whose calls RecordingModule logs. It also checks which event names are kept
 * off the queue, and when a level start opens the in-app review flow. Each test reads the queue
 * size first and looks only at the events it added.
 */
package sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.player.UnityPlayerActivity;
import com.yg.common.StringUtils;
import com.yg.run.AppProbe;
import com.yg.run.RecordingModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import app.text.TextSlots;
import modules.AdInitParams;
import modules.PayInitParams;
import storage.AttributionStore;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Test
    public void theGamesEventsReachTheQueueAndTheStatisticsModules() {
        RecordingModule module = RecordingModule.install();
        int before = AppProbe.queuedEvents().size();
        SdkManager.trackLevel(4, "start");
        SdkManager.trackLevelWithMessage(4, "fail", "boss");
        SdkManager.trackLevel(4, "unknown");
        SdkManager.recordIntValue("coins", 120);
        SdkManager.recordStringValue("hero", "knight");
        SdkManager.trackEventWithMap("shop_open", Collections.singletonMap("tab", "gems"));
        SdkManager.reportRawEvent("tutorial_done");
        SdkManager.trackAdEvent("menu_opened");
        List<String> events = AppProbe.queuedEvents().subList(before, AppProbe.queuedEvents().size());
        // Seven of the eight calls are queued: the status unknown produces no event. Of the level
        // statuses, start maps to 1 and fail to 3, and the fail event carries the message as
        // module.
        assertEquals(7, events.size());
        assertTrue(events.get(0).contains("\"level_id\":4,\"status\":1"));
        assertTrue(events.get(1).contains("\"status\":3") && events.get(1).contains("\"module\":\"boss\""));
        // Int values are queued as strings, so 120 is stored as "120".
        assertTrue(events.get(2).contains("\"event_key\":\"coins\",\"event_value\":\"120\""));
        assertTrue(events.get(3).contains("\"event_value\":\"knight\""));
        assertTrue(events.get(4).contains("\"event_key\":\"shop_open\""));
        // A map value is nested as a JSON object rather than flattened to a string. The event text
        // is passed as the failure message.
        assertTrue(events.get(4), events.get(4).contains("\"event_value\":{\"tab\":\"gems\"}"));
        assertTrue(events.get(5).contains("\"event_key\":\"tutorial_done\""));
        assertTrue(events.get(6).contains("\"event_key\":\"menu_opened\""));
        assertTrue(module.calls.contains("trackEventWithMap shop_open"));
        assertTrue(module.calls.contains("trackAdEvent menu_opened"));
    }

    @Test
    public void revenueEventNamesGoOnlyToTheStatisticsModules() {
        RecordingModule module = RecordingModule.install();
        String revenueEvent = StringUtils.unmaskValue(TextSlots.textSlotS);
        int before = AppProbe.queuedEvents().size();
        SdkManager.trackAdEvent(revenueEvent);
        SdkManager.recordIntValue(revenueEvent, 1);
        // The queue size is unchanged, so this event name is kept off the queue by both calls. It
        // still goes to the modules through trackAdEvent.
        assertEquals(before, AppProbe.queuedEvents().size());
        assertTrue(module.calls.contains("trackAdEvent " + revenueEvent));
    }

    @Test
    public void theReviewIsAskedOnceWhenTheStartCountHitsTheConfiguredInterval() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SdkManager.initSdk(game, new AdInitParams(), new PayInitParams());
        int flows = ReviewManagerFactory.launchedFlows;
        SdkManager.trackLevel(1, "start");
        // With no interval configured, a level start opens no review flow.
        assertEquals(flows, ReviewManagerFactory.launchedFlows);

        // Trace: with the interval set to count + 2, the next start makes the count count + 1 and
        // does not ask. The start after that reaches count + 2, launches the flow once and sets
        // is_show_gp_alert.
        SdkManager.mergeConfig(new JSONObject().put("show_gp_alert_interval", SdkManager.startLevelCount + 2));
        SdkManager.trackLevel(2, "start");
        assertFalse(AttributionStore.getFlag("is_show_gp_alert"));
        SdkManager.trackLevel(3, "start");
        assertEquals(flows + 1, ReviewManagerFactory.launchedFlows);
        assertTrue(AttributionStore.getFlag("is_show_gp_alert"));
        // Stepping the count back makes the next start hit the interval again, but the flag
        // already set keeps the flow from launching a second time.
        SdkManager.startLevelCount--;
        SdkManager.trackLevel(3, "start");
        assertEquals(flows + 1, ReviewManagerFactory.launchedFlows);
    }
}
