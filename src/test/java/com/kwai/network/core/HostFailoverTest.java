/*
 * Drives the JSON API's host failover through real HTTP. One embedded server answers on a live
 * port, and a second port is reserved and then released so nothing listens there. Setup stores a
 * host list, dead first and live second, in the preferences that NetIdcManager is initialised
 * from, so the current host starts as the dead one. Each call posts a request and pumps the main
 * looper until the handler records an outcome. The test then checks how failures advance the
 * current host and wrap round.
 */
package com.kwai.network.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The JSON API's host failover: a failed call moves the API host type on to the next host. */
@RunWith(RobolectricTestRunner.class)
public class HostFailoverTest {
    private HttpServer live;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile boolean down;
    private String deadHost;
    private String liveHost;

    @Before
    public void setUp() throws Exception {
        live = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        live.createContext("/", exchange -> {
            // While down is set every path answers 503 with no body, which lets the test fail the
            // live host on demand.
            if (down) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            // The body echoes the request path, so a success shows which path reached the live
            // host.
            byte[] body = ("answer from " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        live.start();
        liveHost = "localhost:" + live.getAddress().getPort();
        // Binding port 0 picks a free port. Closing the socket at once leaves that port with no
        // listener, so connections to deadHost are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadHost = "localhost:" + socket.getLocalPort();
        }
        Context context = RuntimeEnvironment.getApplication();
        ServiceManager.setContext(context);
        ServiceManager.register(TaskExecutor.class, new TaskExecutorImpl());
        // One GLOBAL config item lists the hosts in order. That order is the failover order the
        // test expects: dead, then live, then back to dead.
        JSONObject item = new JSONObject().put("countries", new JSONArray().put("GLOBAL"))
                .put("hosts", new JSONArray().put(deadHost).put(liveHost));
        context.getSharedPreferences("alliance_sp_config", 0).edit().putString("key_alliance_sp_cdn_domains_config",
                new JSONObject().put("configs", new JSONArray().put(item)).toString()).commit();
        // Runs after the synchronous commit, so the preferences already hold the host list at this
        // point.
        NetIdcManager.INSTANCE.initNetIdcConfig(context);
    }

    @After
    public void tearDown() {
        live.stop(0);
    }

    /**
     * Records each callback as a string in a synchronized list, because the polling test thread
     * reads it while callbacks may run elsewhere.
     */
    private static final class Result extends ResponseHandler<String> {
        final List<String> outcomes = Collections.synchronizedList(new ArrayList<>());

        Result() {
            super(String.class);
        }

        @Override
        public void onResponse(NetworkRequest request, String response, NetworkResponse.ResponseMeta meta) {
            outcomes.add("ok " + response);
        }

        @Override
        public void onFailure(NetworkRequest request, Exception e, NetworkResponse.ResponseMeta meta) {
            outcomes.add("failed " + meta.errCode);
        }
    }

    /**
     * Polls up to 200 times at 20 ms, about 4 s, idling the main looper each round so callbacks
     * posted to it run. Returns the first outcome, or "nothing" on timeout.
     */
    private String call(String host) throws Exception {
        AdParams request = new AdParams();
        request.url = "http://" + host + "/rest/config";
        request.headers.put("Accept", "application/json");
        // The live host is named as a backup because the last step shows that a request with no
        // backup hosts leaves the host unchanged.
        request.backupHosts = Collections.singletonList(liveHost);
        Result result = new Result();
        new NetworkServiceImpl().post(request, result);
        for (int i = 0; i < 200 && result.outcomes.isEmpty(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result.outcomes.isEmpty() ? "nothing" : result.outcomes.get(0);
    }

    @Test
    public void failedCallsMoveTheApiHostOnToTheNextHostInTurn() throws Exception {
        assertEquals(deadHost, new NetworkServiceImpl().getCurrentHost());
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        Analytics.listeners.add((kind, event, params) -> events.add(event));

        assertEquals("failed -1", call(deadHost));
        // The switch event is awaited separately, up to 50 rounds of 20 ms, before the new host is
        // checked.
        for (int i = 0; i < 50 && !events.contains("domain_failover_switch_host"); i++) {
            Thread.sleep(20);
        }
        assertTrue(events.contains("domain_failover_switch_host"));
        assertEquals(liveHost, new NetworkServiceImpl().getCurrentHost());
        // The request still names the old host; the host in use replaces it.
        assertEquals("ok answer from /rest/config", call(deadHost));
        assertEquals(liveHost, new NetworkServiceImpl().getCurrentHost());

        // A failure on the last host wraps round to the first.
        down = true;
        // A 503 from the live host, the last in the list, moves the host back to index 0. The
        // fixed sleep gives that switch time to land before the check.
        assertEquals("failed 503", call(liveHost));
        Thread.sleep(200);
        assertEquals(deadHost, new NetworkServiceImpl().getCurrentHost());
        // A request that names no backup hosts never moves the host.
        AdParams single = new AdParams();
        single.url = "http://" + deadHost + "/rest/config";
        // Feeds a failure straight into the callback with errCode -1 and no backupHosts, so the
        // current host must stay put.
        new NetworkCallback<>(new Result()).onFailure(single, new RuntimeException("down"), new NetworkResponse.ResponseMeta(-1));
        assertEquals(deadHost, new NetworkServiceImpl().getCurrentHost());
        // Drains anything the failure posted to the main looper before the test ends.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
