/*
 * Serves the stub remote config from stubs/backend/remote_config.json and checks the whole login
 * path. initAds calls onSuccess with the merged config, and SdkManager's config getters return the
 * remote values. The login request carries the app id and Basic credentials, and an ae/rdid
 * request reports the same advertising id with uid 100001.
 */
package app.sdkinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;

import com.yg.run.GameExample;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;
import modules.InitCallback;
import sdk.manager.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void initAdsLogsInMergesTheRemoteConfigAndReportsTheGaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new BackendServer(Uri.parse(SdkManager.getMetaData(app, "yw_base_url")).getPort(),
                new String(Files.readAllBytes(Paths.get("stubs/backend/remote_config.json")), "UTF-8"));
        final JSONObject[] result = {null};
        SdkManager.initAds(app, new InitCallback() {
            @Override
            public void onSuccess(JSONObject config) {
                result[0] = config;
            }

            @Override
            public void onFail(JSONObject config) {
            }
        });
        // Waits up to 10 s until the callback has run and data collection is on, because both are
        // asserted below.
        for (int i = 0; i < 100 && (result[0] == null || !SdkManager.isDataCollectionEnabled()); i++) {
            GameExample.settle(100);
        }
        // The callback's config and getConfigString agree, which shows the remote value was merged
        // into the config the SDK reads.
        assertEquals("support@example.com", result[0].getString("contact_email"));
        assertEquals("support@example.com", SdkManager.getConfigString("contact_email"));
        assertEquals(2, SdkManager.getConfigInt("rate_daily_limit"));

        BackendServer.Request login = server.received("as/login/v4").get(0);
        assertEquals("YOUR_YW_APP_ID", login.params.get("app_id"));
        // The header is "Basic " plus the Base64 of appId:channel. NO_WRAP matters here because
        // DEFAULT would append a newline and the two strings would differ.
        assertEquals("Basic " + Base64.encodeToString("YOUR_YW_APP_ID:xiaomihw".getBytes(), Base64.NO_WRAP), login.authorization);
        BackendServer.Request gaid = server.received("ae/rdid").get(0);
        // The device_id in ae/rdid must equal the gaid that the login sent, so both requests name
        // the same device.
        assertEquals(login.params.get("gaid"), gaid.params.get("device_id"));
        assertEquals("100001", gaid.params.get("uid"));
        assertTrue(SdkManager.isDataCollectionEnabled());
    }
}
