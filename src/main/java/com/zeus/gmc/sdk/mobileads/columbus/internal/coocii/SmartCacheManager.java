/*
 * Arbitrates three kinds of caching (smart, player and idle) through a bit-flag state and per-URL
 * maps of downloaders. Callers report starts and completions through the synchronized handleEvent.
 * A smart or player start cancels every idle downloader but keeps its map entry. Completions run
 * checkAndUpdateState, which clears flags whose work is gone and, once the state is back to none,
 * re-submits each remembered idle URL to IdleCacheDownloader.cacheUrl on the idle executor. A
 * network change from NetworkManager resets the state and runs the same check.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.coocii;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.offline.ProgressiveDownloader;
import com.zeus.gmc.sdk.mobileads.columbus.media3.smart.CacheEvent;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.util.network.manager.NetworkManager;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartCacheManager implements NetworkManager.NetworkListener {
    private static final String TAG = "SmartCacheManager";

    private static final int FLAG_NONE = 0;

    private static final int FLAG_SMART = 1;

    private static final int FLAG_PLAYER = 1 << 1;

    /**
     * With FLAG_SMART as 1 and FLAG_PLAYER as 2 the mask is 3, so isSmartAndPlayerActive is true
     * for state 3 and false for state 1.
     */
    private static final int FLAG_SMART_PLAYER = FLAG_SMART | FLAG_PLAYER;

    private static final int FLAG_IDLE = 1 << 2;

    private static volatile SmartCacheManager instance;

    /**
     * Once this map is empty, checkAndUpdateState drops FLAG_SMART.
     */
    final Map<String, ProgressiveDownloader> smartDownloads = new ConcurrentHashMap<>();
    /**
     * Entries survive pausing with their downloader set to null, so the key set doubles as the
     * list of URLs to restart.
     */
    final Map<String, DownloadEntry> idleDownloads = new ConcurrentHashMap<>();
    /**
     * Holds URLs between PLAYER_CACHE_STARTED and PLAYER_CACHE_COMPLETED. FLAG_PLAYER is cleared
     * only once the set is empty, and IdleCacheDownloader reads it to skip or stop those URLs.
     */
    final Set<String> playingUrls = new HashSet<>();

    /**
     * The is* checks read this without the lock, so volatile makes writes from handleEvent and
     * onNetworkChanged visible to them.
     */
    private volatile int state = FLAG_NONE;

    private final Context context;
    private final ExecutorService smartExecutor = Executors.newFixedThreadPool(3);
    private final ExecutorService idleExecutor = Executors.newFixedThreadPool(5);

    private SmartCacheManager(Context ctx) {
        this.context = ctx;
        NetworkManager.getInstance().registerListener(this);
    }

    public static SmartCacheManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (SmartCacheManager.class) {
                if (instance == null) {
                    instance = new SmartCacheManager(ctx);
                }
            }
        }
        return instance;
    }

    public ExecutorService getIdleExecutor() {
        return idleExecutor;
    }

    public ExecutorService getSmartExecutor() {
        return smartExecutor;
    }

    public boolean isSmartAndPlayerActive() {
        return (state & FLAG_SMART_PLAYER) == FLAG_SMART_PLAYER;
    }

    public boolean isSmartActive() {
        return (state & FLAG_SMART) != 0;
    }

    public boolean isPlayerActive() {
        return (state & FLAG_PLAYER) != 0;
    }

    public boolean isIdleActive() {
        return (state & FLAG_IDLE) != 0;
    }

    /**
     * FLAG_IDLE itself does not block idle work: state 4 allows it, while states 1, 2 and 3 refuse
     * it.
     */
    public boolean isIdleAllowed() {
        return !isSmartActive() && !isPlayerActive();
    }

    public boolean isStateNone() {
        return state == FLAG_NONE;
    }

    public int getState() {
        return state;
    }

    public void putSmartDownload(String url, ProgressiveDownloader downloader) {
        smartDownloads.put(url, downloader);
    }

    public void removeSmartDownload(String url) {
        smartDownloads.remove(url);
    }

    public void putIdleDownload(String url, ProgressiveDownloader downloader) {
        idleDownloads.put(url, new DownloadEntry(downloader));
    }

    // 仅当条目仍属于该下载器时才移除
    public void removeIdleEntry(String url, ProgressiveDownloader downloader) {
        // The identity check stops a finishing old download from removing an entry that cacheUrl
        // has since replaced for the same URL. remove(url, entry) also does nothing if the entry
        // changes between the get and the remove.
        DownloadEntry entry = idleDownloads.get(url);
        if (entry != null && entry.downloader == downloader) {
            idleDownloads.remove(url, entry);
        }
    }

    private void restartIdleDownload(String url) {
        MLog.d(TAG, "restartIdelDownload: ",url);
        // cacheUrl rechecks isIdleAllowed and playingUrls, then builds a new downloader that
        // replaces the entry.
        IdleCacheDownloader.getInstance(context).cacheUrl(url);
    }

    private void restartIdleEntry(String url) {
        restartIdleDownload(url);
    }

    private void removeIdleDownload(String url) {
        // Unlike pausing, this removes the entry itself, so the URL is not restarted later.
        if (!TextUtils.isEmpty(url) && idleDownloads.containsKey(url)) {
            DownloadEntry entry = idleDownloads.remove(url);
            if (entry != null) {
                ProgressiveDownloader downloader = entry.downloader;
                if (downloader != null) {
                    downloader.cancel();
                }
            }
            MLog.d(TAG, "removeIdelDownload: ", url);
        }
    }

    private void pauseIdleDownloads() {
        try {
            for (Map.Entry<String, DownloadEntry> entry : idleDownloads.entrySet()) {
                DownloadEntry downloadEntry = entry.getValue();
                // Nulling the downloader keeps the key for resumeIdleDownloadsIfNeeded and skips
                // the cancel on later passes.
                if (downloadEntry.downloader != null) {
                    downloadEntry.downloader.cancel();
                    downloadEntry.downloader = null;
                }
                MLog.d(TAG, "pauseIdleDownloads: ",entry.getKey());
            }
        } catch (Exception e) {
            MLog.d(TAG, "pauseIdelDownloads: ", e);
        }
    }

    private void resumeIdleDownloadsIfNeeded() {
        if (MLog.isDebugOn()) {
            MLog.d(TAG, "resumeIdelCacheDownloadsIfNeeded: " + (state == FLAG_NONE && !idleDownloads.isEmpty()) + " idelDownloads.size():" + idleDownloads.size() + " currentState:" + state);
        }
        // Suppose smart work ends with state 0 and two idle entries: state becomes 4 and two
        // restart tasks are queued. Because the state is then no longer 0, a second call in the
        // same check queues nothing.
        if (state == FLAG_NONE && !idleDownloads.isEmpty()) {
            state = FLAG_IDLE;
            MLog.d(TAG, "Restarting Idel cache. ");
            for (Map.Entry<String, DownloadEntry> entry : idleDownloads.entrySet()) {
                String url = entry.getKey();
                idleExecutor.execute(() -> restartIdleEntry(url));
            }
        }
    }

    private void checkAndUpdateState() {
        // 检查智能缓存
        if (MLog.isDebugOn()) {
            MLog.d(TAG, "checkAndUpdateState: smartDownloads.isEmpty() && iisSmartActive() = " + (smartDownloads.isEmpty() && isSmartActive()));
        }
        if (smartDownloads.isEmpty() && isSmartActive()) {
            state &= ~FLAG_SMART;
            resumeIdleDownloadsIfNeeded();
        }

        // 检查空闲缓存
        if (MLog.isDebugOn()) {
            MLog.d(TAG, "checkAndUpdateState: idelDownloads.isEmpty() && isIdelActive() = " + (idleDownloads.isEmpty() && isIdleActive()));
        }
        // With no idle entries left, FLAG_IDLE is dropped; otherwise the resume call acts only
        // when no other flag is set.
        if (idleDownloads.isEmpty() && isIdleActive()) {
            state &= ~FLAG_IDLE;
        } else if (!idleDownloads.isEmpty()) {
            resumeIdleDownloadsIfNeeded();
            if (MLog.isDebugOn()) {
                MLog.d(TAG, "checkAndUpdateState: currentState = " + state);
            }
        }
    }

    public synchronized void handleEvent(CacheEvent event, String url) {
        if (MLog.isDebugOn()) {
            MLog.d(TAG, "handleEvent: ", event.name(), " url: ", url);
        }
        switch (event) {
            case SMART_CACHE_STARTED:
                // 没有更高优先级的，需要暂停所有空闲缓存
                pauseIdleDownloads();
                // One assignment clears FLAG_IDLE and sets FLAG_SMART, keeping FLAG_PLAYER as it
                // was.
                state = (state & ~FLAG_IDLE) | FLAG_SMART;
                break;
            case SMART_CACHE_COMPLETED:
                checkAndUpdateState();
                break;
            case PLAYER_CACHE_STARTED:
                // 播放器启动：设置状态并暂停空闲缓存
                state |= FLAG_PLAYER;
                playingUrls.add(url);
                pauseIdleDownloads();
                // After every idle downloader is cancelled, the playing URL's entry is also
                // dropped so that URL is never restarted.
                removeIdleDownload(url);
                break;
            case PLAYER_CACHE_COMPLETED:
                // 播放完成：清除播放状态并检查其他状态
                playingUrls.remove(url);
                if (playingUrls.isEmpty()) {
                    state &= ~FLAG_PLAYER;
                }
                checkAndUpdateState();
                break;
            case IDEL_CACHE_STARTED:
                // 空闲缓存启动：仅当当前状态为NONE时更新
                if (state == FLAG_NONE) {
                    state = FLAG_IDLE;
                }
                break;
            case IDEL_CACHE_COMPLETED:
                checkAndUpdateState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkChanged() {
        // Every flag is cleared first so checkAndUpdateState can restart remembered idle URLs; for
        // example, state 2 with one idle entry ends at 4 with one restart queued.
        state = FLAG_NONE;
        checkAndUpdateState();
    }
}
