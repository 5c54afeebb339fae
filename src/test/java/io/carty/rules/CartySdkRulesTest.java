/*
 * Checks several Carty SDK behaviours directly under Robolectric. Requests are built by hand and
 * results are collected from their listeners. Work posted to the main looper or the disk executor
 * is drained before asserting. Because the SDK keeps its context and database in statics, setUp
 * resets them before each test. The tests cover turning a bid response into an ad or an error, an
 * MRAID banner's WebViewClient callbacks, event rows, and crash rows with their upload callbacks.
 */
package io.carty.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.carty.bidad.sdk.AdErrorCallback;
import io.carty.bidad.sdk.AdEventListener;
import io.carty.bidad.sdk.AdLoadListener;
import io.carty.bidad.sdk.AppExecutors;
import io.carty.bidad.sdk.AppInfo;
import io.carty.bidad.sdk.BaseAdImpl;
import io.carty.bidad.sdk.CacheStore;
import io.carty.bidad.sdk.ConfigLoader;
import io.carty.bidad.sdk.CrashHandler;
import io.carty.bidad.sdk.CrashManager;
import io.carty.bidad.sdk.CrashPushCallback;
import io.carty.bidad.sdk.CrashRecord;
import io.carty.bidad.sdk.CrashTable;
import io.carty.bidad.sdk.DetailedEvent;
import io.carty.bidad.sdk.EventPushCallback;
import io.carty.bidad.sdk.EventPushWorker;
import io.carty.bidad.sdk.InterstitialAdRequest;
import io.carty.bidad.sdk.InterstitialController;
import io.carty.bidad.sdk.MraidBannerView;
import io.carty.bidad.sdk.StoreManager;
import io.carty.bidad.sdk.UploadRequest;
import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Carty SDK's rules that its ad and analytics jobs rest on: bid responses become ads or no
 * fill, an MRAID banner's page load ends in its loaded callback, events are stored in and removed from the event table with bound values, and crashes are
 * recorded for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class CartySdkRulesTest {
    private Application app;
    /**
     * Shared sink for listener outputs: loaded ads, errors, click URLs or the "loaded" marker, in
     * the order they arrive.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK keeps its context and database in statics; each test starts from a fresh app.
        AppInfo.getInstance().context = app;
        // These singletons are cleared before CacheStore.init so the database is created for this
        // test's app instead of carrying rows over from an earlier test.
        StoreManager.instance = null;
        CacheStore.database = null;
        CacheStore.init(app);
    }

    /**
     * Builds an interstitial request that tests can feed bid responses to by hand; its listener
     * appends the loaded ad or the error to results.
     */
    private InterstitialAdRequest loaderFor(String placementId) {
        InterstitialAdRequest loader = new InterstitialAdRequest(new CTAdRequest.Builder().setPlacementId(placementId).build());
        loader.requestId = "req-1";
        // The start time is the base of the bid's expiry, which is asserted below as loadStartTime
        // plus exp seconds in milliseconds.
        loader.loadStartTime = System.currentTimeMillis();
        loader.listener = new AdLoadListener() {
            @Override
            public void onAdLoaded(BaseAdImpl ad) {
                results.add(ad);
            }

            @Override
            public void onLoadFailed(CTAdError error) {
                results.add(error);
            }
        };
        return loader;
    }

    @Test
    public void bidResponseBecomesAReadyAdPricedByItsBidOrNoFill() {
        InterstitialAdRequest loader = loaderFor("inter-1");
        // One seat holding one bid, priced 2.5, expiring after 600 seconds, plus an "ab" context
        // value that should reach the ad's extras.
        String response = "{\"context\":{\"ab\":\"1\"},\"adconf\":{\"dsp_ad_type\":1},"
                + "\"payload\":{\"seatbid\":[{\"bid\":[{\"price\":2.5,\"mtype\":1,\"exp\":600,\"crid\":\"c1\","
                + "\"adm\":\"<html><body>ad</body></html>\"}]}]}}";
        new AdErrorCallback(loader).onSuccess(200, response);
        // The outcome is delivered through the main looper, so posted tasks are run before results
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        InterstitialController ad = (InterstitialController) results.get(0);
        assertSame(ad, loader.adCallbackInfo);
        assertEquals(2.5, ad.baseAd.getEcpm(), 0.0);
        assertEquals("inter-1", ad.placementId);
        // exp 600 becomes 600 * 1000 = 600000 ms after the load start.
        assertEquals(loader.loadStartTime + 600_000L, ad.bid.endTime);
        assertEquals("1", ad.extra.get("ab").getAsString());
        assertTrue(ad.isReady());

        results.clear();
        InterstitialAdRequest empty = loaderFor("inter-2");
        // An empty seatbid array is reported as error 20002 rather than an ad.
        new AdErrorCallback(empty).onSuccess(200, "{\"payload\":{\"seatbid\":[]}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20002, ((CTAdError) results.get(0)).getErrorCode());

        results.clear();
        // A transport failure's code, here 20003, reaches the listener unchanged.
        new AdErrorCallback(loaderFor("inter-3")).onFailed(20003, "network is not connection");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20003, ((CTAdError) results.get(0)).getErrorCode());
    }

    @Test
    public void mraidBannerThatNavigatesWhileItsPageLoadsStillLoads() {
        // The banner's WebViewClient is driven by hand: a navigation during the page load is
        // reported as a click, and the later page finish still yields onAdLoaded.
        MraidBannerView view = new MraidBannerView(app);
        view.adListener = new AdEventListener() {
            @Override
            public void onAdLoaded() {
                results.add("loaded");
            }

            @Override
            public void onAdError(String error) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked(String url) {
                results.add(url);
            }
        };
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The order matters: the override arrives between page start and page finish.
        client.onPageStarted(view, "https://localhost/", null);
        client.shouldOverrideUrlLoading(view, "https://localhost/landing");
        client.onPageFinished(view, "https://localhost/");

        assertEquals(List.of("https://localhost/landing", "loaded"), results);
        // After the page finishes, the banner is expected to be visible.
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void eventsAreStoredWithBoundValuesAndDeletedOnceSent() throws Exception {
        // Quotes and SQL text in the message must come back byte for byte, which holds only if the
        // value is bound and not pasted into the statement.
        String message = "it's \"quoted\"'); DROP TABLE ct_table_event; --";
        DetailedEvent event = new DetailedEvent(550);
        event.setEmsg(message);
        ConfigLoader.getInstance().record(event);
        // Submitting an empty task to diskIO and waiting on it is how the test waits for the write
        // that record queued there.
        AppExecutors.getInstance().diskIO.submit(() -> { }).get();

        // The second element of the pair holds the stored JSON strings, read up to 100 at a time.
        Pair stored = CacheStore.queryEntries(100);
        assertNotNull(stored);
        String[] contents = (String[]) stored.second;
        assertEquals(1, contents.length);
        JsonObject json = JsonParser.parseString(contents[0]).getAsJsonObject();
        assertEquals(550, json.get("eid").getAsInt());
        assertEquals(message, json.get("emsg").getAsString());

        // A sent batch is removed by the event ids it was read with.
        new EventPushCallback(new EventPushWorker(), new UploadRequest(ConfigLoader.getInstance()), stored, 1, 100)
                .onSuccess(200, "{}");
        // Once the success callback has run, the table is empty (query returns null) and the
        // uploading flag is cleared.
        assertNull(CacheStore.queryEntries(100));
        assertTrue(!ConfigLoader.getInstance().uploading.get());
    }

    @Test
    public void crashesAreRecordedForUploadAndHostCrashesPassOn() {
        // The cause chain is recorded with the crash, so both messages are expected in the stored
        // trace.
        CrashManager.recordCrash(new IllegalStateException("render failed", new RuntimeException("root cause")));
        CrashTable table = CacheStore.database.crashTable;
        ArrayList rows = table.queryLimit(0);
        assertEquals(1, rows.size());
        JsonObject json = JsonParser.parseString(((CrashRecord) rows.get(0)).content).getAsJsonObject();
        // Crash rows are tagged with event id 100.
        assertEquals(100, json.get("eid").getAsInt());
        String trace = json.get("emsg").getAsString();
        assertTrue(trace, trace.contains("render failed") && trace.contains("root cause"));

        // Once pushed, the crash rows are deleted.
        CrashRecord record = (CrashRecord) rows.get(0);
        // The push callback takes the same id/content array pair as events, built here from the
        // single stored row.
        new CrashPushCallback(CrashManager.getInstance(), new Pair<>(new String[]{record.id}, new String[]{record.content}))
                .onSuccess(200, "{}");
        assertTrue(table.queryLimit(0).isEmpty());

        // A crash without SDK frames is not recorded and goes to the handler installed before.
        List<Throwable> passedOn = new ArrayList<>();
        // The test swaps the process-wide default handler and restores it in finally so later
        // tests are unaffected.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            RuntimeException hostCrash = new RuntimeException("host crash");
            // The collecting handler is installed before CrashHandler is built, so the host crash
            // should reach it, and the table is expected to stay empty.
            new CrashHandler().uncaughtException(Thread.currentThread(), hostCrash);
            assertEquals(1, passedOn.size());
            assertSame(hostCrash, passedOn.get(0));
            assertTrue(table.queryLimit(0).isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
