/*
 * Buffers usage and ad events in static lists and uploads them in batches over HTTP with a Basic
 * Authorization header. The record methods append under the list's lock, and the schedule methods
 * start self-reposting main-thread loops that call the flush methods. A flush copies the list,
 * sets an atomic in-flight flag and runs the upload on a small thread pool. The result is posted
 * back to the main thread, which drops the sent entries from the head of the list and clears the
 * flag. Nothing is sent until init has run and SdkCore.loginDone is set.
 */
package app.sdkinit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import sdk.config.InitStatus;
import sdk.config.SdkConfig2;
import core.DebugSettings;
import core.HttpClient;
import storage.KeyValueStore;
import storage.StorageImpl;
import app.usage.UsageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public abstract class EventReporter {
        /**
         * Volatile so the double-checked creation in getExecutor publishes a fully built pool to
         * other threads; shutdownExecutor resets it to null.
         */
        private static volatile ExecutorService executor;
        /**
         * Bound to the main looper, so scheduled flushes and upload completions all run on the
         * main thread, one at a time.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
        private static boolean initialized = false;
        /**
         * True from the moment a flush claims the ad batch until onAdUploadFinished runs, so at
         * most one ad upload is in flight.
         */
        private static final AtomicBoolean adSending = new AtomicBoolean(false);
        private static final AtomicBoolean eventSending = new AtomicBoolean(false);
        /**
         * Per key, the time of the first call to isThrottled that opened the current window; an
         * entry is removed once its window has passed.
         */
        private static final Map<String, Long> throttleTimes = Collections.synchronizedMap(new LinkedHashMap());
        private static final Map<String, Long> lastRequestTimes = Collections.synchronizedMap(new LinkedHashMap());
        private static final Map<String, Long> sessionMarks = Collections.synchronizedMap(new LinkedHashMap());
        private static final List<Object> adEvents = Collections.synchronizedList(new ArrayList());
        private static final List<UsageEvent> events = Collections.synchronizedList(new ArrayList());
        private static final List<UsageEvent> pendingLogs = Collections.synchronizedList(new ArrayList());
        /**
         * Set to the size of the snapshot taken by the last flush and reset to 0 when the upload
         * finishes.
         */
        private static int adBatchSize = 0;
        private static int eventBatchSize = 0;
        private static SdkConfig2 config = null;
        private static KeyValueStore storage = null;
        private static Context appContext = null;
        /**
         * Window length for the "connect" key in isThrottled; every other key uses
         * defaultThrottleMs.
         */
        private static long connectThrottleMs = 30000L;
        private static long defaultThrottleMs = 1000L;
        /**
         * Shared by recordPhase and recordPhaseWithLabel, so a START from either one sets the base
         * for the other's later durations.
         */
        private static long phaseStartMillis = 0L;
        private static final AtomicInteger threadCounter = new AtomicInteger(1);

        /**
         * Does nothing if setConfig has not been called yet. Once started, the loop runs until
         * shutdownExecutor removes every main-handler callback.
         */
        public static void scheduleEventFlush() {
                if (config == null) return;
                // Read once, so the loop keeps this interval even if setConfig later supplies a
                // different config.
                final long flushIntervalMs = config.getAdEventTime();
                Runnable r = new Runnable() {
                        @Override
                        public void run() {
                                synchronized (EventReporter.events) {
                                        if (!EventReporter.events.isEmpty()) {
                                                EventReporter.flushEvents();
                                        }
                                }
                                // Reposts itself before the size check, so the loop keeps going
                                // even if the flush below throws.
                                mainHandler.postDelayed(this, flushIntervalMs);
                                synchronized (EventReporter.events) {
                                        // A second flush here returns at once if the first one
                                        // above already claimed eventSending, because the flag is
                                        // still set.
                                        if (EventReporter.events.size() >= 50) {
                                                EventReporter.flushEvents();
                                        }
                                }
                        }
                };
                mainHandler.post(r);
        }

        public static void  scheduleAdFlush() {
                if (config == null) return;
                // Uses the same interval getter as the event loop, so both loops run on one
                // period.
                final long flushIntervalMs = config.getAdEventTime();
                Runnable r = new Runnable() {
                        @Override
                        public void run() {
                                synchronized (EventReporter.adEvents) {
                                        if (!EventReporter.adEvents.isEmpty()) {
                                                EventReporter.triggerAdFlush();
                                        }
                                }
                                mainHandler.postDelayed(this, flushIntervalMs);
                                synchronized (EventReporter.adEvents) {
                                        if (EventReporter.adEvents.size() >= 50) {
                                                EventReporter.triggerAdFlush();
                                        }
                                }
                        }
                };
                mainHandler.post(r);
        }

        private static Thread createThread(Runnable r) {
                // Numbers threads from 1 upward across the whole process; daemon threads do not
                // keep the JVM alive at exit.
                Thread t = new Thread(r, "YwStatistics-" + threadCounter.getAndIncrement());
                t.setDaemon(true);
                return t;
        }

        /**
         * On success, removes from the head as many entries as were uploaded, because entries
         * recorded during the upload were appended after the snapshot. Example: 10 sent and 3
         * added meanwhile leaves those 3. The loop stops early if the list emptied, for instance
         * after shutdownExecutor cleared it. The flag and batch size are reset whether or not the
         * upload succeeded.
         */
        private static void onAdUploadFinished(AtomicBoolean success, List<Object> uploaded) {
                if (success.get()) {
                        synchronized(adEvents) {
                                for(int i = 0; i < uploaded.size(); ++i) {
                                        if (adEvents.isEmpty()) {
                                                break;
                                        }

                                        adEvents.remove(0);
                                }
                        }
                }

                adSending.set(false);
                adBatchSize = 0;
        }

        private static void uploadAdEvents(List<Object> uploaded) {
                AtomicBoolean success = new AtomicBoolean(false);

                try {
                        // Base64.NO_WRAP keeps the header value on a single line.
                        String authToken = "Basic " + Base64.encodeToString(DebugSettings.authCredentials.getBytes(), Base64.NO_WRAP);
                        Map<String, String> headers = new HashMap();
                        headers.put("Authorization", authToken);
                        // The device parameter map becomes the request body, with the batch added
                        // under "ad_data".
                        Map<String, Object> postEvent = SdkCore.getDeviceParams();
                        JSONArray arr = new JSONArray();
                        Iterator iterator = uploaded.iterator();

                        // ad entries cannot be serialized, so a non-empty batch fails the upload
                        if (iterator.hasNext()) {
                                throw null;
                        }

                        postEvent.put("ad_data", arr);
                        String url = DebugSettings.getBaseUrl() + "ae/ad";
                        HttpClient client = new HttpClient();
                        success.set(client.post(url, postEvent, headers));
                } catch (Exception e) {
                        success.set(false);
                } finally {
                        // Posted from finally, so the in-flight flag is cleared on every outcome,
                        // exception included.
                        mainHandler.post(() -> {
                                onAdUploadFinished(success, uploaded);
                        });
                }

        }

        /**
         * Same head-trimming rule as onAdUploadFinished, applied to the usage event list. A failed
         * upload leaves every entry in place for the next flush to resend.
         */
        private static void onEventUploadFinished(AtomicBoolean success, List<UsageEvent> uploaded) {
                if (success.get()) {
                        synchronized(events) {
                                for(int i = 0; i < uploaded.size(); ++i) {
                                        if (events.isEmpty()) {
                                                break;
                                        }

                                        events.remove(0);
                                }
                        }
                }

                eventSending.set(false);
                eventBatchSize = 0;
        }

        private static void uploadEvents(List<UsageEvent> uploaded) {
                AtomicBoolean success = new AtomicBoolean(false);

                try {
                        String authToken = "Basic " + Base64.encodeToString(DebugSettings.authCredentials.getBytes(), Base64.NO_WRAP);
                        Map<String, String> headers = new HashMap();
                        headers.put("Authorization", authToken);
                        Map<String, Object> postEvent = SdkCore.getDeviceParams();
                        JSONArray arr = new JSONArray();
                        Iterator iterator = uploaded.iterator();

                        // Each event adds its own JSON form, in the order the events were
                        // recorded.
                        while(iterator.hasNext()) {
                                 UsageEvent event = (UsageEvent)iterator.next();
                                arr.put(event.toJson());
                        }

                        // The batch goes under "datas" in the device parameter map, which is
                        // posted to base URL + "ae/v2/event".
                        postEvent.put("datas", arr);
                        String url = DebugSettings.getBaseUrl() + "ae/v2/event";
                        HttpClient client = new HttpClient();
                        // Any exception, including one from toJson or the request, falls to the
                        // catch and counts as a failed upload.
                        success.set(client.post(url, postEvent, headers));
                } catch (Exception e) {
                        success.set(false);
                } finally {
                        mainHandler.post(() -> {
                                onEventUploadFinished(success, uploaded);
                        });

                }

        }

        /**
         * Runs on its own thread from shutdownAsync, because it blocks for up to 5 + 3 seconds.
         * The pause first gives uploads already submitted time to run before the pool is shut
         * down.
         */
        private static void shutdownExecutor() {
                try {
                        TimeUnit.SECONDS.sleep(5L);
                } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                }

                if (executor != null && !executor.isShutdown()) {
                        executor.shutdown();

                        try {
                                // Waits up to 3 seconds for running tasks to end, then interrupts
                                // whatever is left.
                                if (!executor.awaitTermination(3L, TimeUnit.SECONDS)) {
                                        executor.shutdownNow();
                                }
                        } catch (InterruptedException e) {
                                executor.shutdownNow();
                        }

                        executor = null;
                }

                synchronized(adEvents) {
                        adEvents.clear();
                }

                synchronized(events) {
                        events.clear();
                }

                lastRequestTimes.clear();
                throttleTimes.clear();
                sessionMarks.clear();
                // Removing every callback stops both schedule loops and any completion not yet
                // run, so the in-flight flags keep whatever value they held.
                mainHandler.removeCallbacksAndMessages(null);
        }

        private static void flushAdEvents() {
                // Without init or login, the flag is only reset and nothing is copied or sent;
                // entries stay queued for a later flush.
                if (initialized && SdkCore.loginDone.get()) {
                        // Only one caller wins the flag, so concurrent flushes never upload
                        // overlapping snapshots.
                        if (!adSending.compareAndSet(false, true)) {
                                return;
                        }

                        List copy;
                        synchronized(adEvents) {
                                // The snapshot is taken under the list lock, so it cannot see a
                                // half-applied trim or add.
                                copy = new ArrayList(adEvents);
                                adBatchSize = copy.size();
                        }

                        // An empty snapshot releases the flag at once; otherwise
                        // onAdUploadFinished releases it.
                        if (copy.isEmpty()) {
                                adSending.set(false);
                                return;
                        }

                        getExecutor().submit(() -> {
                                uploadAdEvents(copy);
                        });
                } else {
                        adSending.set(false);
                }

        }

        private static void flushEvents() {
                if (initialized && SdkCore.loginDone.get()) {
                        if (!eventSending.compareAndSet(false, true)) {
                                return;
                        }

                        List copy;
                        synchronized(events) {
                                copy = new ArrayList(events);
                                eventBatchSize = copy.size();
                        }

                        if (copy.isEmpty()) {
                                eventSending.set(false);
                                return;
                        }

                        getExecutor().submit(() -> {
                                uploadEvents(copy);
                        });
                } else {
                        eventSending.set(false);
                }

        }

        /**
         * The first call for a key opens a window and returns false; calls inside the window
         * return true. The first call after the window removes the key and returns false, so the
         * call after that opens a new window. Example for "connect": calls at 0 ms, 10000 ms and
         * 31000 ms return false, true and false.
         */
        public static boolean isThrottled(String key) {
                synchronized(throttleTimes) {
                        if (!throttleTimes.containsKey(key)) {
                                throttleTimes.put(key, System.currentTimeMillis());
                                return false;
                        } else {
                               long lastPost = throttleTimes.get(key);
                               long now = System.currentTimeMillis();
                               long throttleMs = key.equals("connect") ? connectThrottleMs : defaultThrottleMs;
                                if (now - lastPost < throttleMs) {
                                        return true;
                                } else {
                                        throttleTimes.remove(key);
                                        return false;
                                }
                        }
                }
        }

        public static void setConfig(SdkConfig2 newConfig) {
                config = newConfig;
        }

        public static void shutdownAsync() {
                (new Thread(() -> {
                        shutdownExecutor();
                }, "YwShutdownExecutorThread")).start();
        }

        /**
         * Both flushes are posted rather than called, so they run on the main thread after any
         * work already queued there.
         */
        public static void flushAll() {
                mainHandler.post(() -> {
                        flushAdEvents();
                });
                mainHandler.post(() -> {
                        flushEvents();
                });
        }

        static void triggerAdFlush() {
                flushAdEvents();
        }

        /**
         * With no config set, every event type counts as enabled. Each of these checks reads a
         * single config getter.
         */
        private static boolean isEnabled() {
                return config == null || config.isCustomEventEnabled();
        }

        private static boolean isSysEventEnabled() {
                return config == null || config.isDurationEventEnabled();
        }

        private static boolean isPhaseEnabled() {
                return config == null || config.isLevelEventEnabled();
        }

        private static boolean isLabelEnabled() {
                return config == null || config.isSysEventEnabled();
        }

        public static void recordRawEvent(String name) {
                if (isEnabled() && !TextUtils.isEmpty(name)) {
                        synchronized(events) {
                                // Caps the list by dropping its 100 oldest entries once it holds
                                // more than 500, so it shrinks from 501 to 401 before the add.
                                if (events.size() > 500) {
                                        events.subList(0, 100).clear();
                                }

                                events.add(new UsageEvent(name));
                        }
                }
        }

        public static void recordPhase(int totalPhase, InitStatus phase) {
                if (!isPhaseEnabled()) return;

                // A START stores the current time. Any other phase records the time since the last
                // START in whole seconds, so 2500 ms gives 1000 ms / 1000 rounding to 2.
                long now = System.currentTimeMillis();
                long durationMs = 0L;
                if (phase == InitStatus.START) {
                        phaseStartMillis = now;
                } else {
                        durationMs = (now - phaseStartMillis) / 1000L;
                }

                synchronized(events) {
                        if (events.size() > 500) {
                                events.subList(0, 100).clear();
                        }

                        events.add(new UsageEvent(totalPhase, phase, durationMs));
                }
        }

        public static void recordPhaseWithLabel(int totalPhase, InitStatus phase, String label) {
                if (!isPhaseEnabled()) return;

                long now = System.currentTimeMillis();
                long durationMs = 0L;
                if (phase == InitStatus.START) {
                        phaseStartMillis = now;
                } else {
                        durationMs = (now - phaseStartMillis) / 1000L;
                }

                synchronized(events) {
                        if (events.size() > 500) {
                                events.subList(0, 100).clear();
                        }

                        events.add(new UsageEvent(totalPhase, phase, durationMs, label));
                }
        }

        public static void recordSimpleEvent(String flag) {
                if (isLabelEnabled() && !TextUtils.isEmpty(flag)) {
                        synchronized(events) {
                                if (events.size() > 500) {
                                        events.subList(0, 100).clear();
                                }

                                events.add(new UsageEvent(flag));
                        }
                }
        }

        public static void recordValue(String flag, int value) {
                // Only the "sys_event_duration" flag is gated by isSysEventEnabled; every other
                // flag is gated by isEnabled.
                if ((flag.equals("sys_event_duration") && !isSysEventEnabled() || !flag.equals("sys_event_duration") && !isEnabled()) || TextUtils.isEmpty(flag))
                        return;

                synchronized(events) {
                        if (events.size() > 500) {
                                events.subList(0, 100).clear();
                        }

                        events.add(new UsageEvent(flag, value));
                }
        }

        public static void recordKeyValue(String key, String value) {
                // Both key and value must be non-empty; otherwise the call is ignored.
                if (isEnabled() && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        synchronized(events) {
                                if (events.size() > 500) {
                                        events.subList(0, 100).clear();
                                }

                                events.add(new UsageEvent(key, value));
                        }
                }
        }

        public static void recordMapEvent(String name, Map<String, String> params) {
                // A null params map is ignored, but an empty map is still recorded.
                if (isEnabled() && !TextUtils.isEmpty(name) && params != null) {
                        synchronized(events) {
                                if (events.size() > 500) {
                                        events.subList(0, 100).clear();
                                }

                                events.add(new UsageEvent(name, params));
                        }
                }
        }

        private static ExecutorService getExecutor() {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                        synchronized(EventReporter.class) {
                                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                                        // 2 core threads, up to 4 under load, with idle extras
                                        // ended after 30 seconds. The queue holds up to 100 tasks;
                                        // when it is full, DiscardOldestPolicy drops the oldest
                                        // queued task to admit the new one.
                                        executor = new ThreadPoolExecutor(2, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(100), (r) -> {
                                                return createThread(r);
                                        }, new ThreadPoolExecutor.DiscardOldestPolicy());
                                }
                        }
                }

                return executor;
        }

        /**
         * Runs once; later calls are ignored. Keeping the application context means the stored
         * reference is not tied to the caller's shorter-lived context.
         */
        public static void init(Context ctx) {
                if (initialized) return;
                if (ctx == null) return;
                appContext = ctx.getApplicationContext();
                storage = new StorageImpl(appContext);
                initialized = true;
        }
}
