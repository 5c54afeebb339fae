/*
 * Holds the SDK's static state and runs its startup. Once a context is available, init builds the
 * param providers, the key-value store and the config, registers lifecycle tracking, then starts a
 * background step that may start a session recorder and launches login. Login posts the collected
 * params, and its result sets loggedIn and loginDone, schedules flushes and may trigger the GAID
 * report. An init callback is resolved from remote config parsed out of the login response, or is
 * failed when login fails.
 */
package app.sdkinit;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.usage.AppLifecycleTracker;
import core.DebugSettings;
import core.HttpClient;
import core.SessionRecorder;
import params.ParamsProvider;
import provider.AdIdProvider;
import provider.AppInfoProvider;
import provider.DeviceInfoProvider;
import provider.SystemInfoProvider;
import sdk.config.SdkConfig2;
import storage.KeyValueStore;
import storage.StorageImpl;

/**
 * Process-wide static SDK state. init wires up providers, storage and config, then starts the
 * session and login off the calling thread.
 */
public abstract class SdkCore {
    private static Context appContext;
    /**
     * Holds the result of the latest finished login attempt. It is false until the first attempt
     * ends.
     */
    public static final AtomicBoolean loginDone = new AtomicBoolean(false);
    /**
     * Once this is true, setInitCallback fails any new callback that finds no config data.
     */
    public static boolean loggedIn = false;
    public static String version = "2.3.0";
    /**
     * Non-null while a login task is pending. startLoginTask checks it to refuse a second task.
     */
    public static AsyncTask loginTask = null;
    /**
     * Keeps the activity lifecycle callbacks from being registered more than once.
     */
    private static boolean lifecycleRegistered = false;
    private static boolean initialized = false;
    /**
     * These param providers are applied to every login request. The session recorder may append an
     * ad id provider later.
     */
    private static List paramProviders;
    private static int retryCount = 0;
    private static SdkConfig2 sdkConfig;
    /**
     * Created in init. The async session start and the login request both synchronize on it, so it
     * must exist before either runs.
     */
    private static Object lock;
    private static SessionRecorder sessionRecorder;
    /**
     * When true, no session recorder is created. After login, the GAID is reported only if it is
     * already known and not yet reported.
     */
    public static boolean deferInit = true;
    /**
     * Holds the uid, the register date, the ad-track flag and the GAID-reported flag under the
     * keys used below.
     */
    private static KeyValueStore prefs;
    /**
     * A caller waiting for remote config data. It is cleared after delivery or after a failed
     * login.
     */
    private static JsonResultListener initCallback;

    /**
     * Returns the live list rather than a copy, so the session recorder's callback can append to
     * it.
     */
    static List getParamProviders() {
        return paramProviders;
    }

    /**
     * Uses only the device info provider, unlike the cached list.
     */
    private static void addDeviceParams(Map target) {
        // A new list and a new device provider over fresh storage are built on every call.
        List<ParamsProvider> providers = new ArrayList<ParamsProvider>();
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(new StorageImpl(appContext), appContext);
        providers.add(deviceInfoProvider);
        for (ParamsProvider provider : providers) {
            provider.apply(target);
        }
    }

    private static void applyParamProviders(Map target) {
        // Providers run in list order and all write into the same map.
        for (ParamsProvider provider : (List<ParamsProvider>) paramProviders) {
            provider.apply(target);
        }
    }

    /**
     * Allows at most one login task at a time, because only onLoginResult clears loginTask.
     * Nothing starts while connect events are throttled.
     */
    public static void startLoginTask() {
        // The throttle is checked first. While connect is throttled, nothing starts even when no
        // task is pending, and nothing is retried here.
        if (!EventReporter.isThrottled("connect")) {
            if (loginTask == null) {
                // The task runs on the shared thread pool instead of AsyncTask's serial default,
                // so it does not queue behind other tasks.
                loginTask = new LoginTask()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private static Map addParams(Map map) {
        try {
            addDeviceParams(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns an empty object if the params cannot be converted.
     */
    public static JSONObject getParamsJson() {
        JSONObject entries = new JSONObject();
        try {
            // The map from getParams goes through the JSONObject(Map) constructor. Any failure
            // leaves the empty object in place.
            entries = new JSONObject(getParams());
        } catch (Exception e) {
            // ignored
        }
        return entries;
    }


    public static boolean isGaidReported() {
        // Needs init to have run, because prefs is null before then.
        return prefs.getBoolean("yzGaidReportKey", false);
    }

    public static Map getParams() {
        // Each call fills a new map from the cached providers, so a caller can change it freely.
        Map<String, String> params = new HashMap<String, String>();
        return addCachedParams(params);
    }

    private static Map addCachedParams(Map map) {
        try {
            applyParamProviders(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * If remote config data is already present, it is delivered at once and the callback is
     * cleared. Otherwise the callback is kept. Once a login attempt has finished, it fails
     * immediately.
     */
    public static void setInitCallback(JsonResultListener callback) {
        initCallback = callback;
        // For example, if a login response has already been parsed into config data, the callback
        // is called with that data and dropped. With no data yet, the callback is kept for the
        // login task to resolve.
        if (initCallback != null && sdkConfig != null && sdkConfig.getAppData() != null) {
            initCallback.onSuccess(sdkConfig.getAppData());
            initCallback = null;
            return;
        }
        if (loggedIn && initCallback != null) {
            initCallback.onFail("SDK初始化失败！");
        }
    }

    private static List createParamProviders(Context ctx) {
        // The order is app info, system info, then device info. This list becomes paramProviders.
        List<ParamsProvider> result = new ArrayList<ParamsProvider>();
        result.add(new AppInfoProvider(ctx));
        result.add(new SystemInfoProvider(ctx));
        result.add(new DeviceInfoProvider(new StorageImpl(ctx), ctx));
        return result;
    }

    public static Map getDeviceParams() {
        // Only device info is added here, unlike getParams, which runs every cached provider.
        Map<String, String> params = new HashMap<String, String>();
        return addParams(params);
    }

    public static Map collectDeviceParams(Context ctx) {
        // Builds its own provider from the given context, so it does not depend on init having
        // run.
        DeviceInfoProvider collector = new DeviceInfoProvider(new StorageImpl(ctx), ctx);
        return collector.collect();
    }

    public static boolean isAdTrackEnabled() {
        // Before init, prefs is null and the answer is false.
        if (prefs != null) {
            return prefs.getBoolean("YzIsAdTrack", false);
        }
        return false;
    }

    /**
     * Runs once, and only after DebugSettings holds a context. An earlier call is ignored and may
     * be repeated.
     */
    public static void init() {
        // The method returns before setting initialized when no context is held, so a call made
        // after DebugSettings gets one still performs init.
        if (initialized || DebugSettings.appContext == null)
            return;
        appContext = DebugSettings.appContext;
        initialized = true;
        // The flag above ensures this lock is created only once.
        lock = new Object();
        // Each null check keeps any value that was already set.
        if (paramProviders == null) {
            paramProviders = createParamProviders(appContext);
        }
        if (prefs == null) {
            prefs = new StorageImpl(appContext);
        }
        // The config needs prefs, so prefs is created first.
        if (sdkConfig == null) {
            sdkConfig = new SdkConfig2(prefs);
        }
        // EventReporter receives the config before any login task can start.
        EventReporter.setConfig(sdkConfig);
        if (!lifecycleRegistered) {
            registerLifecycle(appContext);
        }
        // Must follow the lock creation, because the async session start synchronizes on it.
        startSession();
    }

    private static void registerLifecycle(Context ctx) {
        // Registration is marked first. init checks this flag, so the tracker is added at most
        // once.
        lifecycleRegistered = true;
        Application app = DebugSettings.getApplication();
        app.registerActivityLifecycleCallbacks(new AppLifecycleTracker(ctx));
    }

    /**
     * Does nothing once the reported flag is stored. A missing ad id or an unfinished login only
     * records an event and is not retried here.
     */
    public static void reportGaid() {
        try {
            // The stored flag is checked on the calling thread. The ad id lookup and the decision
            // run on a new plain thread.
            if (!prefs.getBoolean("yzGaidReportKey", false)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Either failure records one simple event. An unfinished login decides
                            // the event name even when the id is also blank.
                            if (DebugSettings.isBlank(AdIdProvider.getAdvertisingId(appContext)) || !loggedIn) {
                                EventReporter.recordSimpleEvent(!loggedIn ? "GAID上报失败-未登录完成" : "GAID获取失败");
                            } else {
                                // The report runs as an AsyncTask, so its result is stored from
                                // onPostExecute on the main thread.
                                new GaidReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventReporter.recordSimpleEvent("GAID获取异常：" + e.getMessage());
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDebug(boolean debug) {
    }

    private static void startSession() {
        // The recorder's ad id result is added to the param providers, so later login requests
        // include it.
        if (!deferInit) {
            // The recorder is created on the calling thread, but it is started later inside the
            // async block.
            Context ctx = appContext;
            sessionRecorder = new SessionRecorder(ctx, new StorageImpl(ctx));
            sessionRecorder.resultCallback = new SessionRecorder.ResultCallback() {
                @Override
                public void onResult(AdIdProvider result) {
                    if (result != null) {
                        // The provider goes into the live list, so every later getParams call
                        // includes it.
                        SdkCore.getParamProviders().add(result);
                    }
                }
            };
        }
        // Starting the session and the login leaves the calling thread through
        // DebugSettings.runAsync.
        DebugSettings.runAsync(new Runnable() {
            @Override
            public void run() {
                // Holding the lock serializes this with doLogin, which reads the provider list
                // under the same lock.
                synchronized (lock) {
                    if (sessionRecorder != null) {
                        sessionRecorder.start();
                    }
                    // This only launches the task. doLogin then waits for lock until this block
                    // ends, so params are read after the recorder has started.
                    startLoginTask();
                }
            }
        });
    }

    /**
     * Sends the device params plus the GAID. On success it stores the ad-track flag when present
     * and marks the GAID as reported.
     */
    private static class GaidReportTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Filled on the background thread and kept on the task after the request.
         */
        private Map params;

        protected Boolean reportAdvertisingId(Void... voids) {
            try {
                // Flag 10 is Base64.NO_WRAP (2) plus URL_SAFE (8): the output is a single line,
                // with - and _ in place of + and /.
                String authHeader = "Basic " + Base64.encodeToString(DebugSettings.authCredentials.getBytes(), 10);
                Map headers = new HashMap();
                headers.put("Authorization", authHeader);
                params = new HashMap();
                List list = new ArrayList();
                // Only device info params are sent, and they are built over the shared prefs.
                DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(prefs, appContext);
                list.add(deviceInfoProvider);
                for (ParamsProvider value : (ArrayList<ParamsProvider>) list) {
                    value.apply(params);
                }
                // These two keys are put after the provider ran, so they replace any values the
                // provider wrote under the same names.
                params.put("device_id_type", "gaid");
                params.put("device_id", DebugSettings.getGaid());
                // The path is appended directly, so the base URL must supply the separating slash.
                String url = DebugSettings.getBaseUrl() + "ae/rdid";
                String response = new HttpClient().request(url, params, headers);
                try {
                    // A response that cannot be parsed lands in the inner catch and yields false.
                    JSONObject json = new JSONObject(response);
                    JSONObject data = null;
                    // Only code 0 counts as success. Both data and is_ad_track are optional.
                    if (json.has("code") && json.getInt("code") == 0) {
                        if (json.has("data")) {
                            data = json.getJSONObject("data");
                        }
                        if (data != null && data.has("is_ad_track")) {
                            prefs.putBoolean("YzIsAdTrack", data.getBoolean("is_ad_track"));
                        }
                        return Boolean.TRUE;
                    }
                } catch (Exception e) {
                    return Boolean.FALSE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any code other than 0, or a missing code, falls through to false.
            return Boolean.FALSE;
        }

        /**
         * Only a success is persisted, so a failed report can be tried again after a later login.
         */
        protected void onReportResult(Boolean result) {
            // reportAdvertisingId returns only Boolean.TRUE or Boolean.FALSE, so unboxing result
            // never meets null.
            if (result) {
                prefs.putBoolean("yzGaidReportKey", result);
            }
        }

        @Override // android.os.AsyncTask
        protected Boolean doInBackground(Void[] voidArr) {
            return reportAdvertisingId(voidArr);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean result) {
            onReportResult(result);
        }
    }

    /**
     * Posts the collected params to the login endpoint. On success it stores the uid and the d
     * value.
     */
    private static class LoginTask extends AsyncTask<Void, Void, Boolean> {
        private Map params;

        protected Boolean doLogin(Void... voids) {
            boolean ok = false;
            try {
                String authHeader = "Basic " + Base64.encodeToString(DebugSettings.authCredentials.getBytes(), 10);
                Map requestHeader = new HashMap();
                requestHeader.put("Authorization", authHeader);
                // The lock is held for the whole request. The task waits for startSession's block,
                // and no other holder of lock can enter during the network call.
                synchronized (lock) {
                    params = getParams();
                    String url = DebugSettings.getBaseUrl() + "as/login/v4";
                    HttpClient client = new HttpClient();
                    String response = client.request(url, params, requestHeader);
                    // A null response leaves ok false without any parsing.
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        // With configState at -1, every response is parsed as remote config, and a
                        // waiting init callback is resolved against it.
                        if (DebugSettings.configState == -1) {
                            sdkConfig.parseRemoteConfig(response);
                            if (initCallback != null) {
                                // Calling setInitCallback again with the same callback applies its
                                // rules to the newly parsed config data.
                                setInitCallback(initCallback);
                            }
                        }
                        // Success needs code 0 and data.uid. data must also hold d, or getLong
                        // throws and the attempt counts as failed.
                        if (json.has("code") && json.getInt("code") == 0 && json.has("data") && json.getJSONObject("data").has("uid")) {
                            // For example, data {uid: 7, d: 1700} stores 7 and 1700. Data {uid: 7}
                            // stores 7, then getLong for d throws, so the uid stays saved but the
                            // attempt returns false.
                            prefs.putLong("YzReferenceId", json.getJSONObject("data").getLong("uid"));
                            prefs.putLong("YzRegisterDate", json.getJSONObject("data").getLong("d"));
                            ok = true;
                        }
                    }
                    return ok;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This line is reached only after an exception, so ok is false here.
            return ok;
        }

        /**
         * Runs after every attempt. loggedIn marks that an attempt finished, not that it
         * succeeded.
         */
        protected void onLoginResult(Boolean result) {
            // Clearing the task first lets a later startLoginTask call start a new attempt.
            loginTask = null;
            loggedIn = true;
            synchronized (loginDone) {
                loginDone.set(result);
            }
            if (result) {
                // The event and ad flushes are scheduled only after a successful login.
                EventReporter.scheduleEventFlush();
                EventReporter.scheduleAdFlush();
                // Reports the GAID whenever init is not deferred. In deferred mode it reports only
                // when an id is known and not yet reported.
                if (!deferInit) {
                    reportGaid();
                } else if (!DebugSettings.isEmpty(DebugSettings.getGaid()) && !prefs.getBoolean("yzGaidReportKey", false)) {
                    reportGaid();
                }
            } else if (initCallback != null) {
                initCallback.onFail("服务器请求失败");
                initCallback = null;
            }
        }

        @Override // android.os.AsyncTask
        protected Boolean doInBackground(Void[] voidArr) {
            // This runs on a pool thread. onPostExecute then hands the result to onLoginResult on
            // the main thread.
            return doLogin(voidArr);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean result) {
            onLoginResult(result);
        }
    }
}
