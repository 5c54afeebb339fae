/*
 * Checks how the TenJin statistics module starts and what it stores. Under the immediate-init
 * channel, initModules connects the SDK, passes a JSON customer id, stores the attribution result
 * and forwards later ad impressions. A stored blocked status keeps it from starting. Keys and
 * values come masked from TextSlots and pass through slot before use. AppProbe.tenjin exposes the
 * SDK instance, whose calls list is checked. GameExample.settle lets the delayed start run before
 * the assertions.
 */
package com.yg.tenjin.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tenjin.android.TenjinSDK;
import com.yg.common.StringUtils;
import com.yg.run.AppProbe;
import com.yg.run.GameExample;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.text.TextSlots;
import sdk.manager.SdkManager;
import storage.AttributionStore;

/**
 * No state is reset between tests here. Each test relies on a fresh application and store from the
 * runner.
 */
@RunWith(RobolectricTestRunner.class)
public class TenJinTest {
    /**
     * The tests read and write through this, so they use the same unmasked keys as the code under
     * test.
     */
    private static String slot(String masked) {
        return StringUtils.unmaskValue(masked);
    }

    /**
     * Impression params whose ad key maps to a JSON object with a single ad_unit_id. The forwarded
     * call later prints that object.
     */
    private static Map<String, Object> impression() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put(slot(TextSlots.adMobAdKey), new JSONObject("{\"ad_unit_id\":\"u1\"}"));
        return params;
    }

    /** The immediate-init channel, stored the way loadChannel keeps a channel. */
    private static void useImmediateChannel() {
        // loadChannel rereads the stored channel, so the store write has to come first.
        AttributionStore.setString(slot(TextSlots.textSlotM0), slot(TextSlots.immediateInitChannel));
        SdkManager.loadChannel();
    }

    @Test
    public void initModulesConnectsTenjinAndStoresTheAttributionResult() throws Exception {
        useImmediateChannel();
        // An impression sent before init finds no TenJin instance, and the event alone does not
        // create one.
        SdkManager.onEvent(slot(TextSlots.adImpressionEvent), impression());
        assertNull(AppProbe.tenjin());

        SdkManager.initModules(RuntimeEnvironment.getApplication());
        GameExample.settle(200);
        TenjinSDK tenjin = AppProbe.tenjin();
        assertTrue(tenjin.calls.contains("connect"));
        // The customer id is JSON following the "setCustomerUserId " prefix. get() fails the test
        // if no such call was made.
        String customer = tenjin.calls.stream().filter(c -> c.startsWith("setCustomerUserId ")).findFirst().get();
        JSONObject user = new JSONObject(customer.substring("setCustomerUserId ".length()));
        assertEquals("YOUR_YW_APP_ID", user.getString("app_id"));
        assertEquals("YOUR_TENJIN_API_KEY", user.getString("sdk_key"));
        assertFalse(user.has("device_model"));
        // 1 is the organic value, as the next test shows. The cache status key is the one the last
        // test sets to -1 to block the start.
        assertEquals(1, AttributionStore.getInt(slot(TextSlots.attributionResultKey)));
        assertEquals(1, AttributionStore.getInt("attribution_cache_status"));
        assertTrue(AppProbe.queuedEvents().toString().contains(slot(TextSlots.noAdNetworkMessage)));

        SdkManager.onEvent(slot(TextSlots.adImpressionEvent), impression());
        // After init, the same impression is forwarded as an AdMob impression carrying the JSON
        // object's string form.
        assertTrue(tenjin.calls.contains("eventAdImpressionAdMob {\"ad_unit_id\":\"u1\"}"));
    }

    @Test
    public void attributionStoresOrganicAsOneAndPaidNetworksAsMinusOne() {
        // Called directly on a new TenJin, with no SDK. A network other than "Organic" stores -1
        // and the network name. A later "Organic" result overwrites the value with 1.
        TenJin tenjin = new TenJin();
        Map<String, Object> paid = new HashMap<>();
        paid.put("ad_network", "unityads");
        tenjin.onAttributionResult(paid);
        assertEquals(-1, AttributionStore.getInt(slot(TextSlots.attributionResultKey)));
        assertEquals("unityads", AttributionStore.getString("SingularAttNetwork"));
        paid.put("ad_network", "Organic");
        tenjin.onAttributionResult(paid);
        assertEquals(1, AttributionStore.getInt(slot(TextSlots.attributionResultKey)));
    }

    @Test
    public void aStoredBlockedStatusKeepsTenjinFromStarting() throws Exception {
        // -1 is stored before init. 1500 ms is far longer than the 200 ms that sufficed above, so
        // a null instance is not down to timing.
        AttributionStore.putInt("attribution_cache_status", -1);
        SdkManager.initModules(RuntimeEnvironment.getApplication());
        GameExample.settle(1500);
        assertNull(AppProbe.tenjin());
    }
}
