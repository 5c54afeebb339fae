/*
 * Points the Columbus bid server at the port in the app's ColumbusBidUrl metadata, reports three
 * losses and counts what arrives: one bid request and one loss notice with the first price. A
 * second loss for the same format, and one for a format with no unit, send nothing.
 */
package com.yg.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.yg.configs.YouZhiAdType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import columbus.ColumbusBidServer;
import sdk.manager.SdkManager;

/**
 * A provider's impression is a Columbus loss: XiaomiBidder asks the bidding endpoint for the
 * format's bid and sends its loss notice once; a format Columbus has no unit for sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiBidderTest {
    private ColumbusBidServer columbus;

    @After
    public void stop() {
        columbus.stop();
    }

    @Test
    public void anImpressionSendsTheColumbusBidItsLossOnce() throws Exception {
        int port = Uri.parse(SdkManager.getMetaData(RuntimeEnvironment.getApplication(), "ColumbusBidUrl")).getPort();
        // The server answers bids with 0.8.
        columbus = new ColumbusBidServer(port, 0.8);
        AdManager engine = AdManager.getInstance();

        engine.notifyColumbusLoss("Carty", YouZhiAdType.INTERSTITIAL, 2.0);
        // Waits up to 10 s, in 100 ms steps, for the bid request and the first loss notice.
        for (int i = 0; i < 100 && columbus.received.size() < 2; i++) {
            Thread.sleep(100);
        }
        engine.notifyColumbusLoss("Carty", YouZhiAdType.INTERSTITIAL, 3.0);
        engine.notifyColumbusLoss("Carty", YouZhiAdType.BANNER, 2.0);
        // The pause gives any further request time to arrive before the count is checked.
        Thread.sleep(1500);

        assertEquals(columbus.received.toString(), 2, columbus.received.size());
        assertTrue(columbus.received.get(0).startsWith("POST /colbidding/auction bidToken="));
        // The notice carries the first loss's price, 2.0, not the 3.0 reported after it.
        assertEquals("GET /colbidding/loss?tagId=YOUR_COLUMBUS_INTERSTITIAL_ID&reason=102&price=2.0", columbus.received.get(1));
    }
}
