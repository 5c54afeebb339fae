/*
 * Loads ads one request at a time per loader. loadAsync moves startLoad onto the thread pool,
 * where a compare-and-set on loading turns away overlapping calls. startLoad posts an 80-second
 * timeout to the main handler and counts the request in the shared AdRequestRecorder, keyed by
 * placement id. It then tries these steps in order: check the request, check the placement id,
 * reject when too many requests are in flight, reuse the current ad, reuse getCachedAd, and
 * finally pass an AdLoadCallback to createLoader().load. Each early exit clears loading, uncounts
 * the request, cancels the timeout and reports to the listener on the UI thread.
 */
package io.carty.bidad.sdk;

import android.text.TextUtils;
import android.util.Log;

import io.carty.bidad.sdk.openapi.CTAdError;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTAdLoadListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AdLoader {

    /**
     * Gate set by the compare-and-set in startLoad. Every early exit and onLoadTimeout put it back
     * to false. The hand-off to createLoader leaves it set.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Kept as one instance because Handler.removeCallbacks matches by identity. A fresh
     * this::onLoadTimeout would be a different Runnable and would not cancel the posted one.
     */
    public final Runnable timeoutTask = this::onLoadTimeout;

    public final CTAdRequest request;
    /**
     * Copied from the request at construction and left null when the request is null. It keys the
     * shared counter, so counting is skipped while it is empty.
     */
    public String placementId;
    public BaseAdImpl ad;
    public ICTAdLoadListener loadListener;

    public AdLoader(CTAdRequest request) {
        this.request = request;
        if (request != null) {
            placementId = request.getPlacementId();
        }
    }

    // 扩展属性开始　////////////////////////////////////////////////////////////////////////////////////

    public abstract SdkMarker2 createLoader();

    public abstract BaseAdImpl getCachedAd();

    public abstract String getAdTag();

    // 扩展属性结束

    public final boolean isReady() {
        return ad != null && ad.isReady();
    }

    public void notifyLoadedAsync() {
        AppExecutors.getInstance().runOnUiThread(this::notifyLoaded);
    }

    /**
     * Reads the listener and ad into locals once, so a concurrent reassignment cannot null them
     * between the check and the call. Runs on the caller's thread; notifyLoadedAsync posts it to
     * the UI thread instead.
     */
    public final void notifyLoaded() {
        final ICTAdLoadListener loadListener = this.loadListener;
        if (loadListener != null) {
            final BaseAdImpl ad = this.ad;
            loadListener.onLoaded(ad != null ? ad.baseAd : null);
        }
    }

    /**
     * The listener is read only when the posted task runs on the UI thread, so a listener set or
     * cleared before then is the one used.
     */
    public final void notifyLoadFailed(final CTAdError error) {
        AppExecutors.getInstance().runOnUiThread(() -> {
            final ICTAdLoadListener loadListener = this.loadListener;
            if (loadListener != null) {
                loadListener.onLoadFailed(error);
            }
        });
    }

    /**
     * Decrements this placement's count under the recorder lock and never takes it below zero. An
     * empty id, a missing entry or a count already at 0 leaves it unchanged.
     */
    public final void removeRequestRecord() {
        final AdRequestRecorder recorder = AdRequestRecorder.getInstance();
        final String placementId = this.placementId;
        synchronized (recorder) {
            if (!TextUtils.isEmpty(placementId) && recorder.requestCounts.containsKey(placementId)) {
                final AtomicInteger count = (AtomicInteger) recorder.requestCounts.get(placementId);
                if (count != null && count.get() > 0) {
                    final String msg = "removeRequest, placementId: " + placementId + ", count: " + count.decrementAndGet();
                    if (SdkLogger.isEnabled()) {
                        Log.i("CTAdRecorder", msg);
                    }
                }
            }
        }
    }

    /**
     * Posted by startLoad and fired on the main thread after 80 s. It reports error 20004 and
     * releases the same state as the early exits in startLoad.
     */
    public final void onLoadTimeout() {
        final CTAdError error = new CTAdError(20004, "ad load timeout");
        loading.set(false);
        removeRequestRecord();
        AppExecutors.getInstance().mainHandler.removeCallbacks(timeoutTask);
        notifyLoadFailed(error);
    }

    // 核心逻辑开始 ////////////////////////////////////////////////////////////////////////////////////

    public final void loadAsync() {
        AppExecutors.getInstance().threadPool.execute(this::startLoad);
    }

    public final void startLoad() {
        // A call made while another is in flight is only logged. It gets no listener callback and
        // touches neither the counter nor the timeout.
        if (!loading.compareAndSet(false, true)) {
            final String msg = getAdTag() + " ad is loading please wait";
            if (SdkLogger.isEnabled()) {
                Log.d("CTBaseAdManager", msg);
            }
            return;
        }

        // 80秒超时
        if (timeoutTask != null) {
            // 1000 × 80 = 80 000 ms. This is posted before any check, so each early exit below
            // must remove it.
            AppExecutors.getInstance().mainHandler.postDelayed(timeoutTask, 1000L * 80);
        }

        // 请求次数++
        final AdRequestRecorder recorder = AdRequestRecorder.getInstance();
        final String id = this.placementId;
        // Creating and incrementing under the recorder lock stops two loaders on one placement
        // from both inserting a fresh counter. The count now includes this request before
        // checkRequestTooFrequent reads it.
        synchronized (recorder) {
            if (!TextUtils.isEmpty(id)) {
                if (!recorder.requestCounts.containsKey(id)) {
                    recorder.requestCounts.put(id, new AtomicInteger(0));
                }
                final AtomicInteger count = (AtomicInteger) recorder.requestCounts.get(id);
                if (count != null) {
                    final String msg = "addRequest, placementId: " + id + ", count: " + count.incrementAndGet();
                    if (SdkLogger.isEnabled()) {
                        Log.i("CTAdRecorder", msg);
                    }
                }
            }
        }

        // 1. 检查请求参数是否有效
        if (request == null) {
            final CTAdError error = new CTAdError(20000, "CTAdRequest params is invalid");
            loading.set(false);
            removeRequestRecord();
            AppExecutors.getInstance().mainHandler.removeCallbacks(timeoutTask);
            notifyLoadFailed(error);
            final String msg = getAdTag() + " request params invalid";
            if (SdkLogger.isEnabled()) {
                Log.i("CTBaseAdManager", msg);
            }
            return;
        }

        // 2. 检查广告位id是否有效
        if (TextUtils.isEmpty(request.getPlacementId())) {
            final CTAdError error = new CTAdError(20001, "placementId is empty");
            loading.set(false);
            removeRequestRecord();
            AppExecutors.getInstance().mainHandler.removeCallbacks(timeoutTask);
            notifyLoadFailed(error);
            final String msg = getAdTag() + " request params invalid";
            if (SdkLogger.isEnabled()) {
                Log.i("CTBaseAdManager", msg);
            }
            return;
        }

        // 3. 检查请求频率
        if (checkRequestTooFrequent()) {
            final CTAdError error = new CTAdError(20008, "Request is too frequent. Please try again later.");
            loading.set(false);
            removeRequestRecord();
            AppExecutors.getInstance().mainHandler.removeCallbacks(timeoutTask);
            notifyLoadFailed(error);
            final String msg = getAdTag() + " request limit";
            if (SdkLogger.isEnabled()) {
                Log.i("CTBaseAdManager", msg);
            }
            return;
        }

        // 4. 检查已有的缓存是否可用
        if (hasValidAd()) {
            loading.set(false);
            removeRequestRecord();
            AppExecutors.getInstance().mainHandler.removeCallbacks(timeoutTask);
            notifyLoadedAsync();
            final String msg = getAdTag() + " request hasValidAd";
            if (SdkLogger.isEnabled()) {
                Log.i("CTBaseAdManager", msg);
            }
            return;
        }

        // 5. 检查是否有本地缓存的广告
        final BaseAdImpl cached = getCachedAd();
        if (cached != null) {
            // Adopted as the current ad so notifyLoaded passes its baseAd to the listener.
            ad = cached;
            loading.set(false);
            removeRequestRecord();
            AppExecutors.getInstance().mainHandler.removeCallbacks(timeoutTask);
            notifyLoadedAsync();
            final String msg = getAdTag() + " request hasCachedAd";
            if (SdkLogger.isEnabled()) {
                Log.i("CTBaseAdManager", msg);
            }
            return;
        }

        // 6. 参数有效+无缓存 开启请求
        final SdkMarker2 adLoadable = createLoader();
        // Unlike the exits above, this path leaves loading set, the request counted and the
        // timeout posted; in this class only onLoadTimeout undoes them.
        final AdLoadCallback callback = new AdLoadCallback(this);
        adLoadable.load(callback);
    }

    // 同一广告位进行中的请求超过3个视为过于频繁
    private boolean checkRequestTooFrequent() {
        final AdRequestRecorder recorder = AdRequestRecorder.getInstance();
        if (TextUtils.isEmpty(placementId) || !recorder.requestCounts.containsKey(placementId)) {
            return false;
        }
        final AtomicInteger count = (AtomicInteger) recorder.requestCounts.get(placementId);
        // startLoad has already counted this request, so counts 1, 2 and 3 pass. A fourth
        // concurrent call sees 4 and is rejected, and removeRequestRecord brings the count back to
        // 3.
        return count != null && count.get() > 3;
    }

    /*
     * 缓存对象+缓存未过期+缓存未启加载
     * */
    private boolean hasValidAd() {
        // An ad whose own loading flag is still set counts as unusable even when not expired.
        final boolean validAd = ad != null && !AdUtils.isAdExpired(ad.bid);

        return validAd && !ad.loading.get();
    }

    // 核心逻辑结束　////////////////////////////////////////////////////////////////////////////////////
}
