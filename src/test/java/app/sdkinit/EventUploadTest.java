/*
 * Starts a BackendServer on the port taken from the yw_base_url meta-data, answering with an empty
 * app_data. It then checks that two events tracked right after initAds are uploaded together in
 * one ae/v2/event request and that the local queue empties afterwards.
 */
package app.sdkinit;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.yg.run.AppProbe;
import com.yg.run.GameExample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import sdk.manager.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void trackedEventsAreUploadedInABatchAfterLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new BackendServer(Uri.parse(SdkManager.getMetaData(app, "yw_base_url")).getPort(), "{\"app_data\":{}}");
        SdkManager.initAds(app, null);
        SdkManager.trackAdEvent("level_menu_opened");
        SdkManager.trackLevel(7, "start");
        // Waits up to 100 settles of 100 ms, about 10 s, for the first upload.
        for (int i = 0; i < 100 && server.received("ae/v2/event").isEmpty(); i++) {
            GameExample.settle(100);
        }
        // datas holds the batch as JSON text; finding both events in it shows that they went up in
        // the same request.
        String batch = server.received("ae/v2/event").get(0).params.get("datas");
        assertTrue(batch, batch.contains("\"event_key\":\"level_menu_opened\""));
        assertTrue(batch, batch.contains("\"level_id\":7"));
        // Waits up to 5 s more for the uploaded events to leave the local queue.
        for (int i = 0; i < 50 && !AppProbe.queuedEvents().isEmpty(); i++) {
            GameExample.settle(100);
        }
        assertTrue(AppProbe.queuedEvents().isEmpty());
    }
}
